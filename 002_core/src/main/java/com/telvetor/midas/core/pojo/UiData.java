package com.telvetor.midas.core.pojo;

/**
 * The request envelope between the UI and the core tasks: the task is picked by functionId (and
 * version), the operation by opType; data carries the payload both ways.
 */
public class UiData {

	private int functionId;
	private int opType;
	private int version;
	private int deviceId;
	private String username;
	private Object data;
	// Tasks set error codes on it without setting one first, so it starts as a passing result.
	private ValidationResult validationResult = new ValidationResult();
	// set by a task whose outcome is read through isSuccess (the licence refresh)
	private boolean success;

	public UiData() {
	}

	public UiData(int functionId, int opType) {
		this.functionId = functionId;
		this.opType = opType;
	}

	public int getFunctionId() {
		return functionId;
	}

	public void setFunctionId(int functionId) {
		this.functionId = functionId;
	}

	public int getOpType() {
		return opType;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ValidationResult getValidationResult() {
		return validationResult;
	}

	public void setValidationResult(ValidationResult validationResult) {
		this.validationResult = validationResult;
	}
}
