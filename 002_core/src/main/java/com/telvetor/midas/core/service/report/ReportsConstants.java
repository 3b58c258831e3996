/*
 * Holds the fixed texts and numeric codes for reports: labels for the five customized report
 * types, a display name, a description and a byte code for each of 26 default reports, column and
 * value labels for device and event tables, date patterns, and point counts for time spans. It has
 * only static final fields and no methods, so it runs no code and holds no changing state. Its int
 * and String values are compile-time constants, which Java copies into the classes that use them,
 * so changing one means recompiling those classes too.
 */
package com.telvetor.midas.core.service.report;

public class ReportsConstants {
	/**
	 * None of these five type labels equals a default report name below; for example "Events
	 * Summary Report" differs from the default name "Events Summary".
	 */
	public static final String CUSTOMIZED_REPORT_TYPE_INVENTORY_LIST_REPORT = "Inventory List Report";
	public static final String CUSTOMIZED_REPORT_TYPE_INVENTORY_SUMMARY_REPORT = "Inventory Summary Report";
	public static final String CUSTOMIZED_REPORT_TYPE_EVENT_LIST_REPORT = "Events List Report";
	public static final String CUSTOMIZED_REPORT_TYPE_EVENT_SUMMARY_REPORT = "Events Summary Report";
	public static final String CUSTOMIZED_REPORT_TYPE_TOPN_REPORT = "Top N Report";
	
	/**
	 * Each default report has a NAME, a DESC and a TYPE constant that share one suffix, such as
	 * DEFAULT_REPORT_NAME_TOP_DEVICE_CPU_UTILIZATION with its DESC and TYPE code 1, so a new
	 * default report should get all three with the same suffix.
	 */
	public static final String DEFAULT_REPORT_NAME_TOP_DEVICE_CPU_UTILIZATION = "Top N Device CPU Utilization";
	public static final String DEFAULT_REPORT_NAME_TOP_DEVICE_MEMORY_UTILIZATION = "Top N Device Memory Utilization";
	public static final String DEFAULT_REPORT_NAME_TOP_INTERFACE_BANDWIDTH_RX_UTILIZATION = "Top N Interface Rx Bandwidth Utilization";
	public static final String DEFAULT_REPORT_NAME_TOP_INTERFACE_BANDWIDTH_TX_UTILIZATION = "Top N Interface Tx Bandwidth Utilization";	
	public static final String DEFAULT_REPORT_NAME_TOP_DEVICE_RX_TRAFFIC = "Top N Device Rx Traffic";
	public static final String DEFAULT_REPORT_NAME_TOP_DEVICE_TX_TRAFFIC = "Top N Device Tx Traffic";
	public static final String DEFAULT_REPORT_NAME_TOP_INTERFACE_RX_TRAFFIC = "Top N Interface Rx Traffic";
	public static final String DEFAULT_REPORT_NAME_TOP_INTERFACE_TX_TRAFFIC = "Top N Interface Tx Traffic";
	public static final String DEFAULT_REPORT_NAME_TOP_INTERFACE_RX_UNICAST_TRAFFIC = "Top N Interface Rx Unicast Traffic";
	public static final String DEFAULT_REPORT_NAME_TOP_INTERFACE_TX_UNICAST_TRAFFIC = "Top N Interface Tx Unicast Traffic";
	public static final String DEFAULT_REPORT_NAME_TOP_INTERFACE_RX_NON_UNICAST_TRAFFIC = "Top N Interface Rx Non-unicast Traffic";
	public static final String DEFAULT_REPORT_NAME_TOP_INTERFACE_TX_NON_UNICAST_TRAFFIC = "Top N Interface Tx Non-unicast Traffic";	
	public static final String DEFAULT_REPORT_NAME_TOP_INTERFACE_RX_ERRORS = "Top N Interface Rx Errors";
	public static final String DEFAULT_REPORT_NAME_TOP_INTERFACE_TX_ERRORS = "Top N Interface Tx Errors";
	
