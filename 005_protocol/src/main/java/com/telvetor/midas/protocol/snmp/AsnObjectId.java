package com.telvetor.midas.protocol.snmp;

import java.io.ByteArrayOutputStream;

/**
 * A BER OBJECT IDENTIFIER.
 */
public class AsnObjectId extends AsnObject {

	private long[] value;

	/**
	 * @param oid dotted decimals, e.g. "1.3.6.1.2.1.1.1.0" (a leading dot is allowed)
	 * @throws IllegalArgumentException if the text is not such an oid
	 */
	public AsnObjectId(String oid) {
		this.type = ASN_OBJECT_ID;
		String[] parts = (oid.startsWith(".") ? oid.substring(1) : oid).split("\\.");
		value = new long[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				value[i] = Long.parseLong(parts[i]);
			}
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("AsnObjectId(): Bad OID '" + oid + "'");
		}
	}

	/**
	 * Decodes the contents octets: the first sub-identifier holds the first two arcs.
	 */
	AsnObjectId(byte[] contents) {
		this.type = ASN_OBJECT_ID;
		long[] subs = new long[contents.length + 1];
		int n = 1;
		long sub = 0;
		for (byte b : contents) {
			sub = (sub << 7) | (b & 0x7f);
			if ((b & 0x80) == 0) {
				subs[n++] = sub;
				sub = 0;
			}
		}
		subs[0] = Math.min(subs[1] / 40, 2);
		subs[1] -= 40 * subs[0];
		value = new long[n];
		System.arraycopy(subs, 0, value, 0, n);
	}

	/**
	 * @return the oid as dotted decimals
	 */
	public String getValue() {
		return toString();
	}

	/**
	 * @return true if this oid lies in the subtree of the given one (or is that one)
	 */
	public boolean startsWith(AsnObjectId prefix) {
		if (prefix.value.length > value.length) {
			return false;
		}
		for (int i = 0; i < prefix.value.length; i++) {
			if (prefix.value[i] != value[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected byte[] getContents() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 1; i < value.length; i++) {
			long sub = i == 1 ? 40 * value[0] + value[1] : value[i];
			// base 128, high groups first, each but the last with its top bit set
			for (int shift = (63 - Long.numberOfLeadingZeros(sub | 1)) / 7 * 7; shift > 0; shift -= 7) {
				out.write((int) (0x80 | ((sub >> shift) & 0x7f)));
			}
			out.write((int) (sub & 0x7f));
		}
		return out.toByteArray();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length; i++) {
			sb.append(i == 0 ? "" : ".").append(value[i]);
		}
		return sb.toString();
	}
}
