/*
 * Carries a device summary: total, online and offline counts, details of one device (vendor, name,
 * sysOid, type label, status byte), and lists of subnets and devices. The counts are independent
 * fields, so nothing here makes online plus offline equal the total, and each list stays null
 * until set.
 */
package com.telvetor.midas.core.bean.devicemgmt;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Network;

import java.util.List;

public class SummaryBean {
	/**
	 * The counts are boxed Integers, so a count that is never set is null, unlike deviceStatus.
	 */
	private Integer totalDevice;
	private Integer onlineDevice;
	private Integer offlineDevice;
	private String vendorName;
	private String deviceName;
	private String sysOid;
	private String deviceType;
	/**
	 * deviceStatus is a primitive byte, so an unset status is 0, the same value as
	 * DeviceConstants.STATUS_OFFLINE.
	 */
	private byte deviceStatus;
	
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	private List<Network> subnets;
	private List<Device> devices;
	public Integer getTotalDevice() {
		return totalDevice;
	}
	public void setTotalDevice(Integer totalDevice) {
		this.totalDevice = totalDevice;
	}
	public Integer getOnlineDevice() {
		return onlineDevice;
	}
	public void setOnlineDevice(Integer onlineDevice) {
		this.onlineDevice = onlineDevice;
	}
	public Integer getOfflineDevice() {
		return offlineDevice;
	}
	public void setOfflineDevice(Integer offlineDevice) {
		this.offlineDevice = offlineDevice;
	}
	public String getVendorName() {
		return vendorName;
	}
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public List<Network> getSubnets() {
		return subnets;
	}
	public void setSubnets(List<Network> subnets) {
		this.subnets = subnets;
	}
	public List<Device> getDevices() {
		return devices;
	}
	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}
	public String getSysOid() {
		return sysOid;
	}
	public void setSysOid(String sysOid) {
		this.sysOid = sysOid;
	}
	public byte getDeviceStatus() {
		return deviceStatus;
	}
	public void setDeviceStatus(byte deviceStatus) {
		this.deviceStatus = deviceStatus;
	}
	
	

}
