package com.telvetor.midas.core.pojo.dashboard;

import java.util.Date;

/**
 * CPU usage of a device at one poll, in percent (0 to 100).
 */
public class DashboardDeviceCPU extends DashboardDataBasic {
	private int value;

	public DashboardDeviceCPU() {
	}

	public DashboardDeviceCPU(int device, Date time, int value) {
		super(device, time);
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
