package com.telvetor.midas.protocol.snmp.pdu;

import com.telvetor.midas.protocol.snmp.GetPdu;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.varbind;

/**
 * GetPdu_vec collects the varbinds of a GetPdu into an array. Like GetPdu, it
 * sends a get-request message whith a oid or serveral oids, then its
 * observers will be notified with the array after a get-response message
 * comes.
 */
public class GetPdu_vec extends GetPdu {

	varbind value[];

	/**
	 * @param con
	 *            used for network transmit operation
	 * @param count
	 *            the number of varbinds in middle buffer
	 */
	public GetPdu_vec(ISnmpContext con, int count) {
		super(con);
		// The array length fixes how many bindings are kept.
		value = new varbind[count];

	}

	/**
	 * @see GetPdu#new_value(int, varbind)
	 */
	protected void new_value(int n, varbind var) {
		// Indexes at or beyond count are dropped silently.
		if (n < value.length)
			value[n] = var;
	}

	/**
	 * notify the observers
	 * 
	 * @see GetPdu#tell_them()
	 */
	protected void tell_them() {
		// Observers receive this same array; slots that were never filled are null.
		notifyObservers(value);
	}

}
