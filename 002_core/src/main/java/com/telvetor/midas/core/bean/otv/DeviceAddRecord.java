package com.telvetor.midas.core.bean.otv;

/**
 * An imported device that was not added, with the reason.
 */
public class DeviceAddRecord {

	private ImportedDevice device;

	private String errorMsg;

	public ImportedDevice getDevice() {
		return device;
	}

	public void setDevice(ImportedDevice device) {
		this.device = device;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
