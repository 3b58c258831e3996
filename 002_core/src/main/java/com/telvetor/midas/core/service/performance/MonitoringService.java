package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Monitoring state the device views and the dashboard read: whether the built-in CPU and traffic
 * monitorings are enabled, and which devices an enabled custom monitoring of a map watches.
 */
public class MonitoringService {

	private PerformanceMonitoringDao performanceMonitoringDao;

	/**
	 * The status of the built-in CPU monitoring; true (the collector's default) when there is none.
	 */
	public boolean getCpuPolling() {
		return isEnabled(performanceMonitoringDao.getBuiltinCpuMonitoringList());
	}

	public boolean getTrafficPolling() {
		return isEnabled(performanceMonitoringDao.getBuiltinBandWidhtMonitoringList());
	}

	private boolean isEnabled(List<PerformanceMonitoring> builtins) {
		return builtins.isEmpty() || builtins.get(0).isStatus();
	}

	/**
	 * Sets performanceMonitorStatus of each device: 1 when an enabled custom monitoring of the map
	 * (-1: the default map) watches it, else 0.
	 */
	public void injectMonitorStatus(List<Device> devices, int mapId) {
		Set<Integer> monitored = new HashSet<Integer>();
		for (PerformanceMonitoring pm : performanceMonitoringDao.getAllEnabledCustomMonitoringList(mapId)) {
			for (Device device : pm.getDevices()) {
				monitored.add(device.getId());
			}
		}
		for (Device device : devices) {
			device.setPerformanceMonitorStatus((byte) (monitored.contains(device.getId()) ? 1 : 0));
		}
	}

	public void setPerformanceMonitoringDao(PerformanceMonitoringDao performanceMonitoringDao) {
		this.performanceMonitoringDao = performanceMonitoringDao;
	}
}
