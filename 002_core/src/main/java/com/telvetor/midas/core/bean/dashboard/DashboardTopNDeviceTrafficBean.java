/*
 * Describes one device in a top-N traffic list with its id, name and inbound and outbound values
 * held as longs.
 */
package com.telvetor.midas.core.bean.dashboard;

public class DashboardTopNDeviceTrafficBean {
	
	private String deviceId;
	
	private String deviceName;
	
	private long inValue;
	
	private long outValue;
	
	public DashboardTopNDeviceTrafficBean(){
		
	}
	
	/**
	 * Assigns all four fields directly; the no-argument constructor instead leaves inValue and
	 * outValue at 0 and the strings null. No checks for negative or null values happen here.
	 */
	public DashboardTopNDeviceTrafficBean(String deviceId, String deviceName,
										  long inValue, long outValue){
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.inValue = inValue;
		this.outValue = outValue;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public long getInValue() {
		return inValue;
	}

	public void setInValue(long inValue) {
		this.inValue = inValue;
	}

	public long getOutValue() {
		return outValue;
	}

	public void setOutValue(long outValue) {
		this.outValue = outValue;
	}

}
