/*
 * Holds integer codes, one per named function, with no behaviour. Codes are grouped into blocks by
 * their leading digits, and every value shown is distinct, so each code maps back to exactly one
 * constant. Declaration order does not follow value, so code using these should rely on the values
 * only.
 */
package com.telvetor.midas.core.task;

public class Function {

	public static final int SCHEDULE = 10000;
	// schedule sub item
	public static final int SYSTEM_SERVER = 10001;
	public static final int SYSTEM_LOGVIEW = 10002;
	public static final int SYSTEM_LOGEVENT = 10003;
	public static final int SYSTEM_BACKUPRESTORE = 10004;
	public static final int SYSTEM_REGISTRATION = 10005;
	public static final int SYSTEM_DATAEXPORT = 10006;
	/**
	 * 10100 sits between the 1000x block and the 103xx device block; 10101 is declared much
	 * further down as APPLICATION_MGMT.
	 */
	public static final int MESSAGE_CENTER = 10100;

	// Device management sub items
	public static final int DEVICE_MGMT_SUMMARY = 10301;
	public static final int DEVICE_MGMT_AUTO_DISCOVER = 10302;
	public static final int DEVICE_MGMT_MAP_VIEW = 10303;
	public static final int DEVICE_MGMT_INVENTORY = 10304;
	public static final int DEVICE_MGMT_DEVICEGROUP = 10305;

	/**
	 * Continues the device block without a gap, from 10305 to 10310.
	 */
	public static final int DEVICE_MGMT_MAP = 10306;
	public static final int DEVICE_VIEW = 10307;
	public static final int Group_VIEW = 10308;
	public static final int DEVICE_MGMT_BATCH_ADD = 10309;
	public static final int COLUMN_SETTING = 10310;

	/**
	 * Forms its own 104xx block, separate from the 103xx device codes.
	 */
	public static final int OTV_MGMT = 10401;
	public static final int UNMANAGED_DEVICE_MGMT = 10402;

	/**
	 * The 200xx block runs without gaps from 20001 to 20011, the top-N codes included.
	 */
	public static final int DASHBOARD = 20001;
	public static final int DASHBOARD_SYSTEM_STATUS = 20002;
	public static final int DASHBOARD_SETTING = 20003;
	public static final int DASHBOARD_SYSTEM_SETTING = 20004;
	public static final int DASHBOARD_DEVICE_SUMMARY = 20005;
	public static final int DASHBOARD_EVENT_SUMMARY = 20006;
	public static final int TOPN_DEVICE_EVENT = 20007;
	public static final int TOPN_DEVICE_TRAFFIC = 20008;
	public static final int TOPN_INTERFACE_TRAFFIC = 20009;
	public static final int TOPN_INTERFACE_BANDWIDTH_UTILIZATION = 20010;
	public static final int TOPN_DEVICE_CPU_UTILIZATION = 20011;

	public static final int FIRMWARE_MGMT = 30001;
	public static final int FIRMWARE_UPGRADE = 30002;

	/**
	 * Value 10101 belongs to the 101xx range, even though it is declared between the 3xxxx and
	 * 5xxxx blocks.
	 */
	public static final int APPLICATION_MGMT = 10101;
	public static final int FAULT_VIEWER = 50001;
	public static final int FAULT_EVENT_SETTING = 50002;
	public static final int FAULT_NOTIFICATION_PROFILE = 50003;
	public static final int CUSTOM_EVENT_SETTING = 50004;

	/**
	 * The 4xxxx range is split into sub-blocks of 100: 400xx, 401xx, 405xx, 406xx, 407xx, 408xx,
	 * 409xx and 410xx.
	 */
	public static final int UAM_GROUP = 40001;
	public static final int UAM_ACCOUNT = 40101;
	
	public static final int APPLICATION = 40501;

	public static final int MIB_BROWSER = 40601;
	public static final int CUSTOM_TABLE = 40602;
	public static final int TABLE_VIEW = 40603;
	public static final int GRAPH_VIEW = 40604;
	public static final int MIB_LOADER = 40605;

