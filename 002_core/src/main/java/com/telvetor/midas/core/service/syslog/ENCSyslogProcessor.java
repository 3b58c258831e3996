/*
 * Turns each received UDP datagram into an ENCSyslogEvent and hands it to SyslogManager, which
 * filters and buffers it.
 */
package com.telvetor.midas.core.service.syslog;

import java.net.DatagramPacket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ENCSyslogProcessor {
	
	private static final Logger log = LoggerFactory.getLogger(ENCSyslogProcessor.class);
	
	private SyslogManager manager;

	public SyslogManager getManager() {
		return manager;
	}

	public void setManager(SyslogManager manager) {
		this.manager = manager;
	}
	
	public void process(DatagramPacket dataPacket){
		int length = dataPacket.getLength();
		// ENCSyslogServer reuses one packet buffer for every receive, so the first getLength bytes
		// are copied out before the next datagram overwrites them.
		byte[] message = new byte[length];
		System.arraycopy(dataPacket.getData(), 0, message, 0, length);
		ENCSyslogEvent event = new ENCSyslogEvent(message, length, dataPacket.getAddress());
		manager.addLog(event);
	}

}
