/*
 * Wraps one UDP socket bound to the configured port. setPort must run before init, which opens the
 * socket; destroy closes it.
 */
package com.telvetor.midas.protocol.udp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketServiceImpl implements PacketService {

	private static final Logger logger = LoggerFactory.getLogger(PacketServiceImpl.class);

	/**
	 * 1024 * 80 = 81920 bytes, used for both the send and receive buffers; the operating system
	 * treats these sizes as hints.
	 */
	private static final int SOCKET_BUF_SIZE = 1024*80;
	
	private DatagramSocket socket;
	
	private int port;
	
	protected void init() {
		try {
			logger.info("Init UDP packet service.");
			socket = new DatagramSocket(port);
			socket.setReceiveBufferSize(SOCKET_BUF_SIZE);
			socket.setSendBufferSize(SOCKET_BUF_SIZE);
		} catch(Exception e) {
			logger.error("Error in initializing socket. " + e.getMessage());
			if (socket!=null) {
				socket.close();
			}
		}
	}
	
	protected void destroy() {
		if (socket!=null) socket.close();
	}
	
	public void send(DatagramPacket packet) {
		try {
			socket.send(packet);
		} catch (Exception e) {
			logger.error("Fail to send packet:"+e);		
		}
	}

	public void receive(DatagramPacket packet) {
		try {
			// Blocks until a datagram arrives; a failure is logged and not rethrown.
			socket.receive(packet);
		} catch (Exception e) {
			logger.error("Fail to receive packet:"+e);		
		}
	}

	public void setPort(int port) {
		this.port = port;
	}
	


}
