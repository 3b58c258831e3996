/*
 * Defines integer result codes as compile-time constants. OK is zero, and the other codes sit in
 * numbered bands whose names share a prefix for each area, such as firmware in the teens, MIB
 * browser and SNMP from 2151 to 2195, and FTP in the 6000s. No two constants share a value, so
 * each number maps back to a single name. Because static final int values are copied into the code
 * that uses them, changing a number means every caller must be rebuilt.
 */
package com.telvetor.midas.core.pojo;

/**
 * These are plain ints, not an enum, so any int is accepted where a code is expected and codes are
 * compared by value. A new constant must go inside its area's band and must not reuse a value
 * already taken.
 */
public class ErrorCode {
	/**
	 * OK is zero, so a test against zero and a test against OK agree. UNKNOWN_ERROR takes the next
	 * value.
	 */
	public static final int OK = 0;
	public static final int UNKNOWN_ERROR = 1;
	/**
	 * Firmware codes fill 11 to 19 with no gap, so this band has no free value left below 20.
	 */
	public static final int FIRMWARE_INVALID = 11;
	
	public static final int FIRMWARE_DUPLICATE = 12;
	public static final int FIRMWARE_ROW_DELETEFAIL = 13;
	public static final int FIRMWARE_NULL_INPUT = 14;
	public static final int FIRMWARE_DEVICE_IS_SCHEDULED = 15;
	public static final int FIRMWARE_IS_SCHEDULED = 16;
	public static final int FIRMWARE_OTVMODEL_HASNOT = 17;
	public static final int FIRMWARE_OTVMODEL_NULL = 18;
	public static final int FIRMWARE_DELETE_FAIL = 19;
	public static final int APP_EXISTED = 1001;
	public static final int APP_FILE_WRONG_FORMAT = 1002;
	public static final int APP_FILE_UPLOAD_FAIL = 1003;
	/**
	 * The 2001 to 2019 run mixes backup, restore, upload, notification and device codes in one
	 * sequence with no gaps.
	 */
	public static final int BACKUP_FAIL = 2001;
	public static final int RESTORE_FAIL = 2002;
	public static final int BACKUP_DUPLICATE = 2003;
	public static final int EXPORT_FAIL = 2004;
	public static final int UPLOAD_FAIL = 2005;
	public static final int UPLOAD_FILE_INVALID = 2006;
	public static final int DOWNLOAD_FAIL = 2007;
	public static final int LOCATION_INVALID = 2008;
	
	public static final int RESTORE_DIFFERENT_VERSION_FAIL = 2009;
	
	public static final int NOTIFICATION_DUPLICATE = 2010;
	
	public static final int MYZYXEL_CONNECTION_ERROR = 2011;
	public static final int MYZYXEL_RESPONSE_ERROR = 2012;
	
	public static final int EXCEED_NODES_LIMIT = 2013;
	
	public static final int RESTORE_EXCEED_NODES_LIMIT = 2014;
	
	public static final int DEVICE_IS_IN_USAGE = 2015;
	
	public static final int SUBNET_HAS_CHILD = 2016;
	
	public static final int RSTORE_ONLY_BY_ROOT = 2017;
	public static final int ADD_DEVICE_NO_DEVICE = 2018;
	public static final int MAC_DUPLICATED = 2019;
	
	/**
	 * Account, group and login codes run from 2101 to 2108 and start a new hundred after the 2001
	 * to 2019 run.
	 */
	public static final int UAM_ACCOUNT_NAME_DUPLICATED = 2101;
	public static final int UAM_GROUP_NAME_DUPLICATED = 2102;
	public static final int UAM_GROUP_HAS_ACCOUNT = 2103;
	
	public static final int LOGIN_OVER_MAX_USER_NUMBER = 2104;
	public static final int LOGIN_OVER_MAX_RETRY_TIME = 2105;
	public static final int LOGIN_NAME_OR_PASSWORD_ERROR = 2106;
	public static final int LOGIN_NO_MAP = 2107;
	
	public static final int UAM_ACCOUNT_ALL_ACCOUNT_OFFLINE = 2108;
	
