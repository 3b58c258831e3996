package com.telvetor.midas.protocol.snmp;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * A BER OCTET STRING, or an SNMP IpAddress or Opaque, which have the same form.
 */
public class AsnOctets extends AsnObject {

	/**
	 * Starts the hexadecimal form of octets that are not printable text, e.g. "0x00:1a:2b".
	 */
	public static final String HEX_PREFIX = "0x";

	private byte[] value;

	public AsnOctets(byte[] value) {
		this(value, ASN_OCTET_STR);
	}

	public AsnOctets(byte[] value, byte type) {
		this.type = type;
		this.value = value;
	}

	public AsnOctets(String value) {
		this(value.getBytes(StandardCharsets.UTF_8));
	}

	public AsnOctets(InetAddress address) {
		this(address.getAddress(), IPADDRESS);
	}

	public byte[] getBytes() {
		return value;
	}

	@Override
	protected byte[] getContents() {
		return value;
	}

	/**
	 * An IpAddress gives dotted decimals, printable ASCII gives the text, anything else gives
	 * toHex.
	 */
	@Override
	public String toString() {
		if (type == IPADDRESS) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < value.length; i++) {
				sb.append(i == 0 ? "" : ".").append(value[i] & 0xff);
			}
			return sb.toString();
		}
		for (byte b : value) {
			if ((b < 32 || b > 126) && b != '\t' && b != '\r' && b != '\n') {
				return toHex();
			}
		}
		return new String(value, StandardCharsets.US_ASCII);
	}

	@Override
	public String toHex() {
		StringBuilder sb = new StringBuilder(HEX_PREFIX);
		for (int i = 0; i < value.length; i++) {
			sb.append(i == 0 ? "" : ":").append(SnmpUtilities.toHex(value[i]));
		}
		return sb.toString();
	}
}
