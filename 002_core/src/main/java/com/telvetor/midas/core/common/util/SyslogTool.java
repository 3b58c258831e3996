/*
 * Sends one message over UDP to port 514 of the given syslog server with facility LOCAL1. The
 * severity code picks the matching syslog4j logging method.
 */
package com.telvetor.midas.core.common.util;

import org.productivity.java.syslog4j.Syslog;
import org.productivity.java.syslog4j.SyslogIF;
import org.productivity.java.syslog4j.impl.net.udp.UDPNetSyslogConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyslogTool {		
	private static final String SYSLOG_PROTOCAL = "udp";
	private static final int  SYSLOG_PORT = 514;
	
	/**
	 * Codes accepted by send; any other value sends nothing, and SEVERITY_FATAL maps to the
	 * emergency level.
	 */
	public static final byte  SEVERITY_INFO = 1;
	public static final byte  SEVERITY_NOTICE = 2;
	public static final byte  SEVERITY_WARN= 3;
	public static final byte  SEVERITY_ERROR = 4;
	public static final byte  SEVERITY_CRITICAL= 5;
	public static final byte  SEVERITY_ALERT = 6;
	public static final byte  SEVERITY_FATAL = 7;
	
	private static final String[] locals= new String[]{"LOCAL1","LOCAL2","LOCAL3","LOCAL4","LOCAL5","LOCAL6","LOCAL7"};
	private static final Logger logger = LoggerFactory.getLogger(SyslogTool.class);
	
	public static void send(String serverIP,String message,byte severity) {
		logger.debug("send syslog to "+serverIP+" with msg : "+message);
		// The instance for the udp protocol is reconfigured on every call before the message is
		// logged, so each send uses the host passed in.
		SyslogIF syslog = Syslog.getInstance(SYSLOG_PROTOCAL);

		UDPNetSyslogConfig sysConfig = (UDPNetSyslogConfig) syslog.getConfig();
		
		sysConfig.setHost(serverIP);
		sysConfig.setPort(SYSLOG_PORT);
		sysConfig.setFacility(locals[0]);
		// Host address caching is turned off, so the configured host is used rather than an
		// address cached from an earlier send.
		sysConfig.setCacheHostAddress(false);

		// The local host name and local timestamp are sent along with each message.
		sysConfig.setSendLocalName(true);
		sysConfig.setSendLocalTimestamp(true);

		if (severity==SEVERITY_INFO) {
			syslog.info(message);
		} else if (severity==SEVERITY_NOTICE) {
			syslog.notice(message);
		} else if (severity==SEVERITY_WARN) {
			syslog.warn(message);
		} else if (severity==SEVERITY_ERROR) {
			syslog.error(message);
		} else if (severity==SEVERITY_CRITICAL) {
			syslog.critical(message);
		} else if (severity==SEVERITY_ALERT) {
			syslog.alert(message);
		} else if (severity==SEVERITY_FATAL) {
			syslog.emergency(message);
		}
	}
	
}
