/*
 * Carries event counts for a dashboard summary widget: for each of five severity levels it holds
 * an unacknowledged count and a total count, plus an overall pair, together with a time window, a
 * device type filter and the widget's setting condition. It does no counting of its own; a caller
 * fills every number through the setters and the dashboard reads them back. Nothing here keeps
 * totalUnack or total equal to the sums of the per-level fields, so whoever fills the bean must
 * keep them in step.
 */
package com.telvetor.midas.core.bean.dashboard;

import com.telvetor.midas.core.pojo.dashboard.DashboardSettingCondition;

public class EventSummaryDashboardBean extends DashboardBaseBean{
	/**
	 * The count fields are primitive ints, so any count that is never set reads as 0 rather than
	 * null.
	 */
	private int cirticalUnack;
	private int criticalTotal;
	
	private int majorUnack;
	private int majorTotal;

	private int minorUnack;
	private int minorTotal;
	
	private int warningUnack;
	private int warningTotal;

	private int infoUnack;
	private int infoTotal;
	
	private int totalUnack;
	private int total;
	
	/**
	 * The time bounds and the device type are boxed, so they stay null until set, which lets a
	 * reader tell an absent filter from a zero value.
	 */
	private Long startTime;
	private Long endTime;
	private Integer deviceTypeId;

	private DashboardSettingCondition condition;
	
	
	public int getCirticalUnack() {
		return cirticalUnack;
	}
	public void setCirticalUnack(int cirticalUnack) {
		this.cirticalUnack = cirticalUnack;
	}
	public int getCriticalTotal() {
		return criticalTotal;
	}
	public void setCriticalTotal(int criticalTotal) {
		this.criticalTotal = criticalTotal;
	}
	public int getMajorUnack() {
		return majorUnack;
	}
	public void setMajorUnack(int majorUnack) {
		this.majorUnack = majorUnack;
	}
	public int getMajorTotal() {
		return majorTotal;
	}
	public void setMajorTotal(int majorTotal) {
		this.majorTotal = majorTotal;
	}
	public int getMinorUnack() {
		return minorUnack;
	}
	public void setMinorUnack(int minorUnack) {
		this.minorUnack = minorUnack;
	}
	public int getMinorTotal() {
		return minorTotal;
	}
	public void setMinorTotal(int minorTotal) {
		this.minorTotal = minorTotal;
	}
	public int getWarningUnack() {
		return warningUnack;
	}
	public void setWarningUnack(int warningUnack) {
		this.warningUnack = warningUnack;
	}
	public int getWarningTotal() {
		return warningTotal;
	}
	public void setWarningTotal(int warningTotal) {
		this.warningTotal = warningTotal;
	}
	public int getInfoUnack() {
		return infoUnack;
	}
	public void setInfoUnack(int infoUnack) {
		this.infoUnack = infoUnack;
	}
	public int getInfoTotal() {
		return infoTotal;
	}
	public void setInfoTotal(int infoTotal) {
		this.infoTotal = infoTotal;
	}
	public int getTotalUnack() {
		return totalUnack;
	}
	public void setTotalUnack(int totalUnack) {
		this.totalUnack = totalUnack;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	/**
	 * Overrides the parent accessor and keeps the condition in this class's own field, so
	 * getCondition returns whatever setCondition last stored here.
	 */
	@Override
	public DashboardSettingCondition getCondition() {
		return condition;
	}
	@Override
	public void setCondition(DashboardSettingCondition condition) {
		this.condition = condition;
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
	public Integer getDeviceTypeId() {
		return deviceTypeId;
	}
	public void setDeviceTypeId(Integer deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

}
