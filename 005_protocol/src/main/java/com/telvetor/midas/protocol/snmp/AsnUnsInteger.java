/*
 * Holds an unsigned 32-bit SNMP value and encodes its low 32 bits.
 */
package com.telvetor.midas.protocol.snmp;

import java.math.BigInteger;

/**
 * An unsigned 32-bit SNMP value: TimeTicks (the default), Counter or Gauge.
 */
public class AsnUnsInteger extends AsnObject {

	private long value;

	public AsnUnsInteger(long value) {
		this(value, TIMETICKS);
	}

	public AsnUnsInteger(long value, byte type) {
		this.type = type;
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	@Override
	protected byte[] getContents() {
		// Masking -1 gives 4294967295, which toByteArray writes as 00 ff ff ff ff so it reads as
		// unsigned.
		return BigInteger.valueOf(value & 0xffffffffL).toByteArray();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
