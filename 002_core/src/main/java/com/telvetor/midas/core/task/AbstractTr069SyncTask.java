/*
 * TR-069 sync base: getDataForEncode returns null, so send receives null unless a subclass
 * overrides it. send builds a SOAP PDU through createPdu, observes it, and queues it on the pool
 * context for the current device.
 */
package com.telvetor.midas.core.task;

import com.telvetor.midas.core.pojo.SyncItem;
import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.ISoapContext;
import com.telvetor.midas.protocol.soap.tr069.ITr069ContextPool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTr069SyncTask extends AbstractSyncTask {

	private static final Logger logger = LoggerFactory
			.getLogger(AbstractTr069SyncTask.class);
	protected ITr069ContextPool pool;

	public void setPool(ITr069ContextPool pool) {
		this.pool = pool;
	}

	protected Object getDataForEncode(String id, SyncItem object) {
		// do nothing
		return null;
	}

	protected void send(Object data) {
		logger.info("Create PDU for data:" + data);
		AbstractSoapPdu pdu = createPdu(data);
		pdu.addObserver(this);
		// Relies on serverData set by process, so calling send before process fails here.
		ISoapContext context = pool.getContext(serverData.getDeviceId());
		context.addPdu(pdu);
	}

	protected abstract AbstractSoapPdu createPdu(Object control);

}
