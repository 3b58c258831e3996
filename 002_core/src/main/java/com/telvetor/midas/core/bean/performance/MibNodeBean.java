package com.telvetor.midas.core.bean.performance;

/**
 * MIB object name and OID a built-in monitor library polls; the OID is null for computed values.
 */
public class MibNodeBean {

	private String oid;

	private String mibName;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getMibName() {
		return mibName;
	}

	public void setMibName(String mibName) {
		this.mibName = mibName;
	}
}