	/**
	 * MIB browser codes start at 2151 and share the 2151 to 2195 range with the MIB_SNMP codes
	 * below.
	 */
	public static final int MIB_BROWSER_FILE_NOT_FOUND = 2151;
	public static final int MIB_BROWSER_PARSER_ERROR = 2152;
	public static final int MIB_BROWSER_INTERNAL_ERROR = 2153;
	public static final int MIB_BROWSER_VALUE_TYPE_UNCOMPATIBLE = 2154;
	public static final int MIB_BROWSER_SYMBOL_UNDEFINED = 2155;
	public static final int MIB_BROWSER_REFERENCESYMBOL_ISNOT_TYPE = 2156;
	public static final int MIB_BROWSER_REFERENCEMIB_UNFOUND = 2157;
	public static final int MIB_BROWSER_REFERENCE_IMPORT_UNFOUND = 2158;
	
	public static final int MIB_BROWSER_SNMPEXCEPTION = 2159;
	public static final int MIB_BROWSER_IOEXCEPTION = 2160;
	
	public static final int MIB_BROWSER_CANNOT_UNLOAD = 2161;
	public static final int MIB_BROWSER_ISNOT_IN_SAME_TABLE = 2162;
	
	public static final int MIB_BROWSER_CUSTOMTABLE_NAME_DUPLICATE = 2163;
	
	public static final int MIB_BROWSER_MIB_FILE_EXIST = 2164;
	
	public static final int MIB_BROWSER_CANNOT_UPLOAD = 2165;
	
	public static final int MIB_BROWSER_TABLE_UNEXITS = 2166;
	
	public static final int MIB_BROWSER_GETBULK_EXCEPTION = 2167;
	
	/**
	 * These eighteen codes, 2168 to 2185, follow the order of the SNMP error-status values 1
	 * (tooBig) to 18 (inconsistentName), so status s lines up with 2167 + s. For example, noAccess
	 * is status 6 and 2173.
	 */
	public static final int MIB_SNMP_VALUETOOBIG = 2168;
	public static final int MIB_SNMP_NOSUCHNAME = 2169;
	public static final int MIB_SNMP_BADVALUE = 2170;
	public static final int MIB_SNMP_READONLY = 2171;
	public static final int MIB_SNMP_GENERAL = 2172;
	public static final int MIB_SNMP_NOACCESS = 2173;
	public static final int MIB_SNMP_WRONGTYPE = 2174;
	public static final int MIB_SNMP_WRONGLENGTH = 2175;
	public static final int MIB_SNMP_WRONGENCODING = 2176;
	public static final int MIB_SNMP_WRONGVALUE = 2177;
	public static final int MIB_SNMP_NOCREATION = 2178;
	public static final int MIB_SNMP_INCONSITANTVALUE = 2179;
	public static final int MIB_SNMP_RESOURCEUNAVAILABLE = 2180;
	public static final int MIB_SNMP_COMMITFAIL = 2181;
	public static final int MIB_SNMP_UNDOFAIL = 2182;
	public static final int MIB_SNMP_AUTHORIZATION = 2183;
	public static final int MIB_SNMP_NOTWRITABLE = 2184;
	public static final int MIB_SNMP_INCONSISTANTNAME = 2185;
	/**
	 * The two decoding codes carry the run on to 2186 and 2187, past the eighteen status values.
	 */
	public static final int MIB_SNMP_GENERALDECODING = 2186;
	public static final int MIB_SNMP_SPECIFICDECODING = 2187;
	/**
	 * No constant takes 2188; this code comes straight after 2187, at 2189.
	 */
	public static final int MIB_SNMP_SPECIFICDECODING_INCORRECTLENGTH = 2189;	
	/**
	 * This value is 2190, not OK's zero, so a check against OK alone treats it as different from
	 * success.
	 */
	public static final int MIB_SNMP_NOERROR = 2190;
	
	/**
	 * The MIB band picks up again at 2191 and ends at 2195 with MIB_CANNOT_EDIT.
	 */
	public static final int MIB_BROWSER_NUMBERFORMATEXCEPTION = 2191;
	public static final int MIB_BROWSER_EXCEPTION = 2192;
	public static final int MIB_BROWSER_CUSTOMTABLE_CANNOT_DELETE = 2193;
	public static final int MIB_BROWSER_CUSTOMTABLE_SELECT_NONE = 2194;
	public static final int MIB_CANNOT_EDIT = 2195;

	
	/**
	 * Alarm, notification and remove codes run from 2301 to 2308 with no gaps.
	 */
	public static final int ALARM_NOTIFICATION_SEND_FAILED = 2301;
	public static final int ALARM_NOTIFICATION_SEND = 2302;
	public static final int REMOVE_FAIL = 2303;
	public static final int NOTIFICATION_MAIL_AUTH_FAIL = 2304;
	public static final int NOTIFICATION_MAIL_CONNECTION_FAIL = 2305;
	public static final int NOTIFICATION_MAIL_UNKNOWN_FAIL = 2306;
	public static final int UPDATE_AVAILABEL_EVT_FAIL = 2307;
	public static final int REMOVE_FAIL_FOR_CORRELATION = 2308;
	
