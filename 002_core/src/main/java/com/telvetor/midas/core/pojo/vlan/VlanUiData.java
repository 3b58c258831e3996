/*
 * Groups a device's address and name with a UiData object for the VLAN user interface. It does not
 * extend Persistent.
 */
package com.telvetor.midas.core.pojo.vlan;

import com.telvetor.midas.core.pojo.UiData;

public class VlanUiData {
	private String deviceIP;
	private String deviceName;
	/**
	 * Package-private, so classes in this package can read it without going through getuidata.
	 */
	UiData uidata;
	
	public String getdeviceip() {
		return deviceIP;
	}
	
	public void setdeviceip(String deviceIP) {
		this.deviceIP = deviceIP;
	}

	public String getdevicename() {
		return deviceName;
	}

	public void setdevicename(String deviceName) {
		this.deviceName = deviceName;
	}
	
	public UiData getuidata() {
		return uidata;
	}
	public void setuidata(UiData uidata) {
		this.uidata = uidata;
	}
}
