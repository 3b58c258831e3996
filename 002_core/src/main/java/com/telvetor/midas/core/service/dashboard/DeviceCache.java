/*
 * Holds the static list of SNMP-capable devices that the dashboard polls, and keeps DeviceIfCache
 * in step as devices are added and removed. loadSnmpSupportedDevices refills the list from a DAO.
 * addDevice and removeDevice change single entries and start the matching interface-cache update
 * or removal. The getters copy or filter the list for callers. The DAO used for map lookups is a
 * static field set through an instance setter, so that setter has to run before
 * getSnmpSupportedDeviceListByMapId.
 */
package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.hibernate.DeviceMgmtDaoHibernate;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.devicemgmt.MappedComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceCache
{
	private static final Logger logger = LoggerFactory.getLogger(DeviceCache.class);
	private static DeviceMgmtDaoHibernate deviceMgmtDao;
	private static List<Device> snmpSupportedDeviceList = new ArrayList<Device>();
	
	public static void loadSnmpSupportedDevices(DeviceMgmtDao deviceMgmtDao)
	{
		// Clears first so that a reload replaces the list instead of appending to it. It uses the
		// DAO passed in, not the static field.
		snmpSupportedDeviceList.clear();
		List<Device> list = deviceMgmtDao.getAllDevices();
		Iterator<Device> it = list.iterator();
		while(it.hasNext())
		{
			Device d = it.next();
			if(d.isSNMPSupported())
			{
				snmpSupportedDeviceList.add(d);
			}
		}
		logger.debug("snmpSupportedDeviceList loaded. [size]: " + snmpSupportedDeviceList.size());
	}
	
	public static List<Device> getSnmpSupportedDeviceList(){
		// Returns a copy, so callers iterate their own list while devices are added or removed;
		// the Device objects themselves are shared.
		List<Device> list = new ArrayList<Device>();
		list.addAll(snmpSupportedDeviceList);
		return list;
	}
	
	public static List<Device> getSnmpSupportedDeviceListByMap(Map map)
	{
		// Keeps only map members that are Devices and are also in the SNMP list; a device that
		// appears twice in the map appears twice in the result.
		List<MappedComponent> mcs = map.getMembers();
		List<Device> devices = new ArrayList<Device>();
		for(MappedComponent mc: mcs)
		{
			if(mc.getComponent() instanceof Device)
			{
				int devid = ((Device)mc.getComponent()).getId();
				for(Device dev: snmpSupportedDeviceList)
				{
					if(dev.getId() == devid)
					{
						devices.add(dev);
					}
				}
			}
		}
		return devices;
	}
	
	public static List<Device> getSnmpSupportedDeviceListByMapId(int mapId)
	{
		List<Device> devices = new ArrayList<Device>();
		logger.debug("before call deviceMgmtDao.getDeviceIdsByMapId...");
		List<Integer> deviceIdsInMap = deviceMgmtDao.getDeviceIdsByMapId(mapId);
		logger.debug("after call deviceMgmtDao.getDeviceIdsByMapId... [deviceIdsInMap.size()]: " + deviceIdsInMap.size());
		for(Device dev: snmpSupportedDeviceList)
		{
			if(deviceIdsInMap.contains(dev.getId())){
				devices.add(dev);
			}
		}
		return devices;
	}
	
	public static void setSnmpSupportedDeviceList(List<Device> snmpSupportedDeviceList) {
		// Stores the caller's list itself, so later add, remove and clear calls change that list.
		DeviceCache.snmpSupportedDeviceList = snmpSupportedDeviceList;
	}
	
	public static void addDevice(Device device)
	{
		// A device without SNMP support is only logged. An added device also has its interface
		// entries queried through DeviceIfCache.
		if(device.isSNMPSupported())
		{
			snmpSupportedDeviceList.add( device );
			
			DeviceIfCache.queryAndUpdateInNewThread(device);
			
			logger.debug("add a device to snmpSupportedDeviceList. [deviceId]: " + device.getId() + " [list size]: " + snmpSupportedDeviceList.size());
		}
		else{
			logger.debug("device does not support SNMP, is not added to snmpSupportedDeviceList. [deviceId]: " + device.getId() );
		}
	}
	
	public static void removeDevice(int deviceId)
	{
		Iterator<Device> it = snmpSupportedDeviceList.iterator();
		while(it.hasNext())
		{
			Device d = it.next();
			// Stops at the first matching id and also drops that device's entries from
			// DeviceIfCache.
			if(d.getId() == deviceId) {
				it.remove();
				DeviceIfCache.remove(d.getId());
				break;
			}
		}
		logger.debug("remove a device from snmpSupportedDeviceList. [deviceId]: " + deviceId + " [list size]: " + snmpSupportedDeviceList.size());
	}
	
	public static void removeAllDevices()
	{
		snmpSupportedDeviceList.clear();
		DeviceIfCache.clearDeviceIfCache();
		logger.debug("remove all devices from snmpSupportedDeviceList.");
	}
	
	public void setDeviceMgmtDao(DeviceMgmtDaoHibernate deviceMgmtDao) {
		// This instance setter writes a static field, so the DAO is shared by every instance and
		// by the static methods.
		DeviceCache.deviceMgmtDao = deviceMgmtDao;
	}
}
