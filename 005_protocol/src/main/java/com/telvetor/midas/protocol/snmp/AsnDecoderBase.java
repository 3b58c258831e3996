package com.telvetor.midas.protocol.snmp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the outer sequence of an SNMP message, and its version (0 v1, 1 v2c, 3 v3) and
 * community.
 */
public class AsnDecoderBase {

	public AsnSequence getAsnSequence(InputStream in) throws IOException {
		return (AsnSequence) AsnObject.read(in);
	}

	public int getSNMPVersion(AsnSequence message) {
		return ((AsnInteger) message.getObj(0)).getValue();
	}

	public String getCommunity(AsnSequence message) {
		return new String(((AsnOctets) message.getObj(1)).getBytes(), StandardCharsets.UTF_8);
	}
}
