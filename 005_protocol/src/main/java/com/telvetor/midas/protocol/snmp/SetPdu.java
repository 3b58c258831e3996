package com.telvetor.midas.protocol.snmp;

/**
 * A set-request; observers are told when its answer (or its time-out) has been handled.
 */
public class SetPdu extends AbstractSnmpPdu {

	public SetPdu(ISnmpContext ctx) {
		super(ctx);
		setPduType(419);
	}
}
