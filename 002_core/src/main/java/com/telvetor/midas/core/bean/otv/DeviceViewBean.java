/*
 * Carries what a device view needs: the map id, a device type filter, and devices grouped under
 * OtvDeviceTypeBean keys. An alarm-state flag defaults to on.
 */
package com.telvetor.midas.core.bean.otv;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

import java.util.List;
import java.util.Map;

/**
 * device view bean class
 */
public class DeviceViewBean {
	private int currentMapId;
	private String deviceType;
	/**
	 * Stays null until setDeviceList is called; no empty map is created.
	 */
	private Map<OtvDeviceTypeBean,List<Device>> deviceList;
	/**
	 * Also null by default, so readers must handle a missing filter.
	 */
	private String[] deviceTypesToShow;
	/**
	 * Defaults to true; only the setter turns it off.
	 */
	private boolean needAlarmMonitorState = true;
	public int getCurrentMapId() {
		return currentMapId;
	}
	public void setCurrentMapId(int currentMapId) {
		this.currentMapId = currentMapId;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String[] getDeviceTypesToShow() {
		return deviceTypesToShow;
	}
	public void setDeviceTypesToShow(String[] deviceTypesToShow) {
		this.deviceTypesToShow = deviceTypesToShow;
	}
	public Map<OtvDeviceTypeBean, List<Device>> getDeviceList() {
		return deviceList;
	}
	public void setDeviceList(Map<OtvDeviceTypeBean, List<Device>> deviceList) {
		this.deviceList = deviceList;
	}
	public boolean isNeedAlarmMonitorState() {
		return needAlarmMonitorState;
	}
	public void setNeedAlarmMonitorState(boolean needAlarmMonitorState) {
		this.needAlarmMonitorState = needAlarmMonitorState;
	}
	
	
	
	
	

}
