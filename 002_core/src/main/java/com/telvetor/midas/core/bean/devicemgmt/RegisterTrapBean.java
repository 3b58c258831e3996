/*
 * Holds the IP address and MAC from a register trap as strings. toString prints both as
 * deviceIp=..., mac=... and shows null for an unset field.
 */
package com.telvetor.midas.core.bean.devicemgmt;

/**
 * Address and MAC taken from a device's register trap.
 */
public class RegisterTrapBean {

	private String deviceIp;

	private String mac;

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	@Override
	public String toString() {
		return "deviceIp=" + deviceIp + ", mac=" + mac;
	}
}
