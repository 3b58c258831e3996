package com.telvetor.midas.protocol.snmp.pdu;

import com.telvetor.midas.protocol.exception.PduException;
import com.telvetor.midas.protocol.snmp.AbstractSnmpPdu;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.varbind;

import java.io.IOException;
import java.util.Vector;

/**
 * A request whose caller waits for the answer. With no answer after the retries, the error
 * status is 5 and there are no response varbinds.
 */
public class BlockPdu extends AbstractSnmpPdu {

	/**
	 * The PDU types for the request types 0 get, 1 set, 2 get-next, 3 get-bulk.
	 */
	private static final int[] TYPES = { 416, 419, 417, 421 };

	public BlockPdu(ISnmpContext ctx) {
		super(ctx);
	}

	/**
	 * @param type 0 get, 1 set, 2 get-next, 3 get-bulk
	 */
	@Override
	public void setPduType(int type) {
		super.setPduType(TYPES[type]);
	}

	public void setRetry_interval(int retry_interval) {
		setRetryInterval(retry_interval);
	}

	public void setRetry_num(int retry_num) {
		setRetryCycle(retry_num);
	}

	/**
	 * A get-bulk carries non-repeaters and max-repetitions in the places of error status and
	 * index.
	 */
	public void setBulkParameters(int nr, int mr) {
		error.setErrorStatus(nr);
		error.setErrorIndex(mr);
	}

	/**
	 * Sends the request and waits for its answer.
	 * 
	 * @return the response varbinds, null if no answer came
	 */
	public Vector<varbind> getResponseVariableBindings() throws PduException, IOException {
		send();
		waitForSelf();
		return respVarbinds;
	}

	/**
	 * @return the first response varbind, or null when there is none or the answer is an error
	 */
	public varbind getResponseVariableBinding() throws PduException, IOException {
		Vector<varbind> vbs = getResponseVariableBindings();
		return vbs == null || vbs.isEmpty() || error.getErrorStatus() != 0 ? null : vbs.firstElement();
	}
}
