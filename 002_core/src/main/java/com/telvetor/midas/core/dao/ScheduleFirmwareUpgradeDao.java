/*
 * Declares queries over firmware upgrade schedules, mostly by map id. The paged listings take
 * start, limit, a sort field and a sort order. Unpaged forms filter by map, device, or Firmware. A
 * separate count and a delete by schedule id are also declared.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.firmwareupgrade.Firmware;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface ScheduleFirmwareUpgradeDao extends BaseDao {
	/**
	 * Sorting is passed as a field name and an order string along with start and limit.
	 */
	public List getAllByMapId(int mapId, int start, int limit, String sortField, String sortOrder);

	public List getAllByMapIdAndDevice(int mapId, String deviceName, int start, int limit, String sortField, String sortOrder);

	/**
	 * The count takes only the map id, so it cannot reflect a device name filter used in
	 * getAllByMapIdAndDevice.
	 */
	public int getAllAmountByMapId(int mapId);

	public List getAllByFirmware(Firmware fw);

	public List getAll();

	public void saveCommit(Object object);

	public List getAllByMapId(int mapId);

	public List getAllByMapIdAndDevice(int mapId, Device dev);

	/**
	 * Returns devices whose display name matches the given query string, not schedules.
	 */
	public List<Device> getFuzzyDevicesByDisplayName(String displayNameQuery);

	public void deleteSchedule(final int scheduleId);
}
