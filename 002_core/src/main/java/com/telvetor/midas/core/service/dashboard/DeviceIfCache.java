package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.IfEntry;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Device 端口信息更新器
 *
 */
public class DeviceIfCache {

	private static final Logger logger = LoggerFactory.getLogger(DeviceIfCache.class);

	// ifIndex, ifDescr, ifSpeed, ifOperStatus
	private static final String[] ifEntryOids = new String[]{
		"1.3.6.1.2.1.2.2.1.1",
		"1.3.6.1.2.1.2.2.1.2",
		"1.3.6.1.2.1.2.2.1.5",
		"1.3.6.1.2.1.2.2.1.8"
	};
	
	/**
	 *  key: deviceId;  value: a list of ifEntries which belongs to this Device
	 */
	private static volatile HashMap<Integer, List<IfEntry>> deviceIfCache = new HashMap<Integer, List<IfEntry>>();
	
	/**
	 * 刷新全部设备的 IfEntry
	 */
	public static void refreshAll(){
		
		// Each device's entry is swapped in through update, so no lock is held during the SNMP
		// queries and a single-device update made meanwhile is not overwritten by a whole map.
		List<Device> list = DeviceCache.getSnmpSupportedDeviceList();
		for(Device device : list){
			// A device whose SNMP query fails still gets an entry, holding an empty list.
			List<IfEntry> ifEntries = queryIfEntryList(device);
			update(device.getId(), ifEntries);
		}
		
		logger.debug("DeviceIfCache.deviceIfCache.size(): " + deviceIfCache.size() );		
	}

	/**
	 * 在新线程中 刷新全部设备的 IfEntry
	 */
	public static void refreshAllInNewThread()
	{
		DeviceIfCacheRefreshAll refresher = new DeviceIfCacheRefreshAll();
		refresher.start();
	}

	/**
	 * 清空设备端口缓存
	 */
	synchronized public static void clearDeviceIfCache(){
		deviceIfCache = new HashMap<Integer, List<IfEntry>>();
		logger.debug("DeviceIfCache.deviceIfCache.size(): " + deviceIfCache.size());
	}
	
	/**
	 * 查询并更新单个设备的 IfEntry
	 * @param device
	 */
	public static void queryAndUpdate(Device device){
		
		List<IfEntry> ifEntries = queryIfEntryList(device);
		update(device.getId(), ifEntries);
	}
	
	/**
	 * 在新线程中查询并更新单个设备的 IfEntry
	 * @param device
	 */
	public static void queryAndUpdateInNewThread(Device device){
		IfQueryAndUpdateThread thread = new IfQueryAndUpdateThread(device);
		thread.start();
	}
	
	/**
	 * 根据 device 的 ip 及 snmp 信息，获取其下的 IfEntry 数据。<br>
	 * •将 ifSpeed = 0 的 IfEntry 过滤去除。<br>
	 * 
	 * @param device
	 * @return
	 */
	public static List<IfEntry> queryIfEntryList(Device device)
	{
		List<IfEntry> rst = new ArrayList<IfEntry>();

		SnmpManager snmpManager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
		
		List<List<String>> ifEntry_list = null;
		try {
			ifEntry_list = snmpManager.getTable( ifEntryOids );
		} catch (SnmpException e) {
			logger.error("[DeviceId]: "+device.getId()+" SNMP error", e);
			// Returns an empty list, not null, so callers and the cache never hold null for a
			// failed device.
			return rst;
		}
		logger.debug("[DeviceId]: "+device.getId()+" ifEntry_list.size(): "+ ifEntry_list.size());
		
		// Each row holds the columns in ifEntryOids order: 0 ifIndex, 1 ifDescr, 2 ifSpeed, 3
		// ifOperStatus.
		for(List<String> values : ifEntry_list){
			IfEntry entry = new IfEntry();
			entry.setIfIndex( DiscoverUtil.toInt(values.get(0)) );
			entry.setIfDescr(values.get(1));
			entry.setIfSpeed( DiscoverUtil.toLong(values.get(2)) );
			entry.setIfOperStatus( DiscoverUtil.toInt(values.get(3)) );
			// Rows with ifSpeed 0 are dropped, so such interfaces are never cached.
			if(entry.getIfSpeed() > 0L){
				rst.add(entry);
			}
			else{
				logger.debug("IfEntry is ignored(ifSpeed=0). [DeviceId]: "+device.getId()+entry.toString() );
			}
		}
		
		return rst;
	}
	
	/**
	 * 根据给予的 device id 获取其下的全部 IfEntry 数据。
	 * @param deviceId
	 * @return
	 */
	public static List<IfEntry> getIfEntryList(int deviceId){
		// Null for a device id that has never been cached; an empty list for one whose query
		// failed.
		return deviceIfCache.get( deviceId );
	}

	/**
	 * 根据给予的 device id 及 ifIndex 获取其下的某一个指定的 IfEntry 数据。
	 * @param deviceId
	 * @param ifIndex
	 * @return
	 */
	public static IfEntry getIfEntry(int deviceId, int ifIndex){
		IfEntry rst = null;
		List<IfEntry> ifEntries = deviceIfCache.get( deviceId );
		if(ifEntries==null){
			return rst;
		}
		
		// The first entry with a matching ifIndex wins.
		for(IfEntry ifEntry : ifEntries){
			if(ifEntry.getIfIndex()==ifIndex){
				rst = ifEntry;
				break;
			}			
		}
		return rst;
	
	}

	/**
	 * 更新 deviceIfCache 单个 device 下的 IfEntry
	 * @param deviceId 待更新的 device 的 id
	 * @param ifEntries 最新的 ifEntries
	 */
	synchronized public static void update(int deviceId, List<IfEntry> ifEntries){
		HashMap<Integer, List<IfEntry>> copy = new HashMap<Integer, List<IfEntry>>(deviceIfCache);
		copy.put(deviceId, ifEntries);
		deviceIfCache = copy;
	}

	/**
	 * 在 deviceIfCache 中移除 deviceId 的数据
	 * @param deviceId
	 */
	synchronized public static void remove(int deviceId){
		HashMap<Integer, List<IfEntry>> copy = new HashMap<Integer, List<IfEntry>>(deviceIfCache);
		copy.remove( deviceId );
		deviceIfCache = copy;
	}

}
