/*
 * Holds SNMPv3 user settings set one at a time and copies all eight onto an AbstractSnmpContextv3
 * in applyTo; unset fields stay as empty names, no authentication or privacy, MD5 and DES.
 */
package com.telvetor.midas.protocol.snmp;

/**
 * The SNMPv3 user settings an agent applies to the context of each v3 request it receives.
 */
public class SnmpContextv3Props {

	private String contextName = "";
	private String userName = "";
	private boolean useAuthentication;
	/**
	 * MD5 unless set; the protocol is copied even when useAuthentication is false.
	 */
	private int authenticationProtocol = AbstractSnmpContextv3.MD5_PROTOCOL;
	/**
	 * Stays null unless set; applyTo passes null on to the context.
	 */
	private String userAuthenticationPassword;
	private boolean usePrivacy;
	private int privacyProtocol = AbstractSnmpContextv3.DES_ENCRYPT;
	private String userPrivacyPassword;

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUseAuthentication(boolean useAuthentication) {
		this.useAuthentication = useAuthentication;
	}

	public void setAuthenticationProtocol(int authenticationProtocol) {
		this.authenticationProtocol = authenticationProtocol;
	}

	public void setUserAuthenticationPassword(String userAuthenticationPassword) {
		this.userAuthenticationPassword = userAuthenticationPassword;
	}

	public void setUsePrivacy(boolean usePrivacy) {
		this.usePrivacy = usePrivacy;
	}

	public void setPrivacyProtocol(int privacyProtocol) {
		this.privacyProtocol = privacyProtocol;
	}

	public void setUserPrivacyPassword(String userPrivacyPassword) {
		this.userPrivacyPassword = userPrivacyPassword;
	}

	/**
	 * Copies every field with no checks, so calling it on another context gives that context the
	 * same values, and unset passwords arrive as null.
	 */
	void applyTo(AbstractSnmpContextv3 ctx) {
		ctx.setContextName(contextName);
		ctx.setUserName(userName);
		ctx.setUseAuthentication(useAuthentication);
		ctx.setAuthenticationProtocol(authenticationProtocol);
		ctx.setUserAuthenticationPassword(userAuthenticationPassword);
		ctx.setUsePrivacy(usePrivacy);
		ctx.setPrivacyProtocol(privacyProtocol);
		ctx.setUserPrivacyPassword(userPrivacyPassword);
	}
}
