/*
 * Classifies dashboard CPU and interface-bandwidth samples as low, normal or high against built-in
 * thresholds, which are loaded once from PerformanceMonitoringDao at construction. Each result is
 * recorded in the previous-validation maps of DashboardDataCollector. CPU thresholds are keyed by
 * device id; bandwidth thresholds are keyed by the string deviceId.interfaceIndex and split into
 * separate in and out maps by the suffix of the property name. Alarm message parameters are
 * assembled only when a non-normal status differs from the status last recorded for the same key.
 * Threshold changes made after construction are not seen by an existing validator.
 */
package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardDeviceCPU;
import com.telvetor.midas.core.pojo.dashboard.DashboardInterfaceTraffic;
import com.telvetor.midas.core.pojo.performance.ThresholdConfigItem;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 仪表板阈值校验
 *
 */
class ThresholdValidator {
	
	private static final Logger logger = LoggerFactory.getLogger(ThresholdValidator.class);
	
	private SystemEvent eventHelper;
	private PerformanceMonitoringDao pmdao;

	/**
	 * One item per device id; if the DAO returns several items for one device, the last one put
	 * wins.
	 */
	private HashMap<Integer, ThresholdConfigItem> deviceCpuThresholdMapping;
	/**
	 * The key is getKey4Traffic(deviceId, interfaceIndex); for example, device 7 with property
	 * 123.in gives 7.123.
	 */
	private HashMap<String, ThresholdConfigItem> deviceTrafficInThresholdMapping;
	private HashMap<String, ThresholdConfigItem> deviceTrafficOutThresholdMapping;

	public ThresholdValidator(SystemEvent eventHelper, PerformanceMonitoringDao pmdao){
		this.eventHelper = eventHelper;
		this.pmdao = pmdao;
		
		// Each load is isolated. An exception in one map's load is logged and that map falls back
		// to empty, so its validate branch finds no item and does nothing, while the other maps
		// still load.
		try{
			deviceCpuThresholdMapping = getDeviceCpuThresholdMapping( this.pmdao );			
		} catch(Exception ex){
			logger.error("initial deviceCpuThresholdMapping error", ex);
		}
		if(deviceCpuThresholdMapping==null){
			deviceCpuThresholdMapping = new HashMap<Integer, ThresholdConfigItem>();
		}

		try{
			deviceTrafficInThresholdMapping = getDeviceTrafficInThresholdMapping( this.pmdao );			

		} catch(Exception ex){
			logger.error("initial deviceTrafficInThresholdMapping error", ex);
		}
		if(deviceTrafficInThresholdMapping==null){
			deviceTrafficInThresholdMapping = new HashMap<String, ThresholdConfigItem>();
		}

		try{
			deviceTrafficOutThresholdMapping = getDeviceTrafficOutThresholdMapping( this.pmdao );			

		} catch(Exception ex){
			logger.error("initial deviceTrafficOutThresholdMapping error", ex);
		}
		if(deviceTrafficOutThresholdMapping==null){
			deviceTrafficOutThresholdMapping = new HashMap<String, ThresholdConfigItem>();
		}

		logger.debug("deviceCpuThresholdMapping.size():"+deviceCpuThresholdMapping.size()
			+" deviceTrafficInThresholdMapping.size():"+deviceTrafficInThresholdMapping.size()
			+" deviceTrafficOutThresholdMapping.size():"+deviceTrafficOutThresholdMapping.size());
		
	}
	
	/**
	 * validate data in DashboardDeviceCPU by ThresholdConfigItem
	 * @param cpu
	 */
	public void validateCPU(DashboardDeviceCPU cpu){
		
		// Devices without a CPU threshold are skipped entirely, and nothing is recorded for them.
		ThresholdConfigItem item = deviceCpuThresholdMapping.get(cpu.getDevice());
		if(item!=null){
			
			Byte status = DashboardDataCollector.VALIDATE_STATUS_NORMAL;
			// A value equal to either bound counts as normal: with bottom 10 and top 80, both 10
			// and 80 are NORMAL, 9 is LOW and 85 is HIGH.
			if(cpu.getValue() < item.getBottomValue()){//low
				status = DashboardDataCollector.VALIDATE_STATUS_LOW;
			}
			else if(cpu.getValue() > item.getTopValue()){//high
				status = DashboardDataCollector.VALIDATE_STATUS_HIGH;
			}
			
			if(!status.equals(DashboardDataCollector.VALIDATE_STATUS_NORMAL)){//非正常状态才组装告警参数.
				
				Byte pre_status = DashboardDataCollector.previous_cpu_validations.get(item.getDevice().getId());
				// Parameters are built only when the status changes. HIGH followed by HIGH builds
				// nothing the second time, but HIGH, NORMAL, HIGH builds twice, because the status
				// is recorded below on every call, including NORMAL.
				if(pre_status==null || !pre_status.equals(status)){
					
					if(status.equals(DashboardDataCollector.VALIDATE_STATUS_LOW)){
						List<String> messageParams = new ArrayList<String>();
						messageParams.add("CPU Usage");
						messageParams.add(cpu.getValue()+"");
						messageParams.add(item.getBottomValue()+"");
						messageParams.add(item.getDevice().getDisplayName());
					}
					else if(status.equals(DashboardDataCollector.VALIDATE_STATUS_HIGH)){
						List<String> messageParams = new ArrayList<String>();
						messageParams.add("CPU Usage");
						messageParams.add(cpu.getValue()+"");
						messageParams.add(item.getTopValue()+"");
						messageParams.add(item.getDevice().getDisplayName());
					}
				}
			}
				
			//add to previous cpu validation cache
			DashboardDataCollector.previous_cpu_validations.put(item.getDevice().getId(), status);				
		}
	}
	
