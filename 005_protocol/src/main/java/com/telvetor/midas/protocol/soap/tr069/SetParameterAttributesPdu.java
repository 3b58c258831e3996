package com.telvetor.midas.protocol.soap.tr069;

import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.tr069.outgoing.SetParameterAttributes;

/**
 * RPC setParameterAttributes message
 * A request to set one or more attributes of one or more (possibly multiple) parameters.  
 * If a parameter placed on this list is a multiple object, the CPE must change the values of that parameter in every instance of that multiple object.
 */
public class SetParameterAttributesPdu extends AbstractSoapPdu{

	/**
	 * Only the request and reqId are set. No responseParam is assigned here, unlike the
	 * value-setting PDU.
	 */
	public SetParameterAttributesPdu(SetParameterAttributes requestParam) {
		pduType = 517;
		this.requestParam = requestParam;
		this.requestParam.setRequestId(reqId);		
	}
	
}
