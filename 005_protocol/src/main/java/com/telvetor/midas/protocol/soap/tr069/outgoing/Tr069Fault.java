/*
 * Builds a SOAP fault message reporting a CWMP fault code. encode passes the inherited requestId
 * and the stored code to the static createMessage. The body holds a SOAP fault with code
 * SOAP-ENV:Server and string CWMP fault. Its detail contains a cwmp:Fault entry with the numeric
 * FaultCode and a FaultString looked up from SoapConstant.ERROR_STRING.
 */
package com.telvetor.midas.protocol.soap.tr069.outgoing;

import com.telvetor.midas.protocol.soap.Request;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;

import javax.xml.soap.Detail;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to encode CWMP fault information.
 *
 */
public class Tr069Fault extends Request {

	private static final Logger log = LoggerFactory.getLogger(Tr069Fault.class);

	private int faultCode;

	public Tr069Fault(int faultCode) {
		this.faultCode = faultCode;
	}

	@Override
	public SOAPMessage encode() {
		return createMessage(requestId, faultCode);
	}

	public static SOAPMessage createMessage(String requestId, int faultCode) {
		SOAPMessage faultMessage = null;
		// A missing request ID is sent as 0, so the ID header always has text.
		if (requestId == null) {
			requestId = "0";
		}
		try {
			faultMessage = messageFactory.createMessage();
			SOAPPart part = faultMessage.getSOAPPart();
			SOAPEnvelope envelope = part.getEnvelope();
			envelope.addNamespaceDeclaration("cwmp", "urn:dslforum-org:cwmp-1-0");
			SOAPBody body = envelope.getBody();
			SOAPHeader header = envelope.getHeader();

			Name idName = envelope.createName("ID", "cwmp", "urn:dslforum-org:cwmp-1-0");
			SOAPHeaderElement hid = header.addHeaderElement(idName);
			hid.setMustUnderstand(true);
			hid.addTextNode(requestId);
			hid.setActor(null);

			SOAPFault fault = body.addFault();
			fault.setFaultCode("SOAP-ENV:Server");
			fault.setFaultString("CWMP fault");
			fault.setFaultActor(null);
			Detail faultDetail = fault.addDetail();
			Name cwmpFaultName = envelope.createName("Fault", "cwmp", "urn:dslforum-org:cwmp-1-0");
			DetailEntry cwmpFaultDetail = faultDetail.addDetailEntry(cwmpFaultName);
			SOAPElement e = cwmpFaultDetail.addChildElement("FaultCode");
			e.addTextNode("" + faultCode);
			SOAPElement e2 = cwmpFaultDetail.addChildElement(
							envelope.createName("FaultString", "cwmp", "urn:dslforum-org:cwmp-1-0"));
			// The message text is indexed by the code's offset from 8000; for example, 8002 reads
			// ERROR_STRING[2]. A code outside the table's range throws, and the catch below turns
			// that into SoapException.
			e2.addTextNode(SoapConstant.ERROR_STRING[faultCode-8000]);

			// Commits the content built above to the message before it is returned.
			faultMessage.saveChanges();
			return faultMessage;
		} catch (Exception e) {
			// Every failure, including a bad table index, is logged and rethrown as SoapException
			// with ERR_INTERNAL_ERROR.
			log.error("exception when creating Fault soap message");
			throw new SoapException("unable to create Fault message", SoapConstant.ERR_INTERNAL_ERROR, e);
		}
	}

}
