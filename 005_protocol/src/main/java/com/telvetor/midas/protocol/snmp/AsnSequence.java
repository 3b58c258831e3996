package com.telvetor.midas.protocol.snmp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A BER SEQUENCE (or, in the subclasses, an SNMP PDU) holding its values in order.
 */
public class AsnSequence extends AsnObject {

	/**
	 * False when fewer bytes arrived than the length the sequence announced.
	 */
	public boolean isCorrect = true;

	private Vector<AsnObject> objs = new Vector<AsnObject>();

	public AsnSequence() {
		this(ASN_SEQUENCE);
	}

	AsnSequence(byte type) {
		this.type = type;
	}

	/**
	 * @return the added value
	 */
	public AsnObject add(AsnObject obj) {
		objs.addElement(obj);
		return obj;
	}

	public int getObjCount() {
		return objs.size();
	}

	public AsnObject getObj(int n) {
		return objs.elementAt(n);
	}

	/**
	 * @return the first PDU found in this sequence or below it, or null
	 */
	public AsnObject findPdu() {
		for (AsnObject obj : objs) {
			AsnObject pdu = obj instanceof AsnPduSequence ? obj
					: obj instanceof AsnSequence ? ((AsnSequence) obj).findPdu() : null;
			if (pdu != null) {
				return pdu;
			}
		}
		return null;
	}

	@Override
	protected byte[] getContents() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (AsnObject obj : objs) {
			byte[] b = obj.toBytes();
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}

	void readContents(InputStream in) throws IOException {
		while (in.available() > 0) {
			try {
				objs.addElement(read(in));
			} catch (IOException e) {
				// a sequence cut short keeps what it could read
				if (isCorrect) {
					throw e;
				}
				return;
			}
		}
	}
}
