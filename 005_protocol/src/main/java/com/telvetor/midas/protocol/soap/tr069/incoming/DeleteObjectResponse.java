/*
 * Extracts the integer Status of a DeleteObjectResponse body; decode stores it for getStatus and
 * parseMessage is usable on its own.
 */
package com.telvetor.midas.protocol.soap.tr069.incoming;

import com.telvetor.midas.protocol.soap.Response;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;

import java.util.Iterator;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteObjectResponse implements Response {

	private final static Logger logger = LoggerFactory
			.getLogger(DeleteObjectResponse.class);

	private Integer status;

	public Integer getStatus() {
		return status;
	}

	public void decode(SOAPMessage message) {
		status = parseMessage(message);
	}

	public static Integer parseMessage(SOAPMessage message) {
		Iterator msgs, param;
		String name;
		// Remains null when no child named Status appears.
		Integer ret = null;
		try {
			SOAPBody msgBody = message.getSOAPBody();
			msgs = msgBody.getChildElements();
			while (msgs.hasNext()) {
				SOAPElement msgElement = SoapUtil.getSOAPElement(msgs);
				if (msgElement != null) {
					param = msgElement.getChildElements();
					while (param.hasNext()) {
						SOAPElement e1 = SoapUtil.getSOAPElement(param);
						if (e1 != null) {
							name = e1.getLocalName();
							// Matching ignores case, and if several Status children appear, the
							// last one read wins.
							if (name.equalsIgnoreCase("Status")) {
								ret = Integer.valueOf(e1.getValue());
							}
						}
					}
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("succeed to parse DeleteObjectResponse message");
			}
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			// Any failure, such as a non-numeric status, is logged and rethrown as a SoapException
			// with ERR_INVALID_ARGUMENTS.
			throw new SoapException(
					"unable to parse DeleteObjectResponse message", SoapConstant.ERR_INVALID_ARGUMENTS, e);
		}
		return ret;
	}

}
