/*
 * Decodes a TransferComplete SOAP body into a TransferCompleteStruct with the command key, fault
 * details, and start and completion times. decode stores parseMessage's result for
 * getTransferCompleteStruct. parseMessage matches child names case-insensitively, reads FaultCode
 * and FaultString from inside FaultStruct, and parses both times with DateUtil; any exception is
 * logged and rethrown as a SoapException with ERR_INVALID_ARGUMENTS.
 */
package com.telvetor.midas.protocol.soap.tr069.incoming;

import com.telvetor.midas.protocol.soap.DateUtil;
import com.telvetor.midas.protocol.soap.Response;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;
import com.telvetor.midas.protocol.soap.tr069.struct.FaultStruct;
import com.telvetor.midas.protocol.soap.tr069.struct.TransferCompleteStruct;

import java.util.Iterator;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferComplete implements Response {
	private static final Logger logger = LoggerFactory.getLogger(TransferComplete.class);
	private TransferCompleteStruct transferCompleteStruct;

	public TransferCompleteStruct getTransferCompleteStruct() {
		return transferCompleteStruct;
	}

	@Override
	public void decode(SOAPMessage message) {
		transferCompleteStruct = parseMessage(message);
	}
	
	public static TransferCompleteStruct parseMessage(SOAPMessage message) {
		// Remains null if the body has no element child; otherwise each body element starts a new
		// struct, so the last one is returned.
		TransferCompleteStruct result = null;
		String name,value;
		
		try {
			// get the SOAP body
	        SOAPBody	msgBody = message.getSOAPBody();
	        
	        // TransferComplete
	        Iterator	msgs = msgBody.getChildElements();
	        while (msgs.hasNext()) {
	        	SOAPElement msgElement = SoapUtil.getSOAPElement(msgs);
	        	if (msgElement != null) {
	        	
	        	Iterator param = msgElement.getChildElements();
	        	result = new TransferCompleteStruct();
	        	// The FaultStruct is attached up front so the fault setters below need no null
	        	// check, and a message without FaultStruct still yields one left at its defaults.
	        	result.setFaultStruct(new FaultStruct());
	        	
	        	//process for TransferComplete
	        	while (param.hasNext()) {
	        		SOAPElement e = SoapUtil.getSOAPElement(param);
	        		if (e == null) continue;
	        		name = e.getLocalName();
	        		value = e.getValue();
	        		if(name.equalsIgnoreCase("CommandKey")){
	        			result.setCommandKey(value);
	        		}else if(name.equalsIgnoreCase("FaultStruct")){
	        			Iterator fault = e.getChildElements();
	        			while(fault.hasNext()){
	        				SOAPElement e2 = SoapUtil.getSOAPElement(fault);
	    	        		if(e2 == null) continue;
	    	        		name = e2.getLocalName();
	    	        		value = e2.getValue();
	    	        		if(name.equalsIgnoreCase("FaultCode")){//convert from string to int
	    	        			// An empty or missing code becomes 0, e.g. "" gives 0 and "42"
	    	        			// gives 42; other non-numeric text throws and aborts the parse.
	    	        			int faultCode = (value == null || value.equals("")) ? 0 : Integer.parseInt(value);
	    	        			result.getFaultStruct().setFaultCode(faultCode);
	    	        		}else if(name.equalsIgnoreCase("FaultString")){
	    	        			result.getFaultStruct().setFaultString(value);
	    	        		}
	        			}
	        		}else if(name.equalsIgnoreCase("StartTime")){
	        			// A time DateUtil cannot parse fails the whole message rather than leaving
	        			// the field empty.
	        			result.setStartTime(DateUtil.parse(value));
	        		}else if(name.equalsIgnoreCase("CompleteTime")){
	        			result.setCompleteTime(DateUtil.parse(value));
	        		}
	        	}
	        	}
	        	// Logged once per body child, including children that were not elements.
	        	if(logger.isDebugEnabled()){
	        		logger.debug("succeed to parse TransferComplete message");
	        	}
	        	
	        }//(msgs.hasNext())
	        
		}catch(Exception e){
			logger.warn(e.getMessage(), e);

			throw new SoapException("unable to parse TransferComplete message", 
					SoapConstant.ERR_INVALID_ARGUMENTS, e);
		}		
		
		return result;
	}
	
}
