package com.telvetor.midas.core.bean.performance;

/**
 * Last polled CPU or memory value of a device and the time it was sent.
 */
public class CpuMemoryBean {

	private double value;

	private long time;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
