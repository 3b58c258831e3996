/*
 * Defines the vocabulary and calls for system event logging: category strings, event strings, four
 * severity bytes, one call per severity and a flush call. A caller picks a category from the first
 * block of constants and an event from the block for that area, and the method chosen fixes the
 * level. In SystemLogImpl each call becomes a record that is posted at once and also buffered, and
 * storeLogs later writes the buffer out. SystemLogThread calls storeLogs on a fixed schedule, so a
 * logging call does not need to be followed by a flush.
 */
package com.telvetor.midas.core.service.log;

public interface SystemLog {

    /**
     * Category names, passed as the first argument to info, warn, error and fatal. SystemLogImpl
     * puts the string value, not the constant name, into each record. Renaming a constant
     * therefore leaves records unchanged, while editing its text changes every record written
     * afterwards.
     */
    public static final String ACCOUNT = "Account Management";
    public static final String LOGIN = "Account Login/Logout";
    public static final String SYSTEM = "System Maintenance";
    public static final String FIRMWARELIST = "Firmware List";
    public static final String FIRMWARE_SCHEDULELIST = "Firmware Schedule List";
    public static final String REGISTRATION = "Registration";
    public static final String PERFORMANCE_MONITORING = "Performance Monitoring";
    public static final String PERFORMANCE_LIBRARY = "Performance Library";
    public static final String SCHEDULE_REPORT = "Schedule Report";
    public static final String REPORTS = "Reports";
    public static final String MIBBROWSER = "MIB Browser";
    public static final String MIBLOADER = "MIB Loader";
    public static final String SYSLOG = "Syslog View";
    public static final String CUSTOM_ICON = "Custom Icon";
    public static final String CUSTOM_DEVICE = "Custom Device";
    public static final String EVENTS_CONFIGURATION = "Events Configuration";
    /**
     * The stored text here is "Event Action", not the wording of the field name; the matching
     * event strings below are the ones that begin with "Action".
     */
    public static final String NOTIFICATION_PROFILES = "Event Action";
    public static final String FTP_TASK = "Ftp Task";
    public static final String SCRIPT = "Script";
    public static final String COMMAND_FILE = "Command File";
    public static final String MAP_MANAGEMENT = "Map Management";
    public static final String DEVICE_MANAGENENT = "Device Management";
    public static final String AUTO_DISCOVER = "Auto Discover";
    public static final String CONFIGURATION = "Configuration";
    public static final String DEVICE_GROUP = "Device Group";
    public static final String RMON_CONFIGURATION = "RMON Configuration";
    public static final String VLAN = "Vlan Management";
    public static final String PORT = "Port Management";
    public static final String AP_PROFILE = "AP Profile";
    
    /**
     * Event names, passed as the second argument. Each string is stored next to the category, so
     * the same event text can appear under more than one category and still be told apart by the
     * category.
     */
    public static final String ACCOUNT_ADD = "Account Add";
    public static final String ACCOUNT_EDIT = "Account Edit";
    public static final String ACCOUNT_REMOVE = "Account Remove";
    public static final String ACCOUNT_REVOKE = "Account Revoke";
    public static final String ACCOUNT_PASSWORD_REGENERATE = "Account Password Re-Generate";
    
    public static final String ACCOUNT_LOGIN = "Account Login";
    public static final String ACCOUNT_LOGOUT = "Account Logout";
    public static final String ACCOUNT_GET_PASSWORD_BY_EMAIL = "Get Auto-Generate Password By Email";
    public static final String ACCOUNT_CHANGE_PASSWORD = "Account Change Password";
    /**
     * The stored text is "Fail Over Maximum", which does not repeat the field name, so a search of
     * stored records has to use this text.
     */
    public static final String ACCOUNT_LOGIN_REACH_MAX_TIMES = "Fail Over Maximum";
    public static final String ACCOUNT_FORCE_LOGIN = "Account Forced Login";
    public static final String ACCOUNT_LOGIN_FAILED = "Login Failed";
    
