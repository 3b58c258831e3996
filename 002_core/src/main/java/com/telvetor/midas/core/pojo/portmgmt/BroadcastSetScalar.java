/*
 * Holds one device's broadcast storm configuration: a global enable flag plus a list of per-port
 * BroadcastStormControl entries, each linked back to this object. Entries should be added through
 * addBroadcastStormControl so that the child's back-reference gets set. debug then walks the list
 * and asks each entry to log itself.
 */
package com.telvetor.midas.core.pojo.portmgmt;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BroadcastSetScalar extends Persistent {
	public final static Logger logger = LoggerFactory.getLogger(BroadcastSetScalar.class);
	private String index;
	private boolean broadcastStormEnable;
	private List<BroadcastStormControl> settings = new ArrayList<BroadcastStormControl>();
	private int deviceId;
	
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public boolean getBroadcastStormEnable() {
		return broadcastStormEnable;
	}
	public void setBroadcastStormEnable(boolean broadcastStormEnable) {
		this.broadcastStormEnable = broadcastStormEnable;
	}
	public List<BroadcastStormControl> getSettings() {
		return settings;
	}
	public void setSettings(List<BroadcastStormControl> settings) {
		this.settings = settings;
	}
	/**
	 * Appends first, then points the control back here; a null control is still appended before
	 * the second call throws NullPointerException.
	 */
	public void addBroadcastStormControl(BroadcastStormControl control) {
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
        //print only if it's debug mode
		if (logger.isDebugEnabled()) {
			logger.debug("broadcastStormEnable: " + this.broadcastStormEnable);
			List<BroadcastStormControl> settings = this.getSettings();
			for (BroadcastStormControl s : settings) {
				s.debug();
			}
		}
	}
	
}
