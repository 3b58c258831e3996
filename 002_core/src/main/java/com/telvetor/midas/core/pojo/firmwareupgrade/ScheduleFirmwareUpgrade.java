/*
 * Describes one scheduled firmware rollout: its firmware, schedule time, status and schedule
 * flags, the admin and description, and the per-device FirmwareUpgrade records it covers. The
 * schedule time is a Long that getTimeString turns into text through the pattern "yyyy-MM-dd
 * HH:mm:ss". The day, hour and minute strings, the model and firmwareVersion are stored as set.
 * Nothing in this class derives them from scheduleTime or the firmware.
 */
package com.telvetor.midas.core.pojo.firmwareupgrade;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.pojo.Persistent;

import java.util.Date;
import java.util.List;

public class ScheduleFirmwareUpgrade extends Persistent{
	
	/**
	 * Primitive, so it reads 0 until set and cannot be null.
	 */
	private byte status;
	private Long scheduleTime;
	/**
	 * Only a cache of the formatted time; getTimeString overwrites it from scheduleTime on every
	 * call.
	 */
	private String timeString;
	private Firmware firmware;
	/**
	 * Not initialised, so it is null until setFwUpgradeList is called.
	 */
	private List<FirmwareUpgrade> fwUpgradeList;
	/**
	 * Stored as given and not computed from fwUpgradeList, so the two can disagree.
	 */
	private int totalDevice;
	private byte isScheduled;
	private String description;
	private String admin;
	private Integer mapId;
	private String daytime;
	private String hourtime;
	private String minutetime;
	private String model;
	private String firmwareVersion;
	
	
	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public List<FirmwareUpgrade> getFwUpgradeList() {
		return fwUpgradeList;
	}
	
	public void setFwUpgradeList(List<FirmwareUpgrade> fwUpgradeList) {
		this.fwUpgradeList = fwUpgradeList;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public Firmware getFirmware() {
		return firmware;
	}

	public void setFirmware(Firmware firmware) {
		this.firmware = firmware;
	}

	public int getTotalDevice() {
		return totalDevice;
	}

	public void setTotalDevice(int totalDevice) {
		this.totalDevice = totalDevice;
	}

	public byte getIsScheduled() {
		return isScheduled;
	}

	public void setIsScheduled(byte isScheduled) {
		this.isScheduled = isScheduled;
	}
	
	public Long getScheduleTime() {
		return scheduleTime;
	}
	
	public void setScheduleTime(Long scheduleTime) {
		this.scheduleTime = scheduleTime;
	}
	
	
	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}	
	

	public Integer getMapId() {
		return mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}

	public String getDaytime() {
		return daytime;
	}

	public void setDaytime(String daytime) {
		this.daytime = daytime;
	}

	public String getHourtime() {
		return hourtime;
	}

	public void setHourtime(String hourtime) {
		this.hourtime = hourtime;
	}

	public String getMinutetime() {
		return minutetime;
	}

	public void setMinutetime(String minutetime) {
		this.minutetime = minutetime;
	}
	/**
	 * Recomputes from scheduleTime each time, so a value given to setTimeString is lost on the
	 * next get; a null scheduleTime yields null.
	 */
	public String getTimeString() {
		timeString = getFormatedTime(scheduleTime);
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}
	
	
	/**
	 * scheduleTime is read as milliseconds since the epoch, as new Date(long) expects.
	 */
	public String getFormatedTime(Long time) {
		if ( time == null ) {
			return null;
		}

		Date theDate = new Date(time);
		return DateUtil.format(theDate, "yyyy-MM-dd HH:mm:ss");
	}

}
