package com.telvetor.midas.core.pojo.mib.type;

import com.telvetor.midas.core.pojo.mib.MibType;

import org.jsmiparser.smi.SmiObjectType;
import org.jsmiparser.smi.SmiType;

/**
 * The OBJECT-TYPE macro of an object: its description, access and syntax.
 */
public class SnmpObjectType extends MibType {
	private final SmiObjectType objectType;

	public SnmpObjectType(SmiObjectType objectType) {
		super(null);
		this.objectType = objectType;
	}

	public String getDescription() {
		return objectType.getDescription();
	}

	public SnmpAccess getAccess() {
		return new SnmpAccess(objectType.getAccessAll());
	}

	/** The SYNTAX type, textual conventions resolved to their base type. */
	public MibType getSyntax() {
		SmiType type = objectType.getType();
		return new MibType(type == null ? null : type.getPrimitiveType());
	}
}
