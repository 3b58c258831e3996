package com.telvetor.midas.core.bean.dashboard;

/**
 * One device of the top-N event widget with its number of events in the period.
 */
public class DashboardTopNDeviceEventBean {

	private String deviceId;

	private String deviceName;

	private int eventCount;

	public DashboardTopNDeviceEventBean(String deviceId, String deviceName, int eventCount) {
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.eventCount = eventCount;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getEventCount() {
		return eventCount;
	}
}
