package com.telvetor.midas.protocol.snmp.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * ContextSocketFace over a UDP socket.
 */
public class StandardSocket implements ContextSocketFace {

	private DatagramSocket soc;

	private String receivedFrom;

	/**
	 * Binds to the port on the address (all addresses when null).
	 */
	public void create(int port, String bindAddress) throws IOException {
		soc = new DatagramSocket(new InetSocketAddress(bindAddress == null ? null : InetAddress.getByName(bindAddress), port));
	}

	/**
	 * Binds to any port on the address, and connects to the host's port.
	 */
	public void create(String host, int port, String bindAddress) throws IOException {
		create(0, bindAddress);
		soc.connect(InetAddress.getByName(host), port);
	}

	public String getSendToHostAddress() {
		return soc.getInetAddress() == null ? null : soc.getInetAddress().getHostAddress();
	}

	public String getReceivedFromHostAddress() {
		return receivedFrom;
	}

	public String getLocalSocketAddress() {
		return String.valueOf(soc.getLocalSocketAddress());
	}

	public String getRemoteSocketAddress() {
		return String.valueOf(soc.getRemoteSocketAddress());
	}

	/**
	 * @param maxRecvSize the size of the receive buffer; longer datagrams are cut
	 */
	public StreamPortItem receive(int maxRecvSize) throws IOException {
		DatagramPacket p = new DatagramPacket(new byte[maxRecvSize], maxRecvSize);
		soc.receive(p);
		receivedFrom = p.getAddress().getHostAddress();
		return new StreamPortItem(receivedFrom, p.getPort(), new ByteArrayInputStream(p.getData(), 0, p.getLength()));
	}

	public void send(byte[] data) throws IOException {
		soc.send(new DatagramPacket(data, data.length));
	}

	public void close() {
		soc.close();
	}
}
