/*
 * Numeric operation codes kept as plain int constants, grouped into blocks by value range. Read
 * codes start at 1, result and utility codes at 10, and write codes at 101 to 105 inside a
 * reserved write range of 101 to 200. Feature blocks from 300 upward cover apps, discovery,
 * accounts, licensing, maps, alarms, performance, icons, FTP, device polling, firmware, scripts,
 * RMON, ports, authentication and reports. The one method, isSetOperations, sorts a code by
 * checking it against the write range only. Several codes in different blocks share one value, so
 * a value alone does not tell which name produced it, and a switch cannot list two names with the
 * same value as separate cases.
 */
package com.telvetor.midas.core.task;

/**
 * Holds only static constants and one static check, with nothing to create or change. Because the
 * codes are plain ints, any int can be passed where a code is expected, and the compiler checks
 * nothing.
 */
public class OpType {
	
	/**
	 * Read codes 1 to 3 fall below SET_BEGIN, so isSetOperations returns false for each of them.
	 */
	public final static int OP_GET = 1;
	public final static int OP_GET_LIST = 2;
	public final static int OP_GET_COLUMN = 3;
	
	/**
	 * SET_BEGIN has the same value as OP_ADD, so the write range starts at the first write code. A
	 * new write code must get a value from 101 to 200 for isSetOperations to count it.
	 */
	public final static int SET_BEGIN = 101;
	public final static int OP_ADD = 101;
	public final static int OP_EDIT = 102;
	public final static int OP_DELETE = 103;
	public final static int OP_DELETE_ALL = 104;
	public final static int OP_COPY = 105;
	/**
	 * SET_END is inclusive: 200 itself counts as a write code, while 201 does not.
	 */
	public final static int SET_END = 200;
	
	/**
	 * Codes 10 to 19 lie between the read codes and SET_BEGIN. None of them counts as a write
	 * operation, not even OP_EXPORT or OP_RESTORE.
	 */
	public final static int OP_SUCCESS = 10;
	public final static int OP_FAIL = 11;
	public final static int OP_EXPORT = 12;
	public final static int OP_TRIGGER = 13;
	public final static int OP_BACKUP = 14;
	public final static int OP_RESTORE = 15;
	public final static int OP_UPLOAD = 16;
	public final static int OP_DOWNLOAD = 17;
	public final static int OP_CHECK = 18;
	public final static int OP_SCHEDULE = 19;
	
	/**
	 * Codes 20 to 24 also lie below the write range, so isSetOperations is false for them.
	 */
	public final static int OP_VLAN = 20;
	public final static int OP_VLAN_DEVICE = 21;
	public final static int OP_VLAN_GROUP_GET=22;
	public final static int OP_VLAN_PORT_GET=23;
	public final static int OP_RESTORE_CHECK=24;
	/**
	 * App codes start at 300, above SET_END. From here to the end of the class every code is at
	 * least 300, so isSetOperations is false for all of them, whatever the operation does.
	 */
	public static final int OP_APP_UPLOAD = 300;
	public static final int OP_APP_DOWNLOAD = 301;
	public static final int OP_APP_INSTALL = 302;
	public static final int OP_APP_START = 303;
	public static final int OP_APP_INSTALL_START = 304;
	public static final int OP_APP_STOP = 305;
	public static final int OP_APP_UNINSTALL = 306;
	public static final int OP_APP_SYNCH_LIST = 307;
	
	/**
	 * The discovery codes run from 321 to 334 in steps of one. Filter, subnet-seed and range-seed
	 * each get a plain code plus set, delete and get variants.
	 */
	public final static int OP_DEVICE_AUTO_DISCOVER 					= 321;
	public final static int OP_SEARCH_DEVICE 							= 322;
	public final static int OP_DISCOVER_FILTER 							= 323;
	public final static int OP_DISCOVER_FILTER_SET 						= 324;
	public final static int OP_DISCOVER_SUBNET_SEED 					= 325;
	public final static int OP_DISCOVER_SUBNET_SEED_SET 				= 326;
	public final static int OP_DISCOVER_RANGE_SEED 						= 327;
	public final static int OP_DISCOVER_RANGE_SEED_SET 					= 328;
	public final static int OP_DISCOVER_FILTER_DELETE 					= 329;
	public final static int OP_DISCOVER_SUBNET_SEED_DELETE 				= 330;
	public final static int OP_DISCOVER_RANGE_SEED_DELETE 				= 331;
	public final static int OP_DISCOVER_FILTER_GET 						= 332;
	public final static int OP_DISCOVER_SUBNET_SEED_GET 				= 333;
	public final static int OP_DISCOVER_RANGE_SEED_GET 					= 334;
	
