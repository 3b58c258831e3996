package com.telvetor.midas.protocol.snmp;

/**
 * A BER NULL, or one of the SNMPv2 exceptions that stand in a varbind's value in its place.
 */
public class AsnNull extends AsnObject {

	public AsnNull() {
		this(ASN_NULL);
	}

	AsnNull(byte type) {
		this.type = type;
	}

	@Override
	protected byte[] getContents() {
		return new byte[0];
	}

	@Override
	public String toString() {
		switch (type) {
		case NO_SUCH_OBJECT:
			return "No such object";
		case NO_SUCH_INSTANCE:
			return "No such instance";
		case END_OF_MIB_VIEW:
			return "End of MIB view";
		default:
			return "AsnNull";
		}
	}
}
