/*
 * Reads event definitions from an XML file and holds the runtime lookup of event settings in one
 * lazily created shared instance. scanForEventSetting only parses the file and returns a list.
 * EventSettingInit and other callers put entries into the map through getEventSettings or the
 * update methods and take them out with the remove methods. Keys are the trap OID for SNMP Traps
 * settings that have one, otherwise the event id as decimal text.
 */
package com.telvetor.midas.core.service.fault;

import com.telvetor.midas.core.common.util.HexConvertor;
import com.telvetor.midas.core.pojo.event.EventBaseConf;
import com.telvetor.midas.core.pojo.event.VarBind;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class EventSettingParser {

	protected static final Logger logger = LoggerFactory
			.getLogger(EventSettingParser.class);

	/**
	 * Shared lookup keyed by trap OID or by decimal event id. getEventSettings hands out this map
	 * itself.
	 */
	private Map<String, EventBaseConf> eventSettings = new HashMap<String, EventBaseConf>();
	
	public Map<String, EventBaseConf> getEventSettings() {
		return eventSettings;
	}

	public void setEventSettings(Map<String, EventBaseConf> eventSettings) {
		this.eventSettings = eventSettings;
	}

	public static EventSettingParser instance = null;
	
	
	private EventSettingParser(){
	}
	
	public static EventSettingParser getInstance() {
		if (instance == null) {
			instance = new EventSettingParser();
		}
		return instance;
	}

	/**
	 * Expects a root whose category elements carry a name attribute and contain event elements,
	 * with one child element per field. A null path gives an empty list, and a missing file throws
	 * FileNotFoundException before any parsing.
	 */
	public List<EventBaseConf> scanForEventSetting(String url) throws MalformedURLException, FileNotFoundException {
		
		List<EventBaseConf> events = new ArrayList<EventBaseConf>();
		
		if (url != null) {

			InputStream is = new FileInputStream(url);
					
			SAXReader saxReader = new SAXReader();
			// do not resolve external entities or DTDs
			try {
				saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				// A parser that lacks one of these features only logs a warning, and parsing
				// continues.
				logger.warn(e.getMessage());
			}
			Document dashboardDoc;

			try {
				// If reading fails with DocumentException, the trace is printed and the list comes
				// back empty. The stream is closed in finally either way.
				dashboardDoc = saxReader.read(is);
				Element rootEl = dashboardDoc.getRootElement();
				
				List<Element> cate = rootEl.elements("category");
				
				for (Element subEl : cate) {				    						
					String category = subEl.attributeValue("name");
					
					List<Element> eventsList = subEl.elements("event");
					
					for (Element nextSubEl : eventsList) {
						
						EventBaseConf tempEvent = new EventBaseConf();
						tempEvent.setCategory(category);
						// The event id text goes through HexConvertor.convertHexString.
						tempEvent.setEventId(HexConvertor.convertHexString(nextSubEl.elementText("eventId")));
						tempEvent.setDescription(nextSubEl.elementText("description"));
						tempEvent.setEnterpriseOID(nextSubEl.elementText("enterpriseOID"));
						tempEvent.setName(nextSubEl.elementText("name"));
						tempEvent.setMessage(nextSubEl.elementText("message"));
						
						// Message vars are set only when at least one messagevars element exists.
						// Each one becomes a VarBind of its name attribute and its text.
						List<Element> messageVarList = nextSubEl.elements("messagevars");
						List<VarBind> eventMessageVars = new ArrayList<VarBind>();
						for(Element varEle : messageVarList){
							VarBind varBind = new VarBind();
							varBind.setVarKey(varEle.attributeValue("name"));
							varBind.setVarValue(varEle.getText());
							eventMessageVars.add(varBind);
						}
						if(eventMessageVars.size()>0){
							tempEvent.setEventMessageVars(eventMessageVars);
						}
						
						// Byte.valueOf needs each of these four elements to be present with a
						// decimal value from -128 to 127. Otherwise NumberFormatException leaves
						// the method and no list is returned.
						tempEvent.setSeverity(Byte.valueOf(nextSubEl.elementText("severity")));
						tempEvent.setSnmpVersion(Byte.valueOf(nextSubEl.elementText("snmpVersion")));
						tempEvent.setGenericType(Byte.valueOf(nextSubEl.elementText("genericType")).byteValue());
						tempEvent.setSpecificType(Byte.valueOf(nextSubEl.elementText("specificType")).byteValue());
						tempEvent.setTrapName(nextSubEl.elementText("trapName"));
						tempEvent.setTrapOID(nextSubEl.elementText("trapOID"));
						
						// "true" in any letter case sets the flag, and any other text sets false.
						// The element must be present.
						if((nextSubEl.elementText("enableClear")).equalsIgnoreCase("true"))
							tempEvent.setEnableClear(true);
						else
							tempEvent.setEnableClear(false);
						
						if((nextSubEl.elementText("status")).equalsIgnoreCase("true"))
							tempEvent.setStatus(true);
						else
							tempEvent.setStatus(false);
						
						events.add(tempEvent);			
					}				
				}
										
				} catch (DocumentException e) {
					e.printStackTrace();
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						logger.warn(e.getMessage());
					}
				}
		}
		
		return events;
	}
		
	public void updateEventSetting(List<EventBaseConf> eventSettingList) {
		// Uses the same keying as EventSettingInit. A setting with an equal key replaces the
		// stored one.
		for(EventBaseConf eventsetting : eventSettingList){
			if(eventsetting.getCategory().equalsIgnoreCase("SNMP Traps") && eventsetting.getTrapOID()!=null && !eventsetting.getTrapOID().equals("")){
				eventSettings.put(eventsetting.getTrapOID(), eventsetting);
			}else{
				eventSettings.put(Integer.toString(eventsetting.getEventId()),eventsetting);
			}
		}
		logger.debug("update event setting table successfully");
	}

	public void updateEventSetting(EventBaseConf eventSetting) {
		if(eventSetting.getCategory().equalsIgnoreCase("SNMP Traps") && eventSetting.getTrapOID()!=null && !eventSetting.getTrapOID().equals("")){
			eventSettings.put(eventSetting.getTrapOID(), eventSetting);
		}else{
			eventSettings.put(Integer.toString(eventSetting.getEventId()),eventSetting);
		}
		logger.debug("update event setting table successfully");
	}
	
	public void removeEventSetting(EventBaseConf eventSetting){
		// The key is worked out from the setting's current category, trap OID and id. These must
		// match the values used when it was stored, or nothing is removed.
		if(eventSetting.getCategory().equalsIgnoreCase("SNMP Traps") && eventSetting.getTrapOID()!=null && !eventSetting.getTrapOID().equals("")){
			eventSettings.remove(eventSetting.getTrapOID());
		}else{
			eventSettings.remove(Integer.toString(eventSetting.getEventId()));
		}
	}

	public void removeEventSetting(String key){
		if(eventSettings.containsKey(key)){
			eventSettings.remove(key);
		}
	}
}
