/*
 * Reads optional XML descriptors that a bundle names in its manifest headers and turns them into a
 * DashboardItem or a list of LogSettingBean objects. Each scan looks up the header, opens the
 * named entry inside the bundle, parses it with a reader that has external entity and DTD loading
 * switched off, and maps elements and attributes onto the beans. Parse and I/O errors are logged,
 * and the method returns its empty result: null for the dashboard, an empty list for log events.
 */
package com.telvetor.midas.applicationmgmt.impl;

import com.telvetor.midas.core.pojo.dashboard.DashboardItem;
import com.telvetor.midas.core.pojo.system.LogSettingBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Scan the bundle for retrieve information
 *
 */
public class BundleScanner {
	private static final Logger logger = LoggerFactory.getLogger(BundleScanner.class);
	//Bundle header 
	public static final String DASHBOARD_FILE_IN_BUNDLE_HEADER = "Dashboard-File";
	public static final String LOG_EVENT_FILE_IN_BUNDLE_HEADER = "Log-Event-File";
	/**
	 * Created when the class loads, so getInstance never takes its null branch and every caller
	 * shares this one object.
	 */
	private static BundleScanner instance=new BundleScanner();;
	private BundleScanner(){
		
	};

	public static BundleScanner getInstance(){
		if(instance==null)instance=new BundleScanner();
		return instance;
	}

	// reader that does not resolve external entities or DTDs
	private static SAXReader newSafeReader(){
		SAXReader saxReader=new SAXReader();
		// setFeature throws on the first feature the parser does not support; the error is only
		// logged, and the reader comes back with just the features set before that one.
		try {
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			logger.error(e.getMessage());
		}
		return saxReader;
	}
	
	/**
	 * Returns null when the bundle has no Dashboard-File header, or when the file cannot be read
	 * or parsed; otherwise the item holds the root element's isInDashboard, height, url, priority
	 * and isSystemDashboard child texts.
	 */
	public DashboardItem scanForBundleDashboardInfo(Bundle bundle){
		DashboardItem dashboardItem=null;
		Dictionary<String, String> headers=bundle.getHeaders();
		String dashboardFilePath=headers.get(DASHBOARD_FILE_IN_BUNDLE_HEADER);
		if(dashboardFilePath!=null){
			URL dashboardEntry=bundle.getEntry(dashboardFilePath);
			SAXReader saxReader=newSafeReader();
			try (InputStream dashboardStream=dashboardEntry.openStream()) {
				Document dashboardDoc=saxReader.read(dashboardStream);
				Element rootEl=dashboardDoc.getRootElement();
				dashboardItem = new  DashboardItem();
				// Boolean.valueOf gives true only for the text "true" in any letter case, so a
				// missing or misspelled element reads as false.
				dashboardItem.setIsInDashboard(Boolean.valueOf(rootEl.elementText("isInDashboard")));
				// Integer.valueOf throws NumberFormatException for a missing or non-numeric height
				// or priority; that exception is not caught here and leaves the method.
				dashboardItem.setHeight(Integer.valueOf(rootEl.elementText("height")));
				dashboardItem.setUrl(rootEl.elementText("url"));
				dashboardItem.setPriority(Integer.valueOf(rootEl.elementText("priority")));
				dashboardItem.setIsSystemDashboard(Boolean.valueOf(rootEl.elementText("isSystemDashboard")));
				
			} catch (DocumentException e) {
				logger.error(e.getMessage());
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		
		}
		return dashboardItem;
		
	}
	
	/**
	 * Flattens the Log-Event-File XML into one bean per event element. Example: a category named
	 * net with two event children gives two beans, both with category net, each with its own text,
	 * notification and storeFlag. Returns an empty list, not null, when the header is absent or
	 * parsing fails.
	 */
	public List<LogSettingBean> scanForBundleLogEvent(Bundle bundle){
		List<LogSettingBean> logsetting= new ArrayList<LogSettingBean>();
		Dictionary<String, String> headers=bundle.getHeaders();
		String logEventFilePath=headers.get(LOG_EVENT_FILE_IN_BUNDLE_HEADER);
		if(logEventFilePath!=null){
			URL logEventEntry=bundle.getEntry(logEventFilePath);
			SAXReader saxReader=newSafeReader();
			try (InputStream logEventStream=logEventEntry.openStream()) {
				Document logEventDoc=saxReader.read(logEventStream);
				Element rootEl=logEventDoc.getRootElement();
				System.out.println(rootEl.getName());
				// elements(name) returns only direct children of the element, so category elements
				// nested deeper are not read.
				List<Element> cate=rootEl.elements("category");
				System.out.println(cate.size());
				for ( Element subEl:cate)
			    {
					String category =subEl.attributeValue("name");
			        List<Element> events=subEl.elements("event");
			        	for ( Element nextSubEl:events){
			        		LogSettingBean tempEvent= new LogSettingBean();
			        		tempEvent.setCategory(category);
			        		tempEvent.setEvent(nextSubEl.getText());
			        		// A missing or non-numeric notification attribute throws
			        		// NumberFormatException out of this method, so the beans already
			        		// collected are lost.
			        		tempEvent.setNotification(Integer.valueOf(nextSubEl.attributeValue("notification")));
			        		tempEvent.setStoreFlag(Boolean.valueOf(nextSubEl.attributeValue("storeFlag")));
			        		logsetting.add(tempEvent);
			        	}
	            	
			    }	
				
			} catch (DocumentException e) {
				logger.error(e.getMessage());
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		
		}
		return logsetting;
		
	}
}
