/*
 * Carries what a map display needs: map and subnet ids, the subnets and devices to draw, a count
 * of root devices, an optional upload stream for a batch of devices, message text and an
 * unspecified folder with its flag. The lists start as shared immutable empty lists, and the other
 * references start as null.
 */
package com.telvetor.midas.core.bean.otv;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Network;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * display bean
 */
public class DisplayBean {
	private int currentMapId;
	private int subetId;
	private int rootDeviceNumbers;
	/**
	 * Collections.emptyList() cannot be changed, so calling add on the default list throws
	 * UnsupportedOperationException; set a mutable list before adding.
	 */
	private List<Network> subnets = Collections.emptyList();
	/**
	 * Same rule as subnets: replace this list through setDevices before changing it.
	 */
	private List<Device> devices = Collections.emptyList();
	/**
	 * Only holds the stream; nothing in this class reads or closes it.
	 */
	private InputStream bactchDevicesFile;
	private String errorMsg;
	private String description;
	private Network unspecifiedFolder;
	/**
	 * Kept apart from unspecifiedFolder; setting one does not change the other.
	 */
	private boolean unspecifiedFolderFlag;
	
	public int getCurrentMapId() {
		return currentMapId;
	}
	public void setCurrentMapId(int currentMapId) {
		this.currentMapId = currentMapId;
	}
	public int getSubetId() {
		return subetId;
	}
	public void setSubetId(int subetId) {
		this.subetId = subetId;
	}
	public List<Network> getSubnets() {
		return subnets;
	}
	public void setSubnets(List<Network> subnets) {
		this.subnets = subnets;
	}
	public List<Device> getDevices() {
		return devices;
	}
	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}
	public InputStream getBactchDevicesFile() {
		return bactchDevicesFile;
	}
	public void setBactchDevicesFile(InputStream bactchDevicesFile) {
		this.bactchDevicesFile = bactchDevicesFile;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
  /**
   * Joins the two ids with no separator, so map 1 with subnet 23 and map 12 with subnet 3 both
   * give "123".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(currentMapId).append(subetId);
    return sb.toString();
  }
	public int getRootDeviceNumbers() {
		return rootDeviceNumbers;
	}
	public void setRootDeviceNumbers(int rootDeviceNumbers) {
		this.rootDeviceNumbers = rootDeviceNumbers;
	}
	public boolean isUnspecifiedFolderFlag() {
		return unspecifiedFolderFlag;
	}
	public void setUnspecifiedFolderFlag(boolean unspecifiedFolderFlag) {
		this.unspecifiedFolderFlag = unspecifiedFolderFlag;
	}
	public Network getUnspecifiedFolder() {
		return unspecifiedFolder;
	}
	public void setUnspecifiedFolder(Network unspecifiedFolder) {
		this.unspecifiedFolder = unspecifiedFolder;
	}
	
	
	

}
