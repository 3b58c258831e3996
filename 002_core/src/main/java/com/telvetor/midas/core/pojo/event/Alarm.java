package com.telvetor.midas.core.pojo.event;

import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.pojo.Persistent;

import java.util.Date;

/**
 * One raised event: its name and category (from its EventBaseConf), severity (1 unknown, 2 info,
 * 3 warning, 4 minor, 5 major, 6 critical), status (1 acknowledged, 2 unacknowledged), source
 * text, message and time (epoch millis). deviceId is set when a managed device raised it.
 */
public class Alarm extends Persistent {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private String name;
	private String category;
	private byte severity;
	private byte status;
	private String source;
	private String message;
	private long lastUpdateTime;
	private Integer deviceId;
	// the device's topology path, filled for display only
	private String devicePath;

	public static String getSeverityStrByByte(byte severity) {
		switch (severity) {
		case EventViewParam.SERVERITY_INFO:
			return "Info";
		case EventViewParam.SERVERITY_WARNING:
			return "Warning";
		case EventViewParam.SERVERITY_MINOR:
			return "Minor";
		case EventViewParam.SERVERITY_MAJOR:
			return "Major";
		case EventViewParam.SERVERITY_CRITICAL:
			return "Critical";
		default:
			return "Unknown";
		}
	}

	/**
	 * Header row of the CSV exports, in the column order of toCvsString and toCvsParseString.
	 */
	public static String toCvsStringField() {
		return "\"Name\",\"Date/Time\",\"Status\",\"Category\",\"Severity\",\"Source\",\"Message\",";
	}

	/**
	 * A CSV row with status and severity as their codes.
	 */
	public String toCvsString() {
		return toCvs(String.valueOf(status), String.valueOf(severity));
	}

	/**
	 * A CSV row with status and severity as words.
	 */
	public String toCvsParseString() {
		return toCvs(status == 1 ? "Ack" : "Unack", getSeverityStrByByte(severity));
	}

	private String toCvs(String statusText, String severityText) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + escapeQuotes(name) + "\",")
		  .append("\"" + getLastUpdateTimeString() + "\",")
		  .append("\"" + statusText + "\",")
		  .append("\"" + escapeQuotes(category) + "\",")
		  .append("\"" + severityText + "\",")
		  .append("\"" + escapeQuotes(source) + "\",")
		  .append("\"" + escapeQuotes(message == null ? "" : message) + "\",");
		return sb.toString();
	}

	private static String escapeQuotes(String value) {
		return String.valueOf(value).replace("\"", "\"\"");
	}

	public String getLastUpdateTimeString() {
		return DateUtil.format(new Date(lastUpdateTime), TIME_FORMAT);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public byte getSeverity() {
		return severity;
	}

	public void setSeverity(byte severity) {
		this.severity = severity;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Integer getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}

	public String getDevicePath() {
		return devicePath;
	}

	public void setDevicePath(String devicePath) {
		this.devicePath = devicePath;
	}
}
