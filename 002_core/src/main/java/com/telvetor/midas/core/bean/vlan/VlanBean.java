/*
 * Gathers lists of port settings, VLAN groups and group display rows, a TableBean and a group id
 * into one object. Setters store list references as given, and every field starts null or 0.
 */
package com.telvetor.midas.core.bean.vlan;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.core.pojo.vlan.VlanGroup;
import com.telvetor.midas.core.pojo.vlan.VlanGroupDisplay;

import java.util.List;

public class VlanBean {

	private List<PortSetting> portsettingList;

	private List<VlanGroup> vlangroupList;

	private List<VlanGroupDisplay> vlangroupdisplayList;

	private TableBean listtablebean;

	private int groupid;

	/**
	 * The field listtablebean is reached as the property tableBean through these accessor names.
	 */
	public TableBean getTableBean() {
		return listtablebean;
	}

	public int getgroupid() {
		return groupid;
	}

	public void setTableBean(TableBean listtablebean) {
		this.listtablebean = listtablebean;
	}

	public void setgroupid(int groupid) {
		this.groupid = groupid;
	}

	public List<PortSetting> getport_settingList() {
		return portsettingList;
	}

	public void setport_settingList(List<PortSetting> rmonStatisticsRuleList) {
		this.portsettingList = rmonStatisticsRuleList;
	}

	public List<VlanGroup> getvlan_groupList() {
		return vlangroupList;
	}

	public void setvlan_groupList(List<VlanGroup> vlangroupList) {
		this.vlangroupList = vlangroupList;
	}

	/**
	 * getvlanList and setvlanList share vlangroupList with the vlan_group and vlan_mgmt pairs. A
	 * list set through any of the three pairs is returned by all of them, and the last setter
	 * called wins.
	 */
	public List<VlanGroup> getvlanList() {
		return vlangroupList;
	}

	public void setvlanList(List<VlanGroup> vlangroupList) {
		this.vlangroupList = vlangroupList;
	}

	public List<VlanGroup> getvlan_mgmtList() {
		return vlangroupList;
	}

	public void setvlan_mgmtList(List<VlanGroup> vlangroupList) {
		this.vlangroupList = vlangroupList;
	}

	public List<VlanGroupDisplay> getvlangroupdisplayList() {
		return vlangroupdisplayList;
	}

	public void setvlangroupdisplayList(List<VlanGroupDisplay> vlangroupdisplayList) {
		this.vlangroupdisplayList = vlangroupdisplayList;
	}
}