	/**
	 * These six device-list names pair by suffix with type codes 15 to 20.
	 */
	public static final String DEFAULT_REPORT_NAME_SWITCH_DEVICES = "Switch Devices";
	public static final String DEFAULT_REPORT_NAME_FIREWALL_DEVICES = "Firewall Devices";
	public static final String DEFAULT_REPORT_NAME_WIRELESS_AP_DEVICES = "Wireless AP Devices";
	public static final String DEFAULT_REPORT_NAME_ROUTER_GATEWAY_DEVICES = "Router/Gateway Devices";
	public static final String DEFAULT_REPORT_NAME_HOST_DEVICES = "Host Devices";
	public static final String DEFAULT_REPORT_NAME_SNMP_ENABLED_DEVICES = "SNMP Enabled Devices";
	
	/**
	 * The last five event report names begin with the same words as the severity texts Info,
	 * Warning, Minor, Major and Critical further down.
	 */
	public static final String DEFAULT_REPORT_NAME_EVENT_SUMMARY = "Events Summary";
	public static final String DEFAULT_REPORT_NAME_INFO_EVENTS = "Info Events";
	public static final String DEFAULT_REPORT_NAME_WARNING_EVENTS = "Warning Events";
	public static final String DEFAULT_REPORT_NAME_MINOR_EVENTS = "Minor Events";
	public static final String DEFAULT_REPORT_NAME_MAJOR_EVENTS = "Major Events";
	public static final String DEFAULT_REPORT_NAME_CRITICAL_EVENTS = "Critical Events";

	public static final String DEFAULT_REPORT_DESC_TOP_DEVICE_CPU_UTILIZATION = "Top N report of Device CPU Utilization";
	public static final String DEFAULT_REPORT_DESC_TOP_DEVICE_MEMORY_UTILIZATION = "Top N report of Device Memory Utilization";
	public static final String DEFAULT_REPORT_DESC_TOP_INTERFACE_BANDWIDTH_RX_UTILIZATION = "Top N report of Interface Rx Bandwidth Utilization";
	public static final String DEFAULT_REPORT_DESC_TOP_INTERFACE_BANDWIDTH_TX_UTILIZATION = "Top N report of Interface Tx Bandwidth Utilization";
	public static final String DEFAULT_REPORT_DESC_TOP_DEVICE_RX_TRAFFIC = "Top N report of Device Rx Traffic";
	public static final String DEFAULT_REPORT_DESC_TOP_DEVICE_TX_TRAFFIC = "Top N report of Device Tx Traffic";
	public static final String DEFAULT_REPORT_DESC_TOP_INTERFACE_RX_TRAFFIC = "Top N report of Interface Rx Traffic";
	public static final String DEFAULT_REPORT_DESC_TOP_INTERFACE_TX_TRAFFIC = "Top N report of Interface Tx Traffic";
	public static final String DEFAULT_REPORT_DESC_TOP_INTERFACE_RX_UNICAST_TRAFFIC = "Top N report of Interface Rx Unicast Traffic";
	public static final String DEFAULT_REPORT_DESC_TOP_INTERFACE_TX_UNICAST_TRAFFIC = "Top N report of Interface Tx Unicast Traffic";
	public static final String DEFAULT_REPORT_DESC_TOP_INTERFACE_RX_NON_UNICAST_TRAFFIC = "Top N report of Interface Rx Non-unicast Traffic";
	public static final String DEFAULT_REPORT_DESC_TOP_INTERFACE_TX_NON_UNICAST_TRAFFIC = "Top N report of Interface Tx Non-unicast Traffic";
	public static final String DEFAULT_REPORT_DESC_TOP_INTERFACE_RX_ERRORS = "Top N report of Interface Rx Errors";
	public static final String DEFAULT_REPORT_DESC_TOP_INTERFACE_TX_ERRORS = "Top N report of Interface Tx Errors";
	
	/**
	 * Unlike the other descriptions, these six end in a trailing space, so any exact comparison
	 * against them must include that space.
	 */
	public static final String DEFAULT_REPORT_DESC_SWITCH_DEVICES = "List the all Switch devices ";
	public static final String DEFAULT_REPORT_DESC_FIREWALL_DEVICES = "List the all Firewall devices ";
	public static final String DEFAULT_REPORT_DESC_WIRELESS_AP_DEVICES = "List the all Wireless AP devices ";
	public static final String DEFAULT_REPORT_DESC_ROUTER_GATEWAY_DEVICES = "List the all Router/Gateway devices ";
	public static final String DEFAULT_REPORT_DESC_HOST_DEVICES = "List the all Host devices ";
	public static final String DEFAULT_REPORT_DESC_SNMP_ENABLED_DEVICES = "List the all SNMP enabled devices ";
	
