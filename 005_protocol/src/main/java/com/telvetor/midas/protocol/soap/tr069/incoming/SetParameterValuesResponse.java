/*
 * Decodes a SetParameterValuesResponse SOAP body into the integer Status it reports. decode stores
 * parseMessage's result for getStatus; parseMessage scans the children of each body element for
 * one named Status, compared case-insensitively, and returns its integer value.
 */
package com.telvetor.midas.protocol.soap.tr069.incoming;

import com.telvetor.midas.protocol.soap.Response;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;

import java.util.Iterator;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetParameterValuesResponse implements Response {
	private static final Logger logger = LoggerFactory.getLogger(SetParameterValuesResponse.class);
	private int status;

	public int getStatus() {
		return status;
	}

	@Override
	public void decode(SOAPMessage message) {
		status = parseMessage(message);
	}

	public static int parseMessage(SOAPMessage message) {
		// -1 is the result when no Status element is present; if there are several, the last one
		// wins.
		int ret = -1;
		
		try {
			// get the SOAP body
	        SOAPBody	msgBody = message.getSOAPBody();
	        
	        // SetParameterValuesResponse
	        Iterator	msgs = msgBody.getChildElements();
	        while (msgs.hasNext()) {
	        	SOAPElement msgElement = SoapUtil.getSOAPElement(msgs);
	        	if (msgElement == null) continue;//have no body
	        	
	        	Iterator param = msgElement.getChildElements();
	        	//process for SetParameterValuesResponse
	        	while (param.hasNext()) {
	        		SOAPElement e = SoapUtil.getSOAPElement(param);
	        		
	        		if (e == null) continue;
	        		
	        		String name, value;
	        		name = e.getLocalName();
	        		value = e.getValue();
	        		if(name.equalsIgnoreCase("Status")){
	        			// A non-numeric Status throws NumberFormatException, which is wrapped into
	        			// a SoapException without being logged here.
	        			ret = Integer.valueOf(value);
	        		}
	        	}
	        }
	        
		}catch(Exception e){
			throw new SoapException("unable to parse SetParameterValuesResponse message",
					SoapConstant.ERR_INVALID_ARGUMENTS, e);
		}
		return ret;
	}

}
