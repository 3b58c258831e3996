/*
 * Polls SNMP-capable devices for CPU usage and interface octet counters and turns the replies into
 * dashboard records. collect calls the data cache's save step, builds an OID list per device and
 * starts one DeviceDataGetter per device with this object as its observer. update then receives
 * each finished getter and passes its varbinds to handleCPU and handleTraffic. Traffic is recorded
 * as the difference between two successive counter readings, so the last raw reading per interface
 * is kept in the static previous_get map. The polling flags and validation-status maps are static
 * and shared by every instance, and setCPUPolling and setTrafficPolling reset them.
 */
package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.DashboardDeviceCPUHibDao;
import com.telvetor.midas.core.dao.DashboardInterfaceTrafficHibDao;
import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardDeviceCPU;
import com.telvetor.midas.core.pojo.dashboard.DashboardInterfaceTraffic;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.IfEntry;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.varbind;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class DashboardDataCollector implements Observer, DashboardPollingConfig
{	
	private static final Logger logger = LoggerFactory.getLogger(DashboardDataCollector.class);
	/**
	 * Static, so setting a flag through any instance affects all of them, and
	 * DashboardDataOID.getOIDs reads these flags when it chooses OIDs.
	 */
	private static boolean enableCPUPolling = true;
	private static boolean enableTrafficPolling = true;
	/**
	 * Last raw counter reading for each device-interface key, used as the baseline for the next
	 * delta. Every access in this class synchronizes on the map itself. It is emptied when traffic
	 * polling is turned off, so turning it back on starts from fresh baselines.
	 */
	private static HashMap<String, DashboardInterfaceTraffic> previous_get = new HashMap<String, DashboardInterfaceTraffic>();
	
	/**
	 * Status codes held in the three validation maps below; each map is emptied whenever its
	 * matching polling flag is set.
	 */
	protected static final Byte VALIDATE_STATUS_LOW    = -1;
    protected static final Byte VALIDATE_STATUS_NORMAL =  0;
    protected static final Byte VALIDATE_STATUS_HIGH   =  1;
    protected static Map<Integer, Byte> previous_cpu_validations = Collections.synchronizedMap(new HashMap<Integer, Byte>());
    protected static Map<String, Byte> previous_traffic_in_validations = Collections.synchronizedMap(new HashMap<String, Byte>());
    protected static Map<String, Byte> previous_traffic_out_validations = Collections.synchronizedMap(new HashMap<String, Byte>());
		
	private ApplicationContext appContext;
	private CollectedDataCache dataCache;
	private ThresholdValidator thresholdValidator;
	
	public DashboardDataCollector(){
	}
	
	/**
	 * Looks up the DAOs and the event helper by bean name. The no-arg constructor leaves dataCache
	 * and thresholdValidator null, so collect and update need an instance built here.
	 */
	public DashboardDataCollector(ApplicationContext appContext){
		this.appContext = appContext;
		
		DashboardInterfaceTrafficHibDao trafficDao = (DashboardInterfaceTrafficHibDao)this.appContext.getBean("dashboardInterfaceTrafficHibDao");
		DashboardDeviceCPUHibDao cpuDao = (DashboardDeviceCPUHibDao)this.appContext.getBean("dashboardDeviceCPUHibDao");		
		dataCache = new CollectedDataCache(trafficDao, cpuDao);
		
		SystemEvent eventHelper = (SystemEvent)this.appContext.getBean("systemevent");	
		PerformanceMonitoringDao pmdao = (PerformanceMonitoringDao)this.appContext.getBean("performanceMonitoringDao");
		thresholdValidator = new ThresholdValidator(eventHelper, pmdao);
	}
	
	public void collect()
	{
		// Returns early only when both kinds of polling are off; otherwise each enabled kind goes
		// through the cache's save step before the new getters start.
		if(!enableCPUPolling && !enableTrafficPolling)
		{
			logger.debug("all polling disabled, do nothing...");
			return;
		}
		if(enableCPUPolling)
			dataCache.saveCpus();
		if(enableTrafficPolling)
			dataCache.saveTraffics();
		
		List<Device> list = DeviceCache.getSnmpSupportedDeviceList();
		logger.debug("devices support SNMP list.size(): " + list.size());
		for(Device device: list)
		{
			// Taken for each device just before its getter starts, and carried back by the getter,
			// so every record from one reply shares this timestamp.
			Date time = getCurrentTime();
			List<String> oids = new DashboardDataOID().getOIDs(device);
			// A device for which no OID is chosen gets no getter, e.g. when only traffic polling
			// is on and none of its interfaces is up.
			if(oids == null || oids.size() == 0){
				logger.debug("no oid is get, [Device ID]: " + device.getId() + " [IP]: " + device.getDeviceIp());
				continue;
			}
			
			try
			{
				String[] oids_arr = parseOids(oids);
				DeviceDataGetter getter = new DeviceDataGetter(device, oids_arr, time);
				// The observer is registered before start so that update hears from this getter.
				// An exception for one device is logged, and the loop goes on to the next device.
				getter.addObserver(this);
				getter.start();
				logger.debug(Arrays.toString(oids_arr) );
			} catch(Exception e){
				logger.error("error occur", e);
			}		
		}
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Only DeviceDataGetter instances register this observer, so the cast holds. A null or
		// empty reply produces no CPU or traffic records.
		DeviceDataGetter getter = (DeviceDataGetter)o;
		Vector<varbind> vbs = getter.getReturns();
		if(vbs != null && vbs.size() > 0){
			logger.debug("vbs.size(): " + vbs.size());
			handleCPU(getter);
			handleTraffic(getter);
		}		
	}
	
	/**
	 * Decides whether a CPU value is read and also whether handleTraffic skips varbind 0. Only the
	 * three named device types, matched ignoring case, count, and only while CPU polling is on.
	 */
	private boolean containCPU(Device device)
	{
		boolean flag = false;
		if(!enableCPUPolling)
			return flag;
		String deviceTypeName = device.getDeviceType().getName();
		if(deviceTypeName.equalsIgnoreCase("Firewall") || deviceTypeName.equalsIgnoreCase("Wireless AP") || deviceTypeName.equalsIgnoreCase("Switch"))
		{
			flag = true;
		}
		return flag;
	}
	
	private void handleCPU(DeviceDataGetter getter)
	{
		Device device = getter.getDevice();
		Vector<varbind> vbs = getter.getReturns();
		boolean containCPU = containCPU(device);		
		if(containCPU)
		{
			logger.debug("value: " + vbs.get(0).getValue().toString());
			int value = 0;
			String rawCPU = "";
			try
			{
				// The CPU reading is the first varbind because getOIDs puts the CPU OID first.
				// "37%" parses to 37; a value that can't be parsed becomes -1 and, like any value
				// above 100, is dropped before it reaches the cache or the validator.
				rawCPU = vbs.get(0).getValue().toString().trim();
				value = parseCPU(rawCPU);
			} 
			catch(Exception ex){
				logger.error("parse cpu value error, " + rawCPU + " [deviceId]: " + device.getId());
				value = -1;
			}
			if(value < 0 || value > 100)
			{
				logger.error("invalid CPU value is get, the record is dropped.");
				return;
			}
			DashboardDeviceCPU cpu = new DashboardDeviceCPU(device.getId(), getter.getTime(), value);
			dataCache.addCpu(cpu);
			thresholdValidator.validateCPU(cpu);
		}
	}
	
	private void handleTraffic(DeviceDataGetter getter)
	{
		Device device = getter.getDevice();
		Vector<varbind> vbs = getter.getReturns();
		int len = vbs.size();
		
		// cycle walks the replies in pairs: step 1 reads ifInOctets and step 2 reads ifOutOctets,
		// which matches the in-then-out order getTrafficOIDs uses for each interface.
		short cycle = 0;
		long ifInOctets = 0;
		long ifOutOctets = 0;
		long ifSpeed = 0;
		String ifDescr = "";
		int ifIndex = 0;
		
		int starts = 0;
		// Skips the CPU varbind. For example, replies [cpu, in.3, out.3, in.5, out.5] give pairs
		// at indexes 1-2 and 3-4.
		if(containCPU(device))
		{
			starts = 1;
		}
		for(int i = starts; i < len; i++)
		{
			cycle++;
			if(cycle == 1)
			{
				ifInOctets = DiscoverUtil.toLong(vbs.get(i).getValue().toString());
			}
			else if(cycle == 2)
			{
				ifOutOctets = DiscoverUtil.toLong(vbs.get(i).getValue().toString());
			}
			if(cycle == 2)
			{
				cycle = 0; //计数器归零
				
				String oid = vbs.get(i).getOid().getValue().trim();
				// The interface index is the last component of the out-octets OID; for example, an
				// OID ending in .16.3 gives 3.
				ifIndex = Integer.parseInt(oid.substring(oid.lastIndexOf(".") + 1));
				
				//记录当前采集到的恒定累加值
				DashboardInterfaceTraffic traffic_cur = new DashboardInterfaceTraffic(device.getId(), ifIndex, getter.getTime());
				traffic_cur.setIfInOctets(ifInOctets);
				traffic_cur.setIfOutOctets(ifOutOctets);
				//获得前次采集的恒定累加值
				DashboardInterfaceTraffic traffic_pre = getPreviousGet(traffic_cur);
				// The first reading for an interface only becomes the baseline, so no record is
				// produced for it until the next round.
				if(traffic_pre == null)
				{
					savePreviousGet(traffic_cur);
					continue;
				}
				// If a counter went down, or more than 90 000 ms passed between the two readings,
				// the delta is meaningless, so the current reading simply replaces the baseline.
				if(traffic_cur.getIfInOctets() < traffic_pre.getIfInOctets() || traffic_cur.getIfOutOctets() < traffic_pre.getIfOutOctets() || 
					traffic_cur.getTime().getTime() - traffic_pre.getTime().getTime() > 1000*90 )
				{
					logger.debug("current octets is less than previous, device is possible reboot. [device_interf]:" + traffic_cur.getDeviceInterfaceCombination() );
					logger.debug("[ifInOctets]: cur:" + ifInOctets + " pre:" + (traffic_pre == null ? "null" : traffic_pre.getIfInOctets()) + 
						"; [ifOutOctets]: cur:" + ifOutOctets + " pre:" + (traffic_pre == null ? "null" : traffic_pre.getIfOutOctets()) );
					savePreviousGet(traffic_cur);
					continue;
				}	
				
				//计算内部累加值
				DashboardInterfaceTraffic traffic_incr = new DashboardInterfaceTraffic(device.getId(), ifIndex, getter.getTime());				
				// For example, an in-counter of 5 000 now and 2 000 before gives 3 000 octets for
				// the interval.
				traffic_incr.setIfInOctets(ifInOctets - traffic_pre.getIfInOctets());
				traffic_incr.setIfOutOctets(ifOutOctets - traffic_pre.getIfOutOctets());
				
				IfEntry ifEntry = DeviceIfCache.getIfEntry(device.getId(), ifIndex);
				// Converts ifSpeed from bits per second into bytes per 60 seconds: 100 000 000 / 8
				// * 60 = 750 000 000, the most octets the link could carry in one minute. The
				// integer division truncates before the multiply.
				ifSpeed = ifEntry.getIfSpeed()/8*60;
				traffic_incr.setIfSpeed(ifSpeed);
				ifDescr = ifEntry.getIfDescr();
				traffic_incr.setInterfaceName(ifDescr);
				traffic_incr.setInterfaceIndexNameComb(traffic_incr.combineInterfaceIndexName());
				
				//计算内部速度值bps并赋值 (内部累加值 X 8 / 采集周期(60秒))
				traffic_incr.setIfInBW(traffic_incr.calculateIfInBW());
				traffic_incr.setIfOutBW(traffic_incr.calculateIfOutBW());

				// only store deltas of interfaces with a known speed that stay within it
				if(traffic_incr.getIfSpeed() != 0 && traffic_incr.getIfInOctets() <= traffic_incr.getIfSpeed() && traffic_incr.getIfOutOctets() <= traffic_incr.getIfSpeed())
				{
					dataCache.addTraffic(traffic_incr);
				}
				
				// Validation also runs for deltas that the speed check kept out of the cache.
				thresholdValidator.validateTraffic(traffic_incr);
				
				// The raw reading, not the delta, becomes the baseline for the next round.
				savePreviousGet(traffic_cur);
			}
		}//for
		
		// The counters logged here are those of the last interface pair processed.
		logger.debug("[Device]: " + device.getDisplayName() + " [ifInOctets]: " + ifInOctets + " [ifOutOctets]: " + ifOutOctets + " [ifSpeed]: " + ifSpeed + " [ifDescr]: " + ifDescr);
	}
	
	private Date getCurrentTime(){
		return DateUtil.getCurrentTimeInMinute();
	}
	
	private String[] parseOids(List<String> oids)
	{
		// Copies the list in iteration order, which keeps the CPU-first order and the in/out
		// pairing that handleCPU and handleTraffic rely on.
		String[] rst = new String[oids.size()];
		int i = 0;
		for(String oid: oids)
		{
			rst[i] = oid;
			i++;
		}
		return rst;
	}
	
	private int parseCPU(String cpu)
	{
		int rst = 0;
		if(cpu.endsWith("%"))
		{
			rst = Integer.parseInt(cpu.substring(0, cpu.length() - 1));
		}
		else
			rst = Integer.parseInt(cpu);
			
		return rst;
	}
	
	private void savePreviousGet(DashboardInterfaceTraffic traffic)
	{
		synchronized(previous_get){
			// Keyed by getDeviceInterfaceCombination, so a later reading for the same device and
			// interface replaces the earlier one.
			previous_get.put(traffic.getDeviceInterfaceCombination(), traffic);
		}
	}
	
	private DashboardInterfaceTraffic getPreviousGet(DashboardInterfaceTraffic traffic){
		synchronized(previous_get){
			return previous_get.get(traffic.getDeviceInterfaceCombination());
		}
	}
	
	public void setCPUPolling(boolean enable){
		DashboardDataCollector.enableCPUPolling = enable;
		// CPU validation status is cleared whenever the flag is set, whether polling is being
		// turned on or off.
		clearCPUCachedStatus();
		logger.debug("set enableCPUPolling: " + enableCPUPolling);
	}
	
	public void setTrafficPolling(boolean enable){
		DashboardDataCollector.enableTrafficPolling = enable;
		// Baselines are dropped only when polling is turned off, while the traffic validation
		// status is cleared in both cases.
		if(!enableTrafficPolling)
			synchronized(previous_get){ previous_get.clear(); }
		clearTrafficCachedStatus();
		logger.debug("set enableTrafficPolling: " + enableTrafficPolling);
	}
	
	public static boolean isEnableCPUPolling(){
		return enableCPUPolling;
	}
	
	public static boolean isEnableTrafficPolling(){
		return enableTrafficPolling;
	}
	
	public static void clearCPUCachedStatus()
	{
		// Static, so callers can reset the status without an instance; the maps are synchronized
		// wrappers, so clear needs no extra lock.
		previous_cpu_validations.clear();
		logger.debug("clear previous_cpu_validations, size: " + previous_cpu_validations.size());
	}
	
	public static void clearTrafficCachedStatus()
	{
		previous_traffic_in_validations.clear();
		previous_traffic_out_validations.clear();
		logger.debug("clear previous_traffic_in_validations, size: " + previous_traffic_in_validations.size());
		logger.debug("clear previous_traffic_out_validations, size: " + previous_traffic_out_validations.size());
	}
}
