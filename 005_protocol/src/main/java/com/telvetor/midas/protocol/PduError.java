package com.telvetor.midas.protocol;

/**
 * The error a PDU ended with: a code and its text.
 */
public interface PduError {
	String getErrorCode();

	String getErrorString();

	void setErrorCode(String error);

	void setErrorCode(int error);

	void setErrorString(String errorString);
}
