/*
 * Builds a CWMP SetParameterAttributes request. encode passes the inherited requestId and the
 * stored struct array to the static createMessage. The message carries a mustUnderstand cwmp ID
 * header and a ParameterList holding one SetParameterAttributesStruct element per array entry.
 * Each entry has Name, NotificationChange, Notification and AccessListChange children, plus an
 * AccessList of string children.
 */
package com.telvetor.midas.protocol.soap.tr069.outgoing;

import com.telvetor.midas.protocol.soap.Request;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.tr069.struct.SetParameterAttributesStruct;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetParameterAttributes extends Request {

	private static final Logger log = LoggerFactory.getLogger(SetParameterAttributes.class);

	/**
	 * The array reference is stored rather than copied, so changes to its entries made before
	 * encode show up in the message.
	 */
	private SetParameterAttributesStruct[] parameterList;

	public SetParameterAttributes(SetParameterAttributesStruct[] parameterList) {
		this.parameterList = parameterList;
	}

	public void setParameterList(SetParameterAttributesStruct[] parameterList) {
		this.parameterList = parameterList;
	}

	@Override
	public SOAPMessage encode() {
		return createMessage(requestId, parameterList);
	}

	public static SOAPMessage createMessage(String id, SetParameterAttributesStruct[] parameterList) {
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
			Name bodyName = envelope.createName("SetParameterAttributes", "cwmp", "urn:dslforum-org:cwmp-1-0");
			SOAPBodyElement requestBody = body.addBodyElement(bodyName);
			// A null array fails here with a NullPointerException, which the catch turns into
			// SoapException. An empty array yields a ParameterList marked with a count of 0 and no
			// children.
			int paraListLength = parameterList.length;
			SOAPElement child = requestBody.addChildElement("ParameterList");
			// The arrayType attribute declares the element count; for example, three structs give
			// cwmp:SetParameterAttributesStruct[3]. The one-argument createName produces an
			// unqualified attribute name.
			child.addAttribute(envelope.createName("arrayType"),
					"cwmp:SetParameterAttributesStruct[" + paraListLength + "]");
			for (int i = 0; i < paraListLength; i++) {
				SOAPElement list = child.addChildElement("SetParameterAttributesStruct");
				list.addChildElement("Name").addTextNode(parameterList[i].getName());
				// Flags are written as 1 or 0 rather than true or false, and AccessListChange
				// below uses the same mapping.
				if (parameterList[i].isNotificationChange()) {
					list.addChildElement("NotificationChange").addTextNode("1");
				} else {
					list.addChildElement("NotificationChange").addTextNode("0");
				}
				// Notification is converted with String.valueOf, so a value of 2 is sent as the
				// text 2.
				list.addChildElement("Notification").addTextNode(String.valueOf(parameterList[i].getNotification()));
				if (parameterList[i].isAccessListChange()) {
					list.addChildElement("AccessListChange").addTextNode("1");
				} else {
					list.addChildElement("AccessListChange").addTextNode("0");
				}
				String[] accessList = parameterList[i].getAccessList();
				SOAPElement access = list.addChildElement("AccessList");
				// The AccessList carries its own count. For example, an empty access list gives
				// cwmp:string[0] with no string children, while a null access list throws and ends
				// in SoapException.
				access.addAttribute(envelope.createName("arrayType"), "cwmp:string[" + accessList.length + "]");
				for (int ii = 0; ii < accessList.length; ii++) {
					access.addChildElement("string").addTextNode(accessList[ii]);
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("succeed to create SetParameterAttributes soap message");
			}
			return response;
		} catch (Exception e) {
			log.error("exception when creating SetParameterAttributes soap message");
			throw new SoapException("unable to create SetParameterAttributes message", SoapConstant.ERR_INTERNAL_ERROR, e);
		}
	}

}
