package com.telvetor.midas.core.pojo.dashboard;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.Date;

/**
 * One dashboard sample: the device id it was polled from and the poll time.
 */
public class DashboardDataBasic extends Persistent {
	private int device;
	private Date time;

	public DashboardDataBasic() {
	}

	public DashboardDataBasic(int device, Date time) {
		this.device = device;
		this.time = time;
	}

	public int getDevice() {
		return device;
	}

	public void setDevice(int device) {
		this.device = device;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
