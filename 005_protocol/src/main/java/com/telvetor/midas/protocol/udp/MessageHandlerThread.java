/*
 * Decodes one received UDP packet and hands it to a handler. The first four bytes, read big-endian
 * as ByteBuffer does by default, give the message type. That type selects both the message object,
 * which is then built from the bytes that follow, and the handler. Both setPacket and setFactory
 * must be called before run.
 */
package com.telvetor.midas.protocol.udp;

import com.telvetor.midas.protocol.udp.handler.MessageHandler;
import com.telvetor.midas.protocol.udp.handler.MessageHandlerFactory;
import com.telvetor.midas.protocol.udp.message.AbstractMessage;
import com.telvetor.midas.protocol.udp.message.MessageFactory;

import java.net.DatagramPacket;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageHandlerThread implements Runnable{
	
	private static final Logger logger = LoggerFactory.getLogger(MessageHandlerThread.class);
	
	private DatagramPacket packet;
	private MessageHandlerFactory factory;
	
	public void run() {
		try {
			ByteBuffer buffer = ByteBuffer.wrap(this.packet.getData());
			int messageType = buffer.getInt();
			AbstractMessage msg = MessageFactory.getInstance().createMessage(messageType);
			msg.construct(buffer);
			
			MessageHandler handler = factory.createMessageHandler(messageType);
			handler.onMessage(msg, packet);
		} catch (Exception e) {
			logger.error("Exception when handle UDP message:"+e);		
		}		
	}


	public DatagramPacket getPacket() {
		return packet;
	}


	public void setPacket(DatagramPacket packet) {
		this.packet = packet;
	}


	public void setFactory(MessageHandlerFactory factory) {
		this.factory = factory;
	}	
	
		
}
