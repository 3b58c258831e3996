/*
 * Holds system settings shown on the dashboard: license status, mail server, the alarmStored,
 * reportStored and syslogStored numbers, whether the syslog receiver is on, a status byte and an
 * admin flag. Values are plain fields with no checks; callers either use the six-argument
 * constructor or fill the fields one by one.
 */
package com.telvetor.midas.core.bean.dashboard;

public class SystemSettingsBean {

	private String licenseStatus;
	private String smtpServer;
	private int alarmStored;
	private int reportStored;
	private int syslogStored;
	private boolean syslogReceiver;
	private byte status;
	private boolean admin;
	
	public SystemSettingsBean(){}
		
	/**
	 * Sets six of the eight fields; status stays 0 and admin stays false until their setters are
	 * called. The lower-case syslogstored parameter feeds the syslogStored field.
	 */
	public SystemSettingsBean(String licenseStatus,String smtpServer,int alarmStored,int reportStored,int syslogstored,boolean syslogReceiver){
		this.licenseStatus = licenseStatus;
		this.smtpServer = smtpServer;
		this.alarmStored = alarmStored;
		this.reportStored = reportStored;
		this.syslogStored = syslogstored;
		this.syslogReceiver = syslogReceiver;
	}
	
	public String getLicenseStatus() {
		return licenseStatus;
	}

	public void setLicenseStatus(String licenseStatus) {
		this.licenseStatus = licenseStatus;
	}

	public String getSmtpServer() {
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public int getAlarmStored() {
		return alarmStored;
	}

	public void setAlarmStored(int alarmStored) {
		this.alarmStored = alarmStored;
	}

	public int getReportStored() {
		return reportStored;
	}

	public void setReportStored(int reportStored) {
		this.reportStored = reportStored;
	}

	public int getSyslogStored() {
		return syslogStored;
	}

	public void setSyslogStored(int syslogStored) {
		this.syslogStored = syslogStored;
	}

	public boolean isSyslogReceiver() {
		return syslogReceiver;
	}

	public void setSyslogReceiver(boolean syslogReceiver) {
		this.syslogReceiver = syslogReceiver;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}


}
