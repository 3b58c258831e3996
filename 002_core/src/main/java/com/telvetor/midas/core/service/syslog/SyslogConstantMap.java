/*
 * Maps syslog facility and severity codes, held as decimal strings, to display names. The two
 * static tables are filled once at class load, and a code missing from a table gives null.
 */
package com.telvetor.midas.core.service.syslog;

import java.util.HashMap;
import java.util.Map;

public class SyslogConstantMap {

	private static Map<String, String> facilityMap = new HashMap<String, String>();
	private static Map<String, String> severityMap = new HashMap<String, String>();
	
	static {
		// Each facility key is the facility number times 8, as the syslog priority value encodes
		// it: Local0 is 16 * 8 = 128, and each following local facility is 8 higher.
		addFacility(String.valueOf(128), "Local0");
		addFacility(String.valueOf(136), "Local1");
		addFacility(String.valueOf(144), "Local2");
		addFacility(String.valueOf(152), "Local3");
		addFacility(String.valueOf(160), "Local4");
		addFacility(String.valueOf(168), "Local5");
		addFacility(String.valueOf(176), "Local6");
		addFacility(String.valueOf(184), "Local7");
		
		// Severity keys 0 to 7 run from most severe to least severe.
		addSeverity(String.valueOf(0), "Emergency");
		addSeverity(String.valueOf(1), "Alert");
		addSeverity(String.valueOf(2), "Critical");
		addSeverity(String.valueOf(3), "Error");
		addSeverity(String.valueOf(4), "Warn");
		addSeverity(String.valueOf(5), "Notice");
		addSeverity(String.valueOf(6), "Info");
		addSeverity(String.valueOf(7), "Debug");
	}
	
	private static void addFacility(String faclity, String faclityName) {
		facilityMap.put(faclity, faclityName);
	}
	
	public static String getFacilityName(String faclity) {
		return facilityMap.get(faclity);
	}
	
	private static void addSeverity(String severity, String severityName) {
		severityMap.put(severity, severityName);
	}
	
	public static String getSeverityName(String severity) {
		return severityMap.get(severity);
	}
}
