package com.telvetor.midas.protocol.snmp;

/**
 * A request received by an AgentListeningContext, as a PDU of the requester's context.
 */
public class RequestPduEvent {

	private AbstractSnmpPdu pdu;

	public RequestPduEvent(AbstractSnmpPdu pdu) {
		this.pdu = pdu;
	}

	public AbstractSnmpPdu getPdu() {
		return pdu;
	}
}
