package com.telvetor.midas.protocol.snmp;

/**
 * The error status and index of a PDU. Statuses 0 to 18 are SNMP's own; 5 also marks a request
 * that got no answer, 19 a v3 message that failed its security checks or came back as a report,
 * 20 a wrongly encoded answer and 21 an answer shorter than its length.
 */
public class SnmpPduError {

	private static final String[] MESSAGES = { "noError", "tooBig", "noSuchName", "badValue",
			"readOnly", "genErr (or no response)", "noAccess", "wrongType", "wrongLength",
			"wrongEncoding", "wrongValue", "noCreation", "inconsistentValue", "resourceUnavailable",
			"commitFailed", "undoFailed", "authorizationError", "notWritable", "inconsistentName",
			"SNMPv3 security or report error", "incorrect encoding", "packet shorter than its length" };

	private int errorStatus;

	private int errorIndex;

	public SnmpPduError(int errorStatus, int errorIndex) {
		this.errorStatus = errorStatus;
		this.errorIndex = errorIndex;
	}

	public int getErrorStatus() {
		return errorStatus;
	}

	public void setErrorStatus(int errorStatus) {
		this.errorStatus = errorStatus;
	}

	public int getErrorIndex() {
		return errorIndex;
	}

	public void setErrorIndex(int errorIndex) {
		this.errorIndex = errorIndex;
	}

	/**
	 * @return the name of the status
	 */
	@Override
	public String toString() {
		return errorStatus >= 0 && errorStatus < MESSAGES.length ? MESSAGES[errorStatus] : "error " + errorStatus;
	}
}
