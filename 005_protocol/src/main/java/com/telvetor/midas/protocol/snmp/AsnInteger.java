/*
 * Holds a signed 32-bit BER INTEGER whose contents are BigInteger's minimal two's-complement
 * bytes, so 128 encodes as 00 80.
 */
package com.telvetor.midas.protocol.snmp;

import java.math.BigInteger;

/**
 * A BER INTEGER.
 */
public class AsnInteger extends AsnObject {

	private int value;

	public AsnInteger(int value) {
		this.type = ASN_INTEGER;
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	@Override
	protected byte[] getContents() {
		return BigInteger.valueOf(value).toByteArray();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
