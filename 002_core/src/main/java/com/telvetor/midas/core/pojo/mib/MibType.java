package com.telvetor.midas.core.pojo.mib;

import org.jsmiparser.smi.SmiPrimitiveType;
import org.jsmiparser.smi.SmiVarBindField;

/**
 * A MIB type, known by the ASN.1 tag of its SNMP encoding (none for constructed types).
 */
public class MibType {
	private final SmiPrimitiveType primitiveType;

	public MibType(SmiPrimitiveType primitiveType) {
		this.primitiveType = primitiveType;
	}

	/**
	 * Tests the tag: category 0 is UNIVERSAL, 1 APPLICATION, e.g. Counter32 is [APPLICATION 1]
	 * and so hasTag(1, 1).
	 */
	public boolean hasTag(int category, int value) {
		SmiVarBindField field = primitiveType == null ? null : primitiveType.getVarBindField();
		if (field == null)
			return false;
		int tag = field.getBerTagValue() & 0xff;
		return (tag >> 6) == category && (tag & 0x1f) == value;
	}
}
