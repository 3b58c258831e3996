/*
 * Decodes a device Inform SOAP body into an InformStruct holding device identity, events, envelope
 * limit, device time, retry count and reported parameters. decode stores parseMessage's result,
 * which getInform and getDeviceUniqueKey read afterwards. For each body child, parseMessage looks
 * up each expected section by element name in its own pass and fills local variables. The
 * InformStruct is assembled only after every pass succeeds; any exception is printed and rethrown
 * as a SoapException with ERR_INVALID_ARGUMENTS.
 */
package com.telvetor.midas.protocol.soap.tr069.incoming;

import com.telvetor.midas.protocol.soap.DateUtil;
import com.telvetor.midas.protocol.soap.Request;
import com.telvetor.midas.protocol.soap.Response;
import com.telvetor.midas.protocol.soap.SoapConstant;
import com.telvetor.midas.protocol.soap.SoapException;
import com.telvetor.midas.protocol.soap.SoapUtil;
import com.telvetor.midas.protocol.soap.tr069.struct.DeviceIdStruct;
import com.telvetor.midas.protocol.soap.tr069.struct.EventStruct;
import com.telvetor.midas.protocol.soap.tr069.struct.InformStruct;
import com.telvetor.midas.protocol.soap.tr069.struct.ParameterValueStruct;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

public class Inform implements Response {
	private InformStruct inform;

	@Override
	public void decode(SOAPMessage message) {
		inform = parseMessage(message);
	}
	
