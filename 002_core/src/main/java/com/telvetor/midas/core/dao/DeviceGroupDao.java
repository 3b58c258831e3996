/*
 * Declares device-group persistence on top of BaseDao and also extends DeviceRemoveInterface, so
 * each implementation must meet both contracts. It lists devices that pass a collection of
 * DeviceFilter, and lists groups in full or by map through a DeviceGroupListBean. It also finds
 * one group by Integer id, by name, or by map id and name together.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.devicemgmt.DeviceFilter;
import com.telvetor.midas.core.bean.devicemgmt.DeviceGroupListBean;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.service.devicemgmt.DeviceRemoveInterface;
import com.telvetor.midas.dao.BaseDao;

import java.util.Collection;
import java.util.List;

public interface DeviceGroupDao extends BaseDao, DeviceRemoveInterface {
	public List<Device> findAvailableDevices(Collection<DeviceFilter> filters);

	public List<DeviceGroup> getAllDeviceGroup();

	public List<DeviceGroup> getDeviceGroupsByMapId(DeviceGroupListBean listBean);

	public DeviceGroup getDeviceGroupById(Integer id);

	public DeviceGroup getDeviceGroupByName(String name);

	/**
	 * Matches on map id and name together, unlike getDeviceGroupByName, which matches on the name
	 * alone.
	 */
	public DeviceGroup getDeviceGroupByMapIdAndName(Integer mapId, String name);
}
