package com.telvetor.midas.protocol.soap.tr069.outgoing;

import com.telvetor.midas.protocol.soap.DateUtil;
import com.telvetor.midas.protocol.soap.Request;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.tr069.struct.ParameterValueStruct;

import java.nio.ByteBuffer;
import java.util.Date;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.apache.axis.encoding.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetParameterValues extends Request {

	private static final Logger log = LoggerFactory.getLogger(SetParameterValues.class);

	private ParameterValueStruct[] parameterList;
	private String parameterKey;
	
	/**
	 * Constructor
	 * @param parameterKey
	 * @param parameterList
	 */
	public SetParameterValues(String parameterKey, ParameterValueStruct[] parameterList) {
		this.parameterKey = parameterKey;
		this.parameterList = parameterList;
	}

	public ParameterValueStruct[] getParameterList() {
		return parameterList;
	}

	public void setParameterList(ParameterValueStruct[] parameterList) {
		this.parameterList = parameterList;
	}

	public String getParameterKey() {
		return parameterKey;
	}

	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}

	/* (non-Javadoc)
	 * @see com.telvetor.midas.protocol.soap.Request#encode()
	 */
	@Override
	public SOAPMessage encode() {
		return createMessage(requestId, parameterKey, parameterList);
	}

	/**
	 * Create SetParameterValues soap message from structure values
	 * @param sgid
	 * @param parameterKey
	 * @param parameterList
	 * @return SOAPMessage
	 */
	public static SOAPMessage createMessage(String sgid, String parameterKey, ParameterValueStruct[] parameterList) {
		if (log.isDebugEnabled()) {
			log.debug("begin to create SetParameterValues soap message");
		}
		SOAPMessage response = null;
		try {
			response = messageFactory.createMessage();
			SOAPPart part = response.getSOAPPart();
			SOAPEnvelope envelope = part.getEnvelope();
			envelope.addNamespaceDeclaration("cwmp", "urn:dslforum-org:cwmp-1-0");
			envelope.addNamespaceDeclaration("xsi", "http://www.w3.org/2001/XMLSchema-instance");

			SOAPBody body = envelope.getBody();
			SOAPHeader header = envelope.getHeader();

			// construct ID header
			Name idName = envelope.createName("ID", "cwmp", "urn:dslforum-org:cwmp-1-0");
			SOAPHeaderElement hid = header.addHeaderElement(idName);
			hid.setMustUnderstand(true);
			hid.addTextNode(sgid);
			hid.setActor(null);  // remove next/actor attribute

			// construct SetParameterValues body
			// body->SetParameterValues
			Name bodyName = envelope.createName("SetParameterValues", "cwmp", "urn:dslforum-org:cwmp-1-0");
			SOAPBodyElement requestBody = body.addBodyElement(bodyName);

			// body->SetParameterValues->ParameterList (to cwmp:ParameterValueStruct[n])
			int paraListLength = parameterList.length;
			SOAPElement child = requestBody.addChildElement("ParameterList");
			child.addAttribute(envelope.createName("arrayType"),
					"cwmp:ParameterValueStruct[" + paraListLength + "]");

			for (int i = 0; i < paraListLength; i++) {
				// body->SetParameterValues->ParameterList->ParameterValueStruct
				String[] temp = getParaValueAndType(parameterList[i].getValue());
				SOAPElement list = child.addChildElement("ParameterValueStruct");
				SOAPElement elem = list.addChildElement("Name");
				// Name and value are both trimmed, so leading or trailing blanks in a string value
				// are never sent.
				elem.addTextNode(parameterList[i].getName().trim());
				elem = list.addChildElement("Value");
				SOAPElement value = elem.addTextNode(temp[0].trim());
				// addTextNode returns the Value element itself, so the type attribute is set on
				// Value.
				value.setAttribute("xsi:type", "xsd:" + temp[1].trim());
			}

			// body->SetParameterValues->ParameterKey
			child = requestBody.addChildElement("ParameterKey");
			// A null key becomes an empty ParameterKey element rather than being left out.
			child.addTextNode(parameterKey != null ? parameterKey : "");

			if (log.isDebugEnabled()) {
				log.debug("succeed to create SetParameterValues soap message");
			}
			return response;
		} catch (Exception e) {
			log.error("exception when creating set parameter values soap message");
			throw new SoapException("unable to create SetParameterValues message", SoapConstant.ERR_INTERNAL_ERROR, e);
		}
	}

	/**
	 * Get the value of object and return after convert it to
	 * suitable format for setparametervalues message.
	 * String is sent as it is, Date is formatted as dateTime.
	 * Boolean is mapped to '1' for true, '0' for false.
	 * Short, Integer and Long are converted to integer string.
	 * Binary is sent as base64 string.
	 * Any other object is sent as "unknown".
	 * @param obj	The object to get the value
	 * @return temp[0] value converted to 
	 * 		   temp[1] type of the value
	 */
	private static String[] getParaValueAndType(Object obj) {
		String[] temp = new String[2];
		String value = "unknown";
		String type = "unknown";
		if (obj instanceof String) {
			value = (String) obj;
			type = "string";
		} else if (obj instanceof Short) {
			value = ((Short) obj).toString();
			type = "int";
		} else if (obj instanceof Integer) {
			value = ((Integer) obj).toString();
			type = "int";
		} else if (obj instanceof Long) {
			value = ((Long) obj).toString();
			type = "int";
		}
		else if (obj instanceof Boolean) {
			Boolean b = (Boolean) obj;
			if ( b ) {
				value = "1";
			}
			else {
				value = "0";
			}
			type = "boolean";
		} else if (obj instanceof Date) {
			value = DateUtil.format((Date) obj);
			type = "dateTime";
		} else if (obj instanceof ByteBuffer) {
			ByteBuffer byteBuf = ((ByteBuffer) obj).duplicate();
			byte[] bytes = new byte[byteBuf.remaining()];
			byteBuf.get(bytes);
			value = Base64.encode(bytes);
			type = "base64";
		}
		temp[0] = value;
		temp[1] = type;
		return temp;
	}

}
