/*
 * Reads the parameter info array of a GetParameterNamesResponse into ParameterInfoStruct objects
 * holding a name and a writable flag. The array length is the bracketed count from
 * SOAP-ENC:arrayType, capped at the number of child elements. decode caches it for getStuctList.
 */
package com.telvetor.midas.protocol.soap.tr069.incoming;

import com.telvetor.midas.protocol.soap.Response;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;
import com.telvetor.midas.protocol.soap.tr069.struct.ParameterInfoStruct;

import java.util.Iterator;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetParameterNamesResponse implements Response {

	private final static Logger logger = LoggerFactory
			.getLogger(GetParameterNamesResponse.class);

	private ParameterInfoStruct[] stuctList;

	public ParameterInfoStruct[] getStuctList() {
		return stuctList;
	}

	public void decode(SOAPMessage message) {
		stuctList = parseMessage(message);
	}

	public static ParameterInfoStruct[] parseMessage(SOAPMessage message) {
		@SuppressWarnings("rawtypes")
		Iterator msgs, param;
		@SuppressWarnings("rawtypes")
		Iterator iter1, iter2;
		// Replaced for every element child of the response element, so the last array wins; null
		// when the body is empty.
		ParameterInfoStruct[] list = null;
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
							String arrayType = e1
									.getAttribute("SOAP-ENC:arrayType");
							// Reads the count between '[' and ']', for example
							// "ParameterInfoStruct[5]" yields 5; a missing bracket throws and is
							// reported as a SoapException.
							int leftIndex = arrayType.indexOf(91);
							int rightIndex = arrayType.indexOf(93);
							String strLength = arrayType.substring(
									leftIndex + 1, rightIndex);
							// With 5 declared and 3 children, length is 3; with 2 declared and 3
							// children, the third child is skipped.
							int length = Math.min(Integer.parseInt(strLength),
									countChildElements(e1));
							list = new ParameterInfoStruct[length];
							int i = 0;
							iter1 = e1.getChildElements();
							while (iter1.hasNext()) {
								SOAPElement e2 = SoapUtil.getSOAPElement(iter1);
								// The bound check sits inside the loop, so extra children are
								// still iterated but never stored.
								if (e2 != null && i < length) {
									ParameterInfoStruct p = new ParameterInfoStruct();
									iter2 = e2.getChildElements();
									while (iter2.hasNext()) {
										SOAPElement e3 = SoapUtil
												.getSOAPElement(iter2);
										if (e3 != null) {
											String temp = e3.getLocalName();
											if (temp.equalsIgnoreCase("Name")) {
												p.setName(e3.getValue());
											} else if (temp
													.equalsIgnoreCase("Writable")) {
												// Only "1" or "true", in any case, mark the
												// parameter writable; a missing value throws and
												// becomes a SoapException.
												if (e3.getValue()
														.equalsIgnoreCase("1")
														|| e3.getValue()
																.equalsIgnoreCase("true"))
													p.setWritable(true);
												else
													p.setWritable(false);
											}
										}
									}
									list[i] = p;
									i++;
								}
							}
						}
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("succeed to parse GetParameterNamesResponse message");
				}
			}
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			throw new SoapException(
					"unable to parse GetParameterNamesResponse message", SoapConstant.ERR_INVALID_ARGUMENTS, e);
		}
		return list;
	}

	/**
	 * Applies the same element test as the fill loop, so the capped length never exceeds the
	 * children that loop can place.
	 */
	@SuppressWarnings("rawtypes")
	private static int countChildElements(SOAPElement element) {
		int count = 0;
		Iterator it = element.getChildElements();
		while (it.hasNext()) {
			if (SoapUtil.getSOAPElement(it) != null) {
				count++;
			}
		}
		return count;
	}

}
