/*
 * Holds the device-wide basic port values (a power mode switch, four power figures and a
 * loop-guard switch) with the per-port BasicSetting entries. addSetting appends an entry and sets
 * its back-reference, and debug logs the scalars and then every entry in list order.
 */
package com.telvetor.midas.core.pojo.portmgmt;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BasicSetScalar 無Port
 * BasicSetting 綁定Port
 */
public class BasicSetScalar extends Persistent {
	public static final Logger logger = LoggerFactory.getLogger(BasicSetScalar.class);

	/**
	 * The only field here with a non-default start value, so a new object reports power mode true
	 * until a value is set.
	 */
	private boolean powerMode = true;
	/**
	 * The four power figures are stored independently; nothing here derives remainPower from
	 * totalPower and allocatedPower, so they agree only if the caller sets them to agree.
	 */
	private int totalPower;
	private int comsumePower;
	private int allocatedPower;
	private int remainPower;
	private boolean loopguardEnable;
	private List<BasicSetting> settings = new ArrayList<BasicSetting>();
	private int deviceId;

	public boolean getPowerMode() {
		return powerMode;
	}

	public void setPowerMode(boolean powerMode) {
		this.powerMode = powerMode;
	}

	public int getTotalPower() {
		return totalPower;
	}

	public void setTotalPower(int totalPower) {
		this.totalPower = totalPower;
	}

	public int getComsumePower() {
		return comsumePower;
	}

	public void setComsumePower(int comsumePower) {
		this.comsumePower = comsumePower;
	}

	public int getAllocatedPower() {
		return allocatedPower;
	}

	public void setAllocatedPower(int allocatedPower) {
		this.allocatedPower = allocatedPower;
	}

	public int getRemainPower() {
		return remainPower;
	}

	public void setRemainPower(int remainPower) {
		this.remainPower = remainPower;
	}

	public boolean getLoopguardEnable() {
		return loopguardEnable;
	}

	public void setLoopguardEnable(boolean loopguardEnable) {
		this.loopguardEnable = loopguardEnable;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public List<BasicSetting> getSettings() {
		return settings;
	}

	public void setSettings(List<BasicSetting> settings) {
		this.settings = settings;
	}

	/**
	 * No duplicate check: the same entry added twice is held and logged twice.
	 */
	public void addSetting(BasicSetting setting) {
		this.settings.add(setting);
		setting.setSetting(this);
	}

	/**
	 * deviceId is not logged, and RemainPower is printed before AllocatedPower, out of field
	 * order.
	 */
	public void debug() {
		if (logger.isDebugEnabled()) {
			logger.debug("PowerMode: " + getPowerMode());
			logger.debug("TotalPower: " + getTotalPower());
			logger.debug("ComsumePower: " + getComsumePower());
			logger.debug("RemainPower: " + getRemainPower());
			logger.debug("AllocatedPower: " + getAllocatedPower());
			logger.debug("LoopguardEnable: " + getLoopguardEnable());
			List<BasicSetting> settings = getSettings();
			for (BasicSetting s : settings) {
				s.debug();
			}
		}
	}
}
