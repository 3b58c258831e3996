package com.telvetor.midas.core.pojo.mib.type;

import org.jsmiparser.smi.AccessAll;

/**
 * The ACCESS or MAX-ACCESS of an object; toString gives it as in the MIB, e.g. "read-write".
 */
public class SnmpAccess {
	private final AccessAll access;

	public SnmpAccess(AccessAll access) {
		this.access = access;
	}

	/** read-write, write-only and read-create objects can be set. */
	public boolean canWrite() {
		return access.isWritable() || access.isCreateWritable();
	}

	public String toString() {
		return access.toString();
	}
}
