/*
 * Persisted SNMP access settings: version, port, read and write communities, v3 context, user
 * name, and the authentication and privacy choices with their passwords. Version, authentication
 * and privacy are stored as enum ordinals, and the isEnable methods turn those ordinals into
 * flags. toString prints the settings with every secret masked.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.pojo.Persistent;

import org.apache.commons.lang.builder.ToStringBuilder;

public class SnmpProtocol extends Persistent{
		
	/**
	 * Defaults to 0, the snmpV1 ordinal.
	 */
	private int snmpVersion;   
    
    /**
     * The constant is static, so it already holds 161 before any instance is built.
     */
    private Integer snmpPort = DEFAULT_SNMP_PORT;
        
    private String readCommunity = DEFAULT_SNMP_COMMUNITY;
    
    private String writeCommunity = DEFAULT_SNMP_COMMUNITY;
    
    private String contextName;
    
    private String contextEngine;
    
    private String username = "admin";
    
    /**
     * Both fields default to None, ordinal 4, so a new object has authentication and privacy
     * switched off.
     */
    private int authMethod = AuthPrivacyProtocol.None.ordinal();
    
    private String authPassword;
    
    private int privacyMode = AuthPrivacyProtocol.None.ordinal();
    
    private String privacyPassword;        
    
    private static final int DEFAULT_SNMP_PORT = 161;
    
    public static final String DEFAULT_SNMP_COMMUNITY = "public";
    
    public SnmpProtocol() {
    	
    }

	public enum SnmpVersion
	{
		snmpV1, snmpV2c, snmpV3
	}
	
	/**
	 * One enum serves both fields: MD5 and SHA1 are 0 and 1, DES and AES are 2 and 3, and None is
	 * 4.
	 */
	public enum AuthPrivacyProtocol
	{ 
		MD5, SHA1, DES, AES,  None
	}

	public int getSnmpVersion() {
		return snmpVersion;
	}

	public void setSnmpVersion(int snmpVersion) {
		this.snmpVersion = snmpVersion;
	}

	public Integer getSnmpPort() {
		return snmpPort;
	}

	public void setSnmpPort(Integer snmpPort) {
		this.snmpPort = snmpPort;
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

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}	

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAuthPassword() {
		return authPassword;
	}

	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}

	public String getPrivacyPassword() {
		return privacyPassword;
	}

	public void setPrivacyPassword(String privacyPassword) {
		this.privacyPassword = privacyPassword;
	}

	public String getContextEngine() {
		return contextEngine;
	}

	public void setContextEngine(String contextEngine) {
		this.contextEngine = contextEngine;
	}

	public int getAuthMethod() {
		return authMethod;
	}

	public void setAuthMethod(int authMethod) {
		this.authMethod = authMethod;
	}

	public int getPrivacyMode() {
		return privacyMode;
	}

	public void setPrivacyMode(int privacyMode) {
		this.privacyMode = privacyMode;
	}
	
	/**
	 * True for any stored value other than 4, including values outside the enum.
	 */
	public boolean isEnableAuth() {
		return authMethod != AuthPrivacyProtocol.None.ordinal();
	}

	public boolean isEnablePrivacy() {
		return privacyMode != AuthPrivacyProtocol.None.ordinal();
	}

	@Override
	public String toString(){
		// Communities and passwords print as "****" when set and as null when unset, so the output
		// shows only whether each one exists. The user name and context print as stored.
		return new ToStringBuilder(this)
			.append("snmpVersion", snmpVersion)
			.append("snmpPort", snmpPort)
			.append("readCommunity", readCommunity == null ? null : "****")
			.append("writeCommunity", writeCommunity == null ? null : "****")
			.append("contextName", contextName)
			.append("contextEngine", contextEngine)
			.append("authPassword", authPassword == null ? null : "****")			
			.append("enablePrivacy", isEnablePrivacy())
			.append("privacyMode", privacyMode)
			.append("privacyPassword", privacyPassword == null ? null : "****")
			.append("enableAuth", isEnableAuth())
			.append("username", username)
			.append("authMethod", authMethod)
			.append("id", id).toString();
	}
}
