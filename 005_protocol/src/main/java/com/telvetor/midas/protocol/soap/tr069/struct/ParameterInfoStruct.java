/*
 * Holds one parameter name with its writable flag, which is false until it is set.
 */
package com.telvetor.midas.protocol.soap.tr069.struct;

/**
 * One entry of a GetParameterNamesResponse.
 */
public class ParameterInfoStruct {

	private String name;

	private boolean writable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isWritable() {
		return writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

}
