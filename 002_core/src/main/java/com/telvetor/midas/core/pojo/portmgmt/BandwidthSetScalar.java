/*
 * Holds the device-wide bandwidth-control switch and device id together with the per-port
 * BandwidthControl entries. addBandwidthControl appends an entry and points it back here, and
 * debug logs the switch and then each entry.
 */
package com.telvetor.midas.core.pojo.portmgmt;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BandwidthSetScalar 無Port (共同設定)
 * 綁定BandwidthControl
 */
public class BandwidthSetScalar extends Persistent {
	public static final Logger logger = LoggerFactory
			.getLogger(BandwidthSetScalar.class);

	private boolean bandwidthControlEnable;
	/**
	 * Starts empty; setSettings replaces it without setting back-references, and a null list makes
	 * addBandwidthControl and debug throw.
	 */
	private List<BandwidthControl> settings = new ArrayList<BandwidthControl>();
	private int deviceId;

	public boolean getBandwidthControlEnable() {
		return bandwidthControlEnable;
	}

	public void setBandwidthControlEnable(boolean bandwidthControlEnable) {
		this.bandwidthControlEnable = bandwidthControlEnable;
	}

	public List<BandwidthControl> getSettings() {
		return settings;
	}

	public void setSettings(List<BandwidthControl> settings) {
		this.settings = settings;
	}

	public void addBandwidthControl(BandwidthControl control) {
		this.settings.add(control);
		control.setSetting(this);
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void debug() {
		if (logger.isDebugEnabled()) {
			logger.debug("BandwidthControlEnable: " + getBandwidthControlEnable());

			// The local name hides the field, but it refers to the same list the getter returns.
			List<BandwidthControl> settings = getSettings();
			for (BandwidthControl s : settings) {
				s.debug();
			}
		}
	}
}
