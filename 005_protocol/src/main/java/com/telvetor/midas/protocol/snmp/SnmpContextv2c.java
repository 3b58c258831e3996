/*
 * Sends and receives SNMPv2c messages: outgoing PDUs are wrapped with version 1 and the community,
 * and answers go to the PDU waiting for them.
 */
package com.telvetor.midas.protocol.snmp;

import com.telvetor.midas.protocol.exception.DecodingException;
import com.telvetor.midas.protocol.exception.EncodingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * SNMPv2c context: messages carry the version (1) and the community.
 */
public class SnmpContextv2c extends AbstractSnmpContext {

	public SnmpContextv2c(String host) throws IOException {
		super(host);
	}

	public SnmpContextv2c(String host, int port) throws IOException {
		super(host, port);
	}

	public SnmpContextv2c(String host, int port, String bindAddress) throws IOException {
		super(host, port, bindAddress);
	}

	@Override
	public byte[] encodePacket(byte msgType, int reqId, SnmpPduError error, Enumeration reqVarbinds, Object msgId)
			throws IOException, EncodingException {
		// Only the version number differs from SnmpContext's encoding; the PDU layout and
		// community are the same.
		return SnmpContext.encode(1, community, new AsnPduSequence(msgType, reqId, error, reqVarbinds));
	}

	@Override
	protected void processIncomingResponse(ByteArrayInputStream in) throws DecodingException, IOException {
		// Answers decode as in v1, so the shared dispatch looks up the PDU by request id and fills
		// it in.
		SnmpContext.dispatch(this, in);
	}

	/**
	 * A destroyed context sends nothing more.
	 */
	@Override
	public void destroy() {
		isDestroyed = true;
	}
}
