/*
 * Declares two deletes, each removing a device from a device list or a failed device list for one
 * map.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.dao.BaseDao;

public interface ScriptJdbcDao extends BaseDao {
	public void deleteDeviceFromDeviceList(int deviceId, int mapId);
	public void deleteDeviceFromFailDeviceList(int deviceId, int mapId);
}
