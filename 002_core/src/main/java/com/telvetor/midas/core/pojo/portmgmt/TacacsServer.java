package com.telvetor.midas.core.pojo.portmgmt;

import com.telvetor.midas.core.pojo.Persistent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One row of a device's TACACS authentication server table. index is the row index on the device,
 * and setting points back to the AuthenticationSetScalar that lists it.
 */
public class TacacsServer extends Persistent {
	private static final Logger logger = LoggerFactory.getLogger(TacacsServer.class);
	private int index;
	private String ipAddress;
	private int tcpPort;
	private String secret;
	private AuthenticationSetScalar setting;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getTcpPort() {
		return tcpPort;
	}

	public void setTcpPort(int tcpPort) {
		this.tcpPort = tcpPort;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public AuthenticationSetScalar getSetting() {
		return setting;
	}

	public void setSetting(AuthenticationSetScalar setting) {
		this.setting = setting;
	}

	public void debug() {
		if (logger.isDebugEnabled()) {
			logger.debug("---------------tacacs server: " + this.index + "---------------");
			logger.debug("ipAddress: " + this.ipAddress);
			logger.debug("tcpPort: " + this.tcpPort);
			// the secret itself is never written to the log
			logger.debug("secret: " + (this.secret == null ? null : "******"));
		}
	}
}
