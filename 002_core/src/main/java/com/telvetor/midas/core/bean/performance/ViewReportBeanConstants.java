/*
 * Shared constants for performance report views: monitor template type ids, report layout codes,
 * period codes with their chart intervals and point counts, SNMP interface OIDs and MIB names, and
 * PDF table headers with column widths. ViewReportBean and TxRxTableBean switch on these values.
 * They also pass the header arrays around by reference, so identity matters for those arrays.
 */
package com.telvetor.midas.core.bean.performance;

public class ViewReportBeanConstants {
	
	/**
	 * Type ids as read from the monitor template's getTypeid. Ids 1 to 3 are the percent-valued
	 * types, and 99 is the customized type that sits outside the 1 to 8 run.
	 */
	public static final int PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU = 1;
	public static final int PERFORMANCE_MONITOR_TEMPLATE_MEMORY = 2;
	public static final int PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_BANDWIDTH = 3;
	public static final int PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_TRAFFIC = 4;
	public static final int PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_UNICAST_TRAFFIC = 5;
	public static final int PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_NON_UNICAST_TRAFFIC = 6;
	public static final int PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_ERRORS = 7;
	public static final int PERFORMANCE_MONITOR_TEMPLATE_DEVICE_TRAFFIC = 8;
	public static final int PERFORMANCE_MONITOR_TEMPLATE_CUSTOMIZED = 99;
	
	/**
	 * Layout codes returned by getViewReportJSPTemplate, with -1 meaning none. They overlap
	 * numerically with the type ids above, since both start at 1, so compare each value only
	 * against its own group.
	 */
	public static final int VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES = 1;
	public static final int VIEW_REPORT_TEMPLATE_TX_RX_1_GRAPH_0_TABLE = 2;
	public static final int VIEW_REPORT_TEMPLATE_NO_TX_RX_1_GRAPH_0_TABLE = 3;
	public static final int VIEW_REPORT_TEMPLATE_CUSTOMIZED_1_GRAPH_1_TABLE = 4;
	
	// Millisecond 
	public static final long ONE_HOUR_MILLION = 3600 * 1000;
	/**
	 * ONE_HOUR_MILLION is 3,600,000 and this value is 60,000. Both are long, which keeps products
	 * such as 24 * 30 * ONE_HOUR_MILLION in long arithmetic.
	 */
	public static final long ONE_MINUTE_MILLION = 60 * 1000;
	
	// 1 hour, 12 hours, 24 hours, 48 hours, 7 days, 30 days
	public static final int PERIOD_1_HOUR 	= 0;
	/**
	 * Period codes 0 to 5, used as the switch keys for the monitor's period in getIntervalTime and
	 * setStartEndTime.
	 */
	public static final int PERIOD_12_HOUR 	= 1;
	public static final int PERIOD_24_HOUR 	= 2;
	public static final int PERIOD_48_HOUR 	= 3;
	public static final int PERIOD_7_DAYS 	= 4;
	public static final int PERIOD_30_DAYS 	= 5;
	
	// Valuemode points, 1 hour, 12 hours, 24 hours, 48 hours, 7 days, 30 days 
	public static final int POINTS_OF_1_HOUR 	= 6;
	/**
	 * These counts pair in order with the periods and intervals, and points times interval minutes
	 * equals the period. For example, 6 × 10 = 60 minutes for one hour, 8 × 180 = 1440 minutes for
	 * 24 hours, and 30 × 1440 = 43,200 minutes for thirty days.
	 */
	public static final int POINTS_OF_12_HOURS 	= 12;
	public static final int POINTS_OF_24_HOURS 	= 8;
	public static final int POINTS_OF_48_HOURS 	= 12;
	public static final int POINTS_OF_7_DAYS 	= 14;
	public static final int POINTS_OF_30_DAYS 	= 30;
	
	// Interval minute, 1 hour, 12 hours, 24 hours, 48 hours, 7 days, 30 days
	public static final long INTERVAL_OF_1_HOURS 	= 10;
	/**
	 * Minutes per chart step, returned by getIntervalTime. The 30-day step of 1440 minutes is one
	 * day.
	 */
	public static final long INTERVAL_OF_12_HOURS 	= 60;
	public static final long INTERVAL_OF_24_HOURS 	= 180;
	public static final long INTERVAL_OF_48_HOURS 	= 240;
	public static final long INTERVAL_OF_7_DAYS 	= 720;
	public static final long INTERVAL_OF_30_DAYS 	= 1440;
	
	// Both, RX, TX
	public static final String BOTH = "Both";
	public static final String RX = "Rx";
	public static final String TX = "Tx";
	
	public static final String TIME 		= "Time";
	public static final String LINECHART 	= "LineChart";
	public static final String BYTE 		= "Byte";
	public static final String K_1000 		= "1000";
	public static final String K_1024 		= "1024";
	public static final String K_1 			= "1";
	
