/*
 * Carries one device's VLAN group port layout between the view and the core. The ports arrive as
 * VlanMgmtPortInfoDozenBean rows appended through add, and edited details travel in detailList.
 */
package com.telvetor.midas.core.bean.vlan;

import java.util.ArrayList;
import java.util.List;

/**
 * VLAN group membership of one device: its ports in rows of a dozen, and the edited port details
 * sent back.
 */
public class VlanMgmtPortInfoBean {

	private int deviceId;

	private int groupId;

	private String devIp;

	private String name;

	private boolean active;

	/**
	 * Set on its own and never derived from the rows in the list.
	 */
	private int totalPort;

	/**
	 * Starts as an empty list so add works without a setter call first. If setPortInfoDozenList is
	 * given null, a later add throws NullPointerException.
	 */
	private List<VlanMgmtPortInfoDozenBean> portInfoDozenList = new ArrayList<VlanMgmtPortInfoDozenBean>();

	/**
	 * Unlike the row list, this stays null until set.
	 */
	private List<VlanMgmtPortInfoDetailBean> detailList;

	/**
	 * Appends in call order, so rows keep the order in which they were added.
	 */
	public void add(VlanMgmtPortInfoDozenBean bean) {
		portInfoDozenList.add(bean);
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getDevIp() {
		return devIp;
	}

	public void setDevIp(String devIp) {
		this.devIp = devIp;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getTotalPort() {
		return totalPort;
	}

	public void setTotalPort(int totalPort) {
		this.totalPort = totalPort;
	}

	public List<VlanMgmtPortInfoDozenBean> getPortInfoDozenList() {
		return portInfoDozenList;
	}

	public void setPortInfoDozenList(List<VlanMgmtPortInfoDozenBean> portInfoDozenList) {
		this.portInfoDozenList = portInfoDozenList;
	}

	public List<VlanMgmtPortInfoDetailBean> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<VlanMgmtPortInfoDetailBean> detailList) {
		this.detailList = detailList;
	}
}
