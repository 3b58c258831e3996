package com.telvetor.midas.core.bean.devicemgmt;

import com.telvetor.midas.core.bean.jqgrid.TableBean;

/**
 * Table bean asking for the device groups of one map.
 */
public class DeviceGroupListBean extends TableBean {

	private Integer mapId;

	public Integer getMapId() {
		return mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}
}