	/**
	 * validate data in DashboardInterfaceTraffic by ThresholdConfigItem
	 * @param traffic
	 */
	public void validateTraffic(DashboardInterfaceTraffic traffic){
		
		ThresholdConfigItem item_in;
		// One key serves both the in and out lookups and both previous-validation caches, so each
		// direction is tracked per device interface.
		String key4Traffic = getKey4Traffic(traffic.getDevice(), traffic.getInterfaceIndex());
			item_in = deviceTrafficInThresholdMapping.get( key4Traffic );
		if(item_in!=null){
			String property = item_in.getPropertyName();// e.g. property="123.in" =>123
			// Re-reads the interface index from the property text for the message suffix; for
			// 123.in this yields 123, giving displayName.123.
			int interfaceIndex = Util.getInteger( property.substring(0, property.indexOf(".")) );
			
			// The numeric value from calculateIfInBW drives the comparison, while the message
			// shows getFormattedIfInBW.
			double ifInBW = traffic.calculateIfInBW();
			
			Byte status = DashboardDataCollector.VALIDATE_STATUS_NORMAL;
			if(ifInBW < item_in.getBottomValue()){//low
				status = DashboardDataCollector.VALIDATE_STATUS_LOW;
			}
			else if(ifInBW > item_in.getTopValue()){//high
				status = DashboardDataCollector.VALIDATE_STATUS_HIGH;
			}
			
			if(!status.equals(DashboardDataCollector.VALIDATE_STATUS_NORMAL)){//非正常状态才组装告警参数.
				
				Byte pre_status = DashboardDataCollector.previous_traffic_in_validations.get(key4Traffic);
				// Same transition rule as for CPU, tracked in previous_traffic_in_validations
				// under key4Traffic.
				if(pre_status==null || !pre_status.equals(status)){
					
					if(status.equals(DashboardDataCollector.VALIDATE_STATUS_LOW)){
						List<String> messageParams = new ArrayList<String>();
						messageParams.add("interface bandwidth IN");
						messageParams.add(traffic.getFormattedIfInBW()+"");
						messageParams.add(item_in.getBottomValue()+"");
						messageParams.add(item_in.getDevice().getDisplayName()+"."+interfaceIndex);
					}
					else if(status.equals(DashboardDataCollector.VALIDATE_STATUS_HIGH)){
						List<String> messageParams = new ArrayList<String>();
						messageParams.add("interface bandwidth IN");
						messageParams.add(traffic.getFormattedIfInBW()+"");
						messageParams.add(item_in.getTopValue()+"");
						messageParams.add(item_in.getDevice().getDisplayName()+"."+interfaceIndex);
					}
				}
			}
			
			//add to previous traffic in validation cache
			DashboardDataCollector.previous_traffic_in_validations.put(key4Traffic, status);		
			logger.debug("bandwidth in, key4Traffic: "+key4Traffic+" bottom: "+item_in.getBottomValue()+" top: "+item_in.getTopValue()+" value: "+ifInBW);
		}
		
		ThresholdConfigItem item_out;
			// The out direction is checked independently of the in direction; an interface may
			// have either threshold, both or neither.
			item_out = deviceTrafficOutThresholdMapping.get( key4Traffic );
		if(item_out!=null){
			String property = item_out.getPropertyName();// e.g. property="123.out" =>123
			int interfaceIndex = Util.getInteger( property.substring(0, property.indexOf(".")) );
			
			double ifOutBW = traffic.calculateIfOutBW();
			
			Byte status = DashboardDataCollector.VALIDATE_STATUS_NORMAL;
			if(ifOutBW < item_out.getBottomValue()){//low
				status = DashboardDataCollector.VALIDATE_STATUS_LOW;
			}
			else if(ifOutBW > item_out.getTopValue()){//high
				status = DashboardDataCollector.VALIDATE_STATUS_HIGH;
			}
			
			if(!status.equals(DashboardDataCollector.VALIDATE_STATUS_NORMAL)){//非正常状态才组装告警参数.
				
				Byte pre_status = DashboardDataCollector.previous_traffic_out_validations.get(key4Traffic);
				// Same transition rule, tracked in previous_traffic_out_validations under the same
				// key as the in direction.
				if(pre_status==null || !pre_status.equals(status)){
					
					if(status.equals(DashboardDataCollector.VALIDATE_STATUS_LOW)){
						List<String> messageParams = new ArrayList<String>();
						messageParams.add("interface bandwidth OUT");
						messageParams.add(traffic.getFormattedIfOutBW()+"");
						messageParams.add(item_out.getBottomValue()+"");
						messageParams.add(item_out.getDevice().getDisplayName()+"."+interfaceIndex);
					}
					else if(status.equals(DashboardDataCollector.VALIDATE_STATUS_HIGH)){
						List<String> messageParams = new ArrayList<String>();
						messageParams.add("interface bandwidth OUT");
						messageParams.add(traffic.getFormattedIfOutBW()+"");
						messageParams.add(item_out.getTopValue()+"");
						messageParams.add(item_out.getDevice().getDisplayName()+"."+interfaceIndex);
					}
				}
			}
			
			//add to previous traffic out validation cache
			DashboardDataCollector.previous_traffic_out_validations.put(key4Traffic, status);				
		}
	}

