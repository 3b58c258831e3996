package com.telvetor.midas.protocol.snmp;

/**
 * A get-request; observers are told when its answer (or its time-out) has been handled.
 */
public class GetPdu extends AbstractSnmpPdu {

	public GetPdu(ISnmpContext ctx) {
		super(ctx);
		setPduType(416);
	}
}
