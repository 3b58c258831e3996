/*
 * Pairs a numeric CWMP fault code with its text. A new instance has code 0 and a null string,
 * which by the type's own rule means no fault.
 */
package com.telvetor.midas.protocol.soap.tr069.struct;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A CWMP fault; code 0 means no fault.
 */
public class FaultStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a primitive, so it cannot be null: an unset code reads as 0, the no-fault value.
	 */
	private int faultCode;

	private String faultString;

	public int getFaultCode() {
		return faultCode;
	}

	public void setFaultCode(int faultCode) {
		this.faultCode = faultCode;
	}

	public String getFaultString() {
		return faultString;
	}

	public void setFaultString(String faultString) {
		this.faultString = faultString;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("faultCode", faultCode).append("faultString", faultString).toString();
	}

}
