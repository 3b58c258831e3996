package com.telvetor.midas.protocol.snmp;

import com.telvetor.midas.protocol.exception.DecodingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * SNMPv3 context of one agent, or of one sender of traps or requests to this server.
 */
public class SnmpContextv3 extends AbstractSnmpContextv3 {

	public SnmpContextv3(String host) throws IOException {
		super(host);
	}

	public SnmpContextv3(String host, int port) throws IOException {
		super(host, port);
	}

	public SnmpContextv3(String host, int port, String bindAddress) throws IOException {
		super(host, port, bindAddress);
	}

	/**
	 * Reads a v3 message sent to this server (a trap or a request) with this context's user.
	 * 
	 * @return a PDU of this context holding the message's PDU type (256 plus its tag), message
	 *         id, error and varbinds
	 */
	public ISnmpPdu processIncomingPdu(byte[] message) throws DecodingException, IOException {
		AsnDecoderv3 dec = new AsnDecoderv3();
		AsnSequence top = dec.DecodeSNMPv3(new ByteArrayInputStream(message));
		AbstractSnmpPdu pdu = dec.processSNMPv3(this, top, message, true).toPdu(this);
		pdu.snmpv3MsgId = dec.getMsgId(top);
		return pdu;
	}

	/**
	 * Also drops the message id mapped to the request.
	 */
	@Override
	public boolean removePdu(String reqid) {
		removeMsgid(reqid);
		return super.removePdu(reqid);
	}
}
