/*
 * Carries the state of one batch device import: the entries read in, the Device objects that were
 * added, and DeviceAddRecord entries for those that were not, together with the target map and
 * subnet ids and message text. Every list starts empty rather than null, so callers can add to it
 * at once, and each setter replaces the whole list.
 */
package com.telvetor.midas.core.bean.otv;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * batch add device bean class
 */
public class BatchAddDeviceBean {
	private int currentMapId;
	private int subetId;
	/**
	 * The getter hands out this same list, so entries added through it stay in the bean.
	 */
	private List<ImportedDevice> importedDevices = new ArrayList<ImportedDevice>();
	private List<Device> acutualImportedDevices = new ArrayList<Device>();
	/**
	 * Filled alongside acutualImportedDevices; one import fills both lists.
	 */
	private List<DeviceAddRecord> notImportedDevices = new ArrayList<DeviceAddRecord>();
	/**
	 * Null until set; nothing here fills it from the lists.
	 */
	private String errorMsg;
	private String description;
	
	
	
	public int getCurrentMapId() {
		return currentMapId;
	}
	public void setCurrentMapId(int currentMapId) {
		this.currentMapId = currentMapId;
	}
	public int getSubetId() {
		return subetId;
	}
	public void setSubetId(int subetId) {
		this.subetId = subetId;
	}
	
	public List<ImportedDevice> getImportedDevices() {
		return importedDevices;
	}
	public void setImportedDevices(List<ImportedDevice> importedDevices) {
		this.importedDevices = importedDevices;
	}
	public List<DeviceAddRecord> getNotImportedDevices() {
		return notImportedDevices;
	}
	public void setNotImportedDevices(List<DeviceAddRecord> notImportedDevices) {
		this.notImportedDevices = notImportedDevices;
	}
	public List<Device> getAcutualImportedDevices() {
		return acutualImportedDevices;
	}
	public void setAcutualImportedDevices(List<Device> acutualImportedDevices) {
		this.acutualImportedDevices = acutualImportedDevices;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	

}