	/**
	 * Standard MIB-II ifTable column OIDs, listed in the same order as the MIB_NAME constants
	 * below that name them.
	 */
	public static final String OID_IFSPEED 					= "1.3.6.1.2.1.2.2.1.5";
	public static final String OID_IFINOCTETS 				= "1.3.6.1.2.1.2.2.1.10";
	public static final String OID_IFOUTOCTETS 				= "1.3.6.1.2.1.2.2.1.16";
	public static final String OID_IFINUCASTPKTS 			= "1.3.6.1.2.1.2.2.1.11";
	public static final String OID_IFOUTUCASTPKTS 			= "1.3.6.1.2.1.2.2.1.17";
	public static final String OID_IFINNUCASTPKTS 			= "1.3.6.1.2.1.2.2.1.12";
	public static final String OID_IFOUTNUCASTPKTS 			= "1.3.6.1.2.1.2.2.1.18";
	public static final String OID_IFINERRORS 				= "1.3.6.1.2.1.2.2.1.14";
	public static final String OID_IFOUTERRORS 				= "1.3.6.1.2.1.2.2.1.20";
	
	public static final String MIB_NAME_IFSPEED 				= "ifSpeed";
	public static final String MIB_NAME_IFINOCTETS 				= "ifInOctets";
	public static final String MIB_NAME_IFOUTOCTETS 			= "ifOutOctets";
	public static final String MIB_NAME_IFINUCASTPKTS 			= "ifInUcastPkts";
	public static final String MIB_NAME_IFOUTUCASTPKTS 			= "ifOutUcastPkts";
	public static final String MIB_NAME_IFINNUCASTPKTS 			= "ifInNUcastPkts";
	public static final String MIB_NAME_IFOUTNUCASTPKTS 		= "ifOutNUcastPkts";
	public static final String MIB_NAME_IFINERRORS 				= "ifInErrors";
	public static final String MIB_NAME_IFOUTERRORS 			= "ifOutErrors";
	
	/**
	 * Unlike the names above, these two have no OID paired with them here.
	 */
	public static final String MIB_NAME_IFIN_BW 				= "ifInBw";
	public static final String MIB_NAME_IFOUT_BW 				= "ifOutBw";
	
	public static final String CPU 								= "CPU";
	public static final String MEMORY 							= "Memory";
	
	/**
	 * Y-axis units returned by getJfreeChartYAxisLabel: percent for CPU, memory and bandwidth
	 * types, and byte otherwise.
	 */
	public static final String PDF_UNIT_BYTE 					= "Byte";
	public static final String PDF_UNIT_PERCENT					= "%";
	
	public static final String TOTAL 							= "Total";
	public static final String MIN 								= "Min";
	public static final String MAX 								= "Max";
	public static final String AVARAGE 							= "Avg";
	public static final String INTERFACENAME 					= "Interface Name";
	
	
	/**
	 * jfreeChartTableModel sets these header arrays on TableModel, and TxRxTableBean.toArray
	 * matches them by identity, so pass these instances, not copies. The percent variant only
	 * appends "(%)" to the three value labels.
	 */
	public static final String[] INTERFACENAME_TOTAL 			= { INTERFACENAME, TOTAL };
	public static final String[] INTERFACENAME_MIN_MAX_AVARG	= { INTERFACENAME, MIN, MAX, AVARAGE };
	public static final String[] INTERFACENAME_MIN_MAX_AVARG_PERCENT 
																= { INTERFACENAME, MIN + "(%)", MAX + "(%)", AVARAGE + "(%)" };

	/**
	 * Column fractions that line up with the headers: two for the total header and four shared by
	 * both min/max/avg headers, each set summing to 1.0.
	 */
	public static final float[] INTERFACENAME_TOTAL_WIDTH 		= { 0.6f, 0.4f };
	public static final float[] INTERFACENAME_MIN_MAX_AVARG_WIDTH 
																= { 0.4f, 0.2f, 0.2f, 0.2f }; 
	

	
	
	public static final String MIN_VALUE 						= "Min Value";
	public static final String MAX_VALUE 						= "Max Value";
	public static final String AVARAGE_VALUE 					= "Avg Value";
	public static final String TOTAL_VALUE 						= "Total Value";

	public static final int MAX_LINE 							= 5;

	public static final String SPLIT_CHAR 						= ",";
	
	public static final int GET_CONDITION 						= 1;
	public static final int GET_TX_TABLE 						= 2;
	public static final int GET_RX_TABLE 						= 3;
	public static final int GET_TX_GRAPH 						= 4;
	public static final int GET_RX_GRAPH 						= 5;
	public static final int GET_MIN_MAX_TOTAL 					= 6;
	public static final int GET_BOTH_GRAPH 						= 7;
	
	public static final String THRESHOLD_STATUS_TOP 			= "Top";
	public static final String THRESHOLD_STATUS_BOTTOM 			= "Bottom";
	public static final String THRESHOLD_STATUS_NORMAL 			= "Normal";
	/**
	 * This is the four-letter text "null", not a null reference.
	 */
	public static final String FLASH_NULL 						= "null";
}
