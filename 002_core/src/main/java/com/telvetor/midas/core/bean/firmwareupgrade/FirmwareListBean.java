/*
 * Extends TableBean with firmware data: a single Firmware, a list of them, two strings prefixed
 * sc, a model list and a map from string keys to string lists. All fields start null, and the
 * accessors store and return references unchanged without checking them.
 */
package com.telvetor.midas.core.bean.firmwareupgrade;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.firmwareupgrade.Firmware;

import java.util.HashMap;
import java.util.List;

public class FirmwareListBean extends TableBean{
	private Firmware firmware;
	/**
	 * Both lists are kept by reference, so a caller that edits the list it passed in, or the one a
	 * getter returned, changes the bean's contents.
	 */
	private List<Firmware> firmwarelist;
	private String scDeviceModel;
	private String scFwVersion;
	private List<String> modelList;
	/**
	 * Declared as the concrete HashMap rather than Map, so setSubVersion accepts only HashMap or a
	 * subclass of it.
	 */
	private HashMap<String,List<String>> subVersion;
	public Firmware getFirmware() {
		return firmware;
	}
	public void setFirmware(Firmware firmware) {
		this.firmware = firmware;
	}
	public List<Firmware> getFirmwarelist() {
		return firmwarelist;
	}
	public void setFirmwarelist(List<Firmware> firmwarelist) {
		this.firmwarelist = firmwarelist;
	}
	public String getScDeviceModel() {
		return scDeviceModel;
	}
	public void setScDeviceModel(String scDeviceModel) {
		this.scDeviceModel = scDeviceModel;
	}
	public String getScFwVersion() {
		return scFwVersion;
	}
	public void setScFwVersion(String scFwVersion) {
		this.scFwVersion = scFwVersion;
	}
	public List<String> getModelList() {
		return modelList;
	}
	public void setModelList(List<String> modelList) {
		this.modelList = modelList;
	}
	public HashMap<String, List<String>> getSubVersion() {
		return subVersion;
	}
	public void setSubVersion(HashMap<String, List<String>> subVersion) {
		this.subVersion = subVersion;
	}
}
