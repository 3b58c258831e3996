/*
 * Holds the two values of an AddObjectResponse as boxed Integers, so either one stays null until
 * it is set; the setters store exactly what they are given.
 */
package com.telvetor.midas.protocol.soap.tr069.struct;

/**
 * The instance number and status of an AddObjectResponse.
 */
public class AddObjectResponseStruct {

	private Integer instanceNumber;

	private Integer status;

	public Integer getInstanceNumber() {
		return instanceNumber;
	}

	public void setInstanceNumber(Integer instanceNumber) {
		this.instanceNumber = instanceNumber;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
