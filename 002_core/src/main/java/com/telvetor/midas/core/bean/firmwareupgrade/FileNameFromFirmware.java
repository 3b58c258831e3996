/*
 * Holds two file names, an XML one and a binary one, as independent mutable properties with no
 * checks on their values.
 */
package com.telvetor.midas.core.bean.firmwareupgrade;

public class FileNameFromFirmware {
	private String xmlName;
	private String binName;
	
	public String getXmlName() {
		return xmlName;
	}
	public void setXmlName(String xmlName) {
		this.xmlName = xmlName;
	}
	public String getBinName() {
		return binName;
	}
	public void setBinName(String binName) {
		this.binName = binName;
	}
}
