/*
 * Holds one imported device's name, type, model, MAC, room number and description as strings, each
 * null until set. toString lists five of the six fields and leaves out description.
 */
package com.telvetor.midas.core.bean.otv;

/**
 * One device row read from a batch import file.
 */
public class ImportedDevice {

	private String deviceName;

	private String deviceType;

	private String deviceModel;

	private String mac;

	private String roomNumber;

	private String description;

	@Override
	public String toString() {
		// Prints in a different order from the fields: mac and roomNumber come before deviceType
		// and deviceModel. A null field prints as the word null.
		return "deviceName=" + deviceName + ", mac=" + mac + ", roomNumber=" + roomNumber
				+ ", deviceType=" + deviceType + ", deviceModel=" + deviceModel;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
