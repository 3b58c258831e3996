/*
 * Wraps a list of VlanMgmtPortInfoDetailBean entries, which the constructor creates empty.
 */
package com.telvetor.midas.core.bean.vlan;

import java.util.ArrayList;
import java.util.List;

public class VlanMgmtPortInfoDozenBean {

	private List<VlanMgmtPortInfoDetailBean> portInfoDetailList;

	public VlanMgmtPortInfoDozenBean() {
		portInfoDetailList = new ArrayList<VlanMgmtPortInfoDetailBean>();
	}
	public List<VlanMgmtPortInfoDetailBean> getPortInfoDetailList() {
		return portInfoDetailList;
	}

	public void setPortInfoDetailList(
			List<VlanMgmtPortInfoDetailBean> portInfoDetailList) {
		this.portInfoDetailList = portInfoDetailList;
	}
	
	/**
	 * Makes a new empty list if setPortInfoDetailList(null) cleared it, then appends. Duplicate
	 * and null beans are added as given.
	 */
	public void add(VlanMgmtPortInfoDetailBean bean){
		if(portInfoDetailList==null){
			portInfoDetailList = new ArrayList<VlanMgmtPortInfoDetailBean>();
		}
		portInfoDetailList.add(bean);
	}
	
}
