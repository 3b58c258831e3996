/*
 * Turns a download or upload response body into a DownloadUploadResponseStruct with status, start
 * time and completion time. decode caches it for getDownloadResponseStruct.
 */
package com.telvetor.midas.protocol.soap.tr069.incoming;

import com.telvetor.midas.protocol.soap.DateUtil;
import com.telvetor.midas.protocol.soap.Response;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;
import com.telvetor.midas.protocol.soap.tr069.struct.DownloadUploadResponseStruct;

import java.util.Iterator;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadResponse implements Response {

	private final static Logger logger = LoggerFactory
			.getLogger(DownloadResponse.class);

	private DownloadUploadResponseStruct downloadResponseStruct;

	public DownloadUploadResponseStruct getDownloadResponseStruct() {
		return downloadResponseStruct;
	}

	public void decode(SOAPMessage message) {
		downloadResponseStruct = parseMessage(message);
	}

	public static DownloadUploadResponseStruct parseMessage(SOAPMessage message) {
		@SuppressWarnings("rawtypes")
		Iterator msgs, param;
		String name, value;
		DownloadUploadResponseStruct result = null;
		try {
			SOAPBody msgBody = message.getSOAPBody();
			msgs = msgBody.getChildElements();

			while (msgs.hasNext()) {
				SOAPElement msgElement = SoapUtil.getSOAPElement(msgs);
				if (msgElement != null) {
					param = msgElement.getChildElements();
					// Each body child that is an element gets a fresh struct, so only the last
					// such child is returned; an empty body returns null.
					result = new DownloadUploadResponseStruct();
					while (param.hasNext()) {
						SOAPElement e = SoapUtil.getSOAPElement(param);
						if (e != null) {
							name = e.getLocalName();
							value = e.getValue();
							if (name.equalsIgnoreCase("Status")) {
								// parseInt throws on a missing or non-numeric status, which
								// surfaces as a SoapException.
								result.setStatus(Integer.parseInt(value));
							} else if (name.equalsIgnoreCase("StartTime")) {
								// A missing time leaves that field unset instead of passing null
								// to DateUtil.parse.
								if (value != null) {
									result.setStartTime(DateUtil.parse(value));
								}
							} else if (name.equalsIgnoreCase("CompleteTime")) {
								if (value != null) {
									result.setCompleteTime(DateUtil
											.parse(value));
								}
							}
						}
					}
				}
			}

			if (logger.isDebugEnabled()) {
				logger.debug("succeed to parse DownloadResponse message");
			}
		} catch (Exception exception) {
			// Unlike the sibling parsers, this failure is not logged here; the cause travels
			// inside the SoapException with ERR_INVALID_ARGUMENTS.
			throw new SoapException("unable to parse DwonloadResponse message", SoapConstant.ERR_INVALID_ARGUMENTS, exception);
		}
		return result;
	}

}
