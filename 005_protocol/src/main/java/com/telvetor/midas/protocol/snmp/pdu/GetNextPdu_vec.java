package com.telvetor.midas.protocol.snmp.pdu;

import com.telvetor.midas.protocol.snmp.GetNextPdu;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.varbind;

/**
 * GetNextPdu_vec collects the varbinds of a GetNextPdu into an array. Like
 * GetNextPdu, it sends a get-next-request message whith a oid or serveral
 * oids, then its observers will be notified with the array after a
 * get-response message comes.
 */
public class GetNextPdu_vec extends GetNextPdu {

	varbind value[];

	/**
	 * @param con
	 *            used for network transmit operation
	 * @param count
	 *            the number of varbinds in middle buffer
	 */
	public GetNextPdu_vec(ISnmpContext con, int count) {
		super(con);
		// The array length fixes how many bindings are kept.
		value = new varbind[count];

	}

	/**
	 * @see GetNextPdu#new_value(int, varbind)
	 */
	protected void new_value(int n, varbind var) {
		// Indexes at or beyond count are dropped silently.
		if (n < value.length)
			value[n] = var;
	}

	/**
	 * notify the observers
	 * 
	 * @see GetNextPdu#tell_them()
	 */
	protected void tell_them() {
		// Observers receive this same array; slots that were never filled are null.
		notifyObservers(value);
	}

}
