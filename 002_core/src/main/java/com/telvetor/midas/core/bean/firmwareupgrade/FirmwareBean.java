/*
 * Carries firmware details as plain mutable properties: a directory, an alias, a device module, a
 * version, an admin value and a list of modules. No setter validates or copies its argument, so
 * every field starts null and keeps whatever a caller last set.
 */
package com.telvetor.midas.core.bean.firmwareupgrade;

import java.util.List;

public class FirmwareBean{
	private String firmwareDir;
	private String firmwareAlias;
	private String deviceModule;
	private String firmwareVersion;
	/**
	 * The list is stored and returned by reference, so a change made through either handle shows
	 * in the bean.
	 */
	private List<String> moduleList;
	private String admin;
	
	public String getFirmwareDir() {
		return firmwareDir;
	}
	public void setFirmwareDir(String firmwareDir) {
		this.firmwareDir = firmwareDir;
	}
	public String getFirmwareAlias() {
		return firmwareAlias;
	}
	public void setFirmwareAlias(String firmwareAlias) {
		this.firmwareAlias = firmwareAlias;
	}
	public String getAdmin() {
		return admin;
	}
	public void setAdmin(String admin) {
		this.admin = admin;
	}
	public String getDeviceModule() {
		return deviceModule;
	}
	public void setDeviceModule(String deviceModule) {
		this.deviceModule = deviceModule;
	}
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	public List<String> getModuleList() {
		return moduleList;
	}
	public void setModuleList(List<String> moduleList) {
		this.moduleList = moduleList;
	}
}
