/*
 * Sends or receives one datagram through a socket that the implementation holds.
 */
package com.telvetor.midas.protocol.udp;

import java.net.DatagramPacket;

public interface PacketService {
	
	void send(DatagramPacket packet); 
	void receive(DatagramPacket packet);
	
}
