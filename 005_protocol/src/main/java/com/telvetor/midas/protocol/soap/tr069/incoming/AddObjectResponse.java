/*
 * Decodes an AddObjectResponse SOAP body into an AddObjectResponseStruct holding the instance
 * number and status. decode keeps the result for getStruct, while parseMessage can be called
 * statically.
 */
package com.telvetor.midas.protocol.soap.tr069.incoming;

import com.telvetor.midas.protocol.soap.Response;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;
import com.telvetor.midas.protocol.soap.tr069.struct.AddObjectResponseStruct;

import java.util.Iterator;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddObjectResponse implements Response {

	private static final Logger logger = LoggerFactory.getLogger(AddObjectResponse.class);

	/**
	 * Null until decode runs, and stays null when the body has no child.
	 */
	private AddObjectResponseStruct struct;

	public AddObjectResponseStruct getStruct() {
		return struct;
	}

	public void decode(SOAPMessage message) {
		struct = parseMessage(message);
	}

	public static AddObjectResponseStruct parseMessage(SOAPMessage message) {
		Iterator msgs, param;
		String name;
		AddObjectResponseStruct responseStruct = null;
		try {
			SOAPBody msgBody = message.getSOAPBody();
			msgs = msgBody.getChildElements();
			while (msgs.hasNext()) {
				// A new struct is created for each body child, so only the values under the last
				// body child survive.
				responseStruct = new AddObjectResponseStruct();
				SOAPElement msgElement = SoapUtil.getSOAPElement(msgs);
				if (msgElement != null) {
					param = msgElement.getChildElements();
					while (param.hasNext()) {
						SOAPElement e1 = SoapUtil.getSOAPElement(param);
						if (e1 != null) {
							name = e1.getLocalName();
							// Child names match case-insensitively, and children with any other
							// name are ignored.
							if (name.equalsIgnoreCase("InstanceNumber")) {
								responseStruct.setInstanceNumber(Integer
										.valueOf(e1.getValue()));
							} else if (name.equalsIgnoreCase("Status")) {
								responseStruct.setStatus(Integer.valueOf(e1
										.getValue()));
							}
						}
					}
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("succeed to parse AddObjectResponse message");
			}
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			// A non-numeric InstanceNumber or Status makes Integer.valueOf throw; it is logged and
			// rethrown as a SoapException with ERR_INVALID_ARGUMENTS.
			throw new SoapException(
					"unable to parse AddObjectResponse message", SoapConstant.ERR_INVALID_ARGUMENTS, e);
		}
		return responseStruct;
	}

}