	/**
	 * Custom icon codes take 4101 to 4107.
	 */
	public static final int CUSTOMICON_INVALID = 4101;
	public static final int CUSTOMICON_DUPLICATE = 4102;
	public static final int CUSTOMICON_ROW_DELETEFAIL = 4103;
	public static final int CUSTOMICON_NULL_INPUT = 4104;
	public static final int CUSTOMICON_SIZE_CONFIRM = 4105;
	public static final int CUSTOMICON_BG_REMOVE_FAILED = 4106;
	public static final int DEVICE_MODEL_BOUND_WITH_DEVICE = 4107; //this model is used by devices
	
	/**
	 * Performance monitoring codes take 4201 to 4213. Both the MONITORING and MONITOR prefixes
	 * appear in this band, so search it by number rather than by prefix.
	 */
	public static final int PERFORMANCE_MONITORING_DUPLICATE = 4201;
	public static final int PERFORMANCE_MONITORING_SAVEDAYS_ERROR = 4202;
	public static final int PERFORMANCE_MONITORING_NAME_NULL = 4203;
	public static final int PERFORMANCE_MONITORING_MIBNODE_NULL = 4204;
	public static final int PERFORMANCE_MONITORING_MIBNODE_NOTEXISTS = 4205;
	
	public static final int PERFORMANCE_MONITORING_POLLINGINTERVAL_OUTOFRANGE = 4206;
	public static final int PERFORMANCE_MONITORING_SNMPEXCEPTION = 4207;
	public static final int PERFORMANCE_MONITORING_IOEXCEPTION = 4208;
	public static final int PERFORMANCE_MONITORING_DEVICE_NULL = 4209;
	
	public static final int PERFORMANCE_MONITOR_TEMPLATE_DELETE_FAIL = 4210;
	public static final int PERFORMANCE_MONITOR_DELETE_FAIL = 4211;
	
	public static final int PERFORMANCE_MONITOR_NOT_EXIST = 4212;
	public static final int PERFORMANCE_MONITORING_MON_LIB_DUPLICATE = 4213;
	
	/**
	 * Scheduled report codes take 4301 to 4304, and report codes take 4401 to 4404.
	 */
	public static final int SCHEDULEREPORT_MONITORING_REQIRED = 4301;
	public static final int SCHEDULEREPORT_FROMATS_NULL = 4302;
	public static final int SCHEDULEREPORT_NAME_NULL = 4303;
	public static final int SCHEDULEREPORT_NAME_DUPLICATE = 4304;
	
	public static final int REPORTS_NAME_NULL = 4401;
	public static final int REPORTS_NAME_ALREADY_EXISTS = 4402;
	public static final int REPORTS_LIST_VIEW_CUSTOMIZED_COLUMNS_NULL = 4403;
	public static final int REPORTS_SUMMARY_VIEW_GROUPBY_ATTRS_NULL = 4404;

	
	/**
	 * Backup file and device schedule codes use 5101 to 5105.
	 */
	public static final int BACKUP_FILENAME_DUPLICATE = 5101;
	public static final int DEVICE_RESTORE_ROM_FAIL = 5102;

	public static final int DEVICE_HAS_SCHEDULE_TASK = 5103;
	
	public static final int EDIT_NOT_WAITING_LIST = 5104;
	public static final int DELETE_RUNINT_LIST = 5105;
	
