package com.telvetor.midas.protocol.snmp;

import java.math.BigInteger;

/**
 * An SNMP Counter64, kept in a long read as unsigned.
 */
public class AsnUnsInteger64 extends AsnObject {

	private long value;

	public AsnUnsInteger64(long value) {
		this.type = COUNTER64;
		this.value = value;
	}

	@Override
	protected byte[] getContents() {
		return new BigInteger(Long.toUnsignedString(value)).toByteArray();
	}

	@Override
	public String toString() {
		return Long.toUnsignedString(value);
	}
}