	/**
	 * Codes 335 to 338 cover device groups, the map view and batch upload. The account and login
	 * codes then resume at 340.
	 */
	public final static int OP_DEVICE_GROUP_ADD_DEVICE_TO_GROUP 		= 335;
	public final static int OP_DEVICE_GROUP_DELETE_DEVICE_FROM_GROUP 	= 336;
	
	public final static int OP_DEVICE_VIEW_GET_MAP 						= 337;
	
	public final static int OP_DEVICE_UPLOAD_BATCH_DEVICE 				= 338;
	
	public final static int OP_UAM_KICKOUT  							= 340;
	
	public final static int OP_UAM_LOGIN  								= 341;
	
	public final static int OP_UAM_MAXUSERNUMBER 						= 342;
	
	public final static int OP_UAM_LOGIN2 								= 343;
	
	public final static int OP_LOGIN_FORGETPASSWORD 					= 344;
	
	public final static int OP_LOGIN_CHANGEPASSWORD 					= 345;
	

	public final static int OP_UAM_GROUP_DEVICE 						= 346;
	
	public final static int OP_UAM_ISPASSWORDCHANGED 					= 347;
	
	public final static int OP_UAM_MAX_RETRY_TIMES 						= 348;
	
	public final static int OP_RETRY_DELETE 							= 349;
	
	public final static int OP_UAM_ACCOUNT_EXIST_NUM					= 350;
	
	public final static int OP_UAM_ACCOUNT_GET_ALL_ADMIN  				= 351;
	
	public final static int OP_UAM_ACCOUNT_GET_ALL_OPERATOR_AND_USER	= 352;
	
	public final static int OP_UAM_LUSM_LOGIN 				            = 353;
	public final static int OP_UAM_LUSM_LOGOUT 				            = 354;
	
	public final static int OP_UAM_CHECK_CURRENT_MAP_USED_BY_ONLINE_ACCOUNT = 355;
	public final static int OP_UAM_IS_PASSWORD_EXPIRED                      = 356;
	public final static int OP_UAM_SET_CHANGE_PSD_TIME                      = 357;
	public final static int OP_UAM_IS_ACCOUNT_SESSION_EXIST                 = 358;
	public final static int OP_UAM_IS_ALL_ACCOUNT_OFFLINE                   = 359;
	public final static int OP_UAM_GET_SESSIONID_BY_NAME                    = 360;
	
	/**
	 * The licence codes 361 to 364 share their values with OP_SEARCH, OP_MOVE, OP_DEVICEVIEW_LIST
	 * and OP_GROUPVIEW_LIST below. A received 362, for example, matches both OP_LICENSE_REGISTER
	 * and OP_MOVE.
	 */
	public final static int OP_LICENSE_SHOW_STATUS       					= 361;
	public final static int OP_LICENSE_REGISTER       					    = 362;
	public final static int OP_LICENSE_UPGRADE       						= 363;
	public final static int OP_LICENSE_REFRESH       						= 364;



	
	/**
	 * This block runs from 361 to 374. Inside it, OP_SAVE_POSITIONS repeats 371 of
	 * OP_MANAGE_DEVICE, and OP_CLONE_OBJECT repeats 372 of OP_OTV_ALL_NETWORK_NODES.
	 */
	public final static int OP_SEARCH = 361;
	public final static int OP_MOVE = 362;
	public final static int OP_DEVICEVIEW_LIST = 363;
	public final static int OP_GROUPVIEW_LIST = 364;
	public final static int OP_DEVICEVIEW_MOVE = 365;
	public final static int OP_UPDATE_STATUS = 366;
	public final static int OP_OTV_ALL_NODES=367;
	public final static int OP_DEVICE_SELECT_SEARCH=368;
	public final static int OP_GET_DEVICE_BY_IDS=369;
	public final static int OP_GET_UNMANAGED_DEVICE=370;
	public final static int OP_MANAGE_DEVICE=371;
	public final static int OP_OTV_ALL_NETWORK_NODES = 372;
	public final static int OP_SAVE_POSITIONS = 371;
	public final static int OP_CLONE_OBJECT = 372;
	public final static int OP_REFRESH_INTERVAL = 373;
	public final static int OP_MAP_OPERATION = 374;
	
