package com.telvetor.midas.core.bean.devicemgmt;

/**
 * One device search condition: a Device property, an operation ("equals", "not equals",
 * "starts with", "ends with", "contains") and the value compared.
 */
public class DeviceFilter {

	private String property;

	private String operation;

	private Object val;

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public Object getVal() {
		return val;
	}

	public void setVal(Object val) {
		this.val = val;
	}
}
