package com.telvetor.midas.core.pojo.mib.value;

import com.telvetor.midas.core.pojo.mib.MibValue;

/**
 * An OBJECT IDENTIFIER value; toString gives the dotted numeric form, e.g. "1.3.6.1.2.1.1.5".
 */
public class ObjectIdentifierValue extends MibValue {
	private final String oid;

	public ObjectIdentifierValue(String oid) {
		this.oid = oid;
	}

	public String toString() {
		return oid;
	}
}