	/**
	 * Alarm and event codes run from 380 to 399. Values 389 and 398 are not assigned.
	 */
	public final static int OP_ALARM_DISPLAY = 380;
	public final static int OP_ALARM_ACKNOWLEDGE = 381;
	public final static int OP_ALARM_UNACKNOWLEDGE = 382;
	public final static int OP_ALARM_ANNOTATE = 383;
	public final static int OP_ALARM_CLEAR = 384;
	public final static int OP_ALARM_REMOVE = 385;
	public final static int OP_ALARM_DETAIL = 386;
	public final static int OP_ALARM_SUMMARY = 387;
	public final static int OP_ALARM_SUMMARY_LINE = 388;
	public final static int OP_ALARM_CONFIG_SET_LIST = 390;
	public final static int OP_ALARM_TEST_NOTIFICATION = 391;
	/**
	 * OP_GET_LIST_CUSTOM has the same value, 391, as OP_ALARM_TEST_NOTIFICATION just above.
	 */
	public final static int OP_GET_LIST_CUSTOM = 391;
	public final static int OP_GET_AVAILABLE_EVENT = 392;
	public final static int OP_GET_CORRELATE_EVENT = 393;
	public final static int OP_UPDATE_CORRELATE_EVENT = 394;
	public final static int OP_EVENT_SWITCH_STATUS = 395;
	public final static int OP_REMOVE_CORRELATE_EVENT = 396;
	public final static int OP_ALARM_EXPORT = 397;
	public final static int OP_ALARM_GET_STORED_DAYS = 399;
	
	/**
	 * The performance codes run from 401 to 420, except OP_PERFORMANCE_GET_MONITORING_RAW_DATA,
	 * which sits out of sequence at 479.
	 */
	public final static int OP_PERFORMANCE_GET_DEVICE_LIST 			= 401;
	public final static int OP_PERFORMANCE_SWITCH_STATUS            = 402;
	public final static int OP_PERFORMANCE_GET_PERFORMANCE_MONITORING = 403;
	public final static int OP_PERFORMANCE_GETMIBTREE = 				404;
	public final static int OP_PERFORMANCE_GET_MIB_PORPERTY = 			405;
	public final static int OP_GET_AVAILABLE_INSTANCE_LIST = 			406;
	public final static int OP_PERFORMANCE_THRESHOLD_CONFIG_SAVEORUPDATE = 407;
	public final static int OP_PERFORMANCE_ENABLED_DISABLED = 408;
	public final static int OP_PERFORMANCE_GET_MONITORING_DATA = 409;
	public final static int OP_GET_TEMPLATE_LIST = 410;
	public final static int OP_PERFORMANCE_GET_ENABLED_LIST = 411;
	public final static int OP_PERFORMANCE_GET_DEVICE_LIST_BY_IDS = 412;
	public final static int OP_PERFORMANCE_GETOID_BY_MIBID = 413;
	public final static int OP_PERFORMANCE_GETINDEX_BYDEVICES = 414;
	public final static int OP_PERFORMANCE_RETRIEVE_LINES_BYID = 415;
	public final static int OP_PERFORMANCE_GETLIST_BYMAP = 	416;
	public final static int OP_PERFORMANCE_EXPORTRAWDATA = 417;
	public final static int OP_PERFORMANCE_GET_CHART_DATA = 	418;
	public final static int OP_PERFORMANCE_CONVERTID2NAME = 419;
	public final static int OP_PERFORMANCE_GET_TABLE_NAME_BY_MIBID = 420;
	public final static int OP_PERFORMANCE_GET_MONITORING_RAW_DATA = 479;
	/**
	 * From 421 the codes cover device types, models and custom icons, not in strict order. Values
	 * 427 and 428 are skipped, and 431 is only assigned further down.
	 */
	public final static int OP_UPDATE_BG = 421;
	public final static int OP_GET_MODEL_BY_DEVICETYPE = 422;
	public final static int OP_GET_MODEL_BY_ICON = 423;
	public final static int OP_CUSTOMICON_GET_DEFAULT_ICON = 424;
	public final static int OP_CUSTOMICON_GET_Object_ICON_LIST = 425;
	public final static int OP_CUSTOMICON_GET_BACKGROUND_ICON_LIST = 426;
	public final static int OP_CUSTOMICON_GENERATE_AUTO_ICON = 429;
	public final static int OP_MODEL_GET_CUSTOM_MODEL_LIST = 430;
	public final static int OP_CUSTOMICON_GET_DEFAULT_ICONLIST = 432;
	
