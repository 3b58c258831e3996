/*
 * Holds the SNMP access settings kept by AutoDiscoverBean: a spot IP, discover level and port,
 * read and write community strings, and the SNMPv3 context, authentication and privacy values. It
 * only stores values; no field is validated, and the default constructor leaves everything at null
 * or 0 except privacyType.
 */
package com.telvetor.midas.core.bean.devicemgmt;

public class SnmpSettingBean extends AbstractSettingBean {
    /**
     * The only preset value: new instances start with privacyType equal to this string, and
     * whatever is later passed to setPrivacyType, null included, replaces it.
     */
    public static final String CBC_DES_TYPE = "CBC-DES";
	public SnmpSettingBean(){}
	
	private String spotIp;
	private int discoverLevel;
	/**
	 * port and discoverLevel are primitives, so an unset value is 0, not null.
	 */
	private int port;
	private String readCommunity;
	private String writeCommunity;
	private String contextName;
	private String contextEngine;
	private String authType;
	private String authPassword;
	private String privacyType=CBC_DES_TYPE;
	private String privacyName;
	
	public String getAuthPassword() {
		return authPassword;
	}
	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}
	public String getAuthType() {
		return authType;
	}
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	public String getContextEngine() {
		return contextEngine;
	}
	public void setContextEngine(String contextEngine) {
		this.contextEngine = contextEngine;
	}
	public String getContextName() {
		return contextName;
	}
	public void setContextName(String contextName) {
		this.contextName = contextName;
	}
	public String getSpotIp() {
		return spotIp;
	}
	public void setSpotIp(String spotIp) {
		this.spotIp = spotIp;
	}
	public int getDiscoverLevel() {
		return discoverLevel;
	}
	public void setDiscoverLevel(int discoverLevel) {
		this.discoverLevel = discoverLevel;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getPrivacyName() {
		return privacyName;
	}
	public void setPrivacyName(String privacyName) {
		this.privacyName = privacyName;
	}
	public String getPrivacyType() {
		return privacyType;
	}
	public void setPrivacyType(String privacyType) {
		this.privacyType = privacyType;
	}
	public String getReadCommunity() {
		return readCommunity;
	}
	public void setReadCommunity(String readCommunity) {
		this.readCommunity = readCommunity;
	}
	public String getWriteCommunity() {
		return writeCommunity;
	}
	public void setWriteCommunity(String writeCommunity) {
		this.writeCommunity = writeCommunity;
	}
	

}
