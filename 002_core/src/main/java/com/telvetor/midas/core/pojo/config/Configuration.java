/*
 * Holds system settings as text, through plain getters and setters, and getPropertyMap turns some
 * of them into a map keyed by dotted property names. No field is parsed or checked here. Numeric
 * settings such as the log store days or the login retry count stay strings, and a setting that
 * was never set stays null.
 */
package com.telvetor.midas.core.pojo.config;

import java.util.HashMap;
import java.util.Map;

public class Configuration {
    private String logStoreDays;
    private String serviceIP;
    private String serviceIPFlag;
    private String language;
    private String smtpServer;
    private String senderAddress;
    private String mailAuth;
    private String authUser;
    private String authPass;
    private String maxUser;
    private String idleTime;
    private String loginRetry;
    private String loginInterval;

    public String getLogStoreDays() {
		return logStoreDays;
	}

	public void setLogStoreDays(String logStoreDays) {
		this.logStoreDays = logStoreDays;
	}

	public String getServiceIP() {
		return serviceIP;
	}

	public void setServiceIP(String serviceIP) {
		this.serviceIP = serviceIP;
	}

	public String getServiceIPFlag() {
		return serviceIPFlag;
	}

	public void setServiceIPFlag(String serviceIPFlag) {
		this.serviceIPFlag = serviceIPFlag;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getSmtpServer() {
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public String getMailAuth() {
		return mailAuth;
	}

	public void setMailAuth(String mailAuth) {
		this.mailAuth = mailAuth;
	}

	public String getAuthUser() {
		return authUser;
	}

	public void setAuthUser(String authUser) {
		this.authUser = authUser;
	}

	public String getAuthPass() {
		return authPass;
	}

	public void setAuthPass(String authPass) {
		this.authPass = authPass;
	}

	public String getMaxUser() {
		return maxUser;
	}

	public void setMaxUser(String maxUser) {
		this.maxUser = maxUser;
	}

	public String getIdleTime() {
		return idleTime;
	}

	public void setIdleTime(String idleTime) {
		this.idleTime = idleTime;
	}

	public String getLoginRetry() {
		return loginRetry;
	}

	public void setLoginRetry(String loginRetry) {
		this.loginRetry = loginRetry;
	}

	public String getLoginInterval() {
		return loginInterval;
	}

	public void setLoginInterval(String loginInterval) {
		this.loginInterval = loginInterval;
	}

	/**
	 * Builds a new HashMap on each call, so a caller can change the result without touching this
	 * object. Nine fields go in, and serviceIP, serviceIPFlag, maxUser and idleTime stay out.
	 * HashMap accepts null values, so an unset field still appears as a key mapped to null rather
	 * than being left out. For example, with only language set, the map still has nine keys, and
	 * eight of them map to null.
	 */
	public Map<String, String> getPropertyMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("system.language", language);
		map.put("server.mail.ip", smtpServer);
		map.put("server.mail.auth", mailAuth);
		map.put("server.mail.sender", senderAddress);
		map.put("server.mail.uid", authUser);
		map.put("server.mail.pswd", authPass);
		map.put("uam.login.retries", loginRetry);
		map.put("uam.login.interval", loginInterval);
		map.put("store.log.days", logStoreDays);
		return map;
	}
}