	/**
	 * FTP codes 6001 to 6012 include names for successful outcomes, such as 6003 and 6009, next to
	 * the failures. A caller that treats every value other than OK as an error will catch these as
	 * well.
	 */
	public static final int FTP_SERVER_REFUSED_CONNECT = 6001;
	public static final int FTP_USERNAME_OR_PASSWORD_INVALID = 6002;
	public static final int FTP_DISCONNECT_SERVER_SUCCESSFUL = 6003;
	public static final int FTP_INVALID_URL = 6004;
	public static final int FTP_LOCAL_URL_INNVALID = 6005;
	public static final int FTP_NO_FILE_UNDER_DIR = 6006;
	public static final int FTP_REMOTE_URL_INNVALID = 6007;
	public static final int FTP_FILE_OR_DIRECTORY_NOT_EXIST = 6008;
	public static final int FTP_UPLOAD_TEST_SUCCESSFUL = 6009;
	public static final int FTP_LOCAL_URL_WRONG = 6010;
	public static final int FTP_UPLOAD_NOW = 6011;
	public static final int FTP_RUNNING_NOW = 6012;
	
	/**
	 * RMON codes use 7001 to 7003, and device group codes use 8001 to 8003.
	 */
	public static final int RMON_STATISTICS_DUPLICATE = 7001;
	public static final int RMON_DUPLICATE_STATUS = 7002;
	public static final int RMON_SNMPEXCEPTION = 7003;
	
	public static final int DEVICE_GROUP_DUPLICATE_NAME = 8001;
	public static final int DEVICE_GROUP_DUPLICATE_DEVICE = 8002;
	public static final int DEVICE_GROUP_NOT_EXIST = 8003;

	
	/**
	 * Script codes take 9001 to 9007, the last band below five digits.
	 */
	public static final int SCRIPT_SCHEDUEL_NO_DEVICE = 9001;
	public static final int SCRIPT_CMDFILE_NO_FILE_NAME = 9002;
	public static final int SCRIPT_CMDFILE_NO_COMMAND = 9003;
	public static final int SCRIPT_CMDFILE_IF_OVERWRITRE = 9004;
	public static final int SCRIPT_SCHEDULE_TIME_ERROR = 9005;
	public static final int SCRIPT_SCHEDULE_SEND_NOW = 9006;
	public static final int SCRIPT_SCHEDULE_RUNNING_NOW = 9007;
	
	
	/**
	 * From here the values have five digits; VLAN group codes take 10001 to 10008.
	 */
	public static final int VLAN_GROUP_NOT_EXIST = 10001;
	public static final int VLAN_GROUP_CREATE_FALL = 10002;
	public static final int VLAN_GROUP_EDIT_FALL = 10003;
	public static final int VLAN_GROUP_DELETE_FALL = 10004;
	public static final int VLAN_GROUP_PORT_ADD_FALL = 10005;
	public static final int VLAN_GROUP_PORT_EDIT_FALL = 10006;
	public static final int VLAN_GROUP_PORT_DELETE_FALL = 10007;
	public static final int VLAN_GROUP_PORTSETTING_EDIT_FALL = 10008;
	
    /**
     * From 10100 to 10107, each EDIT code is even and its COPY partner is the next odd value. The
     * codes from 10108 to 10112 break this pairing.
     */
    public static final int BASIC_SETTING_EDIT_FAIL = 10100;
    public static final int BASIC_SETTING_COPY_FAIL = 10101;
   
    public static final int BANDWIDTH_SETTING_EDIT_FAIL = 10102;
    public static final int BANDWIDTH_SETTING_COPY_FAIL = 10103;
    
    public static final int BROADCAST_SETTING_EDIT_FAIL = 10104;
    public static final int BROADCAST_SETTING_COPY_FAIL = 10105;
    public static final int MAC_LEARNING_SETTING_EDIT_FAIL = 10106;
    public static final int MAC_LEARNING_SETTING_COPY_FAIL = 10107;

    public static final int STATIC_MAC_FORWARDING_SETTING_SET_FAIL = 10108;
    public static final int STATIC_MAC_FORWARDING_SETTING_REMOVE_FAIL = 10109;

    public static final int RADIUS_SETTING_EDIT_FAIL = 10110;
    public static final int TACACS_SETTING_EDIT_FAIL = 10111;
    
    public static final int AUTH8021X_SETTING_EDIT_FAIL = 10112;
    
    /**
     * Profile codes use 10200 to 10202.
     */
    public static final int PROFILE_DUPLICATED_NAME = 10200;
    public static final int APPROFILE_SET_FAIL = 10201;
    public static final int APPROFILE_REMOVE_FAIL = 10202;
    
    /**
     * This constant alone fills the 10300 band and is the highest value in the class.
     */
    public static final int IMPORT_FILE_VALID = 10300;
}
