/*
 * Reads the parameter attribute array of a GetParameterAttributesResponse into
 * ParameterAttributesStruct objects holding name, notification and access list. Each array's
 * length comes from the count in brackets in its SOAP-ENC:arrayType attribute, capped by the child
 * elements actually present. decode stores the result for getStructList.
 */
package com.telvetor.midas.protocol.soap.tr069.incoming;

import com.telvetor.midas.protocol.soap.Response;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;
import com.telvetor.midas.protocol.soap.tr069.struct.ParameterAttributesStruct;

import java.util.Iterator;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetParameterAttributesResponse implements Response {

	private final static Logger logger = LoggerFactory
			.getLogger(GetParameterAttributesResponse.class);

	private ParameterAttributesStruct[]	structList;

	public ParameterAttributesStruct[] getStructList() {
		return structList;
	}

	public void decode(SOAPMessage message) {
		structList = parseMessage(message);
	}

	public static ParameterAttributesStruct[] parseMessage(SOAPMessage message) {
		@SuppressWarnings("rawtypes")
		Iterator msgs, param;
		@SuppressWarnings("rawtypes")
		Iterator iter1, iter2, iter3;
		// Each element child of the response element replaces this array, so the last one wins; an
		// empty body returns null.
		ParameterAttributesStruct[] list = null;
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
							// Finds '[' and ']' to read the declared count, for example
							// "ParameterAttributeStruct[3]" gives 3. An absent attribute or one
							// without brackets makes substring or parsing throw, which surfaces as
							// a SoapException.
							int leftIndex = arrayType.indexOf(91);
							int rightIndex = arrayType.indexOf(93);
							String strLength = arrayType.substring(
									leftIndex + 1, rightIndex);
							// Capping by the real child count keeps writes in bounds: declared 3
							// with 2 children gives length 2, and declared 1 with 2 children
							// stores only the first.
							int length = Math.min(Integer.parseInt(strLength),
									countChildElements(e1));
							list = new ParameterAttributesStruct[length];
							int i = 0;
							iter1 = e1.getChildElements();
							while (iter1.hasNext() && i < length) {
								SOAPElement e2 = SoapUtil.getSOAPElement(iter1);
								if (e2 != null) {
									ParameterAttributesStruct p = new ParameterAttributesStruct();
									iter2 = e2.getChildElements();
									while (iter2.hasNext()) {
										SOAPElement e3 = SoapUtil
												.getSOAPElement(iter2);
										if (e3 != null) {
											String temp = e3.getLocalName();
											if (temp.equalsIgnoreCase("Name")) {
												p.setName(e3.getValue());
											} else if (temp
													.equalsIgnoreCase("Notification")) {
												// A non-numeric Notification throws and is reported
												// as a SoapException.
												p.setNotification(Integer
														.valueOf(e3.getValue()));
											} else if (temp
													.equalsIgnoreCase("AccessList")) {
												String arrayType2 = e3
														.getAttribute("SOAP-ENC:arrayType");
												int leftIndex2 = arrayType2
														.indexOf(91);
												int rightIndex2 = arrayType2
														.indexOf(93);
												String strLength2 = arrayType2
														.substring(
																leftIndex2 + 1,
																rightIndex2);
												// The access list uses the same bracket-count rule,
												// so its size is also the smaller of declared and
												// actual entries.
												int length2 = Math.min(Integer
														.parseInt(strLength2),
														countChildElements(e3));
												String[] access = new String[length2];
												int ii = 0;
												iter3 = e3.getChildElements();
												while (iter3.hasNext() && ii < length2) {
													SOAPElement e4 = SoapUtil
															.getSOAPElement(iter3);
													if (e4 != null) {
														access[ii] = e4
																.getValue();
														ii++;
													}
												}
												p.setAccessList(access);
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
					logger.debug("succeed to parse GetParameterAttributesResponse message");
				}
			}
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			throw new SoapException(
					"unable to parse GetParameterAttributesResponse message",
					SoapConstant.ERR_INVALID_ARGUMENTS, e);
		}
		return list;
	}

	/**
	 * Counts children with the same getSOAPElement test the fill loops use, so the cap matches the
	 * entries those loops can store.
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
