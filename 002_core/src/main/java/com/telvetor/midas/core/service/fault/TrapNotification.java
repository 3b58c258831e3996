/*
 * Passes each SNMP event this listener receives straight to the injected SystemEvent through
 * addSNMPTrap, with no filtering. setSystemEvent must be called before events arrive.
 */
package com.telvetor.midas.core.service.fault;

import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.protocol.Listener;
import com.telvetor.midas.protocol.snmp.IEvent;

public class TrapNotification implements Listener {

	private SystemEvent systemEvent;
	
	public void setSystemEvent(SystemEvent systemEvent) {
		this.systemEvent = systemEvent;
	}

	@Override
	public void received(IEvent evt) {
				
		systemEvent.addSNMPTrap(evt);		
	}		
	

}
