/*
 * Stores the device filters, the date range choice and the printed columns of an inventory list
 * report. Reports supplies its name, owner, map and scope. Every member only stores or returns a
 * value, with no validation or defaults, so a setter keeps whatever it is given, null included.
 */
package com.telvetor.midas.core.pojo.report;

import java.util.Date;
import java.util.List;

/**
 * Inventory list report: device filters, the columns to print and, for lastType "9", a
 * user-defined date range.
 */
public class InventoryListViewReports extends Reports {

	private String deviceModel;
	private String status;
	private String ipAddress;
	private String firmware;
	private String displayName;
	/**
	 * lastType is kept as a String code, not a number. Setting it leaves beginDate and endDate
	 * unchanged.
	 */
	private String lastType;
	/**
	 * The range dates are stored as given. Nothing here checks that beginDate comes before
	 * endDate.
	 */
	private Date beginDate;
	private Date endDate;
	/**
	 * columns has no initial value and stays null until setColumns runs. Code that iterates it
	 * must allow for null.
	 */
	private List<String> columns;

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

	public String getLastType() {
		return lastType;
	}

	public void setLastType(String lastType) {
		this.lastType = lastType;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public List<String> getColumns() {
		return columns;
	}

	public void setColumns(List<String> columns) {
		this.columns = columns;
	}
}
