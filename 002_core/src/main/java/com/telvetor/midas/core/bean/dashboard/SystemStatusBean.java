/*
 * Carries a snapshot of system status for the dashboard: software version and release date, port
 * use, memory, CPU and disk figures, logged-in admins, a tag, boot and current times, the results
 * of FTP and email checks, and two checksums. Nearly every figure is a preformatted String, so any
 * unit or format is decided by whoever fills the bean, not here. The six-argument constructor
 * covers only part of the state; the rest is set afterwards through setters, and anything left
 * unset stays null, 0 or false.
 */
package com.telvetor.midas.core.bean.dashboard;

public class SystemStatusBean{

	private String softwareVersion;
	private String releasedDate;
	private String portUsed;
	private String memory;
	private String cpuUtil;
	private String memoryUsage;
	private String availableSpace;
	private String logInAdmins;
	private String snTag;
	/**
	 * bootUpTime and currentTime are primitive longs, so an unset time reads as 0 rather than
	 * null; the bean never compares or subtracts them.
	 */
	private long bootUpTime;
	private long currentTime;
	private boolean ftpCheckResult;
	private boolean emailCheckResult;
	private String memoryUsageString;
	private String coreChecksum;
	private String configurationChecksum;
	
	public String getConfigurationChecksum() {
		return configurationChecksum;
	}

	public void setConfigurationChecksum(String configurationChecksum) {
		this.configurationChecksum = configurationChecksum;
	}

	public String getCoreChecksum() {
		return coreChecksum;
	}

	public void setCoreChecksum(String coreChecksum) {
		this.coreChecksum = coreChecksum;
	}

	public SystemStatusBean (){}

	/**
	 * Maps swVer to softwareVersion, dateTime to releasedDate and avaspace to availableSpace;
	 * memory, cpuUtil, logInAdmins, snTag, currentTime, both check flags, memoryUsageString and
	 * both checksums keep their defaults.
	 */
	public SystemStatusBean(String swVer,String dateTime,String portUsed,
			String memoryUsage,String avaspace,long bootUpTime){
		this.softwareVersion = swVer ;
		this.releasedDate = dateTime;
		this.portUsed = portUsed ;
		this.memoryUsage = memoryUsage ;
		this.availableSpace = avaspace ;
		this.bootUpTime = bootUpTime;
	}

	/**
	 * memoryUsageString is a field separate from memoryUsage; setting one does not change the
	 * other.
	 */
	public String getMemoryUsageString() {
		return memoryUsageString;
	}

	public void setMemoryUsageString(String memoryUsageString) {
		this.memoryUsageString = memoryUsageString;
	}

	public String getCpuUtil() {
		return cpuUtil;
	}

	public void setCpuUtil(String cpuUtil) {
		this.cpuUtil = cpuUtil;
	}

	public String getMemoryUsage() {
		return memoryUsage;
	}

	public void setMemoryUsage(String memoryUsage) {
		this.memoryUsage = memoryUsage;
	}


	public String getAvailableSpace() {
		return availableSpace;
	}

	public void setAvailableSpace(String availableSpace) {
		this.availableSpace = availableSpace;
	}

	public String getLogInAdmins() {
		return logInAdmins;
	}

	public void setLogInAdmins(String logInAdmins) {
		this.logInAdmins = logInAdmins;
	}

	public String getSnTag() {
		return snTag;
	}

	public void setSnTag(String snTag) {
		this.snTag = snTag;
	}

	public long getBootUpTime() {
		return bootUpTime;
	}

	public void setBootUpTime(long bootUpTime) {
		this.bootUpTime = bootUpTime;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public boolean isFtpCheckResult() {
		return ftpCheckResult;
	}

	public void setFtpCheckResult(boolean ftpCheckResult) {
		this.ftpCheckResult = ftpCheckResult;
	}

	public boolean isEmailCheckResult() {
		return emailCheckResult;
	}

	public void setEmailCheckResult(boolean emailCheckResult) {
		this.emailCheckResult = emailCheckResult;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getReleasedDate() {
		return releasedDate;
	}

	public void setReleasedDate(String releasedDate) {
		this.releasedDate = releasedDate;
	}

	public String getPortUsed() {
		return portUsed;
	}

	public void setPortUsed(String portUsed) {
		this.portUsed = portUsed;
	}

	public String getMemory() {
		return memory;
	}

	public void setMemory(String memory) {
		this.memory = memory;
	}



}
