/*
 * Wraps a single Device to be added; the constructor gives it an empty DeviceType and Model, so a
 * fresh instance never starts with those two references null.
 */
package com.telvetor.midas.core.bean.otv;

import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.Device;

public class AddDevice{
	private Device adddevice;

	public Device getAdddevice() {
		return adddevice;
	}

	public void setAdddevice(Device adddevice) {
		this.adddevice = adddevice;
	}

	public AddDevice(){
		Device newDevice = new Device();
		newDevice.setDeviceType(new DeviceType());
		newDevice.setDeviceModel(new Model());
		this.adddevice = newDevice;
	}
}