	public final static int OP_MODEL_GET_CUSTOM_MODEL_WITH_PAGING = 433;
	public final static int OP_CUSTOMICON_IS_IMAGE_NAME_EXIST = 434;
	public final static int OP_CUSTOMICON_IS_IMAGE_NAME_EXIST_EDIT = 440;

	/**
	 * Codes 441, 442 and 443 here are also used by OP_GET_DEV_SYS, OP_GET_DEV_INTERF and
	 * OP_GET_DEV_IFBPS in the device polling block below.
	 */
	public final static int OP_GET_DEVICETYPE_BY_NAME = 441;
	public final static int OP_GET_DEVICETYPE = 442;
	public final static int OP_GET_MODEL_BY_NAMES = 431;
	/**
	 * OP_FILTER and OP_GET_MODEL_BY_NAMES both take 431.
	 */
	public final static int OP_FILTER = 431;
	public final static int OP_GET_MODEL_BY_NAME = 443;


	
	/**
	 * FTP task codes use 435 to 439 and then jump to 480 for OP_FTPTASK_SET_IFRUNNING. 480 is also
	 * the value of OP_GET_THRESHOLD_CONFIG_LIST.
	 */
	public final static int OP_FTPTASK_GET_LIST = 435;
	public final static int OP_FTPTASK_UPLOAD = 436;
	public final static int OP_FTPTASK_TEST_CONNECT = 437;
	public final static int OP_FTPTASK_REMOVE_SRC = 438;
	public final static int OP_FTPTASK_TEST_QUARTZ = 439;
	public final static int OP_FTPTASK_SET_IFRUNNING = 480;
	
	/**
	 * Device polling and lookup codes run from 441 to 456 with no gaps.
	 */
	public final static int OP_GET_DEV_SYS = 441;
	public final static int OP_GET_DEV_INTERF = 442;
	public final static int OP_GET_DEV_IFBPS = 443;
	public final static int OP_GET_DEV_IFUTIL = 444;
	public final static int OP_GET_DEV_ROUTING = 445;
	public final static int OP_GET_DEV_ARP = 446;
	public final static int OP_GET_DEV_TCP = 447;
	public final static int OP_GET_DEV_UDP = 448;
	public final static int OP_GET_DEV_SUM = 449;
	public final static int OP_ACT_STATUS_POLLING = 450;
	public final static int OP_INACT_STATUS_POLLING = 451;
	public final static int OP_GET_NET_MEM = 452;
	public final static int OP_GET_TCP_PORTS = 453;
	public final static int OP_GET_WIRELESS_INFO = 454;
	public final static int OP_GET_DEV_MAC = 455;
	public final static int OP_GET_DEV_BY_MAC = 456;
	
	/**
	 * Device module and firmware codes take 461 to 465, and script codes take 471 to 475.
	 */
	public final static int OP_GET_DEVICE_MODULE = 461;
	
	public final static int OP_FIRMWARE_GET_FIRMWARE_BY_MODULE = 462;
	public final static int OP_FIRMWARE_GET_DEVICElIST = 463;
	public final static int OP_FIRMWARE_GET_DEVICElIST_BY_NAME = 464;
	public final static int OP_FIRMWARE_GET_FIRMWARE_BY_ID = 465;
	
