/*
 * Pairs two DashboardSetting objects as a left and a right entry; the two-argument constructor
 * sets both at once, while the empty one leaves both null for setter use.
 */
package com.telvetor.midas.core.bean.dashboard;

import com.telvetor.midas.core.pojo.dashboard.DashboardSetting;

public class DashboardSettingBean {
	
	private DashboardSetting left;
	
	private DashboardSetting right;
	
	public DashboardSettingBean(){
		
	}
	
	public DashboardSettingBean(DashboardSetting left, DashboardSetting right){
		this.left = left;
		this.right = right;
	}

	public DashboardSetting getLeft() {
		return left;
	}

	public void setLeft(DashboardSetting left) {
		this.left = left;
	}

	public DashboardSetting getRight() {
		return right;
	}

	public void setRight(DashboardSetting right) {
		this.right = right;
	}

}