	public static final String DEFAULT_REPORT_DESC_EVENT_SUMMARY = "Report of events summary";
	public static final String DEFAULT_REPORT_DESC_INFO_EVENTS = "List all Info events";
	public static final String DEFAULT_REPORT_DESC_WARNING_EVENTS = "List all Warning events";
	public static final String DEFAULT_REPORT_DESC_MINOR_EVENTS = "List all Minor events";
	public static final String DEFAULT_REPORT_DESC_MAJOR_EVENTS = "List all Major events";
	public static final String DEFAULT_REPORT_DESC_CRITICAL_EVENTS = "List all Critical events";
	
	/**
	 * Report type codes are bytes that run from 0 to 26 with no gaps or repeats: 0 marks a
	 * customized report, 1 to 14 the top-N reports, 15 to 20 the device lists and 21 to 26 the
	 * event reports. A new code must not reuse a number and must stay at or below 127, the largest
	 * value a Java byte holds.
	 */
	public final static byte REPORT_TYPE_CUSTOMIZED = 0;
	public final static byte DEFAULT_REPORT_TYPE_TOP_DEVICE_CPU_UTILIZATION = 1;
	public final static byte DEFAULT_REPORT_TYPE_TOP_DEVICE_MEMORY_UTILIZATION = 2;	
	public final static byte DEFAULT_REPORT_TYPE_TOP_INTERFACE_BANDWIDTH_RX_UTILIZATION = 3;
	public final static byte DEFAULT_REPORT_TYPE_TOP_INTERFACE_BANDWIDTH_TX_UTILIZATION = 4;
	public final static byte DEFAULT_REPORT_TYPE_TOP_DEVICE_RX_TRAFFIC = 5;
	public final static byte DEFAULT_REPORT_TYPE_TOP_DEVICE_TX_TRAFFIC = 6;
	public final static byte DEFAULT_REPORT_TYPE_TOP_INTERFACE_RX_TRAFFIC = 7;
	public final static byte DEFAULT_REPORT_TYPE_TOP_INTERFACE_TX_TRAFFIC = 8;
	public final static byte DEFAULT_REPORT_TYPE_TOP_INTERFACE_RX_UNICAST_TRAFFIC = 9;
	public final static byte DEFAULT_REPORT_TYPE_TOP_INTERFACE_TX_UNICAST_TRAFFIC = 10;
	public final static byte DEFAULT_REPORT_TYPE_TOP_INTERFACE_RX_NON_UNICAST_TRAFFIC = 11;
	public final static byte DEFAULT_REPORT_TYPE_TOP_INTERFACE_TX_NON_UNICAST_TRAFFIC = 12;
	public final static byte DEFAULT_REPORT_TYPE_TOP_INTERFACE_RX_ERRORS = 13;
	public final static byte DEFAULT_REPORT_TYPE_TOP_INTERFACE_TX_ERRORS = 14;
	
	public final static byte DEFAULT_REPORT_TYPE_SWITCH_DEVICES = 15;
	public final static byte DEFAULT_REPORT_TYPE_FIREWALL_DEVICES = 16;
	public final static byte DEFAULT_REPORT_TYPE_WIRELESS_AP_DEVICES = 17;
	public final static byte DEFAULT_REPORT_TYPE_ROUTER_GATEWAY_DEVICES = 18;
	public final static byte DEFAULT_REPORT_TYPE_HOST_DEVICES = 19;
	public final static byte DEFAULT_REPORT_TYPE_SNMP_ENABLED_DEVICES = 20;
	
	public final static byte DEFAULT_REPORT_TYPE_EVENT_SUMMARY = 21;
	public final static byte DEFAULT_REPORT_TYPE_INFO_EVENTS = 22;
	public final static byte DEFAULT_REPORT_TYPE_WARNING_EVENTS = 23;
	public final static byte DEFAULT_REPORT_TYPE_MINOR_EVENTS = 24;
	public final static byte DEFAULT_REPORT_TYPE_MAJOR_EVENTS = 25;
	public final static byte DEFAULT_REPORT_TYPE_CRITICAL_EVENTS = 26;
	
