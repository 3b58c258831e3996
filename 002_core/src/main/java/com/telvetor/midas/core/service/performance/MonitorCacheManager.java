/*
 * Keeps the shared MonitorCache maps in step with monitor libraries, monitors and their
 * thresholds, and creates the database tables they need on first use. Library calls fill the
 * per-library OID and MIB name lists and make sure a report table and its trigger exist. Monitor
 * calls cache thresholds, make sure a raw data table exists and place each monitor in one of five
 * maps by polling interval (1, 5, 10, 30 or 60). Edit, status and device calls replace cached
 * monitor objects in those maps, and removeAllFromCache empties every map. The three collaborators
 * come from setters and must be set before the methods that use them run.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.dao.MonitorPollingDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.pojo.performance.ThresholdConfig;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorCacheManager {

	private static final Logger logger = LoggerFactory.getLogger(MonitorCacheManager.class);
	
	/**
	 * Used by addLibrary, removeLibrary, addMonitor and removeMonitor to check for tables, create
	 * them and remove relations.
	 */
	private MonitorPollingDao monitorPollingDao;
	/**
	 * Used only by addLibrary, to list the MIB property nodes under a library's MIB node.
	 */
	private MibbleBrowserManagerService mibbleBrowserManagerService;
	/**
	 * Used only by editDeviceInMonitorCache, to find the monitors stored for a device.
	 */
	private PerformanceMonitorDao performanceMonitorDao;
	
	/**
	 * Rebuilds the cached OID and MIB name lists for the library, replacing any earlier lists
	 * under its id, then makes sure its report table exists. Both lists are filled in the same
	 * loop, so index i of the OID list and index i of the name list describe the same node.
	 */
	public void addLibrary(PerformanceMonitorTemplate library) {
		
		List<String> oidList = new ArrayList<String>();
		List<String> mibNameList = new ArrayList<String>();
		
		MibTreeNode mibNode = library.getMibNode();
		List<MibTreeNode> mtns = mibbleBrowserManagerService.getMibPropertyOfInt(mibNode.getId().toString());
		// Only nodes of type int, keyint or tablecolumnint are kept. A node of any other type goes
		// into neither list, and if no node qualifies, both cached lists are empty.
		for(MibTreeNode node : mtns) {
			if(node.getMibType().equals("int") || 
					node.getMibType().equals("keyint") ||
					node.getMibType().equals("tablecolumnint")) {
				oidList.add(node.getOid());
				mibNameList.add(node.getName());
			}
		}
		
		MonitorCache.MIB_OID_MAP.put(library.getId(), oidList);
		MonitorCache.MIB_NAME_MAP.put(library.getId(), mibNameList);
		
		// The table and its trigger are created together, and only when report_<id> is absent; for
		// example, library 4 checks report_4. An existing table is not touched.
		if(!monitorPollingDao.isTableExist("report_"+library.getId())) {
			monitorPollingDao.createReportTable(library.getId());
			//create trigger
			monitorPollingDao.createTrigger(library.getId());
		}
		
	}

	/**
	 * Removes the library's report relation through the DAO first, then drops its cached OID and
	 * name lists. A library with no cached lists gets only the DAO call.
	 */
	public void removeLibrary(PerformanceMonitorTemplate library) {
		monitorPollingDao.removeReportRelation(library.getId());
		if(MonitorCache.MIB_OID_MAP.containsKey(library.getId())) {
			MonitorCache.MIB_OID_MAP.remove(library.getId());
		}
		if(MonitorCache.MIB_NAME_MAP.containsKey(library.getId())) {
			MonitorCache.MIB_NAME_MAP.remove(library.getId());
		}
	}
	
	/**
	 * Caches the monitor's thresholds, makes sure its raw data table exists, then places the
	 * monitor in the interval map for its polling interval.
	 */
	public void addMonitor(PerformanceMonitor monitor) {
		//add threshold to cache
		addThresholdToCahce(monitor);
		// The raw table name joins template id, monitor id and device id; for example, template 3,
		// monitor 7 and device 12 give rawdata_3_7_12. createMonitorTable is called only when that
		// name is absent.
		if(!monitorPollingDao.isTableExist("rawdata_" + monitor.getMonitorTemp().getId() + "_" +
				monitor.getId() + "_" + monitor.getDevice().getId())) {
			monitorPollingDao.createMonitorTable(monitor);
		}
		
		// An interval other than 1, 5, 10, 30 or 60 matches no case, so the monitor's thresholds
		// and table are set up but it sits in no interval map.
		switch(monitor.getPoollingInterval()) {
			case 1 :
				MonitorCache.MONITOR_INTERVAL_1.put(monitor.getId(), monitor);
				break;
			case 5 :
				MonitorCache.MONITOR_INTERVAL_5.put(monitor.getId(), monitor);
				break;
			case 10 :
				MonitorCache.MONITOR_INTERVAL_10.put(monitor.getId(), monitor);
				break;
			case 30 :
				MonitorCache.MONITOR_INTERVAL_30.put(monitor.getId(), monitor);
				break;
			case 60 :
				MonitorCache.MONITOR_INTERVAL_60.put(monitor.getId(), monitor);
				break;
		}
	}

	/**
	 * Clears the thresholds, removes the monitor relation through the DAO, then drops the monitor
	 * only from the map for its current polling interval. If the monitor was cached under another
	 * interval, that entry stays, whereas editMonitor clears all five maps.
	 */
	public void removeMonitor(PerformanceMonitor monitor) {
		
		removeThresholdFromCache(monitor);
		
		monitorPollingDao.removeMonitorRelation(monitor);
		
		switch(monitor.getPoollingInterval()) {
			case 1 :
				if(MonitorCache.MONITOR_INTERVAL_1.containsKey(monitor.getId())) {
					MonitorCache.MONITOR_INTERVAL_1.remove(monitor.getId());
				}
				break;
			case 5 :
				if(MonitorCache.MONITOR_INTERVAL_5.containsKey(monitor.getId())) {
					MonitorCache.MONITOR_INTERVAL_5.remove(monitor.getId());
				}
				break;
			case 10 :
				if(MonitorCache.MONITOR_INTERVAL_10.containsKey(monitor.getId())) {
					MonitorCache.MONITOR_INTERVAL_10.remove(monitor.getId());
				}
				break;
			case 30 :
				if(MonitorCache.MONITOR_INTERVAL_30.containsKey(monitor.getId())) {
					MonitorCache.MONITOR_INTERVAL_30.remove(monitor.getId());
				}
				break;
			case 60 :
				if(MonitorCache.MONITOR_INTERVAL_60.containsKey(monitor.getId())) {
					MonitorCache.MONITOR_INTERVAL_60.remove(monitor.getId());
				}
				break;
		}
	}
	
	/**
	 * Thresholds are removed and re-added using the monitor's current threshold items. The monitor
	 * is dropped from every interval map and put in the map for its current interval, and no raw
	 * data table is created.
	 */
	public void editMonitor(PerformanceMonitor monitor) {
		
		//remove threshold from cache
		removeThresholdFromCache(monitor);
		
		//add it again
		addThresholdToCahce(monitor);
		
		// Clearing all five maps before the put means a changed interval leaves no copy under the
		// old one.
		MonitorCache.MONITOR_INTERVAL_1.remove(monitor.getId());
		MonitorCache.MONITOR_INTERVAL_5.remove(monitor.getId());
		MonitorCache.MONITOR_INTERVAL_10.remove(monitor.getId());
		MonitorCache.MONITOR_INTERVAL_30.remove(monitor.getId());
		MonitorCache.MONITOR_INTERVAL_60.remove(monitor.getId());
		
		switch(monitor.getPoollingInterval()) {
			case 1 :
				MonitorCache.MONITOR_INTERVAL_1.put(monitor.getId(), monitor);
				break;
			case 5 :
				MonitorCache.MONITOR_INTERVAL_5.put(monitor.getId(), monitor);
				break;
			case 10 :
				MonitorCache.MONITOR_INTERVAL_10.put(monitor.getId(), monitor);
				break;
			case 30 :
				MonitorCache.MONITOR_INTERVAL_30.put(monitor.getId(), monitor);
				break;
			case 60 :
				MonitorCache.MONITOR_INTERVAL_60.put(monitor.getId(), monitor);
				break;
		}
	}
	
	/**
	 * Copies each threshold item into a new ThresholdConfig holding value, delta flag, condition,
	 * count and occurrence. The key joins monitor id, entry variable and entry index; for example,
	 * monitor 7, variable ifInOctets and index 2 give 7_ifInOctets_2. threshold_trigger items go
	 * into a per-key map by condition, status_change_trigger items replace the single config under
	 * their key, and items of any other type are skipped.
	 */
	public void addThresholdToCahce(PerformanceMonitor monitor) {
		for(ThresholdConfig threshold : monitor.getThresholdItems()) {
			String key = monitor.getId() + "_" + threshold.getEntryVariable() + "_" + 
					threshold.getEntryIndex();
			logger.debug("...threshold key = "+key);
			ThresholdConfig thresholdConfig = new ThresholdConfig();
			thresholdConfig.setValue(threshold.getValue());
			thresholdConfig.setDeltaValue(threshold.isDeltaValue());
			thresholdConfig.setCondition(threshold.getCondition());
			thresholdConfig.setCount(threshold.getCount());
			thresholdConfig.setOccurrence(threshold.getOccurrence());
			
			// Two items with the same key and condition leave only the later one, while different
			// conditions under one key are kept side by side.
			if("threshold_trigger".equals(threshold.getType())) {
				
				if(MonitorCache.THRESHOLD_TRIGGER_MAP.containsKey(key)) {
					MonitorCache.THRESHOLD_TRIGGER_MAP.get(key).put(thresholdConfig.getCondition(),
						thresholdConfig);
				} else {
					ConcurrentHashMap<String,ThresholdConfig> map = 
						new ConcurrentHashMap<String,ThresholdConfig>();
					map.put(thresholdConfig.getCondition(), thresholdConfig);
					MonitorCache.THRESHOLD_TRIGGER_MAP.put(key, map);
				}
				
			} else if("status_change_trigger".equals(threshold.getType())) {
				MonitorCache.STATUS_CHANGE_TRIGGER_MAP.put(key, thresholdConfig);
			}
		}
		
		//to see Threshold Trigger Map result
		Iterator it = MonitorCache.THRESHOLD_TRIGGER_MAP.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			ConcurrentHashMap<String,ThresholdConfig> temp = 
				(ConcurrentHashMap<String,ThresholdConfig>)pairs.getValue();
			Iterator it2 = temp.entrySet().iterator();
			while(it2.hasNext()) {
				Map.Entry pairs2 = (Map.Entry)it2.next();
				ThresholdConfig thresholdConfig = (ThresholdConfig)pairs2.getValue();
				logger.debug("...threshold trigger when init: key = "+pairs.getKey()+
						", count = "+thresholdConfig.getCount()+", occurrence = "+thresholdConfig.getOccurrence()+
						" ,condition = "+thresholdConfig.getCondition()+", value = "+thresholdConfig.getValue());
			}
		}
		
		//to see status change trigger map result
		it = MonitorCache.STATUS_CHANGE_TRIGGER_MAP.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			ThresholdConfig temp = (ThresholdConfig)pairs.getValue();
			logger.debug("...status change trigger when init: key = "+pairs.getKey()+
					", count = "+temp.getCount()+", occurrence = "+temp.getOccurrence()+
					", value = "+temp.getValue());
		}
	}

	/**
	 * For each current threshold item, removes the whole entry under its key from both trigger
	 * maps, so all conditions cached for that key go at once; it then logs both maps in full.
	 */
	public void removeThresholdFromCache(PerformanceMonitor monitor) {
		for(ThresholdConfig threshold : monitor.getThresholdItems()) {
			String key = monitor.getId() + "_" + threshold.getEntryVariable() + "_" + 
					threshold.getEntryIndex();
			logger.debug("...threshold key when delete from cache = "+key);
			if(MonitorCache.THRESHOLD_TRIGGER_MAP.containsKey(key)) {
				MonitorCache.THRESHOLD_TRIGGER_MAP.remove(key);
			}
			
			if(MonitorCache.STATUS_CHANGE_TRIGGER_MAP.containsKey(key)) {
				MonitorCache.STATUS_CHANGE_TRIGGER_MAP.remove(key);
			}
		}
		
		Iterator it = MonitorCache.THRESHOLD_TRIGGER_MAP.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			ConcurrentHashMap<String,ThresholdConfig> temp = (ConcurrentHashMap<String,ThresholdConfig> )pairs.getValue();
			Iterator it2 = temp.entrySet().iterator();
			while(it2.hasNext()) {
				Map.Entry pairs2 = (Map.Entry)it2.next();
				ThresholdConfig thresholdConfig = (ThresholdConfig)pairs2.getValue();
				logger.debug("...threshold trigger when init: key = "+pairs.getKey()+
						", count = "+thresholdConfig.getCount()+", occurrence = "+thresholdConfig.getOccurrence()+
						" ,condition = "+thresholdConfig.getCondition()+", value = "+thresholdConfig.getValue());
			}
		}
		
		it = MonitorCache.STATUS_CHANGE_TRIGGER_MAP.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			ThresholdConfig temp = (ThresholdConfig)pairs.getValue();
			logger.debug("...status change trigger when init: key = "+pairs.getKey()+
					", count = "+temp.getCount()+", occurrence = "+temp.getOccurrence()+
					", value = "+temp.getValue());
		}
	}

	/**
	 * Puts the given object into the map for its polling interval, replacing any cached object
	 * with the same id. Thresholds and the other interval maps are left as they are, and an
	 * interval outside the five values changes nothing.
	 */
	public void changeStatus(PerformanceMonitor monitor) {
		logger.debug("...changeStatus...");
		switch(monitor.getPoollingInterval()) {
			case 1 :
				MonitorCache.MONITOR_INTERVAL_1.put(monitor.getId(), monitor);
				break;
			case 5 :
				MonitorCache.MONITOR_INTERVAL_5.put(monitor.getId(), monitor);
				break;
			case 10 :
				MonitorCache.MONITOR_INTERVAL_10.put(monitor.getId(), monitor);
				break;
			case 30 :
				MonitorCache.MONITOR_INTERVAL_30.put(monitor.getId(), monitor);
				break;
			case 60 :
				MonitorCache.MONITOR_INTERVAL_60.put(monitor.getId(), monitor);
				break;
		}
	}
	
	/**
	 * Logs the id, name and status of each monitor in the 1-interval map only.
	 */
	public void showMONITOR_INTERVAL_1() {
		logger.debug("...monitorCacheManager...");
		Iterator it = MonitorCache.MONITOR_INTERVAL_1.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			PerformanceMonitor temp = (PerformanceMonitor)pairs.getValue();
			logger.debug("...MONITOR_INTERVAL_1: monitorId = "+pairs.getKey()+", monitor name =" + 
					temp.getName() + ", status = "+temp.isStatus());
		}
	}

	/**
	 * Static, so it needs no injected DAO. Besides the trigger and interval maps it clears
	 * LAST_RESP_VALUE, BANDWIDTH_MAP, TX_RX, CPU, MEMORY, INTERFACE_INDEX_NAME and
	 * DEVICE_ID_DISPLAYNAME, leaving them empty until other calls fill them again.
	 */
	public static void removeAllFromCache() {
		logger.debug("...RemoveAllFromCache...");
		MonitorCache.LAST_RESP_VALUE.clear();
		MonitorCache.THRESHOLD_TRIGGER_MAP.clear();
		MonitorCache.STATUS_CHANGE_TRIGGER_MAP.clear();
		MonitorCache.BANDWIDTH_MAP.clear();
		MonitorCache.TX_RX.clear();
		MonitorCache.CPU.clear();
		MonitorCache.MEMORY.clear();
		MonitorCache.MONITOR_INTERVAL_1.clear();
		MonitorCache.MONITOR_INTERVAL_5.clear();
		MonitorCache.MONITOR_INTERVAL_10.clear();
		MonitorCache.MONITOR_INTERVAL_30.clear();
		MonitorCache.MONITOR_INTERVAL_60.clear();
		MonitorCache.INTERFACE_INDEX_NAME.clear();
		MonitorCache.DEVICE_ID_DISPLAYNAME.clear();
	}

	/**
	 * Points every cached monitor of the device at the new Device object. Monitors come from
	 * performanceMonitorDao, but each is looked up in the interval map for its stored polling
	 * interval, so it must already be cached there. The cached object, not the DAO copy, is
	 * updated and put back.
	 */
	public void editDeviceInMonitorCache(Device device) {
		List<PerformanceMonitor> monitorList = performanceMonitorDao.getByDevId(device.getId());
		for(PerformanceMonitor monitor : monitorList) {
			PerformanceMonitor performanceMonitor = null;
			switch(monitor.getPoollingInterval()) {
				case 1 :
					performanceMonitor = MonitorCache.MONITOR_INTERVAL_1.get(monitor.getId());
					performanceMonitor.setDevice(device);
					MonitorCache.MONITOR_INTERVAL_1.put(monitor.getId(), performanceMonitor);
					break;
				case 5 :
					performanceMonitor = MonitorCache.MONITOR_INTERVAL_5.get(monitor.getId());
					performanceMonitor.setDevice(device);
					MonitorCache.MONITOR_INTERVAL_5.put(monitor.getId(), performanceMonitor);
					break;
				case 10 :
					performanceMonitor = MonitorCache.MONITOR_INTERVAL_10.get(monitor.getId());
					performanceMonitor.setDevice(device);
					MonitorCache.MONITOR_INTERVAL_10.put(monitor.getId(), performanceMonitor);
					break;
				case 30 :
					performanceMonitor = MonitorCache.MONITOR_INTERVAL_30.get(monitor.getId());
					performanceMonitor.setDevice(device);
					MonitorCache.MONITOR_INTERVAL_30.put(monitor.getId(), performanceMonitor);
					break;
				case 60 :
					performanceMonitor = MonitorCache.MONITOR_INTERVAL_60.get(monitor.getId());
					performanceMonitor.setDevice(device);
					MonitorCache.MONITOR_INTERVAL_60.put(monitor.getId(), performanceMonitor);
					break;
			}
		}
	}
	
	public void setMonitorPollingDao(MonitorPollingDao monitorPollingDao) {
		this.monitorPollingDao = monitorPollingDao;
	}

	public void setMibbleBrowserManagerService(
			MibbleBrowserManagerService mibbleBrowserManagerService) {
		this.mibbleBrowserManagerService = mibbleBrowserManagerService;
	}

	public void setPerformanceMonitorDao(PerformanceMonitorDao performanceMonitorDao) {
		this.performanceMonitorDao = performanceMonitorDao;
	}

}
