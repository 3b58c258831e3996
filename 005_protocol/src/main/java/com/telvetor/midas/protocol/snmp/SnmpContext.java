package com.telvetor.midas.protocol.snmp;

import com.telvetor.midas.protocol.exception.DecodingException;
import com.telvetor.midas.protocol.exception.EncodingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * SNMPv1 context: messages carry the version (0) and the community.
 */
public class SnmpContext extends AbstractSnmpContext {

	public SnmpContext(String host) throws IOException {
		super(host);
	}

	public SnmpContext(String host, int port) throws IOException {
		super(host, port);
	}

	public SnmpContext(String host, int port, String bindAddress) throws IOException {
		super(host, port, bindAddress);
	}

	@Override
	public byte[] encodePacket(byte msgType, int reqId, SnmpPduError error, Enumeration reqVarbinds, Object msgId)
			throws IOException, EncodingException {
		return SnmpContext.encode(0, community, new AsnPduSequence(msgType, reqId, error, reqVarbinds));
	}

	@Override
	protected void processIncomingResponse(ByteArrayInputStream in) throws DecodingException, IOException {
		SnmpContext.dispatch(this, in);
	}

	/**
	 * A destroyed context sends nothing more.
	 */
	@Override
	public void destroy() {
		isDestroyed = true;
	}

	/**
	 * @return a v1 (0) or v2c (1) message: version, community and PDU
	 */
	static byte[] encode(int version, String community, AsnObject pdu) {
		AsnSequence msg = new AsnSequence();
		msg.add(new AsnInteger(version));
		msg.add(new AsnOctets(community));
		msg.add(pdu);
		return msg.toBytes();
	}

	/**
	 * Hands a received answer to the waiting PDU of its request id.
	 */
	static void dispatch(AbstractSnmpContext ctx, ByteArrayInputStream in) throws IOException {
		AsnPduSequence seq = (AsnPduSequence) new AsnDecoderBase().getAsnSequence(in).findPdu();
		ISnmpPdu pdu = seq == null ? null : ctx.getPdu(String.valueOf(seq.getReqId()));
		if (pdu instanceof AbstractSnmpPdu) {
			((AbstractSnmpPdu) pdu).fillin(seq);
		}
	}
}
