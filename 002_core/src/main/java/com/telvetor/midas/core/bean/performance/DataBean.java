package com.telvetor.midas.core.bean.performance;

/**
 * Latest CPU, memory, tx and rx of a map component; a value stays -1 when none is known.
 */
public class DataBean {

	private double cpu = -1;

	private double memory = -1;

	private double tx = -1;

	private double rx = -1;

	public double getCpu() {
		return cpu;
	}

	public void setCpu(double cpu) {
		this.cpu = cpu;
	}

	public double getMemory() {
		return memory;
	}

	public void setMemory(double memory) {
		this.memory = memory;
	}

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
}
