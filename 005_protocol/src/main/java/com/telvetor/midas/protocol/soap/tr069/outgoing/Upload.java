/*
 * Builds a CWMP Upload request from an UploadStruct. encode passes the inherited requestId and the
 * stored struct to the static createMessage. The body element gets CommandKey, FileType, URL,
 * Username and Password children in that fixed order, then DelaySeconds when the struct has one.
 */
package com.telvetor.midas.protocol.soap.tr069.outgoing;

import com.telvetor.midas.protocol.soap.Request;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.tr069.struct.UploadStruct;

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

public class Upload extends Request {

	private static final Logger log = LoggerFactory.getLogger(Upload.class);

	/**
	 * Read only when encode runs, so setUploadStruct replaces the values sent by the next encode.
	 */
	private UploadStruct uploadStruct;

	public Upload(UploadStruct uploadStruct) {
		this.uploadStruct = uploadStruct;
	}

	public void setUploadStruct(UploadStruct uploadStruct) {
		this.uploadStruct = uploadStruct;
	}

	@Override
	public SOAPMessage encode() {
		return createMessage(requestId, uploadStruct);
	}

	public static SOAPMessage createMessage(String id, UploadStruct uploadStruct) {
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
			hid.addTextNode(id);
			hid.setActor(null);
			Name bodyName = envelope.createName("Upload", "cwmp", "urn:dslforum-org:cwmp-1-0");
			SOAPBodyElement requestBody = body.addBodyElement(bodyName);
			
			// These five children are always written. A null struct fails here with a
			// NullPointerException, which the catch reports as SoapException.
			requestBody.addChildElement("CommandKey").addTextNode(uploadStruct.getCommandKey());
			requestBody.addChildElement("FileType").addTextNode(uploadStruct.getFileType());
			requestBody.addChildElement("URL").addTextNode(uploadStruct.getUrl());
			requestBody.addChildElement("Username").addTextNode(uploadStruct.getUserName());
			requestBody.addChildElement("Password").addTextNode(uploadStruct.getPassWord());
			// DelaySeconds is optional: a null value omits the element entirely rather than
			// sending empty text, while a delay of 30 is written as the text 30.
			if (uploadStruct.getDelaySeconds() != null)
				requestBody.addChildElement("DelaySeconds").addTextNode(uploadStruct.getDelaySeconds().toString());
				
			if (log.isDebugEnabled()) {
				log.debug("succeed to create Upload soap message");
			}
			return response;
		} catch (Exception e) {
			// Any failure while building is logged and rethrown as SoapException with
			// ERR_INTERNAL_ERROR.
			log.error("exception when creating Upload soap message");
			throw new SoapException("unable to create Upload message", SoapConstant.ERR_INTERNAL_ERROR, e);
		}
	}

}
