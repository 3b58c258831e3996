package com.telvetor.midas.protocol.soap.tr069;

import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.tr069.incoming.GetRPCMethodsResponse;
import com.telvetor.midas.protocol.soap.tr069.outgoing.GetRPCMethods;

/**
 * RPC getRPCMethods
 *  This method may be used I order to discover the RPC methods supported by the ACS or CPE
 */

public class GetRPCMethodsPdu extends AbstractSoapPdu{

	/**
	 * Pairs a GetRPCMethods request with its response holder, keyed by the shared reqId.
	 */
	public GetRPCMethodsPdu(GetRPCMethods requestParam) {
		pduType = 513;
		this.requestParam = requestParam;
		this.requestParam.setRequestId(reqId);
		this.responseParam = new GetRPCMethodsResponse();
	}

}
