/*
 * A bean of filter values, set one by one through setters and read by the search. The four
 * is-methods turn the two byte flags into separate yes and no tests, so a query adds a condition
 * only when one of them returns true.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.TimeRange;

import java.util.List;

/**
 * Filter of the device inventory search. category 0 searches devices, 1 networks. Empty or null
 * fields match all; type, model and status hold ids as text ("-1" status and "all" model or sysOid
 * match all). supportSnmp and statusPolling are 0 for any, 1 for supported/enabled, 2 for not.
 */
public class SearchParam {

	/**
	 * Defaults to 0, so a new filter searches devices.
	 */
	private int category;

	/**
	 * Nullable, unlike groupId and profileId, which are int and read 0 when never set.
	 */
	private Integer mapid;

	private int groupId;

	private int profileId;

	/**
	 * Nullable Integer, so an unset parent differs from the value 0.
	 */
	private Integer parent;

	private String name;

	private String ip;

	private String type;

	private String model;

	/**
	 * A list of model ids kept apart from the single model text field; both can be set at once.
	 */
	private List<String> fixModelList;

	private String status;

	private String firmware;

	private String sysOid;

	/**
	 * Both flags default to 0, so isSupportedSnmp and isNotSupportedSnmp are false together, and
	 * so are the two polling tests. Any value other than 1 or 2, such as 3, also leaves both tests
	 * false.
	 */
	private byte supportSnmp;

	private byte statusPolling;

	/**
	 * Created up front so getTimeRange is non-null for a new filter; it becomes null only through
	 * setTimeRange(null).
	 */
	private TimeRange timeRange = new TimeRange();

	/**
	 * Null until set; unlike timeRange, no default is created.
	 */
	private TableBean tableBean;

	public boolean isSupportedSnmp() {
		return supportSnmp == 1;
	}

	public boolean isNotSupportedSnmp() {
		return supportSnmp == 2;
	}

	public boolean isEnableStatusPolling() {
		return statusPolling == 1;
	}

	public boolean isDisableStatusPolling() {
		return statusPolling == 2;
	}

	public byte getSupportSnmp() {
		return supportSnmp;
	}

	public void setSupportSnmp(byte supportSnmp) {
		this.supportSnmp = supportSnmp;
	}

	public byte getStatusPolling() {
		return statusPolling;
	}

	public void setStatusPolling(byte statusPolling) {
		this.statusPolling = statusPolling;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public Integer getMapid() {
		return mapid;
	}

	public void setMapid(Integer mapid) {
		this.mapid = mapid;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public Integer getParent() {
		return parent;
	}

	public void setParent(Integer parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public List<String> getFixModelList() {
		return fixModelList;
	}

	public void setFixModelList(List<String> fixModelList) {
		this.fixModelList = fixModelList;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFirmware() {
		return firmware;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public String getSysOid() {
		return sysOid;
	}

	public void setSysOid(String sysOid) {
		this.sysOid = sysOid;
	}

	public TimeRange getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(TimeRange timeRange) {
		this.timeRange = timeRange;
	}

	public TableBean getTableBean() {
		return tableBean;
	}

	public void setTableBean(TableBean tableBean) {
		this.tableBean = tableBean;
	}
}
