/*
 * Holds the search inputs for listing the devices of one map: the map id, text criteria for name,
 * IP, firmware, type, model and group, and a group view switch. Every field is a plain property
 * with no checks, so the strings stay null and currentMapId stays 0 until they are set.
 */
package com.telvetor.midas.core.bean.otv;

/**
 * Search conditions for the devices of a map; empty values add no condition.
 */
public class DeviceFilterParam {

	private int currentMapId;

	private String searchName;

	private String searchIP;

	private String searchFirmware;

	private String searchDeviceType;

	/**
	 * deviceType sits beside searchDeviceType, and deviceModel beside searchDeviceModel. The class
	 * keeps each pair apart and never copies one value into the other.
	 */
	private String deviceType;

	private String searchDeviceModel;

	private String deviceModel;

	/**
	 * The group id is held as text, unlike the int map id.
	 */
	private String searchGroupId;

	/**
	 * Defaults to false until set.
	 */
	private boolean enableGroupView;

	public boolean getEnableGroupView() {
		return enableGroupView;
	}

	public void setEnableGroupView(boolean enableGroupView) {
		this.enableGroupView = enableGroupView;
	}

	public int getCurrentMapId() {
		return currentMapId;
	}

	public void setCurrentMapId(int currentMapId) {
		this.currentMapId = currentMapId;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getSearchIP() {
		return searchIP;
	}

	public void setSearchIP(String searchIP) {
		this.searchIP = searchIP;
	}

	public String getSearchFirmware() {
		return searchFirmware;
	}

	public void setSearchFirmware(String searchFirmware) {
		this.searchFirmware = searchFirmware;
	}

	public String getSearchDeviceType() {
		return searchDeviceType;
	}

	public void setSearchDeviceType(String searchDeviceType) {
		this.searchDeviceType = searchDeviceType;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getSearchDeviceModel() {
		return searchDeviceModel;
	}

	public void setSearchDeviceModel(String searchDeviceModel) {
		this.searchDeviceModel = searchDeviceModel;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getSearchGroupId() {
		return searchGroupId;
	}

	public void setSearchGroupId(String searchGroupId) {
		this.searchGroupId = searchGroupId;
	}
}
