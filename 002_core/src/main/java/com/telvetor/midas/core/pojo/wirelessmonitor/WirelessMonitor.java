package com.telvetor.midas.core.pojo.wirelessmonitor;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * One row of the wireless monitor list: a wireless AP (its id is the device id) and the radio
 * counters read from it over SNMP. Built per request, not stored.
 */
public class WirelessMonitor extends Persistent {

	private String name;
	private String ipAddress;
	private String macAddress;
	private int status;
	private String tx;
	private String rx;
	private String retryCount;
	private String staAmount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTx() {
		return tx;
	}

	public void setTx(String tx) {
		this.tx = tx;
	}

	public String getRx() {
		return rx;
	}

	public void setRx(String rx) {
		this.rx = rx;
	}

	public String getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(String retryCount) {
		this.retryCount = retryCount;
	}

	public String getStaAmount() {
		return staAmount;
	}

	public void setStaAmount(String staAmount) {
		this.staAmount = staAmount;
	}
}