	/**
	 * Maps built-in CPU utilisation thresholds by the id of their device.
	 */
	private HashMap<Integer, ThresholdConfigItem> getDeviceCpuThresholdMapping(PerformanceMonitoringDao pmdao) {
		HashMap<Integer, ThresholdConfigItem> hm = new HashMap<Integer, ThresholdConfigItem>();
		
		List<ThresholdConfigItem> cpuThresholds = pmdao.getBuiltinThresholdConfigItems4CpuUtil();
		for(ThresholdConfigItem item : cpuThresholds){
			int deviceId = item.getDevice().getId();
			hm.put(deviceId, item);
		}
		return hm;
	}

	private HashMap<String, ThresholdConfigItem> getDeviceTrafficInThresholdMapping(PerformanceMonitoringDao pmdao) {
		HashMap<String, ThresholdConfigItem> hm = new HashMap<String, ThresholdConfigItem>();
		
		List<ThresholdConfigItem> trafficThresholds = pmdao.getBuiltinThresholdConfigItems4Bandwidth();
		for(ThresholdConfigItem item : trafficThresholds){
			int deviceId = item.getDevice().getId();
			String property = item.getPropertyName();// e.g. property="123.in" =>123
			// The index is the text before the first dot. A property without a dot makes substring
			// throw, which aborts the whole load and leaves this map empty. Parsing happens before
			// the suffix check, so a malformed out property also empties the in map.
			int interfaceIndex = Util.getInteger( property.substring(0, property.indexOf(".")) );
			
			// Both traffic maps read the same DAO list; this one keeps only properties ending in
			// in, the other only those ending in out, and items with any other suffix are dropped.
			if(item.getPropertyName().endsWith("in")){
				hm.put( getKey4Traffic(deviceId, interfaceIndex), item);
			}
		}
		return hm;
	}

	private HashMap<String, ThresholdConfigItem> getDeviceTrafficOutThresholdMapping(PerformanceMonitoringDao pmdao) {
		HashMap<String, ThresholdConfigItem> hm = new HashMap<String, ThresholdConfigItem>();
		
		List<ThresholdConfigItem> trafficThresholds = pmdao.getBuiltinThresholdConfigItems4Bandwidth();
		for(ThresholdConfigItem item : trafficThresholds){
			int deviceId = item.getDevice().getId();
			String property = item.getPropertyName();// e.g. property="123.out" =>123
			int interfaceIndex = Util.getInteger( property.substring(0, property.indexOf(".")) );
			
			if(item.getPropertyName().endsWith("out")){
				hm.put(getKey4Traffic(deviceId, interfaceIndex), item);
			}
		}
		return hm;		
	}

	/**
	 * This format is shared with the previous-validation caches in DashboardDataCollector. Device
	 * id and index are ints and contain no dots, so distinct pairs always give distinct keys.
	 */
	public String getKey4Traffic(int deviceId, int interfaceIndex){
		return deviceId + "." + interfaceIndex;
	}

}
