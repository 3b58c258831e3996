/*
 * Records one port's MAC security settings (security and address-learning flags plus a learned-MAC
 * count) as ints, along with the copy ports inherited from PortCopySource. It belongs to a
 * SecuritySetScalar through setting, which that class assigns in addMacLearningRule. Its debug is
 * invoked from the parent's debug loop.
 */
package com.telvetor.midas.core.pojo.portmgmt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MacAddressLearning extends PortCopySource {
	public final static Logger logger = LoggerFactory.getLogger(MacAddressLearning.class);
	private int port;
	private int securityActive;
	private int addressLearningActive;
	private int numberLearnedMAC;
	/**
	 * Owning security set; stays null until addMacLearningRule or setSetting links it.
	 */
	private SecuritySetScalar setting;
	
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	
	
	public int getSecurityActive() {
		return securityActive;
	}
	public void setSecurityActive(int securityActive) {
		this.securityActive = securityActive;
	}
	public int getAddressLearningActive() {
		return addressLearningActive;
	}
	public void setAddressLearningActive(int addressLearningActive) {
		this.addressLearningActive = addressLearningActive;
	}
	public int getNumberLearnedMAC() {
		return numberLearnedMAC;
	}
	public void setNumberLearnedMAC(int numberLearnedMAC) {
		this.numberLearnedMAC = numberLearnedMAC;
	}
	public SecuritySetScalar getSetting() {
		return setting;
	}
	public void setSetting(SecuritySetScalar setting) {
		this.setting = setting;
	}
	/**
	 * Prints the port header followed by the flag and count values; the inherited copy ports and
	 * the parent link are not included.
	 */
	public void debug() {
        //print only if it's debug mode
		if (logger.isDebugEnabled()) {
			logger.debug("---------------Port: "+this.getPort()+"---------------");
			logger.debug("securityActive: " + this.securityActive);
			logger.debug("addressLearningActive: " + addressLearningActive);
			logger.debug("addressLearningActive: " + addressLearningActive);
			logger.debug("numberLearnedMAC: " + numberLearnedMAC);
			logger.debug("-------------------------------------");
		}
	}
	
}
