/*
 * Represents one syslog message with its facility and severity codes, source ip and host, text and
 * date, and formats it for display and CSV export. It can be built from a map of column values,
 * where the date string is parsed with the pattern yyyy-MM-dd HH:mm:ss. It can also be built from
 * separate fields, where a leading numeric token is cut from the message. Facility and severity
 * names come from SyslogConstantMap.
 */
package com.telvetor.midas.core.pojo.syslog;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.service.syslog.SyslogConstantMap;
import com.telvetor.midas.core.util.Util;

import java.util.Date;
import java.util.Map;

public class Syslog extends Persistent {

	private int facility;
	private int severity;
	private String ip;
	private String host;
	private String msg;
	private Date date;

	public Syslog() {
	}

	/**
	 * A null map leaves every field at its default. The id value is assigned directly to the id
	 * field it inherits from Persistent.
	 */
	public Syslog(Map m) {
		if (m != null) {
			this.id = Util.getInteger(m.get("id"));
			this.facility = Util.getInteger(m.get("facility"));
			this.severity = Util.getInteger(m.get("severity"));
			this.ip = Util.getString(m.get("ip"));
			this.host = Util.getString(m.get("host"));
			this.msg = Util.getString(m.get("msg"));
			String dateStr = Util.getString(m.get("date"));
			this.date = DateUtil.parse(dateStr, "yyyy-MM-dd HH:mm:ss");
		}
	}

	public Syslog(int facility, int severity, String ip, String host, String msg, Date date) {
		this.facility = facility;
		this.severity = severity;
		this.ip = ip;
		this.host = host;
		// Strip a leading all-digit token (e.g. a numeric timestamp) from the message
		if (msg.startsWith("2")) {
			// The message must not be null, since startsWith is called on it. With no space,
			// indexOf gives -1, the loop never runs and flag stays true, so substring(0) keeps the
			// whole text. For example, "20315 link down" becomes "link down", while "2a b" is kept
			// whole.
			int index_space = msg.indexOf(" ");
			boolean flag = true;
			for (int i = 0; i < index_space; i++) {
				if (msg.charAt(i) < '0' || msg.charAt(i) > '9') {
					flag = false;
					break;
				}
			}
			if (flag) {
				msg = msg.substring(index_space + 1);
			}
		}
		this.msg = msg;
		this.date = date;
	}

	public int getFacility() {
		return facility;
	}

	public void setFacility(int facility) {
		this.facility = facility;
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getTime() {
		return DateUtil.format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Header row with the same five columns, in the same order, as toCvsString.
	 */
	public static String toCvsStringField() {
		StringBuilder sb = new StringBuilder();
		sb.append("\"Time\",").append("\"Severity\",").append("\"Facility\",").append("\"Source\",").append("\"Message\",");
		return sb.toString();
	}

	public String toCvsString() {
		StringBuilder sb = new StringBuilder();
		// Each field is wrapped in double quotes and followed by a comma, the last one included.
		// Quotes inside host and msg are doubled, as CSV quoting requires, and a null host or msg
		// becomes empty.
		sb.append("\"" + DateUtil.format(date, "yyyy-MM-dd HH:mm:ss") + "\",").append("\"" + getSeverityName() + "\",").append("\"" + getFacilityName() + "\",")
				.append("\"" + (host == null ? "" : host.replace("\"", "\"\"")) + "\",").append("\"" + (msg == null ? "" : msg.replace("\"", "\"\"")) + "\",");
		return sb.toString();
	}

	public String getFacilityName() {
		// The numeric code is turned into a string before the lookup, and getSeverityName does the
		// same.
		return SyslogConstantMap.getFacilityName(String.valueOf(facility));
	}

	public String getSeverityName() {
		return SyslogConstantMap.getSeverityName(String.valueOf(severity));
	}
}
