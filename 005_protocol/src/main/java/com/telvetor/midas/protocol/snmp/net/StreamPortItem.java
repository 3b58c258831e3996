package com.telvetor.midas.protocol.snmp.net;

import java.io.ByteArrayInputStream;

/**
 * A received datagram: its contents and the address and port it came from.
 */
public class StreamPortItem {

	private String hostAddress;

	private int hostPort;

	private ByteArrayInputStream stream;

	public StreamPortItem(String hostAddress, int hostPort, ByteArrayInputStream stream) {
		this.hostAddress = hostAddress;
		this.hostPort = hostPort;
		this.stream = stream;
	}

	public String getHostAddress() {
		return hostAddress;
	}

	public int getHostPort() {
		return hostPort;
	}

	public ByteArrayInputStream getStream() {
		return stream;
	}
}
