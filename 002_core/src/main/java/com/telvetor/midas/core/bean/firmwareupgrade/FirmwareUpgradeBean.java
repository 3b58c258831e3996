/*
 * Extends the grid paging bean with the inputs and results of the firmware upgrade screens: a map
 * id, selected ids, firmware and device models, device lists and schedule records. It also defines
 * byte status codes and the isScheduled value for a timed run. The fields are independent plain
 * properties, and nothing here ties a status code to any field.
 */
package com.telvetor.midas.core.bean.firmwareupgrade;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.firmwareupgrade.Firmware;
import com.telvetor.midas.core.pojo.firmwareupgrade.ScheduleFirmwareUpgrade;

import java.util.List;

/**
 * Table bean of the firmware upgrade schedules, with the status codes of a schedule and of each
 * device upgrade.
 */
public class FirmwareUpgradeBean extends TableBean {

	private Integer mapId;

	/**
	 * id and ids are held as strings while mapId is an Integer, so any conversion of them to
	 * numbers happens outside this class.
	 */
	private String id;

	private String[] ids;

	private List<String> fwmodels;

	private String dvmodel;

	private List<Firmware> firmware;

	private String deviceName;

	/**
	 * Device ids come as strings, like ids, while deviceList holds loaded Device objects; the
	 * class never fills one from the other.
	 */
	private String[] deviceIds;

	private List<Device> deviceList;

	private ScheduleFirmwareUpgrade scheduleFwUpgrade;

	private List<ScheduleFirmwareUpgrade> scheduleFirmwareUpgrades;

	// Status codes; 2 (running) and 4 (waiting) are the unfinished ones the DAO queries for.
	public static final byte FAIL = 0;
	/**
	 * The codes are not ordered by outcome: SUCCESS (3) lies between RUNNING (2) and WAITING (4),
	 * and PARTIALSUCCESS (1) lies between FAIL and RUNNING. Only equality tests on these values
	 * carry meaning, not greater-than or less-than comparisons.
	 */
	public static final byte PARTIALSUCCESS = 1;
	public static final byte RUNNING = 2;
	public static final byte SUCCESS = 3;
	public static final byte WAITING = 4;

	/** isScheduled value of a schedule set to run at a given time. */
	public static final byte SCHEDULED_TIME = 1;

	public Integer getMapId() {
		return mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String[] getIds() {
		return ids;
	}

	public void setIds(String[] ids) {
		this.ids = ids;
	}

	public List<String> getFwmodels() {
		return fwmodels;
	}

	public void setFwmodels(List<String> fwmodels) {
		this.fwmodels = fwmodels;
	}

	public String getDvmodel() {
		return dvmodel;
	}

	public void setDvmodel(String dvmodel) {
		this.dvmodel = dvmodel;
	}

	public List<Firmware> getFirmware() {
		return firmware;
	}

	public void setFirmware(List<Firmware> firmware) {
		this.firmware = firmware;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String[] getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(String[] deviceIds) {
		this.deviceIds = deviceIds;
	}

	public List<Device> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<Device> deviceList) {
		this.deviceList = deviceList;
	}

	public ScheduleFirmwareUpgrade getScheduleFwUpgrade() {
		return scheduleFwUpgrade;
	}

	public void setScheduleFwUpgrade(ScheduleFirmwareUpgrade scheduleFwUpgrade) {
		this.scheduleFwUpgrade = scheduleFwUpgrade;
	}

	public List<ScheduleFirmwareUpgrade> getScheduleFirmwareUpgrades() {
		return scheduleFirmwareUpgrades;
	}

	public void setScheduleFirmwareUpgrades(List<ScheduleFirmwareUpgrade> scheduleFirmwareUpgrades) {
		this.scheduleFirmwareUpgrades = scheduleFirmwareUpgrades;
	}
}
