/*
 * Carries rom file query filters, paging and sorting input and result lists between layers, with
 * no logic of its own. Every field has a plain getter and setter, and the setters store the passed
 * references, so lists, the map, the Romfile and the TimeRange are shared with the caller, not
 * copied. Wrapper-typed fields read as null until set, while primitive ones read as 0 or false.
 */
package com.telvetor.midas.core.bean.cfg.romfile;

import com.telvetor.midas.core.pojo.TimeRange;
import com.telvetor.midas.core.pojo.cfg.romfile.GroupRomfile;
import com.telvetor.midas.core.pojo.cfg.romfile.Romfile;

import java.util.HashMap;
import java.util.List;

public class RomfileBean {

	//for view only
	private boolean tableData;
	/**
	 * show backup time columns
	 */
	private TimeRange timeRange = new TimeRange();
	//multi-selection
	private byte backupTime;
	
	/**
	 * startDay and endDay are Strings kept beside the Long startTime and endTime; nothing here
	 * converts between the two forms or checks that the start comes before the end.
	 */
	private String startDay;
	private String endDay;
	/**
	 * devModel holds one model string, separate from the devModels list and from the keys of
	 * deviceModelAndFWs.
	 */
	private String devModel;

	private String fwVersion;
	private Long startTime;
	private Long endTime;
	/**
	 * amount is an Integer and may stay null, unlike totalAmount, a primitive int that reads as 0
	 * when never set.
	 */
	private Integer amount;
	private List<Romfile> romfiles;
	
	//using for grid bean
	private int pagenumber;
	
	/**
	 * pagenumber and pagesize have no range checks here, so an unset bean reports page 0 with size
	 * 0.
	 */
	private int pagesize;
	
	/**
	 * sortColumn and sortType are free strings; this class does not validate them.
	 */
	private String sortColumn;
	
	private String sortType;
	
	private int totalAmount;
	/**
	 * group rom file list which is showing in backup pool menu
	 */
	private List<GroupRomfile> groupRoms;
	/**
	 * for dev id which has above rom file in bean of group rom file 
	 */
	private List<String> deviceId;
	/**
	 * A single Romfile held apart from the romfiles list; setting one does not change the other.
	 */
	private Romfile romfile;
	
	private Integer groupId;
	
	

	/**
	 * Declared as HashMap rather than Map, so the setter accepts only HashMap instances; each
	 * String key maps to a list of Strings.
	 */
	private HashMap<String,List<String>> deviceModelAndFWs;
	
	private List<String> devModels;
	
	/**
	 * needDeviceModels defaults to false; this class only stores the flag and never fills
	 * devModels itself.
	 */
	private boolean needDeviceModels;
	
	private Integer mapId;
	private String devName;
	
	//true -- full name match; false - fuzzy match
	private boolean fullMatch;

	public List<Romfile> getRomfiles() {
		return romfiles;
	}

	public void setRomfiles(List<Romfile> romfiles) {
		this.romfiles = romfiles;
	}

	public List<GroupRomfile> getGroupRoms() {
		return groupRoms;
	}

	public void setGroupRoms(List<GroupRomfile> groupRoms) {
		this.groupRoms = groupRoms;
	}

	public List<String> getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(List<String> deviceId) {
		this.deviceId = deviceId;
	}

	public Romfile getRomfile() {
		return romfile;
	}

	public void setRomfile(Romfile romfile) {
		this.romfile = romfile;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
	
	public byte getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(byte backupTime) {
		this.backupTime = backupTime;
	}

	public String getStartDay() {
		return startDay;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public String getEndDay() {
		return endDay;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public String getDevModel() {
		return devModel;
	}

	public void setDevModel(String devModel) {
		this.devModel = devModel;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	public int getPagenumber() {
		return pagenumber;
	}

	public void setPagenumber(int pagenumber) {
		this.pagenumber = pagenumber;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	public boolean isTableData() {
		return tableData;
	}

	public void setTableData(boolean tableData) {
		this.tableData = tableData;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public HashMap<String, List<String>> getDeviceModelAndFWs() {
		return deviceModelAndFWs;
	}

	public void setDeviceModelAndFWs(
			HashMap<String, List<String>> deviceModelAndFWs) {
		this.deviceModelAndFWs = deviceModelAndFWs;
	}

	public boolean isNeedDeviceModels() {
		return needDeviceModels;
	}

	public void setNeedDeviceModels(boolean needDeviceModels) {
		this.needDeviceModels = needDeviceModels;
	}

	public String getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public List<String> getDevModels() {
		return devModels;
	}

	public void setDevModels(List<String> devModels) {
		this.devModels = devModels;
	}

	public Integer getMapId() {
		return mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}

	/**
	 * Returns the TimeRange created at field initialization unless setTimeRange replaced it, so it
	 * is non-null unless null was set explicitly.
	 */
	public TimeRange getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(TimeRange timeRange) {
		this.timeRange = timeRange;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public boolean isFullMatch() {
		return fullMatch;
	}

	public void setFullMatch(boolean fullMatch) {
		this.fullMatch = fullMatch;
	}

}
