/*
 * Carries a UI task's outcome as an error code plus optional text; isOk compares the code with
 * ErrorCode.OK.
 */
package com.telvetor.midas.core.pojo;

/**
 * Outcome of a UI task: error code 0 means success; message or msgKey (an i18n key) explain a
 * failure.
 */
public class ValidationResult {

	private int errorCode;
	private String message;
	/**
	 * Unlike message, this has no constructor argument and is only filled through setMsgKey.
	 */
	private String msgKey;

	/**
	 * Leaves errorCode at 0 and both texts null.
	 */
	public ValidationResult() {
	}

	public ValidationResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public ValidationResult(int errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	public boolean isOk() {
		return errorCode == ErrorCode.OK;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

	public String toString() {
		// A missing message or key prints as the word null.
		return "ValidationResult[errorCode=" + errorCode + ", message=" + message + ", msgKey=" + msgKey + "]";
	}
}
