/*
 * Sends an SNMP PDU built by the subclass's createPdu through a pool context for one fixed
 * address. The task observes the PDU before it is added to the context and sent. Any failure is
 * printed and logged, not rethrown.
 */
package com.telvetor.midas.core.task;

import com.telvetor.midas.protocol.snmp.AbstractSnmpPdu;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.ISnmpContextPool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSnmpSyncTask extends AbstractSyncTask {

	private static final Logger logger = LoggerFactory
			.getLogger(AbstractSnmpSyncTask.class);

	protected ISnmpContextPool pool;
	/**
	 * Replaced on every send, so it holds the context of the most recent one.
	 */
	protected ISnmpContext snmpCtx;

	public void setPool(ISnmpContextPool pool) {
		this.pool = pool;
	}

	protected void send(Object data) {
		try {
			snmpCtx = this.pool.getContext("172.25.21.254");
			logger.info("Create SNMP PDU");
			AbstractSnmpPdu pdu = createPdu(data);
			logger.info("Send out SNMP PDU");
			pdu.addObserver(this);
			snmpCtx.addPdu(pdu);
			pdu.send();

		} catch (Exception e) {
			e.printStackTrace();
			logger.error("fail to send PDU.");
		}
	}

	// subclass must override this function to create snmp pdu
	protected abstract AbstractSnmpPdu createPdu(Object control);
}
