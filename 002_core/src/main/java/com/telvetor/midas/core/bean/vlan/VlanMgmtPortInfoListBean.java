/*
 * Holds a group id and a list of VlanMgmtPortInfoBean entries, starting with an empty list.
 */
package com.telvetor.midas.core.bean.vlan;

import java.util.ArrayList;
import java.util.List;

public class VlanMgmtPortInfoListBean {
	
	private List<VlanMgmtPortInfoBean> portInfoList;
	
	private int groupId;

	public VlanMgmtPortInfoListBean() {
		portInfoList = new ArrayList<VlanMgmtPortInfoBean>();
	}
	
	/**
	 * Returns the live list, so callers' changes to it affect this bean.
	 */
	public List<VlanMgmtPortInfoBean> getPortInfoList() {
		
		return portInfoList;
	}

	public void setPortInfoList(List<VlanMgmtPortInfoBean> portInfoList) {
		this.portInfoList = portInfoList;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * A null list left by setPortInfoList is replaced with a new empty one before the bean is
	 * appended, so add never works on a null list.
	 */
	public void add(VlanMgmtPortInfoBean bean){
		if(portInfoList==null){
			portInfoList = new ArrayList<VlanMgmtPortInfoBean>();
		}
		portInfoList.add(bean);
	}
}
