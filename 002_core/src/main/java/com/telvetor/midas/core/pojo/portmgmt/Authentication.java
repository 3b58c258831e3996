/*
 * Holds one port's authentication values: MAC authentication, 802.1X and re-authentication flags
 * plus a re-authentication timer, with a back-reference to the AuthenticationSetScalar that owns
 * it. AuthenticationSetScalar.addAuthRule puts an instance in its authSettings list and sets that
 * reference, and debug dumps the per-port values when debug logging is on.
 */
package com.telvetor.midas.core.pojo.portmgmt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Authentication 綁定Port，每個Port一組設定項目
 *
 */
public class Authentication extends PortCopySource {
	private static final Logger logger = LoggerFactory
			.getLogger(Authentication.class);
	private int port;
	private int macAuthActive;
	private int active8021x;
	private int reauthActive;
	private int reauthTimer;
	/**
	 * Back-reference to the owning group; addAuthRule sets it, but setSetting alone does not add
	 * this object to the group's list.
	 */
	private AuthenticationSetScalar setting;

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getMacAuthActive() {
		return macAuthActive;
	}

	public void setMacAuthActive(int macAuthActive) {
		this.macAuthActive = macAuthActive;
	}

	public int getActive8021x() {
		return active8021x;
	}

	public void setActive8021x(int active8021x) {
		this.active8021x = active8021x;
	}

	public int getReauthActive() {
		return reauthActive;
	}

	public void setReauthActive(int reauthActive) {
		this.reauthActive = reauthActive;
	}

	public int getReauthTimer() {
		return reauthTimer;
	}

	public void setReauthTimer(int reauthTimer) {
		this.reauthTimer = reauthTimer;
	}

	public AuthenticationSetScalar getSetting() {
		return setting;
	}

	public void setSetting(AuthenticationSetScalar setting) {
		this.setting = setting;
	}

	/**
	 * Logs only this port's own values, not the owning group, so AuthenticationSetScalar.debug can
	 * call it for each entry without looping back here.
	 */
	public void debug() {
		if (logger.isDebugEnabled()) {
			logger.debug("---------------port: " + this.port + "---------------");
			logger.debug("macAuthActive: " + this.macAuthActive);
			logger.debug("active8021x: " + this.active8021x);
			logger.debug("reauthActive: " + this.reauthActive);
			logger.debug("reauthTimer: " + this.reauthTimer);
			logger.debug("-------------------------------------");
		}
	}

}
