/*
 * Process-wide static caches for performance monitoring. They hold monitors by id and by polling
 * interval, MIB OIDs and names by library id, threshold and status-change configs, bandwidth,
 * transmit/receive, CPU and memory beans, interface names, device display names, and responses.
 * Callers read and write the public fields directly or through the helpers; nothing here loads
 * data, so each map holds only what other code has put into it. Every map is a ConcurrentHashMap,
 * while RESPONSE_LIST is a plain ArrayList.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.bean.performance.BandwidthBean;
import com.telvetor.midas.core.bean.performance.CpuMemoryBean;
import com.telvetor.midas.core.bean.performance.DefaultLibraryConverter;
import com.telvetor.midas.core.bean.performance.InterfaceIndexNameBean;
import com.telvetor.midas.core.bean.performance.LastRespValueBean;
import com.telvetor.midas.core.bean.performance.ResponseBean;
import com.telvetor.midas.core.bean.performance.TxRxBean;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.ThresholdConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorCache {
	public static List<ResponseBean> RESPONSE_LIST  = new ArrayList<ResponseBean>();
	/**
	 * Keyed by a String; each entry holds a last response value with its date, as showLastValueMap
	 * lists them.
	 */
	public static ConcurrentHashMap<String,LastRespValueBean> LAST_RESP_VALUE = new ConcurrentHashMap<String, LastRespValueBean>();
	public static  ConcurrentHashMap<Integer,List<String>> MIB_OID_MAP = new ConcurrentHashMap<Integer, List<String>>();
	public static  ConcurrentHashMap<Integer,List<String>> MIB_NAME_MAP = new ConcurrentHashMap<Integer, List<String>>();
	
	public static  ConcurrentHashMap<Integer,PerformanceMonitor> MONITOR_MAP = new ConcurrentHashMap<Integer, PerformanceMonitor>();
	/**
	 * A two-level map: a String key selects an inner map from String to ThresholdConfig.
	 */
	public static  ConcurrentHashMap<String,ConcurrentHashMap<String,ThresholdConfig>> THRESHOLD_TRIGGER_MAP = new ConcurrentHashMap<String,  ConcurrentHashMap<String,ThresholdConfig>>();
	public static  ConcurrentHashMap<String,ThresholdConfig> STATUS_CHANGE_TRIGGER_MAP = new ConcurrentHashMap<String, ThresholdConfig>();
	
	/**
	 * Maps keys 1 and 2 to the library ids that getOidFromMibOidMapByLibIdAndDevice handles
	 * specially.
	 */
	public static  ConcurrentHashMap<Integer,Integer> DEFAULT_LIBRARY_TYPE = new ConcurrentHashMap<Integer, Integer>();
	
	public static  ConcurrentHashMap<String,BandwidthBean> BANDWIDTH_MAP = new ConcurrentHashMap<String,BandwidthBean>();
	public static  ConcurrentHashMap<String,TxRxBean> TX_RX = new ConcurrentHashMap<String, TxRxBean>();
	
	public static  ConcurrentHashMap<Integer,CpuMemoryBean> CPU = new ConcurrentHashMap<Integer,CpuMemoryBean>();
	public static  ConcurrentHashMap<Integer,CpuMemoryBean> MEMORY = new ConcurrentHashMap<Integer,CpuMemoryBean>();
	
	/**
	 * There is one map for each supported interval value, 1, 5, 10, 30 and 60, each keyed by
	 * monitor id. addMONITOR_INTERVAL and getMonitorListByInterval choose among them.
	 */
	public static  ConcurrentHashMap<Integer, PerformanceMonitor> MONITOR_INTERVAL_1 = new ConcurrentHashMap<Integer, PerformanceMonitor>();
	public static  ConcurrentHashMap<Integer, PerformanceMonitor> MONITOR_INTERVAL_5 = new ConcurrentHashMap<Integer, PerformanceMonitor>();
	public static  ConcurrentHashMap<Integer, PerformanceMonitor> MONITOR_INTERVAL_10 = new ConcurrentHashMap<Integer, PerformanceMonitor>();
	public static  ConcurrentHashMap<Integer, PerformanceMonitor> MONITOR_INTERVAL_30 = new ConcurrentHashMap<Integer, PerformanceMonitor>();
	public static  ConcurrentHashMap<Integer, PerformanceMonitor> MONITOR_INTERVAL_60 = new ConcurrentHashMap<Integer, PerformanceMonitor>();
	
	/**
	 * The interface index and name list for each monitor id, which InterfaceIndexNameConverter
	 * checks before querying the database.
	 */
	public static  ConcurrentHashMap<Integer, List<InterfaceIndexNameBean>> INTERFACE_INDEX_NAME = new ConcurrentHashMap<Integer, List<InterfaceIndexNameBean>>();
	
	public static ConcurrentHashMap<Integer, String> DEVICE_ID_DISPLAYNAME = new ConcurrentHashMap<Integer, String>();
	
	/**
	 * Prints the list size to standard output and returns one CRLF-terminated line per response.
	 * An example line is "deviceId = 4, instanceIndex = 2, libraryId = 7, monitorId = 9, sendTime
	 * = ..., list size = 2 :1.0 ,2.5 ,".
	 */
	public static String showResponseList(){
		System.out.println("responseList size = " + RESPONSE_LIST.size());
		StringBuffer sb = new StringBuffer();
		for (ResponseBean bean : RESPONSE_LIST) {
			sb.append("deviceId = "+bean.getDeviceId())
				.append(", instanceIndex = " + bean.getInstanceIndex())
				.append(", libraryId = " + bean.getLibraryId())
				.append(", monitorId = " + bean.getMonitorId())
				.append(", sendTime = " + bean.getSendTime())
				.append(", list size = " + bean.getValueList().size()+" :");
			
			for (double value : bean.getValueList()) {
				sb.append(value + " ,");
			}
			sb.append("\r\n");
		}
		return sb.toString();
	}
	
	/**
	 * Prints the map size to standard output and returns one CRLF-terminated line per entry with
	 * its key, last value and date.
	 */
	public static String showLastValueMap(){
		System.out.println("LAST_RESP_VALUE size = " + LAST_RESP_VALUE.size());
		StringBuffer sb = new StringBuffer();
		Iterator iterator = LAST_RESP_VALUE.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			LastRespValueBean bean = (LastRespValueBean)entry.getValue();
			sb.append(" key : " + entry.getKey())
				.append(" value = " + bean.getLastRespValue())
				.append(" date : " + bean.getDate()).append("\r\n");
		}
		return sb.toString();
	}
	
	public static void addMonitorToMonitorMap(PerformanceMonitor monitor){
		// Keyed by monitor id, so adding a monitor with an id already present replaces the earlier
		// one.
		MONITOR_MAP.put(monitor.getId(), monitor);
	}
	
	public static PerformanceMonitor getMonitorFromMonitorMapById(int monitorId){
		return MONITOR_MAP.get(monitorId);
	}
	
	
	public static void addOidToMibOidMap(int libraryId,List<String> oidList ){
		MIB_OID_MAP.put(libraryId, oidList);
	}
	
	/**
	 * Keys 1 and 2 of DEFAULT_LIBRARY_TYPE must be present, because each Integer is unboxed for
	 * the == comparison and a missing one throws NullPointerException. CPU and memory OIDs are
	 * built from the device; any other library id returns its MIB_OID_MAP list, or null when it
	 * has none.
	 */
	public static List<String> getOidFromMibOidMapByLibIdAndDevice(int libraryId,Device device ){
		// DEFAULT_LIBRARY_TYPE key 1 holds the CPU library id, key 2 the memory library id
		if(DEFAULT_LIBRARY_TYPE.get(1) == libraryId){
			return DefaultLibraryConverter.getDeviceCpuOid(device);
		}else if(DEFAULT_LIBRARY_TYPE.get(2) == libraryId){
			return DefaultLibraryConverter.getDeviceMemoryOid(device);
		}else
			return MIB_OID_MAP.get(libraryId);
	}
	
	public static void addMibNameToMibNameMap(int libraryId,List<String> nameList ){
		MIB_NAME_MAP.put(libraryId, nameList);
	}
	
	public static List<String> getMibNameFromMibNameMapByLibId(int libraryId ){
		return MIB_NAME_MAP.get(libraryId);
	}
	
	public static void addMONITOR_INTERVAL_1(PerformanceMonitor monitor){
		MONITOR_INTERVAL_1.put(monitor.getId(), monitor);
	}
	public static void addMONITOR_INTERVAL_5(PerformanceMonitor monitor){
		MONITOR_INTERVAL_5.put(monitor.getId(), monitor);
	}
	public static void addMONITOR_INTERVAL_10(PerformanceMonitor monitor){
		MONITOR_INTERVAL_10.put(monitor.getId(), monitor);
	}
	public static void addMONITOR_INTERVAL_30(PerformanceMonitor monitor){
		MONITOR_INTERVAL_30.put(monitor.getId(), monitor);
	}
	public static void addMONITOR_INTERVAL_60(PerformanceMonitor monitor){
		MONITOR_INTERVAL_60.put(monitor.getId(), monitor);
	}
	
	/**
	 * An interval other than 1, 5, 10, 30 or 60, such as 15, is ignored. Adding the same monitor
	 * with a second interval leaves it in both maps.
	 */
	public static void addMONITOR_INTERVAL(int interval , PerformanceMonitor monitor){
		switch (interval) {
		case 1:
			addMONITOR_INTERVAL_1(monitor);
			break;
		case 5:
			addMONITOR_INTERVAL_5(monitor);
			break;
		case 10:
			addMONITOR_INTERVAL_10(monitor);
			break;
		case 30:
			addMONITOR_INTERVAL_30(monitor);
			break;
		case 60:
			addMONITOR_INTERVAL_60(monitor);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns a new list filled from the chosen map's values, so later puts to that map do not
	 * change it; an unsupported interval gives an empty list.
	 */
	public static List<PerformanceMonitor> getMonitorListByInterval(int interval){
		List<PerformanceMonitor>monitorList = new ArrayList<PerformanceMonitor>();
		switch (interval) {
		case 1:
			monitorList.addAll(MONITOR_INTERVAL_1.values());
			break;
		case 5:
			monitorList.addAll(MONITOR_INTERVAL_5.values());
			break;
		case 10:
			monitorList.addAll(MONITOR_INTERVAL_10.values());
			break;
		case 30:
			monitorList.addAll(MONITOR_INTERVAL_30.values());
			break;
		case 60:
			monitorList.addAll(MONITOR_INTERVAL_60.values());
			break;
		default:
			break;
		}
		return monitorList;
	}
}