    /**
     * Events for the System Maintenance category, covering server settings and the creation,
     * restore, scheduling, removal and upload of backups.
     */
    public static final String SYSTEM_SERVER = "Server Setting";
    public static final String SYSTEM_SERVERIP_WRONG = "Server IP Wrong";
    public static final String BACKUP_LOCATION_SETTING = "BackUp Location Setting";
    public static final String MANUAL_BACKUP = "Manual BackUp";
    public static final String MANUAL_RESTORE = "Manual Restore";
    public static final String SCHEDULE_BACKUP =  "Schedule BackUp";
    public static final String SCHEDULE_BACKUP_SETTING = "Schedule BackUp Setting";
    public static final String BACKUP_REMOVE = "BackUp Remove";
    public static final String BACKUP_UPLOAD = "BackUp File Upload";
    
    /**
     * Success and failure are separate events rather than one event at two levels, so the outcome
     * can be read from the event text alone.
     */
    public static final String REGISTER_SUCCESS = "Service Register Success";
    public static final String REGISTER_FAIL = "Service Register Fail";
    public static final String UPGRADE_SUCCESS = "Service Upgrade Success";
    public static final String UPGRADE_FAIL = "Service Upgrade Fail";
    public static final String REFRESH_SUCCESS = "Service Refresh Success";
    public static final String REFRESH_FAIL = "Service Refresh Fail";
    
    public static final String FIRMWARE_ADD = "Firmware Add";
    public static final String FIRMWARE_REMOVE = "Firmware Remove";
    public static final String FIRMWARE_SCHEDULE_REMOVE = "Schedule List Remove";
    public static final String FIRMWARE_SCHEDULE_ADD = "Schedule List Add";
    public static final String FIRMWARE_SCHEDULE_EDIT = "Schedule List Edit";

    public static final String PERFORMANCE_MONITORING_ADD = "Performance Monitoring Add";
    public static final String PERFORMANCE_MONITORING_EDIT = "Performance Monitoring Edit";
    public static final String PERFORMANCE_MONITORING_REMOVE = "Performance Monitoring Remove";
    public static final String PERFORMANCE_MONITORING_ENABLED_DISABLED = "Performance Monitoring Activate/Deactivate";
    
    /**
     * These five carry exactly the same strings as SCHEDULEREPORT_ADD through SCHEDULEREPORT_FAIL
     * below. A stored event reads the same whichever constant was used, and only the category
     * argument separates performance-monitoring reports from the Schedule Report category.
     */
    public static final String PERFORMANCE_MONITORING_SCHEDULEREPORT_ADD = "Schedule Report Add";
    public static final String PERFORMANCE_MONITORING_SCHEDULEREPORT_EDIT = "Schedule Report Edit";
    public static final String PERFORMANCE_MONITORING_SCHEDULEREPORT_REMOVE = "Schedule Report Remove";
    public static final String PERFORMANCE_MONITORING_SCHEDULEREPORT_SUCCEESS = "Schedule Report Success";
    public static final String PERFORMANCE_MONITORING_SCHEDULEREPORT_FAIL = "Schedule Report Fail";
    
    public static final String PERFORMANCE_LIBRARY_ADD = "Performance Library Add";
    public static final String PERFORMANCE_LIBRARY_EDIT = "Performance Library Edit";
    public static final String PERFORMANCE_LIBRARY_REMOVE = "Performance Library Remove";
    
    public static final String SCHEDULEREPORT_ADD = "Schedule Report Add";
    public static final String SCHEDULEREPORT_EDIT = "Schedule Report Edit";
    public static final String SCHEDULEREPORT_REMOVE = "Schedule Report Remove";
    public static final String SCHEDULEREPORT_SUCCEESS = "Schedule Report Success";
    public static final String SCHEDULEREPORT_FAIL = "Schedule Report Fail";
    
    public static final String REPORTS_ADD = "Report Add";
    public static final String REPORTS_EDIT = "Report Edit";
    public static final String REPORTS_REMOVE = "Report Remove";
    
    /**
     * CUSTOMTABLE_DELETE stores the text "CustomTable Remove", which matches the word "Remove"
     * that the other blocks use for deletions.
     */
    public static final String MIB_LOAD = "MIB Load";
    public static final String MIB_UNLOAD = "MIB Unload";
    public static final String CUSTOMTABLE_ADD = "CustomTable Add";
    public static final String CUSTOMTABLE_EDIT = "CustomTable Edit";
    public static final String CUSTOMTABLE_DELETE = "CustomTable Remove";
    
