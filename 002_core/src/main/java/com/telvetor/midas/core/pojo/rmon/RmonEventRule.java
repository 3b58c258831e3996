/*
 * Mirrors one RMON event table row for a device, plus the device id and the acting user. Its index
 * is the number that alarm rules, alarm params and log entries use to refer to it. Row columns are
 * boxed or text and stay null until set.
 */
package com.telvetor.midas.core.pojo.rmon;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * One row of a device's RMON event table (eventIndex ... eventStatus); loginUser is only
 * carried for the system log.
 */
public class RmonEventRule extends Persistent {

	/**
	 * The key other RMON objects use to refer to this event, through eventIndex, risingEventIndex
	 * and fallingEventIndex.
	 */
	private Integer index;
	private String description;
	private String type;
	/**
	 * The SNMP community an event of trap type sends with.
	 */
	private String community;
	/**
	 * Held as text straight from the row, not as a date.
	 */
	private String lastTimeSent;
	private String owner;
	private Integer status;
	/**
	 * A primitive int, so it is 0 rather than null until set.
	 */
	private int deviceId;
	private String loginUser;

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getLastTimeSent() {
		return lastTimeSent;
	}

	public void setLastTimeSent(String lastTimeSent) {
		this.lastTimeSent = lastTimeSent;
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