	public static InformStruct parseMessage(SOAPMessage message) {
		// Left null when the message has no Event or ParameterList element, and handed to the
		// InformStruct that way.
		ArrayList<EventStruct> 			events = null;
		HashMap<String,ParameterValueStruct> 	params = null;
		InformStruct 						inform = null;
		DeviceIdStruct 						deviceId = null;
		Integer 							maxEnvelopes = null;
		Integer								retry = null;
		// Defaults used when the message lacks the element: MaxEnvelopes 1, RetryCount 0, and the
		// server's current time in place of CurrentTime.
		Date								cpeTime = new Date();
		maxEnvelopes = new Integer(1);
		retry = new Integer(0);
		 
		try {

			// get the SOAP body
	        SOAPBody	msgBody = message.getSOAPBody();
	        
	        // Inform
	        Iterator	msgs = msgBody.getChildElements();
	        while (msgs.hasNext()) {
	        	SOAPElement msgElement = SoapUtil.getSOAPElement(msgs);
	        	if (msgElement == null) continue;
	        	
	        	// DeviceId
	        	Name deviceIdName = Request.soapFactory.createName("DeviceId");
	        	// Children are selected by a Name built without a namespace; if DeviceId appears
	        	// more than once, the later one replaces the earlier.
	        	Iterator param = msgElement.getChildElements(deviceIdName);
	        	while (param.hasNext()) {
	        		SOAPElement deviceIdElem = SoapUtil.getSOAPElement(param);
	        		Iterator i = deviceIdElem.getChildElements();
	        		deviceId = new DeviceIdStruct();
	        		
	        		String value, name;
	        		while (i.hasNext()) {
	        			SOAPElement e = SoapUtil.getSOAPElement(i);
	        			if (e == null) continue;
	        			name = e.getLocalName();
	        			value = e.getValue();
	        			// Unknown child names are skipped, so a field absent from the message
	        			// stays unset on the new DeviceIdStruct.
	        			if(name.equals("Manufacturer") || name.equals("cwmp:Manufacturer")){
	        				deviceId.setManufacturer(value);
	        			}else if(name.equals("OUI") || name.equals("cwmp:OUI")){
	        				deviceId.setOui(value);
	        			}else if(name.equals("ProductClass") || name.equals("cwmp:ProductClass")){
	        				deviceId.setProductClass(value);
	        			}else if(name.equals("SerialNumber") || name.equals("cwmp:SerialNumber")){
	        				deviceId.setSerialNumber(value);
	        			}
	        		}
	        	}
	        	
	        	// Event
	        	Name eventName = Request.soapFactory.createName("Event");
	        	param = msgElement.getChildElements(eventName);
	        	while (param.hasNext()) {
	        		SOAPElement eventElem = SoapUtil.getSOAPElement(param);
	        		Iterator i = eventElem.getChildElements();
	        		// Each Event element starts a new list, so only the last Event element's
	        		// events survive.
	        		events = new ArrayList<EventStruct>();
	        		EventStruct event = null;
	        		
	        		String value, name;
	        		while (i.hasNext()) {
	        			SOAPElement eventList = SoapUtil.getSOAPElement(i);
	        			if (eventList == null) continue;
	        			Iterator j = eventList.getChildElements();
	        			event = new EventStruct();
	        			
	        			//find out if there are nested within other elements eg. Event/EventStruct/EventCode or EventStruct/EventCode
	        			if(eventList.getLocalName().equals("EventStruct")){
	        				while (j.hasNext()) {
		        				SOAPElement e = SoapUtil.getSOAPElement(j);
		        				if (e == null) continue;
		        				name = e.getLocalName();
		        				value = e.getValue();
		        				if(name.equals("EventCode") || name.equals("cwmp:EventCode")){
		        					event.setEventCode(value);
		        				}else if(name.equals("CommandKey") || name.equals("cwmp:CommandKey")){
		        					event.setCommandKey(value);
		        				}
	        				}
	        				events.add(event);
	        			}else{
	        				// In this layout no CommandKey is read, and the event created above is
	        				// replaced by a new one for each child.
	        				while (j.hasNext()) {
		        				SOAPElement e = SoapUtil.getSOAPElement(j);
		        				if (e == null) continue;
		        				event = new EventStruct();
		        				event.setEventCode(e.getValue());
		        				events.add(event);
	        				}
	        			}
	        		}
	        	}
	        	
	        	// MaxEnvelopes
	        	Name maxEnvelopesName = Request.soapFactory.createName("MaxEnvelopes");
	        	param = msgElement.getChildElements(maxEnvelopesName);
	        	while (param.hasNext()) {
	        		SOAPElement maxEnvelopesElem = SoapUtil.getSOAPElement(param);
	        		String value = maxEnvelopesElem.getValue();
	        		// Non-numeric text makes the Integer constructor throw NumberFormatException,
	        		// which aborts the whole parse with a SoapException.
	        		maxEnvelopes = new Integer(value);
	        	}
	        	
	        	// CurrentTime
	        	Name curTimeName = Request.soapFactory.createName("CurrentTime");
	        	param = msgElement.getChildElements(curTimeName);
	        	while (param.hasNext()) {
	        		SOAPElement curTimeElem = SoapUtil.getSOAPElement(param);
	        		String value = curTimeElem.getValue();
	        		// Replaces the default current time; a string DateUtil cannot parse fails the
	        		// whole Inform.
	        		cpeTime = DateUtil.parse(value);
	        	}
	        	
	        	// RetryCount
	        	Name retryName = Request.soapFactory.createName("RetryCount");
	        	param = msgElement.getChildElements(retryName);
	        	while (param.hasNext()) {
	        		SOAPElement retryElem = SoapUtil.getSOAPElement(param);
	        		String value = retryElem.getValue();
	        		retry = new Integer(value);
	        	}
	        	
	        	// ParameterList
	        	Name paramListName = Request.soapFactory.createName("ParameterList");
	        	param = msgElement.getChildElements(paramListName);
	        	while (param.hasNext()) {
	        		SOAPElement paramElem = SoapUtil.getSOAPElement(param);
	        		Iterator i = paramElem.getChildElements();
	        		// Parameters are keyed by name, so a repeated name keeps its last struct, and
	        		// a struct with no Name child is stored under a null key.
	        		params = new HashMap<String,ParameterValueStruct>();

	        		while (i.hasNext()) {
	        			ParameterValueStruct p = new ParameterValueStruct();
	        			SOAPElement list = SoapUtil.getSOAPElement(i);
	        			if (list == null) continue;
	        			
	        			Iterator j = list.getChildElements();
	        			String value, name;
	        			while (j.hasNext()) {
	        				SOAPElement val = SoapUtil.getSOAPElement(j);
	        				if (val == null) continue;
	        				name = val.getElementName().getLocalName();
	        				value = val.getValue();
	        				if(name.equals("Name") || name.equals("cwmp:Name")){
	        					p.setName(value);
	        				}else if(name.equals("Value") || name.equals("cwmp:Value")){
	        					// Unlike GetParameterValuesResponse, the value is kept as raw text
	        					// with no xsi:type conversion.
	        					p.setValue(value);
	        				}
	        			}
	        			params.put(p.getName(), p);
	        		}
	        	}
	        }
		} catch(Exception e){
			e.printStackTrace();
			throw new SoapException("unable to parse Inform message", 
					SoapConstant.ERR_INVALID_ARGUMENTS, e);
		}
		
		// Reached only when parsing succeeded; sections absent from the message leave null fields
		// or the defaults set above.
		inform = new InformStruct();
		inform.setDeviceId(deviceId);
		inform.setEnvents(events);
		inform.setMaxEnvelops(maxEnvelopes);
		inform.setParams(params);
		inform.setRetry(retry);
		inform.setTime(cpeTime);
		
		return inform;
	}
	
	public InformStruct getInform() {
		return inform;
	}

	public String getDeviceUniqueKey() {
		// Requires decode to have run on a message containing DeviceId; otherwise inform or its
		// device id is null and this throws NullPointerException.
		return inform.getDeviceId().getSerialNumber();
    }
}
