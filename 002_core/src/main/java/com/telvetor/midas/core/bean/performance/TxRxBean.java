package com.telvetor.midas.core.bean.performance;

/**
 * Last computed transmit and receive rates (bits/s) of an interface and the time of the sample.
 */
public class TxRxBean {

	private double tx;

	private double rx;

	private long time;

	public double getTx() {
		return tx;
	}

	public void setTx(double tx) {
		this.tx = tx;
	}

	public double getRx() {
		return rx;
	}

	public void setRx(double rx) {
		this.rx = rx;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
