/*
 * Records one SNMP result on top of the Persistent base: an OID, the returned value as text and an
 * object type code.
 */
package com.telvetor.midas.core.bean.mib;

import com.telvetor.midas.core.pojo.Persistent;

public class MibSnmpResponseItem extends Persistent {

	private String oid;
	private String returnValue;
	/**
	 * Boxed rather than primitive, so it starts null instead of 0 and can stay unset.
	 */
	private Byte snmpObjectType; //refer SnmpObject.java 
	
	
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getReturnValue() {
		return returnValue;
	}
	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}
	public Byte getSnmpObjectType() {
		return snmpObjectType;
	}
	public void setSnmpObjectType(Byte snmpObjectType) {
		this.snmpObjectType = snmpObjectType;
	}
	
	
	
}
