/*
 * Carries the device, room, network and map ids for one device-management request, with a
 * reflection-based toString for logging.
 */
package com.telvetor.midas.core.bean.otv;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ManageDeviceBean {

	/**
	 * Boxed Integer fields, so each stays null until set and callers must check before unboxing.
	 */
	private Integer deviceId;

	private String roomNumber;
	
	private Integer networkId;

	private Integer currentMapId;

	public Integer getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

  public Integer getNetworkId() {
    return networkId;
  }

  public void setNetworkId(Integer networkId) {
    this.networkId = networkId;
  }

	public Integer getCurrentMapId() {
		return currentMapId;
	}

	public void setCurrentMapId(Integer currentMapId) {
		this.currentMapId = currentMapId;
	}

  /**
   * reflectionToString prints every field, nulls included, so a new field shows up here
   * automatically.
   */
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }


}
