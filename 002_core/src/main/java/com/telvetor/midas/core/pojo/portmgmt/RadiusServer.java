package com.telvetor.midas.core.pojo.portmgmt;

import com.telvetor.midas.core.pojo.Persistent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One row of a device's RADIUS authentication server table. index is the row index on the device,
 * and setting points back to the AuthenticationSetScalar that lists it.
 */
public class RadiusServer extends Persistent {
	private static final Logger logger = LoggerFactory.getLogger(RadiusServer.class);
	private int index;
	private String ipAddress;
	private int udpPort;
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

	public int getUdpPort() {
		return udpPort;
	}

	public void setUdpPort(int udpPort) {
		this.udpPort = udpPort;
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
			logger.debug("---------------radius server: " + this.index + "---------------");
			logger.debug("ipAddress: " + this.ipAddress);
			logger.debug("udpPort: " + this.udpPort);
			// the secret itself is never written to the log
			logger.debug("secret: " + (this.secret == null ? null : "******"));
		}
	}
}
