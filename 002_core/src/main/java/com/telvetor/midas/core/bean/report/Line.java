package com.telvetor.midas.core.bean.report;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

/**
 * A chart line of a performance monitoring report: its number, its device and the variable drawn.
 */
public class Line {

	private int id;

	private Device device;

	private String variable;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}
}