    /**
     * Start and shutdown of the syslog receiver are logged as events, and archiving has its own
     * event under the same area.
     */
    public static final String RECEIVER_START = "Syslog Receiver Start";
    public static final String RECEIVER_SHUTDOWN = "Syslog Receiver Shut Down";
    public static final String SYSLOG_ARCHIVING = "Syslog Archiving";
    
    public static final String ICON_ADD = "Icon Add";
    public static final String ICON_EDIT = "Icon Edit";
    public static final String ICON_REMOVE = "Icon Remove";
    
    public static final String CUSTOM_DEVICE_ADD = "Custom Device Add";
    public static final String CUSTOM_DEVICE_EDIT = "Custom Device Edit";
    public static final String CUSTOM_DEVICE_REMOVE = "Custom Device Remove";
    
    public static final String EVENTS_CONFIGURATION_ADD = "Events Configuration Add";
    public static final String EVENTS_CONFIGURATION_EDIT = "Events Configuration Edit";
    public static final String EVENTS_CONFIGURATION_REMOVE = "Events Configuration Remove";
    public static final String EVENTS_ENABLED_DISABLED = "Events Activate/Deactivate";
    
    public static final String PROFILES_ADD = "Action Add";
    public static final String PROFILES_EDIT = "Action Edit";
    public static final String PROFILES_REMOVE = "Action Remove";
    
    public static final String FTP_TASK_ADD = "Ftp Task Add";
    public static final String FTP_TASK_EDIT = "Ftp Task Edit";
    public static final String FTP_TASK_REMOVE = "Ftp Task Remove";
    public static final String FTP_TASK_UPLOAD_SUCCESSFUL = "Ftp Upload Successful";
    public static final String FTP_TASK_UPLOAD_FAILED = "Ftp Upload failed";
    public static final String FTP_TASK_UPLOAD_AUTO_REMOVE_FAILED = "Ftp Upload Auto Remove Source failed";
    
    public static final String SCRIPT_ADD = "Script Schedule Add";
    public static final String SCRIPT_EDIT = "Script Schedule Edit";
    public static final String SCRIPT_REMOVE = "Script Schedule Remove";
    
    public static final String COMMAND_FILE_ADD = "Command File Add";
    public static final String COMMAND_FILE_OVERWRITE = "Command File Overwrite";
    public static final String COMMAND_FILE_REMOVE = "Command File Remove";
    
    public static final String MAP_ADD = "Map Add";
    public static final String MAP_EDIT = "Map Edit";
    public static final String MAP_REMOVE = "Map Remove";
    public static final String DEVICE_ADD = "Device Add";
    public static final String DEVICE_EDIT = "Device Edit";
    public static final String DEVICE_REMOVE = "Device Remove";
    public static final String NETWORK_ADD = "Network Add";
    public static final String NETWORK_EDIT = "Network Edit";
    public static final String NETWORK_REMOVE = "Network Remove";
    public static final String LINK_ADD = "Link Add";
    public static final String LINK_EDIT = "Link Edit";
    public static final String LINK_REMOVE = "Link Remove";
    
    public static final String DISCOVER_SETTING_EDIT = "Auto Discover Setting Edit";
    public static final String START_DISCOVER = "Auto Discover Start";
    public static final String STOP_DISCOVER = "Auto Discover Stop";
    /**
     * UPLOAD_FILE stores only "File Upload" and names no area, so only the category argument tells
     * where an upload happened.
     */
    public static final String CONFIGURATION_BACKUP_ADD = "Backup Schedule File Add";
    public static final String CONFIGURATION_BACKUP_EDIT = "Backup Schedule File Edit";
    public static final String CONFIGURATION_UPDATE_ADD = "Update Schedule File Add";
    public static final String CONFIGURATION_UPDATE_EDIT = "Update Schedule File Edit";
    public static final String UPLOAD_FILE = "File Upload";
    public static final String DELETE_CONFIGURATION_FILE = "Configuration File Remove";
    public static final String DELETE_BACKUP_SCHEDULE_FILE = "Backup Schedule File Remove";
    public static final String DELETE_UPDATE_SCHEDULE_FILE = "Update Schedule File Remove";

