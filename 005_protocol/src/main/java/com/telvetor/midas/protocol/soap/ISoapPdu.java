/*
 * Contract for one tracked request: its owning context, request and response payloads, error,
 * retry limit and status; notifyObservers(Object) is satisfied by Observable in AbstractSoapPdu.
 */
package com.telvetor.midas.protocol.soap;

public interface ISoapPdu {
	AbstractSoapContext getContext();

	SoapPduError getError();

	String getReqId();

	Request getReqVarbinds();

	Response getRespVarbinds();

	int getRetryCycle();

	boolean isTimedOut();

	byte getStatus();

	void setStatus(byte status);

	void setContext(AbstractSoapContext context);

	void setError(SoapPduError snmpError);

	void setReqVarbinds(Request varbinds);

	void setRespVarbinds(Response varbinds);

	void setRetryCycle(int timeout);

	int getPduType();

	void setPduType(int pduType);

	void notifyObservers(Object props);
}
