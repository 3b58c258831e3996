/*
 * Holds one port's bandwidth limits as four active-flag and rate pairs (commit, peak, egress and
 * ingress), with a back-reference to the BandwidthSetScalar whose list holds it. Values are stored
 * exactly as set, with no range check and no link between a flag and its rate. debug writes them
 * all out when debug logging is on.
 */
package com.telvetor.midas.core.pojo.portmgmt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BandwidthControl extends PortCopySource {
	/**
	 * Public static, so other classes can reach this logger directly.
	 */
	public static final Logger logger = LoggerFactory.getLogger(BandwidthControl.class);

	private int port;
	/**
	 * Each active field pairs with the rate field that follows it; setting a rate does not change
	 * its flag, and setting a flag does not change its rate.
	 */
	private int commitActive;
	private int commitRate;
	private int peakActive;
	private int peakRate;
	private int egressActive;
	private int egressRate;
	private int ingressActive;

	private int ingressRate;

	/**
	 * Set by BandwidthSetScalar.addBandwidthControl; debug does not follow it, so the group's
	 * debug does not recurse back here.
	 */
	private BandwidthSetScalar setting;

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getCommitActive() {
		return commitActive;
	}

	public void setCommitActive(int commitActive) {
		this.commitActive = commitActive;
	}

	public int getCommitRate() {
		return commitRate;
	}

	public void setCommitRate(int commitRate) {
		this.commitRate = commitRate;
	}

	public int getPeakActive() {
		return peakActive;
	}

	public void setPeakActive(int peakActive) {
		this.peakActive = peakActive;
	}

	public int getPeakRate() {
		return peakRate;
	}

	public void setPeakRate(int peakRate) {
		this.peakRate = peakRate;
	}

	public int getEgressActive() {
		return egressActive;
	}

	public void setEgressActive(int egressActive) {
		this.egressActive = egressActive;
	}

	public int getEgressRate() {
		return egressRate;
	}

	public void setEgressRate(int egressRate) {
		this.egressRate = egressRate;
	}

	public BandwidthSetScalar getSetting() {
		return setting;
	}

	public void setSetting(BandwidthSetScalar setting) {
		this.setting = setting;
	}

	public int getIngressActive() {
		return ingressActive;
	}

	public void setIngressActive(int ingressActive) {
		this.ingressActive = ingressActive;
	}

	public int getIngressRate() {
		return ingressRate;
	}

	public void setIngressRate(int ingressRate) {
		this.ingressRate = ingressRate;
	}

	/**
	 * Reads through the getters rather than the fields, so a subclass that overrides a getter
	 * changes what is logged; the owning group is left out.
	 */
	public void debug() {
		if (logger.isDebugEnabled()) {
			logger.debug("---------------Port: " + getPort() + "---------------");
			logger.debug("CommitActive: " + getCommitActive());
			logger.debug("CommitRate: " + getCommitRate());
			logger.debug("PeakActive: " + getPeakActive());
			logger.debug("PeakRate: " + getPeakRate());
			logger.debug("EgressActive: " + getEgressActive());
			logger.debug("EgressRate: " + getEgressRate());
			logger.debug("IngressActive: " + getIngressActive());
			logger.debug("IngressRate: " + getIngressRate());
			logger.debug("-------------------------------------");
		}
	}
}
