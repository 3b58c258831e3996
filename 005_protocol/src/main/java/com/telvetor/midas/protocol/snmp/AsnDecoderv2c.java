package com.telvetor.midas.protocol.snmp;

import com.telvetor.midas.protocol.exception.DecodingException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an SNMPv2c message.
 */
public class AsnDecoderv2c extends AsnDecoderBase {

	/**
	 * @return the PDU
	 * @throws DecodingException if it is not a v2c message of the community
	 */
	public AsnPduSequence DecodeSNMPv2c(InputStream in, String community) throws DecodingException, IOException {
		AsnSequence message = getAsnSequence(in);
		if (getSNMPVersion(message) != 1 || !community.equals(getCommunity(message))) {
			throw new DecodingException("not an SNMPv2c message of community " + community);
		}
		return (AsnPduSequence) message.getObj(2);
	}
}
