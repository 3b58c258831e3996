/*
 * Mirrors one RMON alarm table row for a device as plain fields, plus the device id and the acting
 * user. The row's own columns are boxed Integers and stay null until set, so callers must check
 * before unboxing. variable carries the combined text, while variableName, variableOid and
 * dataSource hold pieces of it. No code here keeps those fields in step with variable, so whoever
 * sets one must set the others.
 */
package com.telvetor.midas.core.pojo.rmon;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * One row of a device's RMON alarm table (alarmIndex ... alarmStatus). variable is the MIB name
 * plus data source, e.g. "ifInOctets.3"; loginUser is only carried for the system log.
 */
public class RmonAlarmRule extends Persistent {

	private Integer index;
	private Integer interval;
	private String variable;
	/**
	 * Set independently of variable; changing variable does not update this field, variableOid or
	 * dataSource.
	 */
	private String variableName;
	private String variableOid;
	private String dataSource;
	/**
	 * In the RMON alarm table, sample type 1 compares the absolute value and 2 the change since
	 * the last sample.
	 */
	private Integer sampleType;
	private Integer value;
	/**
	 * In the RMON alarm table, 1 means rising, 2 falling and 3 either, for the first sample after
	 * the rule starts.
	 */
	private Integer startupAlarm;
	private Integer risingThreshold;
	private Integer fallingThreshold;
	/**
	 * These two point at event rules by their index; null means no event is linked for that side.
	 */
	private Integer risingEventIndex;
	private Integer fallingEventIndex;
	private String owner;
	private Integer status;
	/**
	 * A primitive int, so it is 0 rather than null until set.
	 */
	private int deviceId;
	/**
	 * Not a column of the alarm table; it only travels with the row so the change can be logged
	 * under a user.
	 */
	private String loginUser;

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	public String getVariableOid() {
		return variableOid;
	}

	public void setVariableOid(String variableOid) {
		this.variableOid = variableOid;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public Integer getSampleType() {
		return sampleType;
	}

	public void setSampleType(Integer sampleType) {
		this.sampleType = sampleType;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public Integer getStartupAlarm() {
		return startupAlarm;
	}

	public void setStartupAlarm(Integer startupAlarm) {
		this.startupAlarm = startupAlarm;
	}

	public Integer getRisingThreshold() {
		return risingThreshold;
	}

	public void setRisingThreshold(Integer risingThreshold) {
		this.risingThreshold = risingThreshold;
	}

	public Integer getFallingThreshold() {
		return fallingThreshold;
	}

	public void setFallingThreshold(Integer fallingThreshold) {
		this.fallingThreshold = fallingThreshold;
	}

	public Integer getRisingEventIndex() {
		return risingEventIndex;
	}

	public void setRisingEventIndex(Integer risingEventIndex) {
		this.risingEventIndex = risingEventIndex;
	}

	public Integer getFallingEventIndex() {
		return fallingEventIndex;
	}

	public void setFallingEventIndex(Integer fallingEventIndex) {
		this.fallingEventIndex = fallingEventIndex;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}
}
