/*
 * Status-polling agent that checks the TCP ports of devices rather than querying them over SNMP.
 * Scheduled entry points fix the interval and start a polling run. Every component gets the same
 * polling interface from the subclass. When the shared PollingObjects reports that its pending
 * queue is empty, update forwards it to the processor.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.bean.devicemgmt.RFC1213;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;

import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ServicePollingAgentImpl extends AbstractSnmpPollingAgent {
	private static final Logger logger = LoggerFactory.getLogger(ServicePollingAgentImpl.class);
	
	public ServicePollingAgentImpl(){
		this.agentName = "ServicePollingAgent";
	}
	
	@Override
	public void update(Observable o, Object arg) {
		logger.info("**********To process the polled data for TCP Ports***********");
		// Assumes the observed object is a PollingObjects, otherwise a ClassCastException is
		// thrown.
		PollingObjects polledData = (PollingObjects)o;
		this.transmitPolledData(polledData);
	}
	
	public void transmitPolledData(PollingObjects polledData){
		processor.process(polledData);
	}
	
	@Override
	protected String[][] getTableOids(){
		String[][] tableOids = new String[][]{RFC1213.OID_IF_TABLE};
		return tableOids;
	}
	
	@Override
	protected PollingInterface createPollingInterface(MapComponent component) {
		// The component is ignored, so the subclass decides the interface for every component.
		return this.createServicePollingInterface();
	}
	
	public void polling3(){
		this.doPollingByInterval((short)3);
	}
	
	public void polling15(){
		this.doPollingByInterval((short)15);
	}
	
	public void polling30(){
		this.doPollingByInterval((short)30);
	}
	
	public void polling60(){
		this.doPollingByInterval((short)60);
	}
	
	/**
	 * Synchronized so one call's interval assignment and its polling() run cannot interleave with
	 * another scheduled call on this instance.
	 */
	public synchronized void doPollingByInterval(short interval){
		this.interval = interval;
		this.polling();
	}
	
	protected abstract PollingInterface createServicePollingInterface();
}
