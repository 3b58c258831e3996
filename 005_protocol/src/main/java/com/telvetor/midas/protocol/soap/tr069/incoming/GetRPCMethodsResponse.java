/*
 * Decodes a GetRPCMethodsResponse SOAP body into the list of method name strings it carries.
 * decode stores parseMessage's result for getMethodList, which stays null before decode or when
 * the body holds no array element. Parsing walks body child, array element, then each array item,
 * keeping each item's text in document order; any failure is logged and rethrown as a
 * SoapException.
 */
package com.telvetor.midas.protocol.soap.tr069.incoming;

import com.telvetor.midas.protocol.soap.Response;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetRPCMethodsResponse implements Response{
	private static final Logger logger = LoggerFactory.getLogger(GetRPCMethodsResponse.class);
	
	private List<String> methodList;

	public List<String> getMethodList() {
		return methodList;
	}

	public void decode(SOAPMessage message) {
		methodList = parseMessage(message);
	}
	
	public static List<String> parseMessage(SOAPMessage message){
		List<String> methods = null;
		String value;
		
		try {
			// get the SOAP body
	        SOAPBody	msgBody = message.getSOAPBody();
	        
	        // String[] GetRPCMethodsResponse
	        Iterator	msgs = msgBody.getChildElements();
	        while (msgs.hasNext()) {
	        	SOAPElement msgElement = SoapUtil.getSOAPElement(msgs);
	        	if (msgElement == null) continue;//have no body
	        	
	        	Iterator param = msgElement.getChildElements();
	        	while (param.hasNext()) {
	        		SOAPElement e1 = SoapUtil.getSOAPElement(param);
	        		if (e1 == null) continue;
	        		// A fresh list is made for each array element, so if several are present only
	        		// the last one's items are returned.
	        		methods = new ArrayList<String>();
	        		
	        		Iterator iter1 = e1.getChildElements();
	        		while (iter1.hasNext()) {
	        			SOAPElement e2 = SoapUtil.getSOAPElement(iter1);
	        			if (e2 == null) continue;
	        			
	        			// Items are taken whatever their element name; only their text value is
	        			// kept.
	        			value = e2.getValue();
	        			methods.add(value);
	        		}//end while (iter1.hasNext())
	        		
	        	}//end while (param.hasNext())
	        	
	        }//end while (msgs.hasNext()) 
	        if(logger.isDebugEnabled()){
	        	logger.debug("succeed to parse GetRPCMethodsResponse message");
	        }
			
		} catch(Exception e){
			logger.warn(e.getMessage(), e);
			
			throw new SoapException("unable to parse GetRPCMethodsResponse message", 
					SoapConstant.ERR_INVALID_ARGUMENTS, e);
		}
		
		return methods;
	}
	
}
