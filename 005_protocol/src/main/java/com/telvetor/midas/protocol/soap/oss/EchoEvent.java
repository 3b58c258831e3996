/*
 * Handles an Echo SOAP request. receive reads an EchoString value from the body's child elements,
 * and reply builds an EchoResponse whose Status is always "Ok". echoString keeps the last value
 * read, but reply does not use it.
 */
package com.telvetor.midas.protocol.soap.oss;

import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;

import java.util.Iterator;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EchoEvent implements ISoapEvent {
    private static final Logger logger = LoggerFactory.getLogger(EchoEvent.class);
	private String echoString = null;
	
	public String getEchoString() {
		return echoString;
	}

	public void setEchoString(String echoString) {
		this.echoString = echoString;
	}

	public void receive(SOAPMessage message) {
		try {

			SOAPBody msgBody = message.getSOAPBody();
			Iterator msgs = msgBody.getChildElements();
			while(msgs.hasNext()) {
				// A null element is skipped, so non-element children of the body do not stop the
				// loop.
				SOAPElement msgElement = SoapUtil.getSOAPElement(msgs);				
				if(msgElement != null) {
	 		        // soapFactory is the shared constant declared on ISoapEvent.
	 		        Name maxEnvelopesName = soapFactory.createName("EchoString");
			        Iterator param = msgElement.getChildElements(maxEnvelopesName);
			        while(param.hasNext()) {
					   SOAPElement maxEnvelopesElem = SoapUtil.getSOAPElement(param);
				       // With several EchoString children the last value wins. If there are none,
				       // echoString keeps its previous value, which is null on a fresh instance.
				       echoString = maxEnvelopesElem.getValue();
				    }					
					logger.debug("[Event=Echo][string= "+ echoString + "]");
				}
			}
		}		
		catch(Exception e){
			logger.error("parsing echo event message error!", e);
			// Any parse failure becomes an unchecked SoapException carrying ERR_INVALID_ARGUMENTS.
			throw new SoapException("unable to parse Echo message", SoapConstant.ERR_INVALID_ARGUMENTS, e);
		}

	}

	public SOAPMessage reply() {
		SOAPMessage response = null;
		try {

		     response = messageFactory.createMessage();
		     SOAPPart part = response.getSOAPPart();
		     SOAPEnvelope envelope = part.getEnvelope();
		     SOAPBody body = response.getSOAPBody();
		     // Names are created without a namespace prefix, so EchoResponse and Status are
		     // unqualified elements.
		     Name bodyName = envelope.createName("EchoResponse");
		     SOAPBodyElement echoResponseElement = body.addBodyElement(bodyName);
		     Name statusName = envelope.createName("Status");
		     SOAPElement statusElement = echoResponseElement.addChildElement(statusName);
		     statusElement.addTextNode("Ok");
			return response;
		} catch (Exception e) {
			logger.error("exception when creating EchoResponse soap message");
			// Build failures are reported as ERR_INTERNAL_ERROR, unlike parse failures in receive.
			throw new SoapException("unable to create EchoResponse message", SoapConstant.ERR_INTERNAL_ERROR, e);
		} 
	}

}
