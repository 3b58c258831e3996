/*
 * Translates between an interface index and its display name for one monitor. It uses the list
 * cached in MonitorCache.INTERFACE_INDEX_NAME and queries the DAO's selected instances only when
 * that monitor id has no cache entry. The DAO is static and set through an instance setter, so
 * that setter must run before any lookup reaches the database.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.bean.performance.InterfaceIndexNameBean;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.pojo.performance.DeviceMonitorInterface;

import java.util.List;

public class InterfaceIndexNameConverter {

	private static PerformanceMonitorDao performanceMonitorDao;
	
	public static String getNameByIndex(int monitorId, int index){
		// Falls back to the index as text, so index 3 with no named match returns "3". Entries
		// with a null or empty name are skipped, and when several entries match, the last one in
		// the list wins.
		String name = String.valueOf(index);
		// Only the presence of the key picks the source, so a cached empty list returns the
		// fallback without touching the database.
		if(MonitorCache.INTERFACE_INDEX_NAME.containsKey(monitorId)){
			List<InterfaceIndexNameBean> list = MonitorCache.INTERFACE_INDEX_NAME.get(monitorId);
			for (InterfaceIndexNameBean interfaceIndexNameBean : list) {
				if(interfaceIndexNameBean.getIndex() == index
						&& interfaceIndexNameBean.getName() != null
						&&! "".equals(interfaceIndexNameBean.getName())){
					name = interfaceIndexNameBean.getName();
				}
			}
		}else{
			List<DeviceMonitorInterface> list = performanceMonitorDao.getSelectedInstancesByPMId(monitorId);
			for (DeviceMonitorInterface deviceMonitorInterface : list) {
				if(deviceMonitorInterface.getIndex() == index
					&& deviceMonitorInterface.getName() != null
					&&! "".equals(deviceMonitorInterface.getName())){
					name = deviceMonitorInterface.getName();
				}
			}
		}
		return name;
	}
	
	public static int getIndexByName(int monitorId, String name){
		// Returns 0 when no entry has the name; with duplicate names the index of the last match
		// is returned.
		int index = 0;
		if(MonitorCache.INTERFACE_INDEX_NAME.containsKey(monitorId)){
			List<InterfaceIndexNameBean> list = MonitorCache.INTERFACE_INDEX_NAME.get(monitorId);
			for (InterfaceIndexNameBean interfaceIndexNameBean : list) {
				if(interfaceIndexNameBean.getName().equals(name)){
					index = interfaceIndexNameBean.getIndex();
				}
			}
		}else{
			List<DeviceMonitorInterface> list = performanceMonitorDao.getSelectedInstancesByPMId(monitorId);
			for (DeviceMonitorInterface deviceMonitorInterface : list) {
				if(name.equals(deviceMonitorInterface.getName())){
					index = deviceMonitorInterface.getIndex();
				}
			}
		}
		return index;
	}

	public static String getNameByIndexFromDB(int monitorId, int index){
		// Uses the same matching rule as getNameByIndex but always reads the database and ignores
		// the cache.
		String name = String.valueOf(index);
		List<DeviceMonitorInterface> list = performanceMonitorDao.getSelectedInstancesByPMId(monitorId);
		for (DeviceMonitorInterface deviceMonitorInterface : list) {
			if(deviceMonitorInterface.getIndex() == index
					&& deviceMonitorInterface.getName() != null
					&&! "".equals(deviceMonitorInterface.getName())){
				name = deviceMonitorInterface.getName();
			}
		}
		return name;
	}

	public void setPerformanceMonitorDao(PerformanceMonitorDao performanceMonitorDao) {
		InterfaceIndexNameConverter.performanceMonitorDao = performanceMonitorDao;
	}
	
	
}
