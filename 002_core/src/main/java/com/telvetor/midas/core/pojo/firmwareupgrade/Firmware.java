package com.telvetor.midas.core.pojo.firmwareupgrade;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * A firmware image on the server. firmwareName is the unpacked folder and is unique; model and
 * firmwareVersion come from the image's XML description.
 */
public class Firmware extends Persistent {

	private String firmwareName;
	private String firmwareVersion;
	private String model;
	private String fwAlias;
	private String admin;

	public String getFirmwareName() {
		return firmwareName;
	}

	public void setFirmwareName(String firmwareName) {
		this.firmwareName = firmwareName;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getFwAlias() {
		return fwAlias;
	}

	public void setFwAlias(String fwAlias) {
		this.fwAlias = fwAlias;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}
}
