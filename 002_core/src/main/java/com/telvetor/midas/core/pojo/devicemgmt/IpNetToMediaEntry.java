/*
 * Holds one row of a device's address translation table, pairing an IP address with a physical
 * address on an interface, with plain accessors.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

/**
 * A row of the MIB-II ipNetToMediaTable (ARP cache, 1.3.6.1.2.1.4.22) as read from a device.
 */
public class IpNetToMediaEntry {
	/**
	 * Matches IfEntry's ifIndex for the interface the entry belongs to.
	 */
	private int ipNetToMediaIfIndex;
	private String ipNetToMediaPhysAddress;
	private String ipNetToMediaNetAddress;
	/**
	 * In MIB-II 1 is other, 2 invalid, 3 dynamic and 4 static; 0 means the field was never set.
	 */
	private int ipNetToMediaType;

	public int getIpNetToMediaIfIndex() {
		return ipNetToMediaIfIndex;
	}

	public void setIpNetToMediaIfIndex(int ipNetToMediaIfIndex) {
		this.ipNetToMediaIfIndex = ipNetToMediaIfIndex;
	}

	public String getIpNetToMediaPhysAddress() {
		return ipNetToMediaPhysAddress;
	}

	public void setIpNetToMediaPhysAddress(String ipNetToMediaPhysAddress) {
		this.ipNetToMediaPhysAddress = ipNetToMediaPhysAddress;
	}

	public String getIpNetToMediaNetAddress() {
		return ipNetToMediaNetAddress;
	}

	public void setIpNetToMediaNetAddress(String ipNetToMediaNetAddress) {
		this.ipNetToMediaNetAddress = ipNetToMediaNetAddress;
	}

	public int getIpNetToMediaType() {
		return ipNetToMediaType;
	}

	public void setIpNetToMediaType(int ipNetToMediaType) {
		this.ipNetToMediaType = ipNetToMediaType;
	}
}
