/*
 * Runs a receive loop on its own thread. Each datagram is read into a fresh buffer, wrapped in a
 * handler task that the subclass creates, and queued on the thread pool. setThreadPool and
 * setPacketService must be called before init starts the thread.
 */
package com.telvetor.midas.protocol.udp;

import java.net.DatagramPacket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ZldMessageListener extends Thread {
	private static final Logger logger = LoggerFactory.getLogger(ZldMessageListener.class);
	/**
	 * A datagram longer than 1024 bytes is truncated by the receive.
	 */
	private static final int DATAGRAM_BUF_SIZE = 1024;
	
	private byte[] buffer;
	private volatile boolean isRunning;
	private ThreadPoolManager threadPool;
	private PacketService packetService;


	public void setThreadPool(ThreadPoolManager threadPool) {
		this.threadPool = threadPool;
	}

	public void setPacketService(PacketService packetService) {
		this.packetService = packetService;
	}

	protected void init() {
		try {
			logger.info("Init ZLD Message Listener.");
			isRunning = true;
			this.start();
		} catch(Exception e) {
			logger.error("Error in initializing socket. " + e.getMessage());
		}
	}


	protected void clean() {
		isRunning = false;
		threadPool = null;
		packetService = null;
	}
	
	public void run() {
		if (logger.isDebugEnabled())
			logger.debug("MessageListener started ...");

		// isRunning is checked only between receives, so after clean the loop ends once the
		// blocking receive returns.
		while(isRunning){
			// A new buffer is needed for each packet because the previous buffer still belongs to
			// a queued handler task that may not have run yet.
			buffer = new byte[DATAGRAM_BUF_SIZE];
			DatagramPacket packet = new DatagramPacket(this.buffer, this.buffer.length);
			try {
				packetService.receive(packet);
				MessageHandlerThread thread = createHandlerThread();
				thread.setPacket(packet);		
				if (!threadPool.addTaskToPool(thread)) {
					logger.error("System is busy, can not decode packet from "+packet.getAddress().getHostAddress()+":"+packet.getPort());
				}
			} catch (Exception e) {
				logger.error("Exception occur when receive UDP packet:"+e);		
			}
		}
	}

	
	protected abstract MessageHandlerThread createHandlerThread(); 
	
}
