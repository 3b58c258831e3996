/*
 * Serializable holder for editing port membership of a group on a device. It holds a single port
 * with its join value as a String and tagging as a boolean, plus string lists of ports and of join
 * values. The class does not check that the two lists have the same length or line up.
 */
package com.telvetor.midas.core.bean.vlan;

import java.io.Serializable;
import java.util.List;

public class VlanPortEditBean implements Serializable {
	private int deviceid;
	private int   groupid;
	private int   port;
	private String portvlanjoin;
	private boolean porttxtagging;
	private List<String> portList;
	private List<String> portvlanjoinList;
	/**
	 * Only the list accessors use camel case; the single-value accessors are lowercase, such as
	 * getgroupid.
	 */
	public List<String> getPortList() {
		return portList;
	}
	public void setPortList(List<String> portList) {
		this.portList = portList;
	}
	public List<String> getPortvlanjoinList() {
		return portvlanjoinList;
	}
	public void setPortvlanjoinList(List<String> portvlanjoinList) {
		this.portvlanjoinList = portvlanjoinList;
	}
	public int getdeviceid() {
		return deviceid;
	}
	public void setdeviceid(int deviceid) {
		this.deviceid = deviceid;
	}
	public int getgroupid() {
		return groupid;
	}
	public void setgroupid(int groupid) {
		this.groupid = groupid;
	}
	public int getport() {
		return port;
	}
	public void setport(int port) {
		this.port = port;
	}
	public String getportvlanjoin() {
		return portvlanjoin;
	}
	public void setportvlanjoin(String portvlanjoin) {
		this.portvlanjoin = portvlanjoin;
	}
	public boolean getporttxtagging() {
		return porttxtagging;
	}
	public void setporttxtagging(boolean porttxtagging) {
		this.porttxtagging = porttxtagging;
	}
}
