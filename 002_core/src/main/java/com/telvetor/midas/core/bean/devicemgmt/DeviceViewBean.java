/*
 * Extends TableBean with map and device type identifiers; both are boxed Integers, so they stay
 * null until set.
 */
package com.telvetor.midas.core.bean.devicemgmt;

import com.telvetor.midas.core.bean.jqgrid.TableBean;

public class DeviceViewBean extends TableBean{
	
	private Integer mapId;
	
	private Integer deviceTypeId;

	public Integer getMapId() {
		return mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}

	public Integer getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(Integer deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}
	
}
