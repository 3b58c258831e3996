/*
 * Carries the four DeviceId fields of an Inform as plain strings, and any of them may be null
 * until its setter runs. toString lists all four by name through ToStringBuilder, for logging.
 */
package com.telvetor.midas.protocol.soap.tr069.struct;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The DeviceId of an Inform. The serial number serves as the device key.
 */
public class DeviceIdStruct implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String manufacturer;

	private String oui;

	private String productClass;

	private String serialNumber;

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getOui() {
		return oui;
	}

	public void setOui(String oui) {
		this.oui = oui;
	}

	public String getProductClass() {
		return productClass;
	}

	public void setProductClass(String productClass) {
		this.productClass = productClass;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	@Override
	public String toString() {
		// In ToStringBuilder's default style a null field prints as <null>, so a partly filled
		// DeviceId still prints.
		return new ToStringBuilder(this).append("manufacturer", manufacturer).append("oui", oui)
				.append("productClass", productClass).append("serialNumber", serialNumber).toString();
	}

}
