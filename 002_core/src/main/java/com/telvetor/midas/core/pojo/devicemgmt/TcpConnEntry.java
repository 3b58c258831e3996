package com.telvetor.midas.core.pojo.devicemgmt;

/**
 * A row of the MIB-II tcpConnTable (1.3.6.1.2.1.6.13) as read from a device.
 */
public class TcpConnEntry {
	private String tcpConnLocalAddress;
	private int tcpConnLocalPort;
	private String tcpConnRemAddress;
	private int tcpConnRemPort;
	private int tcpConnState;

	public String getTcpConnLocalAddress() {
		return tcpConnLocalAddress;
	}

	public void setTcpConnLocalAddress(String tcpConnLocalAddress) {
		this.tcpConnLocalAddress = tcpConnLocalAddress;
	}

	public int getTcpConnLocalPort() {
		return tcpConnLocalPort;
	}

	public void setTcpConnLocalPort(int tcpConnLocalPort) {
		this.tcpConnLocalPort = tcpConnLocalPort;
	}

	public String getTcpConnRemAddress() {
		return tcpConnRemAddress;
	}

	public void setTcpConnRemAddress(String tcpConnRemAddress) {
		this.tcpConnRemAddress = tcpConnRemAddress;
	}

	public int getTcpConnRemPort() {
		return tcpConnRemPort;
	}

	public void setTcpConnRemPort(int tcpConnRemPort) {
		this.tcpConnRemPort = tcpConnRemPort;
	}

	public int getTcpConnState() {
		return tcpConnState;
	}

	public void setTcpConnState(int tcpConnState) {
		this.tcpConnState = tcpConnState;
	}
}
