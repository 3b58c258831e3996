package com.telvetor.midas.protocol.soap.tr069;

import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.tr069.incoming.GetParameterAttributesResponse;
import com.telvetor.midas.protocol.soap.tr069.outgoing.GetParameterAttributes;

/**
 * PRC getParameterAttributes method
 * 
 * A request to obtain the current values of one or more attributes of one or more (possibly multiple) parameters.  In the response, the CPE returns the name of the parameter along with its current attributes.  For parameter attributes that can contain multiple values, each value is separated by a comma.
 */
public class GetParameterAttributesPdu extends AbstractSoapPdu{

	/**
	 * Pairs a GetParameterAttributes request with its response holder. The shared reqId lets
	 * Tr069Context match the CPE's answer to this PDU.
	 */
	public GetParameterAttributesPdu(GetParameterAttributes requestParam) {
		this.pduType = 518;
		this.requestParam = requestParam;
		this.requestParam.setRequestId(reqId);
		responseParam = new GetParameterAttributesResponse();
	}
}
