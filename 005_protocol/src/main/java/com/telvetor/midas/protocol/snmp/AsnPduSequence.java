package com.telvetor.midas.protocol.snmp;

import java.util.Enumeration;

/**
 * An SNMP PDU other than the v1 trap: request id, error status, error index and the varbind
 * list. Its tag is the PDU type.
 */
public class AsnPduSequence extends AsnSequence {

	AsnPduSequence() {
	}

	/**
	 * Builds a PDU; a GetBulk carries non-repeaters and max-repetitions in the places of error
	 * status and index.
	 */
	AsnPduSequence(byte type, int reqId, SnmpPduError error, Enumeration reqVarbinds) {
		super(type);
		add(new AsnInteger(reqId));
		add(new AsnInteger(error.getErrorStatus()));
		add(new AsnInteger(error.getErrorIndex()));
		AsnSequence vbs = (AsnSequence) add(new AsnSequence());
		while (reqVarbinds.hasMoreElements()) {
			vbs.add(((varbind) reqVarbinds.nextElement()).toAsnSequence());
		}
	}

	public int getReqId() {
		return ((AsnInteger) getObj(0)).getValue();
	}

	public int getWhatError() {
		return ((AsnInteger) getObj(1)).getValue();
	}

	public int getWhereError() {
		return ((AsnInteger) getObj(2)).getValue();
	}

	public AsnSequence getVarBind() {
		return (AsnSequence) getObj(3);
	}

	public byte getRespType() {
		return type;
	}

	/**
	 * @return a PDU of the given context holding this received one: its type (256 plus the tag),
	 *         request id, error and varbinds, which are also its request varbinds
	 */
	AbstractSnmpPdu toPdu(ISnmpContext ctx) {
		GetPdu pdu = new GetPdu(ctx);
		pdu.setPduType(0x100 | (type & 0xff));
		pdu.fillin(this);
		return pdu;
	}
}
