/*
 * Stores one port's broadcast, multicast and dlf storm-control values as plain ints, plus the copy
 * source and destination ports inherited from PortCopySource. The owning BroadcastSetScalar is
 * held in setting, which that class fills in when the entry is added through its
 * addBroadcastStormControl. debug is called from the parent's debug loop.
 */
package com.telvetor.midas.core.pojo.portmgmt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BroadcastStormControl extends PortCopySource {
	public final static Logger logger = LoggerFactory.getLogger(BroadcastStormControl.class);
	private int port;
	private int broadcastActive;
	private int broadcastPkt;
	private int multicastActive;
	private int multicastPkt;
	private int dlfActive;
	private int dlfPkt;
	/**
	 * Back-reference to the owning set; stays null until setSetting or the parent's add method has
	 * been called.
	 */
	private BroadcastSetScalar setting;
	
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public int getBroadcastActive() {
		return broadcastActive;
	}
	public void setBroadcastActive(int broadcastActive) {
		this.broadcastActive = broadcastActive;
	}
	public int getBroadcastPkt() {
		return broadcastPkt;
	}
	public void setBroadcastPkt(int broadcastPkt) {
		this.broadcastPkt = broadcastPkt;
	}
	public int getMulticastActive() {
		return multicastActive;
	}
	public void setMulticastActive(int multicastActive) {
		this.multicastActive = multicastActive;
	}
	
	public int getMulticastPkt() {
		return multicastPkt;
	}
	public void setMulticastPkt(int multicastPkt) {
		this.multicastPkt = multicastPkt;
	}
	public int getDlfActive() {
		return dlfActive;
	}
	public void setDlfActive(int dlfActive) {
		this.dlfActive = dlfActive;
	}
	public int getDlfPkt() {
		return dlfPkt;
	}
	public void setDlfPkt(int dlfPkt) {
		this.dlfPkt = dlfPkt;
	}
	
	public BroadcastSetScalar getSetting() {
		return setting;
	}
	public void setSetting(BroadcastSetScalar setting) {
		this.setting = setting;
	}
	/**
	 * Logs the port header and the six storm values only; the inherited copy ports and the parent
	 * link are left out, so the parent's debug call prints its own flag separately.
	 */
	public void debug() {
        //print only if it's debug mode
		if (logger.isDebugEnabled()) {
			logger.debug("---------------Port: "+this.getPort()+"---------------");
			logger.debug("broadcastActive: " + this.getBroadcastActive());
			logger.debug("broadcastPkt: " + this.getBroadcastPkt());
			logger.debug("multicastActive: "+ multicastActive);
			logger.debug("multicastPkt: "+ multicastPkt);
			logger.debug("dlfActive: "+ dlfActive);
			logger.debug("dlfPkt: "+ dlfPkt);
			logger.debug("-------------------------------------");
		}
	}
	
}
