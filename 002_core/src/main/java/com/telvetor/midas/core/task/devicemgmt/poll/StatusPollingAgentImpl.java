/*
 * Status-polling agent that chooses ICMP or SNMP polling for each component according to its
 * configured polling method. Scheduled entry points at 3, 5, 10 and 15 fix the interval and start
 * a polling run under this instance's lock. When the shared PollingObjects reports that its
 * pending queue is empty, update forwards it to the processor.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.bean.devicemgmt.RFC1213;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.PollingMethod;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpEnabledComponent;

import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StatusPollingAgentImpl extends AbstractSnmpPollingAgent {
	private static final Logger logger = LoggerFactory.getLogger(StatusPollingAgentImpl.class);
	
	public StatusPollingAgentImpl(){
		this.agentName = "StatusPollingAgent";
	}
	
	@Override
	public void update(Observable o, Object arg) {
		logger.info("**********To process the polled data ***********");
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
		// Components that are not SnmpEnabledComponent, or whose polling type is neither Ping nor
		// SNMP, get null.
		if(component instanceof SnmpEnabledComponent){
			SnmpEnabledComponent sec = (SnmpEnabledComponent)component;
			PollingMethod pm = sec.getPollingMethod();
			// Assumes a polling method is set, otherwise pm is null and this throws.
			int type = pm.getPollingType();
			// The stored type is compared with enum ordinals, so reordering PollingType would
			// change how stored values are read.
			if(type == PollingMethod.PollingType.Ping.ordinal()){
				return this.createIcmpPollingInterface();
			}else if(type == PollingMethod.PollingType.SNMP.ordinal()){
				return this.createSnmpPollingInterface();
			}
		}
		
		return null;
	}
	
	public void polling3(){
		this.doPollingByInterval((short)3);
	}
	
	public void polling5(){
		this.doPollingByInterval((short)5);
	}
	
	public void polling10(){
		this.doPollingByInterval((short)10);
	}
	
	public void polling15(){
		this.doPollingByInterval((short)15);
	}
	
	/**
	 * Synchronized so one call's interval assignment and its polling() run cannot interleave with
	 * another scheduled call on this instance.
	 */
	public synchronized void doPollingByInterval(short interval){
		this.interval = interval;
		this.polling();
	}
	
	protected abstract PollingInterface createSnmpPollingInterface();
	protected abstract PollingInterface createIcmpPollingInterface();
}
