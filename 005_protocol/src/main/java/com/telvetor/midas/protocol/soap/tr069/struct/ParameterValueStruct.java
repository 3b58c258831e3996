package com.telvetor.midas.protocol.soap.tr069.struct;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A parameter name and its value. Parsed from an Inform the value is the raw string; from a
 * GetParameterValuesResponse, or to be sent, it is the Java object of its xsd type.
 */
public class ParameterValueStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("name", name).append("value", value).toString();
	}

}
