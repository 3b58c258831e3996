/*
 * Declares ScriptSchedule access. It covers raw untyped listings, paged and unpaged listings
 * driven by a DeviceModelParam, lookups by id and by name, and save, update and flush operations.
 * Two overloads unlink devices from schedules. A count of unfinished work takes map, device and
 * isCustom arguments.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.customicons.DeviceModelParam;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.script.ScriptSchedule;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface ScriptScheduleDao extends BaseDao {
	public List getScriptScheduleList();

	public List getScriptScheduleListByMap(int mapId);

	/**
	 * The paged and unpaged listings take the same DeviceModelParam, so a page and the full list
	 * use one filter.
	 */
	public List getScriptScheduleListWithPaging(DeviceModelParam param,int start, int limit);

	public List getScriptScheduleListWithoutPaging(DeviceModelParam param);

	public void saveCommit(ScriptSchedule schedule);

	public ScriptSchedule findScriptByid(int id);
	
	/**
	 * Package-private by default, like every interface method; the parameter is declared final.
	 */
	void updateWithFlush(final ScriptSchedule schedule);
	
	/**
	 * Two overloads with different results: given a device it returns ScriptSchedules, and with no
	 * argument it returns a list of devices.
	 */
	public List<ScriptSchedule> removeAssociationFromDevice(Device dev);
	
	public List<Device> removeAssociationFromDevice();
	
	public ScriptSchedule getScriptScheduleByName(String name);
	
	public List<ScriptSchedule> getSingleRemovedDevice(Device dev);
	
	public void updateScriptSchedule(ScriptSchedule script);

	/**
	 * Counts by map id and device id, with isCustom as the third selector.
	 */
	public int countNotFinishListAmountAccordingTo(int mapId, int deviceId, boolean isCustom);

	public List getScriptScheduleListByDevice(int deviceId);
}
