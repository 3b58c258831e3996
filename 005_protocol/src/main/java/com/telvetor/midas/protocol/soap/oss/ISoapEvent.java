/*
 * Defines the contract for OSS SOAP handlers: receive parses the request, then reply builds the
 * response. Interface fields are implicitly static final, so both factories are created once and
 * shared by every implementation.
 */
package com.telvetor.midas.protocol.soap.oss;

import com.telvetor.midas.protocol.soap.SoapUtil;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPMessage;

public interface ISoapEvent {
	MessageFactory messageFactory = SoapUtil.getMessageFactory();
	SOAPFactory soapFactory = SoapUtil.getSoapFactory();
		
	public void receive(SOAPMessage message);
	public SOAPMessage reply();
}
