package com.telvetor.midas.protocol.soap.tr069;

import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.tr069.incoming.GetParameterValuesResponse;
import com.telvetor.midas.protocol.soap.tr069.outgoing.GetParameterValues;

/**
 * prc getParameterValues message
 * A request to obtain the current values of one or more parameters from a CPE.  In some commercial devices, parameters that are already active are available immediately to be read for real-time purposes, where non-active parameters may require power cycling to take effect.  ParameterNames is an array of string parameter names.  If only a portion of object's path is specified, the response will be treated as a get on all parameters under that object.  
 */

public class GetParameterValuesPdu extends AbstractSoapPdu{

	/**
	 * Pairs a GetParameterValues request with the response that fillin populates. The reqId set on
	 * the request is the key Tr069Context uses to find this PDU.
	 */
	public GetParameterValuesPdu(GetParameterValues requestParam) {
		pduType = 515;
		this.requestParam = requestParam;
		this.requestParam.setRequestId(reqId);
		responseParam = new GetParameterValuesResponse();
	}
}
