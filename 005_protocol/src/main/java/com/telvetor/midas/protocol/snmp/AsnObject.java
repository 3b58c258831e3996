package com.telvetor.midas.protocol.snmp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * A BER (ASN.1) value of an SNMP message. Each value writes itself as tag, length and contents;
 * read builds the value that comes next in a stream.
 */
public abstract class AsnObject {

	public static final byte ASN_INTEGER = 0x02;
	public static final byte ASN_OCTET_STR = 0x04;
	public static final byte ASN_NULL = 0x05;
	public static final byte ASN_OBJECT_ID = 0x06;
	public static final byte ASN_SEQUENCE = 0x30;
	public static final byte IPADDRESS = 0x40;
	public static final byte COUNTER = 0x41;
	public static final byte GAUGE = 0x42;
	public static final byte TIMETICKS = 0x43;
	public static final byte OPAQUE = 0x44;
	public static final byte COUNTER64 = 0x46;
	public static final byte NO_SUCH_OBJECT = (byte) 0x80;
	public static final byte NO_SUCH_INSTANCE = (byte) 0x81;
	public static final byte END_OF_MIB_VIEW = (byte) 0x82;

	public static final byte GET_REQ_MSG = (byte) 0xA0;
	public static final byte GETNEXT_REQ_MSG = (byte) 0xA1;
	public static final byte GET_RSP_MSG = (byte) 0xA2;
	public static final byte SET_REQ_MSG = (byte) 0xA3;
	public static final byte TRP_REQ_MSG = (byte) 0xA4;
	public static final byte GETBULK_REQ_MSG = (byte) 0xA5;
	public static final byte INFORM_REQ_MSG = (byte) 0xA6;
	public static final byte TRPV2_REQ_MSG = (byte) 0xA7;
	public static final byte GET_RPRT_MSG = (byte) 0xA8;

	protected byte type;

	/**
	 * @return the contents octets, without tag and length
	 */
	protected abstract byte[] getContents();

	/**
	 * @return the whole encoding: tag, length and contents
	 */
	public byte[] toBytes() {
		byte[] c = getContents();
		ByteArrayOutputStream out = new ByteArrayOutputStream(c.length + 6);
		out.write(type);
		if (c.length < 0x80) {
			out.write(c.length);
		} else {
			int n = c.length > 0xffffff ? 4 : c.length > 0xffff ? 3 : c.length > 0xff ? 2 : 1;
			out.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--) {
				out.write(c.length >> (8 * i));
			}
		}
		out.write(c, 0, c.length);
		return out.toByteArray();
	}

	/**
	 * @return the value as hexadecimal text where the type has such a form, else as toString
	 */
	public String toHex() {
		return toString();
	}

	/**
	 * Reads the next value of the stream. A sequence cut short keeps what could be read and is
	 * marked not correct; any other value cut short throws.
	 */
	public static AsnObject read(InputStream in) throws IOException {
		int tag = in.read();
		int len = in.read();
		if (tag < 0 || len < 0) {
			throw new EOFException("end of BER data");
		}
		if (len > 0x80) {
			int n = len & 0x7f;
			len = 0;
			for (int i = 0; i < n; i++) {
				int b = in.read();
				if (b < 0) {
					throw new EOFException("end of BER data");
				}
				len = (len << 8) | b;
			}
		}
		if (len < 0) {
			throw new IOException("BER length out of range");
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[Math.min(len, 4096)];
		for (int n; buf.size() < len && (n = in.read(chunk, 0, Math.min(chunk.length, len - buf.size()))) > 0;) {
			buf.write(chunk, 0, n);
		}
		byte[] c = buf.toByteArray();
		int got = c.length;
		byte t = (byte) tag;
		if (t == ASN_SEQUENCE || (t & 0xE0) == 0xA0) {
			AsnSequence seq = t == ASN_SEQUENCE ? new AsnSequence()
					: t == TRP_REQ_MSG ? new AsnTrapPduv1Sequence() : new AsnPduSequence();
			seq.type = t;
			seq.isCorrect = got == len;
			seq.readContents(new ByteArrayInputStream(c, 0, got));
			return seq;
		}
		if (got < len) {
			throw new EOFException("BER value shorter than its length");
		}
		switch (t) {
		case ASN_INTEGER:
			return new AsnInteger(new BigInteger(c).intValue());
		case ASN_NULL:
		case NO_SUCH_OBJECT:
		case NO_SUCH_INSTANCE:
		case END_OF_MIB_VIEW:
			return new AsnNull(t);
		case ASN_OBJECT_ID:
			return new AsnObjectId(c);
		case COUNTER:
		case GAUGE:
		case TIMETICKS:
			return new AsnUnsInteger(new BigInteger(1, c).longValue(), t);
		case COUNTER64:
			return new AsnUnsInteger64(new BigInteger(1, c).longValue());
		default:
			return new AsnOctets(c, t);
		}
	}
}