    public static final String GROUP_ADD = "Group Add";
    public static final String GROUP_EDIT = "Group Edit";
    public static final String GROUP_REMOVE = "Group Remove";

    public static final String RMON_ADD = "RMON Add";
    public static final String RMON_EDIT = "RMON Edit";
    public static final String RMON_REMOVE = "RMON Remove";
    public static final String RMON_ACTIVATE = "RMON Activate";
    public static final String RMON_INACTIVATE = "RMON Deactivate";

    public static final String VLAN_GROUP_ADD = "Vlan Group Add";
    public static final String VLAN_GROUP_EDIT = "Vlan Group Edit";
    /**
     * This text, "Port Setting Edit", and the port events below do not name their area, so the
     * VLAN or PORT category is what gives them context.
     */
    public static final String VLAN_PORTSETTING_EDIT = "Port Setting Edit";
    public static final String VLAN_GROUP_PORT_ADD = "Vlan Group Port Add";
    public static final String VLAN_GROUP_PORT_EDIT = "Vlan Group Port Edit";
    public static final String VLAN_GROUP_PORT_REMOVE = "Vlan Group Port Remove";
    public static final String VLAN_GROUP_REMOVE = "Vlan Group Remove";

    public static final String PORT_BASIC_SETTING_EDIT = "Basic Setting Edit";
    public static final String PORT_BASIC_SETTING_COPY = "Basic Setting Copy";
    public static final String PORT_BANDWIDTH_CONTROL_EDIT = "Bandwidth Control Edit";
    public static final String PORT_BANDWIDTH_CONTROL_COPY = "Bandwidth Control Copy";
    public static final String PORT_BROADCAST_STORM_CONTROL_EDIT = "Broadcast Storm Control Edit";
    public static final String PORT_BROADCAST_STORM_CONTROL_COPY = "Broadcast Storm Control Copy";
    public static final String PORT_SECURITY_EDIT = "Security Edit";
    public static final String PORT_SECURITY_COPY = "Security Copy";
    public static final String PORT_STATIC_MAC_FORWARDING_SET = "Static MAC Forwarding Setting";
    public static final String PORT_STATIC_MAC_FORWARDING_REMOVE = "Static MAC Forwarding Remove";
    public static final String PORT_RADIUS_AUTH_EDIT = "Radius Authentication Edit";
    public static final String PORT_TACACS_AUTH_EDIT = "TACACS+ Authentication Edit";
    public static final String PORT_8021X_AUTH_EDIT = "802.1x Authentication Edit";

    public static final String AP_PROFILE_ADD = "AP Profile Add";
    public static final String AP_PROFILE_EDIT = "AP Profile Edit";
    public static final String AP_PROFILE_REMOVE = "AP Profile Remove";    

    /**
     * Severity levels in rising order, one for each logging method; SystemLogImpl stores the byte
     * in each record. Autoboxing goes through Byte.valueOf, which returns a cached instance for
     * every byte value, so the same Byte object is shared wherever a level is used.
     */
    public static final Byte INFO = 1;
    public static final Byte WARN = 2;
    public static final Byte ERROR = 3;
    public static final Byte FATAL = 4;
    
    /**
     * Records an informational event, with category and event taken from the constants above and
     * msg carrying the detail. SystemLogImpl posts the record to its message monitor and queues
     * it, and the call returns before anything reaches storage.
     */
    public void info(String category, String event, String msg);

    /**
     * Takes the same path as info, tagged with level WARN.
     */
    public void warn(String category, String event, String msg);

    /**
     * Takes the same path as info, tagged with level ERROR; the level only changes the byte stored
     * in the record.
     */
    public void error(String category, String event, String msg);

    /**
     * Takes the same path as info, tagged with level FATAL, the highest of the four levels.
     */
    public void fatal(String category, String event, String msg);
    
    
    /**
     * Writes every queued record to storage and empties the queue. SystemLogThread calls it every
     * 10 seconds after a 30-second start delay, and in SystemLogImpl a call with nothing queued
     * does no work.
     */
    public void storeLogs();

}
