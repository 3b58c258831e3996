/*
 * Describes how notifications are delivered: a named profile with a log switch and notes, then
 * email, SMS, syslog, SNMP trap and external-command channels, each with an enable flag and its
 * own settings. setDefaultValue fills in the logging and trap basics for a new profile. equals and
 * hashCode compare profiles field by field over these settings and leave out the inherited id, so
 * two stored profiles with identical settings count as equal.
 */
package com.telvetor.midas.core.pojo.event;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class NotificationProfile extends Persistent {

	/**
	 * Exported name string; nothing in this class assigns it to name, and setDefaultValue leaves
	 * name unchanged.
	 */
	public static final String DEFAULT_NAME = "default";

	private String name;

	/**
	 * Each enable flag is independent; a channel's settings are kept even while its flag is false.
	 */
	private boolean enableLog;
	private String notes;

	/* Email variables */
	private boolean enableEmail;
	/**
	 * Email settings are stored as given, with no address or format checking in this class.
	 */
	private String mailTo;
	private String mailSubject;
	private String mailBody;

	/* SMS variables */
	private boolean enableSMS;
	private String smsURL;
	private String smsBody;

	/* SysLog variables */
	private boolean enableSyslog;
	private String syslogServer;

	/* SNMP trap variables */
	private boolean enableSNMPTrap;
	/**
	 * Trap destination host; setDefaultValue fills port and community but leaves this null.
	 */
	private String trapDestinationServer;
	/**
	 * Stays 0 until set; setDefaultValue puts in 162, the standard SNMP trap port.
	 */
	private int trapDestinationPort;
	private String trapCommunity;
	private long trapSysupTime;
	/**
	 * Held as a byte; setDefaultValue stores 1, and nothing in this class checks the range.
	 */
	private byte trapSNMPVersion;
	private String trapEnterprise;
	private String trapGenericType;
	private String trapSpecificType;
	private String trapTrapOID;
	/**
	 * Has package access, unlike the private fields, so classes in this package can reach the list
	 * directly; the getter and setter hand over the same list reference without copying.
	 */
	List<VarBind> varBinds;

	/* Execute program variables */
	private boolean enableCmd;
	/**
	 * Command channel: a program name plus its arguments kept as a single string, not split into a
	 * list here.
	 */
	private String commandName;
	private String commandArgs;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnableLog() {
		return enableLog;
	}

	public void setEnableLog(boolean enableLog) {
		this.enableLog = enableLog;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public boolean isEnableEmail() {
		return enableEmail;
	}

	public void setEnableEmail(boolean enableEmail) {
		this.enableEmail = enableEmail;
	}

	public String getMailTo() {
		return mailTo;
	}

	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	public String getMailBody() {
		return mailBody;
	}

	public void setMailBody(String mailBody) {
		this.mailBody = mailBody;
	}

	public boolean isEnableSMS() {
		return enableSMS;
	}

	public void setEnableSMS(boolean enableSMS) {
		this.enableSMS = enableSMS;
	}

	public String getSmsURL() {
		return smsURL;
	}

	public void setSmsURL(String smsURL) {
		this.smsURL = smsURL;
	}

	public String getSmsBody() {
		return smsBody;
	}

	public void setSmsBody(String smsBody) {
		this.smsBody = smsBody;
	}

	public boolean isEnableSyslog() {
		return enableSyslog;
	}

	public void setEnableSyslog(boolean enableSyslog) {
		this.enableSyslog = enableSyslog;
	}

	public String getSyslogServer() {
		return syslogServer;
	}

	public void setSyslogServer(String syslogServer) {
		this.syslogServer = syslogServer;
	}

	public boolean isEnableSNMPTrap() {
		return enableSNMPTrap;
	}

	public void setEnableSNMPTrap(boolean enableSNMPTrap) {
		this.enableSNMPTrap = enableSNMPTrap;
	}

	public String getTrapDestinationServer() {
		return trapDestinationServer;
	}

	public void setTrapDestinationServer(String trapDestinationServer) {
		this.trapDestinationServer = trapDestinationServer;
	}

	public int getTrapDestinationPort() {
		return trapDestinationPort;
	}

	public void setTrapDestinationPort(int trapDestinationPort) {
		this.trapDestinationPort = trapDestinationPort;
	}

	public String getTrapCommunity() {
		return trapCommunity;
	}

	public void setTrapCommunity(String trapCommunity) {
		this.trapCommunity = trapCommunity;
	}

	public long getTrapSysupTime() {
		return trapSysupTime;
	}

	public void setTrapSysupTime(long trapSysupTime) {
		this.trapSysupTime = trapSysupTime;
	}

	public byte getTrapSNMPVersion() {
		return trapSNMPVersion;
	}

	public void setTrapSNMPVersion(byte trapSNMPVersion) {
		this.trapSNMPVersion = trapSNMPVersion;
	}

	public String getTrapEnterprise() {
		return trapEnterprise;
	}

	public void setTrapEnterprise(String trapEnterprise) {
		this.trapEnterprise = trapEnterprise;
	}

	public String getTrapGenericType() {
		return trapGenericType;
	}

	public void setTrapGenericType(String trapGenericType) {
		this.trapGenericType = trapGenericType;
	}

	public String getTrapSpecificType() {
		return trapSpecificType;
	}

	public void setTrapSpecificType(String trapSpecificType) {
		this.trapSpecificType = trapSpecificType;
	}

	public String getTrapTrapOID() {
		return trapTrapOID;
	}

	public void setTrapTrapOID(String trapTrapOID) {
		this.trapTrapOID = trapTrapOID;
	}

	public List<VarBind> getVarBinds() {
		return varBinds;
	}

	public void setVarBinds(List<VarBind> varBinds) {
		this.varBinds = varBinds;
	}

	public boolean isEnableCmd() {
		return enableCmd;
	}

	public void setEnableCmd(boolean enableCmd) {
		this.enableCmd = enableCmd;
	}

	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	public String getCommandArgs() {
		return commandArgs;
	}

	public void setCommandArgs(String commandArgs) {
		this.commandArgs = commandArgs;
	}

	/**
	 * Uses commons-lang reflection, so fields added later appear in the output without editing
	 * this method.
	 */
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * Turns logging on and sets the SNMP trap version, port and community, the last being the
	 * conventional default community string public. Name, notes and every other field keep their
	 * current values, and the email, SMS, syslog, trap and command flags are not switched on.
	 */
	public void setDefaultValue() {

		setEnableLog(true);
		setTrapSNMPVersion((byte) 1);
		setTrapDestinationPort(162);
		setTrapCommunity("public");

	}

	@Override
	public int hashCode() {
		// Follows the common 31-multiplier pattern: the running result is multiplied by 31 before
		// each field's hash is added, and null fields contribute 0.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((commandArgs == null) ? 0 : commandArgs.hashCode());
		result = prime * result
				+ ((commandName == null) ? 0 : commandName.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (enableCmd ? 1231 : 1237);
		result = prime * result + (enableEmail ? 1231 : 1237);
		result = prime * result + (enableLog ? 1231 : 1237);
		result = prime * result + (enableSMS ? 1231 : 1237);
		result = prime * result + (enableSNMPTrap ? 1231 : 1237);
		result = prime * result + (enableSyslog ? 1231 : 1237);
		result = prime * result + ((mailBody == null) ? 0 : mailBody.hashCode());
		result = prime * result
				+ ((mailSubject == null) ? 0 : mailSubject.hashCode());
		result = prime * result + ((mailTo == null) ? 0 : mailTo.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((notes == null) ? 0 : notes.hashCode());
		result = prime * result + ((smsBody == null) ? 0 : smsBody.hashCode());
		result = prime * result + ((smsURL == null) ? 0 : smsURL.hashCode());
		result = prime * result
				+ ((syslogServer == null) ? 0 : syslogServer.hashCode());
		result = prime * result
				+ ((trapCommunity == null) ? 0 : trapCommunity.hashCode());
		result = prime * result + trapDestinationPort;
		result = prime
				* result
				+ ((trapDestinationServer == null) ? 0 : trapDestinationServer
						.hashCode());
		result = prime * result
				+ ((trapEnterprise == null) ? 0 : trapEnterprise.hashCode());
		result = prime * result
				+ ((trapGenericType == null) ? 0 : trapGenericType.hashCode());
		result = prime
				* result
				+ ((trapSpecificType == null) ? 0 : trapSpecificType.hashCode());
		// Folds the long's upper 32 bits into the lower ones by XOR, the same result as
		// Long.hashCode: 2^32 + 5 gives 1 XOR 5 = 4.
		result = prime * result
				+ (int) (trapSysupTime ^ (trapSysupTime >>> 32));
		result = prime * result
				+ ((trapTrapOID == null) ? 0 : trapTrapOID.hashCode());
		// List.hashCode depends on element order and on each VarBind's own hashCode.
		result = prime * result
				+ ((varBinds == null) ? 0 : varBinds.hashCode());
		// trapSNMPVersion is never mixed into the result although equals compares it; equal
		// profiles still get equal hashes, and profiles that differ only in version always share a
		// hash.
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance is never equal to a plain
		// NotificationProfile, even with the same field values.
		if (getClass() != obj.getClass())
			return false;
		NotificationProfile other = (NotificationProfile) obj;
		// Each string field uses the same null-safe pattern: two nulls match, a null and a
		// non-null differ, and otherwise String.equals decides.
		if (commandArgs == null) {
			if (other.commandArgs != null)
				return false;
		} else if (!commandArgs.equals(other.commandArgs))
			return false;
		if (commandName == null) {
			if (other.commandName != null)
				return false;
		} else if (!commandName.equals(other.commandName))
			return false;
		if (enableCmd != other.enableCmd)
			return false;
		if (enableEmail != other.enableEmail)
			return false;
		if (enableLog != other.enableLog)
			return false;
		if (enableSMS != other.enableSMS)
			return false;
		if (enableSNMPTrap != other.enableSNMPTrap)
			return false;
		if (enableSyslog != other.enableSyslog)
			return false;
		if (mailBody == null) {
			if (other.mailBody != null)
				return false;
		} else if (!mailBody.equals(other.mailBody))
			return false;
		if (mailSubject == null) {
			if (other.mailSubject != null)
				return false;
		} else if (!mailSubject.equals(other.mailSubject))
			return false;
		if (mailTo == null) {
			if (other.mailTo != null)
				return false;
		} else if (!mailTo.equals(other.mailTo))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (notes == null) {
			if (other.notes != null)
				return false;
		} else if (!notes.equals(other.notes))
			return false;
		if (smsBody == null) {
			if (other.smsBody != null)
				return false;
		} else if (!smsBody.equals(other.smsBody))
			return false;
		if (smsURL == null) {
			if (other.smsURL != null)
				return false;
		} else if (!smsURL.equals(other.smsURL))
			return false;
		if (syslogServer == null) {
			if (other.syslogServer != null)
				return false;
		} else if (!syslogServer.equals(other.syslogServer))
			return false;
		if (trapCommunity == null) {
			if (other.trapCommunity != null)
				return false;
		} else if (!trapCommunity.equals(other.trapCommunity))
			return false;
		if (trapDestinationPort != other.trapDestinationPort)
			return false;
		if (trapDestinationServer == null) {
			if (other.trapDestinationServer != null)
				return false;
		} else if (!trapDestinationServer.equals(other.trapDestinationServer))
			return false;
		if (trapEnterprise == null) {
			if (other.trapEnterprise != null)
				return false;
		} else if (!trapEnterprise.equals(other.trapEnterprise))
			return false;
		if (trapGenericType == null) {
			if (other.trapGenericType != null)
				return false;
		} else if (!trapGenericType.equals(other.trapGenericType))
			return false;
		if (trapSNMPVersion != other.trapSNMPVersion)
			return false;
		if (trapSpecificType == null) {
			if (other.trapSpecificType != null)
				return false;
		} else if (!trapSpecificType.equals(other.trapSpecificType))
			return false;
		if (trapSysupTime != other.trapSysupTime)
			return false;
		if (trapTrapOID == null) {
			if (other.trapTrapOID != null)
				return false;
		} else if (!trapTrapOID.equals(other.trapTrapOID))
			return false;
		// Lists match only with the same VarBind elements in the same order, as judged by
		// VarBind's equals; a null list equals only another null list.
		if (varBinds == null) {
			if (other.varBinds != null)
				return false;
		} else if (!varBinds.equals(other.varBinds))
			return false;
		return true;
	}

}
