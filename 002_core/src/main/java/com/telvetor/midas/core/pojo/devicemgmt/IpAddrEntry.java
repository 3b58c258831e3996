/*
 * Holds one address row of a device's IP address table, one field per column, with plain accessors
 * and no checks.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

/**
 * A row of the MIB-II ipAddrTable (1.3.6.1.2.1.4.20) as read from a device.
 */
public class IpAddrEntry {
	private String ipAdEntAddr;
	/**
	 * Interface number that matches IfEntry's ifIndex for the interface owning this address.
	 */
	private int ipAdEntIfIndex;
	private String ipAdEntNetMask;
	/**
	 * In MIB-II this is the low bit of the broadcast address, 0 or 1, not the address itself.
	 */
	private int ipAdEntBcastAddr;
	private int ipAdEntReasmMaxSize;

	public String getIpAdEntAddr() {
		return ipAdEntAddr;
	}

	public void setIpAdEntAddr(String ipAdEntAddr) {
		this.ipAdEntAddr = ipAdEntAddr;
	}

	public int getIpAdEntIfIndex() {
		return ipAdEntIfIndex;
	}

	public void setIpAdEntIfIndex(int ipAdEntIfIndex) {
		this.ipAdEntIfIndex = ipAdEntIfIndex;
	}

	public String getIpAdEntNetMask() {
		return ipAdEntNetMask;
	}

	public void setIpAdEntNetMask(String ipAdEntNetMask) {
		this.ipAdEntNetMask = ipAdEntNetMask;
	}

	public int getIpAdEntBcastAddr() {
		return ipAdEntBcastAddr;
	}

	public void setIpAdEntBcastAddr(int ipAdEntBcastAddr) {
		this.ipAdEntBcastAddr = ipAdEntBcastAddr;
	}

	public int getIpAdEntReasmMaxSize() {
		return ipAdEntReasmMaxSize;
	}

	public void setIpAdEntReasmMaxSize(int ipAdEntReasmMaxSize) {
		this.ipAdEntReasmMaxSize = ipAdEntReasmMaxSize;
	}
}
