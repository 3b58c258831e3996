package com.telvetor.midas.core.service.event;

import com.telvetor.midas.protocol.snmp.IEvent;

import java.util.List;

public interface SystemEvent {

	/**
	 * Add a system trap
	 * 
	 * @param trap
	 */
	public void addSNMPTrap(IEvent trap);

	/**
	 * Add a system log
	 * 
	 * @param eventId
	 * @param device
	 * @param messageParams
	 * @param args
	 */
	public void addLog(Integer eventId, Integer device, List<String> messageParams, String... args);

	/**
	 * Writes buffered alarms to storage and listeners; a timer task calls this every 10 seconds.
	 */
	public void storeEvents();
}
