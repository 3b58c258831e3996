package com.telvetor.midas.protocol.soap.tr069;

import com.telvetor.midas.protocol.soap.AbstractSoapPdu;
import com.telvetor.midas.protocol.soap.tr069.incoming.DeleteObjectResponse;
import com.telvetor.midas.protocol.soap.tr069.outgoing.DeleteObject;

/**
 *  RPC deleteObject message
 * A request to delete an instance identified by ObjectName.  The request contains the following object parameters:
        ObjectName: Object name of an instance (the format is "<name>.<instance>." with the trailing dot.)
        ParameterKey: A string to be associated with the parameter set as it is modified.   This is the means for an ACS to     
                      uniquely identify a modification that was performed via an 'DeleteObject' command.  The CPE MUST save 
                      the string value of this variable to the ParameterKey parameter within the InternetGatewayDevice table
                      immediately prior to modifying the object instance.  In the case of multiple instances deleted via
                      multiple DeleteObject commands in a single session, the ParameterKey always applies to the last object 
                      instance deleted in the series.  If a DeleteObject request requires that the ACS track the ParameterKey 
                      relison a parameter in an object (that is, the object does not have a dedicated ParameterKey 
                      parameter) then the ACS is RECOMMENDED to use multiple sessions for the deletion. The ACS must 
                      explicitly read a parameter from the CPE after each operation and then use the resulting parameter 
                      value in the next operation. As in GetParameterValues, the ParameterNames and ParameterPath are passed 
                      in the same form.

The response contains the following object parameter:
        Status: Whether or not the ParameterKey change has been applied.
 */

public class DeleteObjectPdu extends AbstractSoapPdu{
	
	/**
	 * Pairs an outgoing DeleteObject request with the DeleteObjectResponse that the CPE's reply
	 * will fill in.
	 */
	public DeleteObjectPdu(DeleteObject requestParam) {
		pduType = 520;
		this.requestParam = requestParam;
		// The request carries this PDU's reqId. Tr069Context finds the PDU again by that id when
		// the reply arrives, and unknown ids get fault 8001.
		this.requestParam.setRequestId(reqId);
		// Allocated before sending so fillin can record the returned status.
		this.responseParam = new DeleteObjectResponse();
	}
}
