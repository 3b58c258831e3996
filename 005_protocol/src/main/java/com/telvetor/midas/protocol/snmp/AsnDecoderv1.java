package com.telvetor.midas.protocol.snmp;

import com.telvetor.midas.protocol.exception.DecodingException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an SNMPv1 message.
 */
public class AsnDecoderv1 extends AsnDecoderBase {

	/**
	 * @return the PDU: an AsnTrapPduv1Sequence for a trap, else an AsnPduSequence
	 * @throws DecodingException if it is not a v1 message of the community
	 */
	public AsnSequence DecodeSNMP(InputStream in, String community) throws DecodingException, IOException {
		AsnSequence message = getAsnSequence(in);
		if (getSNMPVersion(message) != 0 || !community.equals(getCommunity(message))) {
			throw new DecodingException("not an SNMPv1 message of community " + community);
		}
		return (AsnSequence) message.getObj(2);
	}
}
