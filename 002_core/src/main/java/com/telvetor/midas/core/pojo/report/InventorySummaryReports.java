/*
 * Stores the device filters of an inventory summary report and the attributes its device counts
 * are grouped by. Unlike the list form, it has no date range and no column list. Each member only
 * stores or returns a value, null included.
 */
package com.telvetor.midas.core.pojo.report;

import java.util.List;

/**
 * Inventory summary report: device filters and the attributes the devices are counted by.
 */
public class InventorySummaryReports extends Reports {

	private String deviceModel;
	private String status;
	private String ipAddress;
	private String firmware;
	private String displayName;
	/**
	 * groupByAttrs has no initial value, so it stays null until setGroupByAttrs runs.
	 */
	private List<String> groupByAttrs;

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getFirmware() {
		return firmware;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public List<String> getGroupByAttrs() {
		return groupByAttrs;
	}

	public void setGroupByAttrs(List<String> groupByAttrs) {
		this.groupByAttrs = groupByAttrs;
	}
}
