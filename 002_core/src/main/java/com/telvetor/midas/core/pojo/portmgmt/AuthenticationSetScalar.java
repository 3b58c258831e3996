/*
 * Holds the device-wide authentication settings that are not tied to a port: RADIUS and TACACS
 * modes and timeouts, the 802.1X and MAC authentication switches, and the MAC authentication name
 * prefix, password and timeout. It also holds three child lists: RADIUS servers, TACACS servers
 * and per-port Authentication entries. The add methods append a child and point it back at this
 * object, so parent and children reference each other; the list setters replace a list without
 * touching back-references. debug walks the scalar values first and then each child list in turn.
 */
package com.telvetor.midas.core.pojo.portmgmt;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationSetScalar extends Persistent {

	private static final Logger logger = LoggerFactory
			.getLogger(AuthenticationSetScalar.class);
	/**
	 * Kept as a String, unlike deviceId, and debug writes neither value.
	 */
	private String index;
	private int radiusMode;
	private int radiusTimeout;
	private int tacacsMode;
	private int tacacsTimeout;
	private boolean auth8021Enable;
	private boolean authMacEnable;
	private String namePrefix;
	private String pwd;
	private int macAuthTimeout;
	/**
	 * The three lists start empty, so the add methods and debug work on a new object; a list
	 * setter given null makes later add or debug calls throw NullPointerException.
	 */
	private List<RadiusServer> radiusSettings = new ArrayList<RadiusServer>();
	private List<TacacsServer> tacacsSettings = new ArrayList<TacacsServer>();
	private List<Authentication> authSettings = new ArrayList<Authentication>();
	private int deviceId;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public int getRadiusMode() {
		return radiusMode;
	}

	public void setRadiusMode(int radiusMode) {
		this.radiusMode = radiusMode;
	}

	public int getRadiusTimeout() {
		return radiusTimeout;
	}

	public void setRadiusTimeout(int radiusTimeout) {
		this.radiusTimeout = radiusTimeout;
	}

	public int getTacacsMode() {
		return tacacsMode;
	}

	public void setTacacsMode(int tacacsMode) {
		this.tacacsMode = tacacsMode;
	}

	public int getTacacsTimeout() {
		return tacacsTimeout;
	}

	public void setTacacsTimeout(int tacacsTimeout) {
		this.tacacsTimeout = tacacsTimeout;
	}

	public boolean getAuth8021Enable() {
		return auth8021Enable;
	}

	public void setAuth8021Enable(boolean auth8021Enable) {
		this.auth8021Enable = auth8021Enable;
	}

	public boolean getAuthMacEnable() {
		return authMacEnable;
	}

	public void setAuthMacEnable(boolean authMacEnable) {
		this.authMacEnable = authMacEnable;
	}

	public String getNamePrefix() {
		return namePrefix;
	}

	public void setNamePrefix(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getMacAuthTimeout() {
		return macAuthTimeout;
	}

	public void setMacAuthTimeout(int macAuthTimeout) {
		this.macAuthTimeout = macAuthTimeout;
	}

	/**
	 * Returns the field itself, so a caller that changes the returned list changes this object.
	 */
	public List<RadiusServer> getRadiusSettings() {
		return radiusSettings;
	}

	public void setRadiusSettings(List<RadiusServer> radiusSettings) {
		this.radiusSettings = radiusSettings;
	}

	/**
	 * Appends without a duplicate check, so adding the same server twice lists it twice, then sets
	 * its back-reference to this object; addTacacsServer and addAuthRule follow the same two
	 * steps.
	 */
	public void addRadiusServer(RadiusServer radius) {
		this.radiusSettings.add(radius);
		radius.setSetting(this);
	}

	public List<TacacsServer> getTacacsSettings() {
		return tacacsSettings;
	}

	public void setTacacsSettings(List<TacacsServer> tacacsSettings) {
		this.tacacsSettings = tacacsSettings;
	}

	public void addTacacsServer(TacacsServer tacacs) {
		this.tacacsSettings.add(tacacs);
		tacacs.setSetting(this);
	}

	public List<Authentication> getAuthSettings() {
		return authSettings;
	}

	public void setAuthSettings(List<Authentication> authSettings) {
		this.authSettings = authSettings;
	}

	public void addAuthRule(Authentication auth) {
		this.authSettings.add(auth);
		auth.setSetting(this);
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Logs nothing unless debug is on; then it logs the scalar values, then each RADIUS server,
	 * each TACACS server and each port entry, in list order.
	 */
	public void debug() {
		if (logger.isDebugEnabled()) {
			logger.debug("radiusMode: " + this.radiusMode);
			logger.debug("radiusTimeout: " + this.radiusTimeout);
			logger.debug("tacacsMode: " + this.tacacsMode);
			logger.debug("tacacsTimeout: " + this.tacacsTimeout);
			logger.debug("auth8021Enable: " + this.auth8021Enable);
			logger.debug("authMacEnable: " + this.authMacEnable);
			logger.debug("namePrefix: " + this.namePrefix);
			// the password itself is never written to the log
			logger.debug("pwd: " + (this.pwd == null ? null : "******"));
			logger.debug("macAuthTimeout: " + this.macAuthTimeout);

			for (RadiusServer s : this.radiusSettings) {
				s.debug();
			}
			for (TacacsServer s : this.tacacsSettings) {
				s.debug();
			}
			for (Authentication s : this.authSettings) {
				s.debug();
			}
		}
	}
}
