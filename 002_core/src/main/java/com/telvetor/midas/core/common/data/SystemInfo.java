package com.telvetor.midas.core.common.data;

import com.telvetor.midas.core.bean.dashboard.SystemStatusBean;

import java.util.List;
import java.util.Map;

/**
 * SystemInfo
 */
public interface SystemInfo {
	/**
	 * Property keys passed to getSystemInfo and setSystemInfo.
	 */
	public final static String MAILSERVER_IP_OR_NAME = "server.mail.ip";
	public final static String MAILSERVER_SENDER = "server.mail.sender";
	public final static String MAILSERVER_AUTH = "server.mail.auth";
	public final static String MAILSERVER_UID = "server.mail.uid";
	public final static String MAILSERVER_PWD = "server.mail.pswd";
	/**
	 * Keys for the login retry count, the retry interval and the password reset setting.
	 */
	public final static String ACCESS_MAX_RETRY = "uam.login.retries";
	public final static String ACCESS_RETRY_INTERVAL = "uam.login.interval";
	public final static String ACCESS_PASSWORD_CHANGE = "uam.pswdreset";
	public final static String SYSTEM_SERVERIP = "system.serverip";
	public final static String SYSTEM_LANGUAGE = "system.language";
	public final static String STORE_LOG_DAYS = "store.log.days";
	public final static String MYZYXEL_COM = "myzyxel.com";
	public final static String MAX_NODE_NUMBER = "max.nodenumber";
	
	/**
	 * Message center settings keep separate blink enable and blink severity values for logs and
	 * for events.
	 */
	public final static String MSGSETTING_BLINK_ENABLE_4_LOG = "msgcenter.blinkEnable4Log";
	public final static String MSGSETTING_BLINK_SEVERITY_4_LOG = "msgcenter.blinkSeverity4Log";
	public final static String MSGSETTING_BLINK_ENABLE_4_EVENT = "msgcenter.blinkEnable4Event";
	public final static String MSGSETTING_BLINK_SEVERITY_4_EVENT = "msgcenter.blinkSeverity4Event";

	/**
	 * get system info
	 * @param key  key
	 * @return value
	 */
	public abstract String getSystemInfo(String key);

	/**
	 * set system info
	 * @param key key
	 * @param value value
	 */
	public abstract void setSystemInfo(String key, String value);

	/**
	 * set system info map <key,value>
	 * @param map key/value map
	 */
	public abstract void setSystemInfo(Map<String, String> map);

	/**
	 * @param key key
	 * @param defValue default value if can't get one
	 * @return value
	 */
	public abstract String getSystemInfo(String key, String defValue);

	/**
	 * @return version
	 */
	public abstract String getSystemVersion();

	/**
	 * get server ip from properties
	 * connect to others
	 * @return server ip address
	 */
	public abstract String getServerIP();

	/**
	 * @return local ip list
	 */
	public abstract List<String> getLocalIP();

	/**
	 * software version and released date
	 */
	public abstract SystemStatusBean getSoftwareVersionAndReleaseDate();

}