	public static final int PERFORMANCE_MONITORING = 40701;
	public static final int PERFORMANCE_DEVICE_MONITOR = 40702;
	public static final int PERFORMANCE_VIEW_REPORT = 40703;
	public static final int PERFORMANCE_MONITOR_LIBRARY = 40705;
	/**
	 * Declared after 40705 but valued 40704.
	 */
	public static final int PERFORMANCE_MONITOR = 40704;

	public static final int SCHEDULE_REPORT = 40801;
	public static final int REPORTS = 40802;
	public static final int DEFAULT_REPORTS = 40803;

	public static final int CUSTOM_ICONS = 40901;
	public static final int DEVICE_TYPE = 40902;
	public static final int MODEL = 40903;
	public static final int NETWORKS = 40904;
	// syslog
	public static final int SYSLOG_LOGVIEW = 41001;
	public static final int SYSLOG_LOGSTAT = 41002;
	public static final int SYSLOG_SETTING = 41003;

	/**
	 * 41099 sits at the top of the 410xx sub-block, apart from the 4100x syslog codes.
	 */
	public static final int FTPTASK = 41099;
	// romfile
	public static final int ROMFILE = 50101;
	/**
	 * Continues the 501xx block that ROMFILE starts at 50101.
	 */
	public static final int BACKUP_SCHEDULE = 50102;
	public static final int UPDATE_SCHEDULE = 50103;
	// RMON function codes
	public static final int RMON_STATISTICS_SETTING = 60001;
	/**
	 * The 600xx block runs without gaps from 60001 to 60010.
	 */
	public static final int RMON_STATISTICS_TABLE = 60002;
	public static final int RMON_STATISTICS_GRAPH = 60003;
	public static final int RMON_HISTORY_SETTING = 60004;
	public static final int RMON_HISTORY_TABLE = 60005;
	public static final int RMON_HISTORY_GRAPH = 60006;
	public static final int RMON_EVENT_SETTING = 60007;
	public static final int RMON_ALARM_SETTING = 60008;
	public static final int RMON_EVENT_LOG = 60009;
	public static final int RMON_ALARM_PARAM = 60010;

	// VLAN function codes
	public static final int PORT_SETTING_SETTING = 70001;
	/**
	 * The 700xx block skips 70004 and 70008.
	 */
	public static final int VLAN_GROUP_SETTING = 70002;
	public static final int VLAN_GROUP_EDIT_SETTING = 70003;
	public static final int VLAN_SETTING = 70005;
	public static final int VLAN_MGMT_PORT_INFO = 70006;
	public static final int VLAN_GROUP_VIEW = 70007;
	public static final int VLAN_PORT_SETTING_EDIT_SETTING = 70009;
	public static final int VLAN_SYNC_ACTION = 70010;
	
	// Port management
	
	public static final int BASIC_SETTING = 80001;
	/**
	 * Together with BASIC_SETTING, forms the contiguous block from 80001 to 80006.
	 */
	public static final int BANDWIDTH_CONTROL = 80002;
	public static final int BROADCAST_STORM_CONTROL = 80003;
	public static final int SECURITY = 80004;
	public static final int AUTHENTICATION = 80005;
	public static final int PORT_STATUS = 80006;
	
	
	
	public static final int SCRIPT_SCHEDULE = 90001;
	public static final int COMMAND_FILE = 90002;
	
	//AP Management
	public static final int AP_PROFILE = 90101;
	/**
	 * Second entry of the 901xx block, 100 above the 900xx codes.
	 */
	public static final int AP_CONFIGURATION = 90102;
	
	// About 
	public static final int ABOUT_HOME = 100001;
	
	/**
	 * With ABOUT_HOME, one of the only two six-digit codes, both in the 1000xx range.
	 */
	public static final int WIRELESS_MONITOR = 100011;
}
