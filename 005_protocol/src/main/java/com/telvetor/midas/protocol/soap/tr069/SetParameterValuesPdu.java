package com.telvetor.midas.protocol.soap.tr069;

import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.tr069.incoming.SetParameterValuesResponse;
import com.telvetor.midas.protocol.soap.tr069.outgoing.SetParameterValues;

/**
 * RPC setParameterValues message
 * A request to modify the values of one or more parameters in the CPE.  The ACS sends an array of ParameterValue Struct in the SetParameterValues request, where Name is the parameter name and Value is the desired value of the parameter
 *  The SetParameterValues request contains the following array and objects parameters:
    ParameterList: Array of ParameterValueStruct, where ParameterValueStruct is defined as follows:

        Name (string): Full name of a parameter (<ParameterPath> or <ParameterName>).
        Value (string): Value of the parameter.
    ParameterKey: A string to be associated with the parameter set as it is modified. This is the means for an ACS to uniquely identify a modification that was performed via a 'SetParameterValues' command.  The CPE MUST save the string value of this variable to the ParameterKey parameter within the InternetGatewayDevice table immediately prior to modifying the parameter value. In the case of multiple parameters modified in the ParameterList, the string value for ParameterKey always applies to the last parameter modified in the series. If a SetParameterValues request requires that the ACS track the ParameterKey relison a parameter in an object (that is, the object does not have a dedicated ParameterKey parameter) then the ACS is RECOMMENDED to use multiple sessions for the parameter modification. The ACS must explicitly read a parameter from the CPE after each operation and then use the resulting parameter value in the next operation.
  The response contains the following object parameters:
    Status: Whether or not the ParameterKey change has been applied.
 */

public class SetParameterValuesPdu extends AbstractSoapPdu{

	/**
	 * Pairs a SetParameterValues request with the response that fillin populates from the CPE's
	 * reply. The request is stamped with this PDU's reqId so the reply can be matched by id. The
	 * status in that reply is stored on the response object.
	 */
	public SetParameterValuesPdu(SetParameterValues requestParam) {
		pduType = 514;
		this.requestParam = requestParam;
		this.requestParam.setRequestId(reqId);
		responseParam = new SetParameterValuesResponse();
	}
}
