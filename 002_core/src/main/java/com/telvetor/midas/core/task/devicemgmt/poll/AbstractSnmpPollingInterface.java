/*
 * Base class for SNMP polling handlers. polling opens an SNMP context for one component, asks the
 * subclass to build a PDU, observes it and starts it. update then lets the subclass read the reply
 * and closes the context. Because component and snmpCtx are fields, each instance serves one
 * component at a time.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.AbstractSnmpPdu;
import com.telvetor.midas.protocol.snmp.GetPdu;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.pdu.GetTablePdu;

import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSnmpPollingInterface extends AbstractPollingInterface implements Observer{
	private final static Logger logger = LoggerFactory.getLogger(AbstractSnmpPollingInterface.class);
	protected MapComponent component;
	protected ISnmpContext snmpCtx;

	@Override
	public void polling(MapComponent component,byte timeout, byte retryTimes,String[]... tableOids) {
		try {
			this.component = component;
			snmpCtx = DiscoverUtil.getSnmpContext(component);
			// Without a context no request can be sent, so the component is removed from pos
			// instead of waiting for a reply.
			if(snmpCtx == null){
                logger.error("*********fail to create SNMP context for polling**********");
				pos.removePollingObject(component);
			}else {
				Observable pdu = createPdu(snmpCtx,timeout,retryTimes,component,tableOids);
				pdu.addObserver(this);
				// Only these two PDU types are started; any other Observable returned by createPdu
				// is observed but never sent.
				if(pdu instanceof AbstractSnmpPdu){
					((AbstractSnmpPdu)pdu).send();
				}else if(pdu instanceof GetTablePdu){
					((GetTablePdu)pdu).start();
				}
			}
		} catch(Exception unknownHostException) {
			unknownHostException.printStackTrace();
			pos.removePollingObject(component);
			destroyContext();
		} 
	}
	
	protected abstract Observable createPdu(ISnmpContext snmpCtx,byte timeout, byte retryTimes,MapComponent component,String[]... tableOid); 
	
	private void destroyContext(){
		if(snmpCtx != null)
			snmpCtx.destroy();
	}
	@Override
	public void update(Observable observable, Object arg) {
		response(observable);
		destroyContext();
	}
	
	protected abstract void response(Observable observable);
	
	protected GetPdu createGetPdu(ISnmpContext snmpCtx,byte timeout, byte retryTimes,String oid){
		GetPdu pdu = new GetPdu(snmpCtx);
		pdu.addOid(oid);
		return pdu;
	}
	
	protected GetTablePdu createTablePdu(ISnmpContext snmpCtx,byte timeout, byte retryTimes,String[] tableOids){
		GetTablePdu pdu = new GetTablePdu(snmpCtx,tableOids);
		return pdu;
	}
}
