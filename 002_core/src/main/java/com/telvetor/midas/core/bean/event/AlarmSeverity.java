package com.telvetor.midas.core.bean.event;

/**
 * Severity of a device's latest unacknowledged alarm and the time of that alarm.
 */
public class AlarmSeverity {

	private byte severity;

	private long lastUpdateTime;

	public AlarmSeverity(byte severity, long lastUpdateTime) {
		this.severity = severity;
		this.lastUpdateTime = lastUpdateTime;
	}

	public byte getSeverity() {
		return severity;
	}

	public void setSeverity(byte severity) {
		this.severity = severity;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
