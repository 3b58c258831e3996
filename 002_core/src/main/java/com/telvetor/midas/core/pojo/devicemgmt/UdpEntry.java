package com.telvetor.midas.core.pojo.devicemgmt;

/**
 * A row of the MIB-II udpTable (1.3.6.1.2.1.7.5) as read from a device.
 */
public class UdpEntry {
	private String udpLocalAddress;
	private int udpLocalPort;

	public String getUdpLocalAddress() {
		return udpLocalAddress;
	}

	public void setUdpLocalAddress(String udpLocalAddress) {
		this.udpLocalAddress = udpLocalAddress;
	}

	public int getUdpLocalPort() {
		return udpLocalPort;
	}

	public void setUdpLocalPort(int udpLocalPort) {
		this.udpLocalPort = udpLocalPort;
	}
}
