package com.telvetor.midas.protocol.soap.tr069;

import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.tr069.incoming.AddObjectResponse;
import com.telvetor.midas.protocol.soap.tr069.outgoing.AddObject;

/**
 *  RPC addObject message
 *  A request to create a new instance of the table identified by ObjectName.  The request contains the following object parameters:
    ObjectName: Object name of a table - the format is "<name>." (with the trailing dot).
    ParameterKey: A string to be associated with the parameter set as it is modified.   This is the means for an ACS to   uniquely identify a modification that was performed via an 'AddObject' command.   The CPE MUST save the string value of this variable to the ParameterKey parameter within the InternetGatewayDevice table immediately prior to adding the new instance.  In the case of multiple instance additions, the ParameterKey always applies to the last added instance in the AddObject series.   If an AddObject request requires that the ACS track the ParameterKey relison a parameter in an object (that is, the object does not have a dedicated ParameterKey parameter) then the ACS is RECOMMENDED to use multiple sessions for the AddObject.   The ACS must explicitly read a parameter from the CPE after each     operation and then use the resulting parameter value in the next operation. As in GetParameterValues, the ParameterNames and ParameterPath are passed in the same form.

The response contains the following object parameters:
    InstanceNumber: Instance number of the new instance within the table.
    Status: Whether or not the ParameterKey change has been applied.

 */

public class AddObjectPdu extends AbstractSoapPdu{
	
	/**
	 * Pairs an outgoing AddObject request with the AddObjectResponse that the CPE's reply will
	 * fill in.
	 */
	public AddObjectPdu(AddObject requestParam) {
		pduType = 519;
		this.requestParam = requestParam;
		// Stamps the request with this PDU's reqId. The context looks up incoming replies by that
		// id with getPdu(reqId), so an id mismatch leaves the reply unmatched.
		this.requestParam.setRequestId(reqId);
		// Created up front so fillin has somewhere to write the instance number and status.
		this.responseParam = new AddObjectResponse();
	}
}
