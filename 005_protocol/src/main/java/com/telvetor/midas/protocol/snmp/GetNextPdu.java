package com.telvetor.midas.protocol.snmp;

/**
 * A get-next-request; observers are told when its answer (or its time-out) has been handled.
 */
public class GetNextPdu extends AbstractSnmpPdu {

	public GetNextPdu(ISnmpContext ctx) {
		super(ctx);
		setPduType(417);
	}
}
