/*
 * Holds one port's status as plain get/set fields with no logic. link, state, pd and upTime are
 * kept as strings, txPkt, rxPkt and errors as long, and txkbs and rxkbs as double, so values are
 * stored exactly as set, with no parsing or unit conversion.
 */
package com.telvetor.midas.core.pojo.portmgmt;

import com.telvetor.midas.core.pojo.Persistent;

public class PortStatus extends Persistent {
	private int port;
	private String link;
	private String state;
	private String pd;
	/**
	 * Kept as long, so counts above 2,147,483,647 still fit.
	 */
	private long txPkt;
	private long rxPkt;
	private long errors;
	private double txkbs;
	private double rxkbs;
	/**
	 * Stored as text, so callers must parse it themselves to compare or sort uptimes.
	 */
	private String upTime;
	
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPd() {
		return pd;
	}
	public void setPd(String pd) {
		this.pd = pd;
	}
	public long getTxPkt() {
		return txPkt;
	}
	public void setTxPkt(long txPkt) {
		this.txPkt = txPkt;
	}
	public long getRxPkt() {
		return rxPkt;
	}
	public void setRxPkt(long rxPkt) {
		this.rxPkt = rxPkt;
	}
	public long getErrors() {
		return errors;
	}
	public void setErrors(long errors) {
		this.errors = errors;
	}
	public double getTxkbs() {
		return txkbs;
	}
	public void setTxkbs(double txkbs) {
		this.txkbs = txkbs;
	}
	public double getRxkbs() {
		return rxkbs;
	}
	public void setRxkbs(double rxkbs) {
		this.rxkbs = rxkbs;
	}
	public String getUpTime() {
		return upTime;
	}
	public void setUpTime(String upTime) {
		this.upTime = upTime;
	}

}
