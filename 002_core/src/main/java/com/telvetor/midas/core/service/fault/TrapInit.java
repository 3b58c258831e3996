package com.telvetor.midas.core.service.fault;

import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.startup.MidasInitialize;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.protocol.Listener;
import com.telvetor.midas.protocol.snmp.ISnmpListeningPool;
import com.telvetor.midas.protocol.snmp.SnmpListeningContext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Startup step that registers the trap listener with the SNMP pool on port 162 at the chosen
 * server address.
 */
public class TrapInit implements MidasInitialize {
	
	protected static final Logger logger = LoggerFactory.getLogger(TrapInit.class);
		
	/**
	 * Only the first port is used.
	 */
	public static final int[] ports = {162};	
	
	public ISnmpListeningPool snmpListenerPool;
	
	public  Listener trapNotification;
		
	public SystemInfo sysinfo;
	
	private SystemLog systemLog;	
	
	public void setSnmpListenerPool(ISnmpListeningPool snmpListenerPool) {
		this.snmpListenerPool = snmpListenerPool;
	}

	public void setTrapNotification(Listener trapNotification) {
		this.trapNotification = trapNotification;
	}

	public void setSysinfo(SystemInfo sysinfo) {
		this.sysinfo = sysinfo;
	}

	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}

	@Override
	public boolean init() {
				
		String bindAddress=getServerIP();
		logger.debug("listen trap on server :"+bindAddress);
		SnmpListeningContext snmpListenerContext= snmpListenerPool.getContext(ports[0], bindAddress);
		// A failure to add the listener is logged, and init returns false.
		try {
			snmpListenerContext.addListener(trapNotification);
		} catch (IOException e) {			
			logger.error("failed to listen trap on server :"+bindAddress, e);
			return false;
		}
		return true;
	}
	
	/**
	 * Prefers the configured server IP. If local addresses are known and the configured one is not
	 * among them (nor the loopback address, which getLocalIP leaves out), the first local address
	 * is used. An empty result falls back to the local host
	 * address, then to 127.0.0.1. Any substitution is written to the system log with both
	 * addresses.
	 */
	private String getServerIP() {
		
		String configureIP=sysinfo.getServerIP();
		String bindAddress=configureIP;
		
		List<String> localIPs=sysinfo.getLocalIP();
		boolean getIPFlagWrong = false;
		// With no known local addresses, the configured IP is kept without being checked.
		if(localIPs!=null && !localIPs.isEmpty()){
			if(!localIPs.contains(bindAddress) && !"127.0.0.1".equals(bindAddress)){
				bindAddress=localIPs.get(0);
				logger.debug("The configured server ip wrong,use local IP address "+bindAddress+" instead");
				getIPFlagWrong = true;
			}		
		}
		
		if(bindAddress==null || "".equals(bindAddress)){
			try {
				bindAddress=InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e1) {
				bindAddress="127.0.0.1";
				e1.printStackTrace();
			}
			getIPFlagWrong = true;
		}
		
		// log the wrong ip address
		if(getIPFlagWrong){
			// log Server IP Wrong
			String[] args={configureIP,bindAddress};
			String msg=MessageI18NUtils.getMessage("system_serverip_wrong",args);
			systemLog.info("System Maintenance", "Server IP Wrong",
					msg);
		}
		return bindAddress;
	}

}
