package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named group of devices on one map. deviceIds carries the member ids chosen in the UI;
 * totalDevice is kept equal to the member count by the callers.
 */
public class DeviceGroup extends Persistent {

	private String groupName;

	private String description;

	private Integer mapId;

	private int totalDevice;

	private List<Device> memberDevices = new ArrayList<Device>();

	private transient String[] deviceIds;

	/**
	 * Drops the member with the device's id, if any.
	 */
	public void removeDevice(Device device) {
		Iterator<Device> it = memberDevices.iterator();
		while (it.hasNext()) {
			if (it.next().getId().equals(device.getId())) {
				it.remove();
				break;
			}
		}
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getMapId() {
		return mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}

	public int getTotalDevice() {
		return totalDevice;
	}

	public void setTotalDevice(int totalDevice) {
		this.totalDevice = totalDevice;
	}

	public List<Device> getMemberDevices() {
		return memberDevices;
	}

	public void setMemberDevices(List<Device> memberDevices) {
		this.memberDevices = memberDevices;
	}

	public String[] getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(String[] deviceIds) {
		this.deviceIds = deviceIds;
	}
}