	/**
	 * Column header texts. DEVICE and EVENT_NAME both hold "Name", so code that maps a header text
	 * back to a field cannot tell those two apart by text alone.
	 */
	public static final String DEVICE_NAME = "Device Name";
	public static final String DEVICE = "Name";
	public static final String DEVICE_TYPE = "Device Type";
	public static final String DEVICE_MODEL = "Device Model";
	public static final String SYSTEM_DESCRIPTION = "System Description";
	public static final String SYSTEM_OID = "System Oid";
	public static final String SYSTEM_NAME = "System Name";
	public static final String SYSTEM_CONTACT = "System Contact";
	public static final String SYSTEM_LOCATION = "System Location";
	public static final String SYSTEM_UPTIME = "System Uptime";
	public static final String SYSTEM_SERVICE = "System Service";	
	public static final String FIRMWARE_VERSION = "Firmware Version";
	public static final String DISPLAY_NAME = "Display Name";
	public static final String IP_ADDRESS = "IP Address";
	public static final String STATUS = "Status";
	public static final String DISCOVERED_DATE = "Discovered Date";
	public static final String LAST_UPDATE_DATE = "Last Update";
	public static final String OBJECT_ID = "ObjectID";
	public static final String ACK_UNACK="Ack/Unack";
	
	public static final String EVENT_NAME = "Name";
	public static final String EVENT_DATE_TIME = "Date/Time";
	public static final String EVENT_CATEGORY = "Category";
	public static final String EVENT_SEVERITY = "Severity";
	public static final String EVENT_SOURCE = "Source";
	public static final String EVENT_MESSAGE = "Message";
	
	public static final String VARIABLE = "Variable";	
	
	/**
	 * MIN, MAX, AVG and TOTAL are statistic labels, and PECENTAGE holds the literal text "(%)",
	 * parentheses included.
	 */
	public static final String MIN = "Min";
	public static final String MAX = "Max";
	public static final String AVG = "Avg";
	public static final String TOTAL = "Total";
	public static final String PECENTAGE = "(%)";
	
	/**
	 * The device status texts must be matched with their exact spelling, including the hyphen in
	 * "Un-Monitored".
	 */
	public static final String DEVICE_STATUS_UNMONITORED="Un-Monitored";
	public static final String DEVICE_STATUS_OFFLINE="Offline";
	public static final String DEVICE_STATUS_ONLINE="Online";
	public static final String DEVICE_STATUS_ALL="All";
	
	/**
	 * The two event status texts differ in form, "Acknowledge" against "Unacknowledged", so
	 * neither can be built from the other by adding or removing a prefix.
	 */
	public static final String EVENT_STATUS_ACK ="Acknowledge";
	public static final String EVENT_STATUS_UNACK="Unacknowledged";
	
	public static final String EVENT_SEVERITY_INFO="Info";
	public static final String EVENT_SEVERITY_WARNING="Warning";
	public static final String EVENT_SEVERITY_MINOR="Minor";
	public static final String EVENT_SEVERITY_MAJOR="Major";
	public static final String EVENT_SEVERITY_CRITICAL="Critical";
			
	/**
	 * These are the same Tx and Rx abbreviations that appear in the top-N report names above.
	 */
	public static final String INTERFACE_TX_VARIABLE = "Tx";
	public static final String INTERFACE_RX_VARIABLE = "Rx";
	
	/**
	 * In the pattern letters that SimpleDateFormat and DateTimeFormatter share, MM is the month
	 * and mm the minutes, and HH is the 24-hour clock from 00 to 23. With a four-digit year,
	 * DATE_FORMAT_DETAIL gives 19 characters, and its first 10 match DATE_FORMAT.
	 */
	public static final String DATE_FORMAT="yyyy-MM-dd";
	public static final String DATE_FORMAT_DETAIL="yyyy-MM-dd HH:mm:ss";	
	
	/**
	 * If the first and last points fall on the ends of each span, 9 points over 24 hours leave 8
	 * gaps of 3 hours, and 13 points over 48 hours leave 4-hour gaps. Likewise 11 points over 5
	 * days and 15 over 7 days leave 12-hour gaps, and 31 points over 30 days leave one-day gaps.
	 */
	public static final int POINTS_OF_24_HOURS=9;
	public static final int POINTS_OF_48_HOURS=13;
	public static final int POINTS_OF_5_DAYS=11;
	public static final int POINTS_OF_7_DAYS=15;
	public static final int POINTS_OF_30_DAYS=31;	
}
