/*
 * Supplies the devices for TCP port polling from the DAO, and reports whether service polling is
 * switched on.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;

import java.util.ArrayList;
import java.util.List;

public class ServicePollingObjectsFetcher extends AbstractPollingObjectsFetcher{
	private DeviceMgmtDao dao;

	public void setDao(DeviceMgmtDao dao){
		this.dao = dao;
	}

	@Override
	public List<MapComponent> getPollingObjectsByInterval(short interval) {
		List<MapComponent> all = new ArrayList<MapComponent>();
		
		List<Device> devices = dao.getDevsLoadingPortsByInterval(interval);
		// Copies the devices into a new List<MapComponent>, because a List<Device> cannot be
		// returned as that type.
		all.addAll(devices);
		
		return all;
	}
	
	/**
	 * agentName is not used, and every device with its ports is returned.
	 */
	public List<MapComponent> getPollingObjects(String agentName) {
		List<MapComponent> all = new ArrayList<MapComponent>();
		
		//devices for TCP port status polling
		List<Device> devices = dao.getAllDevicesLoadingPorts();
		all.addAll(devices);		
		
		return all;
	}

	@Override
	public boolean isPollingAgentEnabled(String agentName) {
		AutoDiscoverSetting setting = dao.getAutoDiscoverSetting();
		// With no setting stored, service polling counts as disabled.
		return setting == null ? false: setting.isEnableServicePolling();
	}
}
