/*
 * Describes one device in a top-N CPU list: id, name, CPU percent held as a short, and a display
 * color string.
 */
package com.telvetor.midas.core.bean.dashboard;

public class DashboardTopNDeviceCPUUtilBean {

	private String deviceId;
	
	private String deviceName;
	
	/**
	 * cpuPercent starts at 0 and color starts as an empty string rather than null; neither
	 * constructor assigns color, so it keeps that start value until setColor is called.
	 */
	private short cpuPercent = 0;
	
	private String color = "";
	
	public DashboardTopNDeviceCPUUtilBean(){
		
	}
	
	public DashboardTopNDeviceCPUUtilBean(String deviceId, String deviceName, short cpuPercent){
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.cpuPercent = cpuPercent;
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

	public short getCpuPercent() {
		return cpuPercent;
	}

	public void setCpuPercent(short cpuPercent) {
		this.cpuPercent = cpuPercent;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

}
