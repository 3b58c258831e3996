package com.telvetor.midas.protocol.soap.tr069;

import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.tr069.incoming.GetParameterNamesResponse;
import com.telvetor.midas.protocol.soap.tr069.outgoing.GetParameterNames;

/**
 * Prc getParameterNames method
 * A request is used by the ACS on a CPE to discover parameters that are accessible on that CPE. each parameter that is registered in the tree (i.e. that has its Object, Writable, and Notification attributes correctly set).
 */
public class GetParameterNamesPdu extends AbstractSoapPdu{

	/**
	 * Pairs a GetParameterNames request with its response holder. The reqId ties the CPE's reply
	 * back to this PDU.
	 */
	public GetParameterNamesPdu(GetParameterNames requestParam) {
		pduType = 516;
		this.requestParam = requestParam;
		this.requestParam.setRequestId(reqId);
		responseParam = new GetParameterNamesResponse();
	}

}
