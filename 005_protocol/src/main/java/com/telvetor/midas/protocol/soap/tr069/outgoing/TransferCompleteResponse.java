/*
 * Builds the CWMP TransferCompleteResponse message, an acknowledgement made of a mustUnderstand
 * cwmp ID header and an empty cwmp:TransferCompleteResponse body element. encode passes the
 * inherited requestId to the static createMessage, which callers may also use directly.
 */
package com.telvetor.midas.protocol.soap.tr069.outgoing;

import com.telvetor.midas.protocol.soap.Request;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferCompleteResponse extends Request {

	private static final Logger log = LoggerFactory.getLogger(TransferCompleteResponse.class);

	public TransferCompleteResponse() {
	}

	@Override
	public SOAPMessage encode() {
		return createMessage(requestId);
	}

	public static SOAPMessage createMessage(String requestId) {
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
			hid.setMustUnderstand(true);
			// The ID text is whatever requestId holds when createMessage runs.
			hid.addTextNode(requestId);
			Name bodyName = envelope.createName("TransferCompleteResponse", "cwmp", "urn:dslforum-org:cwmp-1-0");
			// The body element gets no children; its presence alone makes up the response.
			body.addBodyElement(bodyName);
			return response;
		} catch (Exception e) {
			// Failures are logged and rethrown as SoapException with ERR_INTERNAL_ERROR, so
			// callers handle a single exception type.
			log.error("exception when creating TransferCompleteResponse soap message");
			throw new SoapException("unable to create TransferCompleteResponse message", SoapConstant.ERR_INTERNAL_ERROR, e);
		}
	}

}
