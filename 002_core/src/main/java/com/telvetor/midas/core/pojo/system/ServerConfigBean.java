/*
 * Holds server, mail and login settings as plain fields and flattens them into a key/value map
 * through getPropertyMap. Most settings, including numeric-looking ones such as retries and
 * periods, are kept as strings with no checks.
 */
package com.telvetor.midas.core.pojo.system;

import java.util.HashMap;
import java.util.Map;

public class ServerConfigBean {
	private String serverIP;
	private String language;
	private String mailIP;
	private String mailSender;
	private boolean mailAuth;
	/**
	 * mailUID and mailPwd start as empty strings, so the map gets empty values for them instead of
	 * null unless a setter passes null.
	 */
	private String mailUID = "";
	private String mailPwd = "";
	private String maxRetry;
	private String lockPeriod;
	private String pwdChangePeriod;
	public String getServerIP() {
		return serverIP;
	}
	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getLockPeriod() {
		return lockPeriod;
	}
	public void setLockPeriod(String lockPeriod) {
		this.lockPeriod = lockPeriod;
	}
	public boolean isMailAuth() {
		return mailAuth;
	}
	public void setMailAuth(boolean mailAuth) {
		this.mailAuth = mailAuth;
	}
	public String getMailIP() {
		return mailIP;
	}
	public void setMailIP(String mailIP) {
		this.mailIP = mailIP;
	}
	public String getMailPwd() {
		return mailPwd;
	}
	public void setMailPwd(String mailPwd) {
		this.mailPwd = mailPwd;
	}
	public String getMailSender() {
		return mailSender;
	}
	public void setMailSender(String mailSender) {
		this.mailSender = mailSender;
	}
	public String getMailUID() {
		return mailUID;
	}
	public void setMailUID(String mailUID) {
		this.mailUID = mailUID;
	}
	public String getMaxRetry() {
		return maxRetry;
	}
	public void setMaxRetry(String maxRetry) {
		this.maxRetry = maxRetry;
	}
	public String getPwdChangePeriod() {
		return pwdChangePeriod;
	}
	public void setPwdChangePeriod(String pwdChangePeriod) {
		this.pwdChangePeriod = pwdChangePeriod;
	}
	/**
	 * Builds a new HashMap on each call with ten fixed keys; string fields that were never set map
	 * to null values.
	 */
	public Map<String,String> getPropertyMap(){
		Map<String,String> map = new HashMap<String,String>();
		map.put("system.serverip", this.serverIP);
		map.put("system.language", this.language);
		map.put("server.mail.ip", this.mailIP);
		// mailAuth is a primitive, so this entry is always "true" or "false", and false when never
		// set.
		map.put("server.mail.auth", Boolean.toString(this.mailAuth));
		map.put("server.mail.sender", this.mailSender);
		map.put("server.mail.uid", this.mailUID);
		map.put("server.mail.pswd", this.mailPwd);
		// The login fields go under keys whose names differ from the fields: lockPeriod becomes
		// uam.login.interval and pwdChangePeriod becomes uam.pswdreset.
		map.put("uam.login.retries", this.maxRetry);
		map.put("uam.login.interval", this.lockPeriod);
		map.put("uam.pswdreset", this.pwdChangePeriod);
		
		return map;
	}
}
