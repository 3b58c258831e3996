/*
 * Supplies the interfaces and devices for status polling from the DAO, and reports whether status
 * polling is switched on.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Connector;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;

import java.util.ArrayList;
import java.util.List;

public class StatusPollingObjectsFetcher extends AbstractPollingObjectsFetcher {
	private DeviceMgmtDao dao;

	public void setDao(DeviceMgmtDao dao){
		this.dao = dao;
	}

	@Override
	public List<MapComponent> getPollingObjectsByInterval(short interval) {
		List<MapComponent> all = new ArrayList<MapComponent>();
		
		AutoDiscoverSetting setting = dao.getAutoDiscoverSetting();
		// Interfaces are included only when the global polling interval equals the requested one;
		// for example, with a setting interval of 5 only the 5-minute run polls all interfaces.
		if(setting != null && setting.getPollingMethod() != null && setting.getPollingMethod().getInterval() == interval) {
			List<Connector> conns = dao.getAllInterfaces();
			all.addAll(conns);
		}
		
		// Devices with their own matching interval are added in every case.
		List<Device> devices = dao.getDevicesByInterval(interval);
		all.addAll(devices);
		
		return all;
	}
	
	/**
	 * agentName is not used; every interface is returned, followed by every device.
	 */
	public List<MapComponent> getPollingObjects(String agentName) {
		List<MapComponent> all = new ArrayList<MapComponent>();
		
		//interfaces
		List<Connector> conns = dao.getAllInterfaces();
		all.addAll(conns);
		
		//devices for status polling
		List<Device> devices = dao.getAllDevices();
		all.addAll(devices);
		
		return all;
	}

	@Override
	public boolean isPollingAgentEnabled(String agentName) {
		AutoDiscoverSetting setting = dao.getAutoDiscoverSetting();
		// With no setting stored, status polling counts as disabled.
		return setting == null ? false: setting.isEnableStatusPolling();
	}
}
