/*
 * Builds a SOAP fault whose faultcode is the decimal text of an int and whose faultstring is "OSS
 * Fault".
 */
package com.telvetor.midas.protocol.soap.oss;

import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OssFaultMessage {
	private static final Logger logger = LoggerFactory.getLogger(OssFaultMessage.class);
	public static SOAPMessage createMessage(int faultCode){
		SOAPMessage faultMessage = null;
		try {	 
			faultMessage = SoapUtil.getMessageFactory().createMessage();
			SOAPPart part = faultMessage.getSOAPPart();				 
			SOAPEnvelope envelope = part.getEnvelope();
			SOAPBody body = envelope.getBody();
			SOAPFault fault = body.addFault();
			// For example, a faultCode of 42 becomes the text "42".
			fault.setFaultCode(String.valueOf(faultCode));			
			fault.setFaultString("OSS Fault");
			fault.setFaultActor(null);
			// saveChanges updates the message's headers and structure before it is returned.
			faultMessage.saveChanges();						
			return faultMessage;
		} catch (Exception e) {
			logger.error("exception when creating fault soap message");
			// Any failure is wrapped as an unchecked SoapException with ERR_INTERNAL_ERROR.
			throw new SoapException("unable to create fault message", SoapConstant.ERR_INTERNAL_ERROR, e);
		} 		
	}

}
