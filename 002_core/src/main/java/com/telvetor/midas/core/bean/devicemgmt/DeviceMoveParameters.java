/*
 * Holds the three ids of a device move as boxed Integers, so each stays null until its setter is
 * called. Nothing here checks that the source and target groups differ.
 */
package com.telvetor.midas.core.bean.devicemgmt;

/**
 * A device and the groups it is moved from and to.
 */
public class DeviceMoveParameters {

	private Integer deviceId;

	private Integer fromGroupId;

	private Integer toGroupId;

	public Integer getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}

	public Integer getFromGroupId() {
		return fromGroupId;
	}

	public void setFromGroupId(Integer fromGroupId) {
		this.fromGroupId = fromGroupId;
	}

	public Integer getToGroupId() {
		return toGroupId;
	}

	public void setToGroupId(Integer toGroupId) {
		this.toGroupId = toGroupId;
	}
}
