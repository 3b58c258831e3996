/*
 * Decodes a GetParameterValuesResponse SOAP body into an array of name/value structs, converting
 * each value to a Java type chosen by its xsi:type attribute. decode stores the result of the
 * static parseMessage in structList, and getStructList returns it, so the getter yields null until
 * decode has run. parseMessage walks down four levels: body child, its array child, each struct in
 * the array, then the Name and Value elements, calling getParaValue for each Value. Any exception
 * along the way, including those thrown by getParaValue, is logged and rethrown as a SoapException
 * with ERR_INVALID_ARGUMENTS.
 */
package com.telvetor.midas.protocol.soap.tr069.incoming;

import com.telvetor.midas.protocol.soap.DateUtil;
import com.telvetor.midas.protocol.soap.Response;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;
import com.telvetor.midas.protocol.soap.tr069.struct.ParameterValueStruct;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.encoding.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetParameterValuesResponse implements Response {
	private static final Logger logger = LoggerFactory.getLogger(GetParameterValuesResponse.class);
	private ParameterValueStruct[] structList;
	
	public ParameterValueStruct[] getStructList() {
		return structList;
	}

	@Override
	public void decode(SOAPMessage message) {
		this.structList = parseMessage(message);
	}
	
	public static ParameterValueStruct[] parseMessage(SOAPMessage message) {
		// Stays null when the body has no element child holding an array, so callers must expect
		// null rather than an empty array.
		ParameterValueStruct[] parameterList = null;
		try {
			// get the SOAP body
	        SOAPBody	msgBody = message.getSOAPBody();
	        
	        // ParameterValueStruct[] GetParameterValuesResponse
	        Iterator	msgs = msgBody.getChildElements();
	        while (msgs.hasNext()) {
	        	SOAPElement msgElement = SoapUtil.getSOAPElement(msgs);
	        	if (msgElement != null) {
	        	
	        	Iterator param = msgElement.getChildElements();
	        	while (param.hasNext()) {
	        		SOAPElement e1 = SoapUtil.getSOAPElement(param);
	        		if (e1 == null) continue;
	        		
	        		//get the number of element in the array
	        		String arrayType = e1.getAttribute("SOAP-ENC:arrayType");
	        		// The count sits between the first brackets of the arrayType attribute, e.g.
	        		// "cwmp:ParameterValueStruct[3]" gives "3"; if either bracket is absent,
	        		// substring throws and the outer catch turns that into a SoapException.
	        		int leftIndex = arrayType.indexOf('[');
	        		int rightIndex = arrayType.indexOf(']');
	        		String strLength = arrayType.substring(leftIndex+1, rightIndex);
	        		int length = Integer.parseInt(strLength);
	        		// A negative count is rejected; the returned array is sized by the struct
	        		// elements actually found below, not by this count.
	        		if (length < 0) {
	        			throw new IllegalArgumentException("invalid array length: " + length);
	        		}
	        		List<ParameterValueStruct> structs = new ArrayList<ParameterValueStruct>();
	        		
	        		Iterator iter1 = e1.getChildElements();
	        		while (iter1.hasNext()) {
	        			SOAPElement e2 = SoapUtil.getSOAPElement(iter1);
	        			if (e2 == null) continue;
	        			
	        			// Child elements other than Name and Value are ignored, and a struct
	        			// lacking one of them leaves that field unset by this loop.
	        			ParameterValueStruct p = new ParameterValueStruct();
	        			Iterator iter2 = e2.getChildElements();
	        			while (iter2.hasNext()) {
	        				SOAPElement e3 = SoapUtil.getSOAPElement(iter2);
	        				if (e3 == null) continue;
	        				String temp = e3.getLocalName();
	        				//process for ParameterValueStruct
	        				if(temp.equalsIgnoreCase("Name")){
	        					p.setName(e3.getValue());
	        				}else if(temp.equalsIgnoreCase("Value")){
	        					p.setValue(getParaValue(e3.getValue(), e3.getAttribute("xsi:type")));
	        				}
	        			}
	        			structs.add(p);
	        		}//end while (iter1.hasNext())
	        		// Each array element replaces the previous result, so with several arrays in
	        		// the body only the last one is returned.
	        		parameterList = structs.toArray(new ParameterValueStruct[structs.size()]);
	        		
	        	}//end while (param.hasNext())
	        	}
	        	if(logger.isDebugEnabled()){
	        		logger.debug("succeed to parse GetParameterValuesResponse message");
	        	}
	        	
	        }//end while (msgs.hasNext()) 
	        
		}catch(Exception e){
			logger.warn(e.getMessage(), e);

			throw new SoapException("unable to parse GetParameterValuesResponse message", 
					SoapConstant.ERR_INVALID_ARGUMENTS, e);
		}
		return parameterList;
	}
	
    /**
     * Maps an XSD type name, compared case-insensitively, to a Java value: string as is, int as
     * Integer, unsignedInt as Long because it can exceed Integer.MAX_VALUE, boolean as Boolean,
     * dateTime as Date via DateUtil, base64 as a ByteBuffer over the decoded bytes. Unlisted type
     * names and unparsable numbers throw IllegalArgumentException (NumberFormatException is one),
     * which parseMessage wraps.
     */
    private static Object getParaValue(String value,String type){
    	if(type.equalsIgnoreCase("xsd:string")){
    		return value;
    	}else if(type.equalsIgnoreCase("xsd:int")){
    		return Integer.parseInt(value);
    	}else if(type.equalsIgnoreCase("xsd:unsignedInt")){
    		return Long.parseLong(value);
    	}else if(type.equalsIgnoreCase("xsd:boolean")){
    		// "1" and "true" are true
    		if(value.equals("1") || value.equals("true")){
    			return true;
    		}else{
    			return false;
    		}
    	}else if(type.equalsIgnoreCase("xsd:dateTime")){
    		Date d=null;
			try {
				d = DateUtil.parse(value);
				return d;
			} catch (ParseException pe) {
				logger.info("unable to parse date");
				// Wrapping the checked ParseException lets it leave this method without a throws
				// clause; parseMessage then converts it into a SoapException.
				throw new IllegalArgumentException(pe);
			}
    	}else if(type.equalsIgnoreCase("xsd:base64")){
    		return ByteBuffer.wrap(Base64.decode(value));
    	}else{
    		if(logger.isDebugEnabled()){
    			logger.debug("type not exist");
    		}
    		throw new IllegalArgumentException();
    	}
    }

}