	public final static int OP_SCRIPT_GET_COMMAND_FILE_BY_NAME = 471;
	public final static int OP_SCRIPT_CREATE_COMMAND_LOG_FILE = 472;
	public final static int OP_SCRIPT_REMOVE_COMMAND_LOG_FILE = 473;
	public final static int OP_SCRIPT_SEND_COMMAND = 474;
	public final static int OP_SCRIPT_SET_IFRUNNING = 475;
	
	/**
	 * All six RMON codes, 481 to 486, share their values with the threshold and report-table codes
	 * further down. For example, 485 is both OP_RMON_WORKABLE_CHECK and OP_ADD_REPORT_TABLE.
	 */
	public final static int OP_RMON_GET_IFINDEX = 481;
	public final static int OP_RMON_RULE_ACTIVATE = 482;
	public final static int OP_RMON_RULE_INACTIVATE = 483;
	public final static int OP_RMON_GET_EVENT_INDEX = 484;
	public final static int OP_RMON_WORKABLE_CHECK = 485;
	public final static int OP_RMON_VERSION_CHECK = 486;
	
	/**
	 * Port and authentication codes take 501 to 507, report codes 551 to 557, and report and
	 * monitor listing codes 581 to 584. No other constant uses any of these values.
	 */
	public final static int OP_PORT_INIT_STATIC_MAC_FORWARD = 501;
	public final static int OP_PORT_SET_STATIC_MAC_FORWARD = 502;
	public final static int OP_PORT_ACTIVATE_STATIC_MAC_FORWARD = 503;
	public final static int OP_PORT_INACTIVATE_STATIC_MAC_FORWARD = 504;
	
	public final static int OP_EDIT_RADIUS = 505;
	public final static int OP_EDIT_TACACS = 506;
	public final static int OP_EDIT_802_AUTH = 507;
	
	public final static int OP_REPORT_DEFAULT_DEVICES = 551;
	public final static int OP_REPORT_DEFAULT_EVENTS = 552;
	public final static int OP_REPORT_DEFAULT_EVNETS_SUMMARY = 553;
	public final static int OP_REPORT_TOPN = 554;
	public final static int OP_REPORT_TOPN_RAW_DATA = 555;
	public final static int OP_REPORT_GET_PERFORMANCE_MONITOR_TEMPLATE = 556;
	public final static int OP_REPORT_TOPN_RAW_DATA_LINE_CHART_DATA = 557;
	
	
	public final static int OP_GET_LIST_DEVICE_SCHEDULE_REPORTS = 581;
	public final static int OP_GET_LIST_REPORTS = 582;
	public final static int OP_GET_LIST_MONITORS = 583;
	public final static int OP_GET_MONITOR = 584;
	
	


	/**
	 * Threshold and report-table codes run from 480 to 487. Every one of them except 487 overlaps
	 * an FTP or RMON code above.
	 */
	public final static int OP_GET_THRESHOLD_CONFIG_LIST					= 480;
	public final static int OP_GET_DETAIL_SELECTED_INSTANCE_LIST = 481;
	public final static int OP_ADD_THRESHOLD_CONFIG 					= 482;
	public final static int OP_PARSE_INSTANCE_NAME 			= 483;
	public final static int OP_GET_TEMPLATE_MIBNODE_NAME 		= 484;
	public final static int OP_ADD_REPORT_TABLE 				= 485;
	public final static int OP_EDIT_REPORT_TABLE 	= 486;
	
	public final static int OP_GET_SELECTED_OID 					= 487;
	
	
	/**
	 * Returns true exactly when opType lies in the inclusive range SET_BEGIN to SET_END, that is
	 * 101 to 200. OP_ADD (101) and OP_COPY (105) give true, while OP_GET (1), OP_SUCCESS (10) and
	 * OP_APP_UPLOAD (300) give false. Any int in the range counts, even a value such as 150 that
	 * no constant names.
	 */
	public static boolean isSetOperations(int opType){
		return SET_BEGIN <= opType && opType <= SET_END;
	}

}
