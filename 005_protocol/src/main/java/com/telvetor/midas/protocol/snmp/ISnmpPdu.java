package com.telvetor.midas.protocol.snmp;

import java.util.Vector;

/**
 * A PDU as the contexts and the processor see it.
 */
public interface ISnmpPdu {

	/**
	 * @return the request id as a decimal string, the key under which the PDU is kept
	 */
	String getReqId();

	int getPduType();

	Vector<varbind> getRespVarbinds();

	SnmpPduError getError();
}
