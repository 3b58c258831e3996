/*
 * Builds a CWMP Reboot request as a SAAJ SOAP message. encode passes the inherited requestId and
 * the stored command key to the static createMessage, which can also be called directly without an
 * instance. The envelope gets a cwmp-namespaced ID header marked mustUnderstand, and a Reboot body
 * holding a single CommandKey child.
 */
package com.telvetor.midas.protocol.soap.tr069.outgoing;

import com.telvetor.midas.protocol.soap.Request;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Reboot extends Request {

	private static final Logger log = LoggerFactory.getLogger(Reboot.class);

	private String commandKey;

	public Reboot(String commandKey) {
		this.commandKey = commandKey;
	}

	public void setCommandKey(String commandKey) {
		this.commandKey = commandKey;
	}

	/**
	 * The field is read when encode is called, so calling setCommandKey before encode changes the
	 * key that is sent.
	 */
	@Override
	public SOAPMessage encode() {
		return createMessage(requestId, commandKey);
	}

	public static SOAPMessage createMessage(String id, String commandKey) {
		SOAPMessage response = null;
		try {
			response = messageFactory.createMessage();
			SOAPPart part = response.getSOAPPart();
			SOAPEnvelope envelope = part.getEnvelope();
			envelope.addNamespaceDeclaration("cwmp", "urn:dslforum-org:cwmp-1-0");
			SOAPBody body = envelope.getBody();
			SOAPHeader header = envelope.getHeader();
			Name idName = envelope.createName("ID", "cwmp", "urn:dslforum-org:cwmp-1-0");
			SOAPHeaderElement hid = header.addHeaderElement(idName);
			// Marks the ID header as one the receiver must process; the setActor(null) call after
			// the ID text removes the actor attribute.
			hid.setMustUnderstand(true);
			hid.addTextNode(id);
			hid.setActor(null);
			Name bodyName = envelope.createName("Reboot", "cwmp", "urn:dslforum-org:cwmp-1-0");
			SOAPBodyElement requestBody = body.addBodyElement(bodyName);
			requestBody.addChildElement("CommandKey").addTextNode(commandKey);
			if (log.isDebugEnabled()) {
				log.debug("succeed to create Reboot soap message");
			}
			return response;
		} catch (Exception e) {
			log.error("exception when creating Reboot soap message");
			throw new SoapException("unable to create Reboot message", SoapConstant.ERR_INTERNAL_ERROR, e);
		}
	}

}
