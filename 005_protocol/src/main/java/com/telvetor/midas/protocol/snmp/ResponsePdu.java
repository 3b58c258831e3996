package com.telvetor.midas.protocol.snmp;

/**
 * The answer to a received request: it carries the request's id (and SNMPv3 message id) and is
 * sent once, with nothing awaited.
 */
public class ResponsePdu extends AbstractSnmpPdu {

	public ResponsePdu(ISnmpContext ctx, AbstractSnmpPdu request) {
		super(ctx);
		// -94 is the response tag 0xA2 as a signed byte, which transmit sends without retries
		setPduType(-94);
		req_id = request.req_id;
		snmpv3MsgId = request.snmpv3MsgId;
		waitingforResponse = false;
	}
}
