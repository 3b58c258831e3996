/*
 * Handles device-inventory requests from the UI. These cover paged and unpaged searches over
 * devices and networks, loading, editing and deleting map components, and live SNMP reads of one
 * device's interface, routing, ARP, TCP, UDP and MAC tables. Each handler reads its input from
 * UiData.getData() and writes its result back into the same UiData, and customOperation routes the
 * extra operation types by OpType. Status changes go through updateDeviceStatus, which pings or
 * polls an SNMP OID and logs transitions through eventHelper, and then through
 * deviceService.updateParentStatus. All collaborators arrive through setters and must be injected
 * before any handler runs.
 */
package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.common.util.DataUtil;
import com.telvetor.midas.core.common.util.StringUtil;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceSummaryDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceStatBean;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceSummaryParam;
import com.telvetor.midas.core.pojo.devicemgmt.Dot1qTpFdbEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IfBPSEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IfEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IfUtilEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IpNetToMediaEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IpRouteEntry;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent.MapComponentStatus;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.PollingMethod.PollingType;
import com.telvetor.midas.core.pojo.devicemgmt.SearchListBean;
import com.telvetor.midas.core.pojo.devicemgmt.SearchParam;
import com.telvetor.midas.core.pojo.devicemgmt.TcpConnEntry;
import com.telvetor.midas.core.pojo.devicemgmt.TcpPort;
import com.telvetor.midas.core.pojo.devicemgmt.UdpEntry;
import com.telvetor.midas.core.pojo.devicemgmt.WirelessBasicInfo;
import com.telvetor.midas.core.service.dashboard.DeviceCache;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.service.fault.AlarmStatusManager;
import com.telvetor.midas.core.service.performance.MonitorCacheManager;
import com.telvetor.midas.core.service.performance.MonitoringService;
import com.telvetor.midas.core.service.syslog.SyslogManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.core.task.devicemgmt.discover.WirelessManager;
import com.telvetor.midas.protocol.discovery.Ping;
import com.telvetor.midas.protocol.discovery.PortScanner;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceInventoryUiTask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory
			.getLogger(DeviceInventoryUiTask.class);
	/**
	 * Shared by every instance and limited to three fraction digits by the static block.
	 * NumberFormat is not thread-safe, so formatFloat locks on it around each format and parse.
	 */
	private static final NumberFormat nf = NumberFormat.getNumberInstance();

	
	static{
		nf.setMaximumFractionDigits(3);
	}
	
	private DeviceService deviceService;
	private SyslogManager syslogManager;
	private MonitoringService monitoringService;
	private SystemEvent eventHelper;	
	private MonitorCacheManager monitorCacheManager;
	private WirelessManager wirelessManager;

	private DeviceMgmtDao dao;

	private DeviceSummaryDao sumDao;

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}
	
	public void setSumDao(DeviceSummaryDao sumDao){
		this.sumDao = sumDao;
	}
	
	public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

	public void setSyslogManager(SyslogManager syslogManager) {
		this.syslogManager = syslogManager;
	}

	public void setMonitoringService(MonitoringService monitoringService) {
		this.monitoringService = monitoringService;
	}
	
	public void setEventHelper(SystemEvent eventHelper) {
		this.eventHelper = eventHelper;
	}
	
	public void setWirelessManager(WirelessManager wirelessManager) {
		this.wirelessManager = wirelessManager;
	}
	
	public SystemEvent getEventHelper() {
		return eventHelper;
	}

	public void setMonitorCacheManager(MonitorCacheManager monitorCacheManager) {
		this.monitorCacheManager = monitorCacheManager;
	}

	/**
	 * The page number is 1-based: page 3 with 20 rows gives firstRow 40 and maxRow 20. Category 0
	 * searches devices, category 1 searches networks, and any other value returns an empty
	 * SearchListBean.
	 */
	protected UiData uiGetList(UiData data){
    	SearchParam param = (SearchParam)data.getData();
    	int firstRow = (param.getTableBean().getPage()-1)*param.getTableBean().getRows();
    	int maxRow = param.getTableBean().getRows();
    	SearchListBean listBean;
    	switch (param.getCategory()) {
    	case 0:
    		listBean = dao.getInventoryByCondition(param,firstRow, maxRow, Device.class.getName());
    		List<Device> devices = new ArrayList<Device>();
    		// Only Device instances are kept, so the alarm and monitor flags can be injected on a
    		// typed list, and the filtered list then replaces the page's contents.
    		for (Object o : listBean.getList()) {
    			if (o instanceof Device) {
    				devices.add((Device) o);
    			}
    		}
    		// set flag to represent device has alarm or not
    		AlarmStatusManager.getInstance().injectAlarmStatus(devices);
    		// set monitor enable and monitor alarm status
    		monitoringService.injectMonitorStatus(devices, param.getMapid());
    		listBean.setList(devices);
    		break;
    	case 1:
    		listBean = dao.getInventoryByCondition(param,firstRow, maxRow, Network.class.getName());
    		break;
    	default:
    		listBean = new SearchListBean();
    	}
    	data.setData(listBean);
    	return data;
    }
    
    protected UiData uiGet(UiData data){
    	// The id arrives as a String; a non-numeric value throws NumberFormatException before the
    	// lookup.
    	int id = Integer.valueOf((String)data.getData());
    	MapComponent comp = dao.findById(MapComponent.class,id);
    	data.setData(comp);
    	return data;
    }
    
    /**
     * For a Device the steps run in this order: refresh status, rebuild the syslog IP set, replace
     * the cache entry, update the monitor cache, and add wireless info if needed. Then the
     * component is persisted and its parent status updated. After that, wireless info is dropped
     * if the device has left the NWA1300N series, and a background port scan starts.
     */
    protected UiData uiEdit(UiData data){
    	MapComponent comp = (MapComponent)data.getData();
    	WirelessBasicInfo wlaninfo = null;
    	//if enable status polling, set status upon its config else unknown status
    	if ( comp instanceof Device) {
    		// With polling on, the device is actually probed (and any transition logged); with
    		// polling off its status is forced to unknown instead.
    		if (((Device)comp).isEnableStatusPolling()) {
    			updateDeviceStatus((Device)comp);
    		} else {
    			comp.setDeviceStatus(MapComponentStatus.unknown.ordinal());
    		}

    		syslogManager.updateDevIPSet();
    		// The entry is removed and then re-added, so the cache holds this edited instance
    		// rather than the one it had before.
    		DeviceCache.removeDevice(comp.getId());
    		DeviceCache.addDevice((Device) comp);
    		//monitor config changes while editing device
    		monitorCacheManager.editDeviceInMonitorCache((Device)comp);
    		
    		//create wireless basic info for NWA1300N series devices lacking one
			if (((Device) comp).isNWA1300NSeries()
					&& ((Device) comp).getWlanBasicInfo() == null) {
    			WirelessBasicInfo wlan = new WirelessBasicInfo();
    			wlan.setDevice(((Device)comp));
    			dao.save(wlan);
    		}

    	}
    	dao.update(comp);
    	deviceService.updateParentStatus(comp);
    	if (comp instanceof Device) {
    		// True when the device is no longer an NWA1300N-series model but still carries
    		// wireless info. The device is reloaded, its link to the info is cleared and saved
    		// first, and only then is the info row deleted.
    		boolean seriesToOther = !((Device)comp).isNWA1300NSeries() && ((Device) comp).getWlanBasicInfo() != null;
    		
    		if(seriesToOther) {
    			Device device = dao.findById(Device.class,
    					((Device) comp).getId());
    			wlaninfo = device.getWlanBasicInfo();
    			device.setWlanBasicInfo(null);
    			dao.saveOrUpdate(device);
    			dao.delete(wlaninfo);
    		}
        	// update tcp port up status
        	updateTcpPortStatus((Device)comp);
    	}
    	return data;
    }
    
    protected UiData uiDelete(UiData data){
    	// Expects DELIDS as a comma-separated id list and MAPID as the map id, both as Strings
    	// parsed with Integer.valueOf.
    	HashMap<String,Object> hm = (HashMap)data.getData();
    	String ids = (String)hm.get("DELIDS");
    	String mapid = (String)hm.get("MAPID");
    	String[] delIDs = ids.split(",");
    	ValidationResult result = new ValidationResult();
    	// Removal stops at the first failure. Components removed before it stay removed, and the
    	// returned result is the failed one, or the last success if none failed.
    	for(String id : delIDs){
    		result = deviceService.removeComponent(
					Integer.valueOf(id), data.getUsername(), Integer.valueOf(mapid));
			if (!result.isOk()) // fail on one of component
				break;
    	}
    	data.setValidationResult(result);
      	data.setData(result);
    	return data;
    }

    /**
     * Op types not listed here fall through and return uiData unchanged.
     */
    protected Object customOperation(UiData uiData) {
		if (uiData.getOpType() == OpType.OP_GET_DEV_SYS) {
			return uiGetSysInfo(uiData);
		} else if (uiData.getOpType() == OpType.OP_GET_DEV_INTERF) {
			return uiGetDevInterf(uiData);
		} else if (uiData.getOpType() == OpType.OP_GET_DEV_IFBPS) {
			return uiGetDevIfBPS(uiData);
		} else if (uiData.getOpType() == OpType.OP_GET_DEV_IFUTIL) {
			return uiGetDevIfUtil(uiData);
		} else if (uiData.getOpType() == OpType.OP_GET_DEV_ROUTING) {
			return uiGetDevRouting(uiData);
		} else if (uiData.getOpType() == OpType.OP_GET_DEV_ARP) {
			return uiGetDevARP(uiData);
		} else if (uiData.getOpType() == OpType.OP_GET_DEV_TCP) {
			return uiGetDevTCP(uiData);
		} else if (uiData.getOpType() == OpType.OP_GET_DEV_UDP) {
			return uiGetDevUDP(uiData);
        } else if (uiData.getOpType() == OpType.OP_GET_DEV_SUM) {
        	return uiGetDevSummary(uiData);
		} else if (uiData.getOpType() == OpType.OP_ACT_STATUS_POLLING) {
			return uiActStatusPolling(uiData);
		} else if (uiData.getOpType() == OpType.OP_INACT_STATUS_POLLING) {
			return uiInactStatusPolling(uiData);
		} else if (uiData.getOpType() == OpType.OP_GET_NET_MEM) {
			return uiGetNetMember(uiData);
		} else if (uiData.getOpType() == OpType.OP_GET_WIRELESS_INFO) {
			return uiGetWirelessInfo(uiData);
		} else if (uiData.getOpType() == OpType.OP_GET_DEV_MAC) {
			return uiGetDevMAC(uiData);
		} else if (uiData.getOpType() == OpType.OP_GET_DEV_BY_MAC) {
			return uiGetDevByMAC(uiData);
		} 
		return uiData;
	}

	/**
	 * Uses the same category codes as uiGetList (0 devices, 1 networks, else empty) but returns
	 * every match without paging.
	 */
	protected UiData uiGetNetMember(UiData data) {
		SearchParam param = (SearchParam) data.getData();
		List<MapComponent> lists = null;
		switch (param.getCategory()) {
		case 0:
			lists = dao.getInventoryByConditionNoPaging(param,
					Device.class.getName());
			break;
		case 1:
			lists = dao.getInventoryByConditionNoPaging(param,
					Network.class.getName());
			break;
		default:
			lists = new ArrayList<MapComponent>();
		}
		data.setData(lists);
		return data;
	}

	/**
	 * An SNMP fetch runs only when polling is enabled, the status is not unknown and the IP is
	 * non-empty. Because of short-circuiting, fetchSnmpInfo is not called otherwise. If that fetch
	 * fails, the device is marked offline, all its TCP ports are set down and its system info is
	 * cleared.
	 */
	protected UiData uiGetSysInfo(UiData data) {
		Device device = (Device) data.getData();
		if (device.isEnableStatusPolling()
				&& device.getDeviceStatus() != MapComponentStatus.unknown
						.ordinal() && StringUtils.isNotEmpty(device.getDeviceIp())
				&& !DiscoverUtil.fetchSnmpInfo(device, device.getSnmp())) {
			device.setDeviceStatus(MapComponentStatus.offline.ordinal());
			for (TcpPort port : device.getTcpPorts()) {
                port.setStatus(false);
            }
			device.clearSysinfo();
		}
		// Firmware discovery and the parent status update run whether or not the SNMP fetch
		// happened.
		deviceService.discoverFirmwareVersion(device);
		deviceService.updateParentStatus(device);
		data.setData(device);
		return data;
	}
	
	/**
	 * Wireless info is fetched over SNMP only under the same polling, status and IP conditions as
	 * uiGetSysInfo. It is written back through updateExceptApCfg in every case.
	 */
	protected UiData uiGetWirelessInfo(UiData data) {
		Device device = (Device) data.getData();
		if (device.isEnableStatusPolling()
				&& device.getDeviceStatus() != MapComponentStatus.unknown
						.ordinal() && StringUtils.isNotEmpty(device.getDeviceIp())) {
			wirelessManager.fetchWirelessInfo(device, device.getSnmp());
		}
		dao.updateExceptApCfg(device.getWlanBasicInfo());
		data.setData(device);
		return data;
	}

	protected UiData uiGetDevInterf(UiData data) {
		Device device = (Device) data.getData();
    	// Each table request opens its own SnmpManager, and the finally block destroys it even if
    	// the table read throws.
    	SnmpManager snmpManager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
    	try {
			List<IfEntry> table = DiscoverUtil.getIfTable(snmpManager); 
	    	if (table == null) {
	    		table = new ArrayList<IfEntry>();
	    	}
	    	
	    	// Raw physical addresses are reformatted with StringUtil.formatMacAddress before they
	    	// are returned; the ARP table gets the same treatment.
	    	for (IfEntry entry: table){
	    		String ifPhysAddress = StringUtil.formatMacAddress(entry.getIfPhysAddress());
	    		entry.setIfPhysAddress(ifPhysAddress);
	    	}
	    	data.setData(table);
    	} finally {
			if (snmpManager != null) {
				snmpManager.destroy();
			}			
		}
    	return data;
	}

	/**
	 * Samples the interface table twice, one second apart, and turns the octet difference per
	 * interface into bits per second. Rows are paired by list position, so a null table or a
	 * change in row count between samples yields an empty list.
	 */
	protected UiData uiGetDevIfBPS(UiData data) {
		Device device = (Device) data.getData();
    	SnmpManager snmpManager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());

    	try {
			List<IfEntry> table1 = DiscoverUtil.getIfTable(snmpManager); 
	    	Thread.sleep(1000);
	    	List<IfEntry> table2 = DiscoverUtil.getIfTable(snmpManager); 
	    	
	    	List<IfBPSEntry> list = new ArrayList<IfBPSEntry>();
	    	if (table1 == null || table2 == null || table1.size() != table2.size()) {
	    		//do nothing
	    	} else {
	    		for (int i=0;i<table1.size();i++) {
	    			IfEntry entry1 = table1.get(i);
	    			IfEntry entry2 = table2.get(i);
	    			
	    			IfBPSEntry bpsEntry = new IfBPSEntry();
	    			bpsEntry.setIfIndex(entry1.getIfIndex());
	    			bpsEntry.setIfDescr(entry1.getIfDescr());
	    			// Absolute octet delta times 8: in-octets going from 1,000,000 to 1,125,000
	    			// over the one-second gap gives 125,000 × 8 = 1,000,000 bits per second. Out
	    			// works the same way, and total is in plus out.
	    			bpsEntry.setInBPS(((entry1.getIfInOctets() - entry2.getIfInOctets()) < 0?(entry1.getIfInOctets() - entry2.getIfInOctets()) * -1:(entry1.getIfInOctets() - entry2.getIfInOctets())) * 8);
	    			bpsEntry.setOutBPS(((entry1.getIfOutOctets() - entry2.getIfOutOctets()) < 0?(entry1.getIfOutOctets() - entry2.getIfOutOctets()) * -1:(entry1.getIfOutOctets() - entry2.getIfOutOctets())) * 8);
	    			bpsEntry.setTotalBPS(bpsEntry.getInBPS() + bpsEntry.getOutBPS());
	    			list.add(bpsEntry);
	    		}
	    	}
	    	
	    	data.setData(list);
    	} catch(Exception e) {
    		logger.error("catch exception:"+e);
    		// Sleep interruption is caught along with everything else, so the thread's interrupt
    		// flag is restored here before an empty list is returned.
    		if (e instanceof InterruptedException) {
    			Thread.currentThread().interrupt();
    		}
    		data.setData(new ArrayList<IfBPSEntry>());
    	} finally {
			if (snmpManager != null) {
				snmpManager.destroy();
			}			
		}
    	
    	return data;
	}
	
	/**
	 * Also takes two samples one second apart. In and out utilization are the percent of ifSpeed
	 * used, taken from the first row's speed, and the total is their average. Any exception is
	 * logged and yields an empty list.
	 */
	protected UiData uiGetDevIfUtil(UiData data) {
		Device device = (Device) data.getData();
    	SnmpManager snmpManager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
    	try {
			List<IfEntry> table1 = DiscoverUtil.getIfTable(snmpManager); 
	    	Thread.sleep(1000);
	    	List<IfEntry> table2 = DiscoverUtil.getIfTable(snmpManager); 
	    	
	    	List<IfUtilEntry> list = new ArrayList<IfUtilEntry>();
	    	if (table1 == null || table2 == null || table1.size() != table2.size()) {
	    		//do nothing
	    	} else {
	    		for (int i=0;i<table1.size();i++) {
	    			IfEntry entry1 = table1.get(i);
	    			IfEntry entry2 = table2.get(i);
	    			
		    		
		    		IfUtilEntry utilEntry = new IfUtilEntry();
		    		utilEntry.setIfIndex(entry1.getIfIndex());
		    		utilEntry.setIfDescr(entry1.getIfDescr());
		    		float f = 0f;
		    		if(entry1.getIfSpeed() != 0){
						// Percent = 100 × 8 × |Δoctets| / ifSpeed. For example, 125,000 octets in
						// one second on an ifSpeed of 10,000,000 gives 100 × 8 × 125,000 /
						// 10,000,000 = 10.0. A zero ifSpeed skips this block and leaves in and out
						// unset.
						f = ((float) (100L * 8 * (((entry1.getIfInOctets() - entry2.getIfInOctets()) < 0?(entry1.getIfInOctets() - entry2.getIfInOctets()) * -1:(entry1.getIfInOctets() - entry2.getIfInOctets()))))) / entry1.getIfSpeed();
			    		utilEntry.setInUtil(formatFloat(f));
			    		f = ((float) (100L * 8 * (((entry1.getIfOutOctets() - entry2.getIfOutOctets()) < 0?(entry1.getIfOutOctets() - entry2.getIfOutOctets()) * -1:(entry1.getIfOutOctets() - entry2.getIfOutOctets()))))) / entry1.getIfSpeed();
			    		utilEntry.setOutUtil(formatFloat(f));
		    		}
		    		utilEntry.setTotalUtil(formatFloat((utilEntry.getInUtil() + utilEntry.getOutUtil()) /2));
		    		
		    		// Built from the first sample's counters only, not from the delta between
		    		// samples. Error percent is discards plus errors, over all packets plus
		    		// discards plus errors, times 100. It is set only when that total is non-zero.
		    		float total = entry1.getIfInUcastPkts() + entry1.getIfInNUcastPkts() + entry1.getIfOutUcastPkts() + entry1.getIfOutNUcastPkts() + entry1.getIfInDiscards() + entry1.getIfInErrors() + entry1.getIfOutDiscards() + entry1.getIfOutErrors();
		    		if(total != 0){
			    		f = ((float) (100L * (entry1.getIfInDiscards() + entry1.getIfInErrors() + entry1.getIfOutDiscards() + entry1.getIfOutErrors()))) /total;
			    		utilEntry.setErrorPercent(formatFloat(f));
		    		}
		    		list.add(utilEntry);

	    		}
	    	}
	    	data.setData(list);
    	} catch(Exception e) {
    		logger.error("catch exception:"+e);
    		data.setData(new ArrayList<IfUtilEntry>());
    	} finally {
			if (snmpManager != null) {
				snmpManager.destroy();
			}			
		}
    	return data;
	}
	protected UiData uiGetDevRouting(UiData data) {
		Device device = (Device) data.getData();
    	SnmpManager snmpManager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
    	try {
			List<IpRouteEntry> table = DiscoverUtil.getIpRouteTable(snmpManager); 
			if (table == null) {
	    		table = new ArrayList<IpRouteEntry>();
			}
				
	    	data.setData(table);
    	} finally {
			if (snmpManager != null) {
				snmpManager.destroy();
			}			
		}
    	return data;
	}
	protected UiData uiGetDevARP(UiData data) {
		Device device = (Device) data.getData();
    	SnmpManager snmpManager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
    	try {
			List<IpNetToMediaEntry> table = DiscoverUtil.getIpNetToMediaTable(snmpManager); 
		  	if (table == null) {
	    		table = new ArrayList<IpNetToMediaEntry>();
	    	}
	    	
	    	for (IpNetToMediaEntry entry: table){
	    		String mediaPhysAddress = StringUtil.formatMacAddress(entry.getIpNetToMediaPhysAddress());
	    		entry.setIpNetToMediaPhysAddress(mediaPhysAddress);
	    	}
	    	
	    	data.setData(table);
    	} finally {
			if (snmpManager != null) {
				snmpManager.destroy();
			}			
		}
    	return data;
	}
	protected UiData uiGetDevTCP(UiData data) {
		Device device = (Device) data.getData();
    	SnmpManager snmpManager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
    	try {
			List<TcpConnEntry> table = DiscoverUtil.getTcpConnTable(snmpManager); 
			if (table == null) {
	    		table = new ArrayList<TcpConnEntry>();
	    	}
			data.setData(table);
    	} finally {
			if (snmpManager != null) {
				snmpManager.destroy();
			}			
		}
    	return data;
	}
	
	protected UiData uiGetDevUDP(UiData data) {
		Device device = (Device) data.getData();
    	SnmpManager snmpManager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
    	try {
			List<UdpEntry> table = DiscoverUtil.getUDPTable(snmpManager); 
			if (table == null) {
	    		table = new ArrayList<UdpEntry>();
	    	}
			data.setData(table);
    	} finally {
			if (snmpManager != null) {
				snmpManager.destroy();
			}			
		}
    	return data;
	}	
	
	/**
	 * A device without SNMP support gets an empty list and no SNMP session is opened.
	 */
	protected UiData uiGetDevMAC(UiData data){
		Device device = (Device) data.getData();
		List<Dot1qTpFdbEntry> table = new ArrayList<Dot1qTpFdbEntry>();
		if(device.isSNMPSupported()){
			SnmpManager snmpManager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
			try {
				table = DiscoverUtil.getMacTable(snmpManager);
				if(table == null){
					table = new ArrayList<Dot1qTpFdbEntry>();
				}
			} finally {
				if (snmpManager != null) {
					snmpManager.destroy();
				}			
			}
		}
		data.setData(table);
		return data;
	}
	
	protected UiData uiGetDevSummary(UiData data){
		DeviceSummaryParam param = (DeviceSummaryParam) data.getData();
		List<DeviceStatBean> list = sumDao.getDeviceSummary(param);
		// Percentages are filled in place on the beans the DAO returned, before the list is handed
		// back.
		countAndFillPercentage(list);
		data.setData(list);
		return data;
	}
	
	/**
	 * Enables status polling for the devices whose ids are given as a comma-separated string.
	 */
	protected UiData uiActStatusPolling(UiData data) {
		String ids = (String) data.getData();
		String[] idArr = ids.split(",");
		for (String id : idArr) {
			// Each listed device is loaded, switched to polling, probed at once so its status (and
			// any transition event) is current, and then saved.
			Device dev = dao.findById(Device.class,
					Integer.valueOf(id));
			dev.setEnableStatusPolling(true);
			dev.setLastUpdateDate(new Date());
			updateDeviceStatus(dev);
			dao.saveOrUpdate(dev);
		}
		return data;
	}
	
	/**
	 * Disables status polling for the devices whose ids are given as a comma-separated string.
	 */
	protected UiData uiInactStatusPolling(UiData data) {
		String ids = (String) data.getData();
		String[] idArr = ids.split(",");
		for (String id : idArr) {
			Device dev = dao.findById(Device.class,
					Integer.valueOf(id));
			// Disabling polling forces the status to unknown without probing or logging an event,
			// and the parent status is then recomputed from it.
			dev.setEnableStatusPolling(false);
			dev.setDeviceStatus(MapComponentStatus.unknown.ordinal());
			dev.setLastUpdateDate(new Date());
			dao.saveOrUpdate(dev);

			deviceService.updateParentStatus(dev);
		}
		return data;
	}

	protected UiData uiGetDevByMAC(UiData data) {
		String mac = (String) data.getData();
		Device device = dao.getDeviceByMac(mac);
		data.setData(device);
		return data;

	}
	
	/**
	 * Two passes: the first sums every bean's quantity, and the second passes that sum with each
	 * bean's own quantity to DataUtil.getActualPercentage.
	 */
	private void countAndFillPercentage(List<DeviceStatBean> list){
		// count sum first
		long sum = 0;
		for(DeviceStatBean bean:list){
			sum += bean.getQuantity();
		}
		for(DeviceStatBean bean:list){
			float percentage = DataUtil.getActualPercentage(sum, bean.getQuantity());
			bean.setPercentage(percentage);
		}
	}

	
	/**
	 * Scans each active TCP port of the device it was given and flags ports whose up/down result
	 * changed. For every flagged port it logs event 263 if the port is now up or 264 if down. If
	 * any port is up, the device is set online and its parent updated; otherwise the device status
	 * is left as it was. The device is always saved at the end.
	 */
	private class portScanThread extends Thread {
		private Device device;
		public portScanThread(Device device) {
			this.device = device;
		}
		public void run() {
			boolean deviceStatusIsOnline = false;

			List<TcpPort> ports = device.getTcpPorts();
			if (!CollectionUtils.isEmpty(ports)) {
				for (TcpPort port : ports) {
					if (!port.isActive()) {
						continue;
					}
					boolean status = port.isStatus();
					int number = port.getPortNumber();
					// The stored status is compared with a fresh scan of the device IP and port
					// number. Only a difference sets statusChanged.
					boolean current = PortScanner.scan(device.getDeviceIp(), number);
					// if changed update table and log it
					if (current != status) {
						port.setStatus(current);
						port.setStatusChanged(true);
					}
					// device server is running
					if (port.isStatus()) {
						deviceStatusIsOnline = true;
					}
					logger.debug(port.getAliasName() + ":"
							+ port.getPortNumber() + " is " + port.isStatus());

					if (port.isStatusChanged()) {
						List<String> messageParams = new ArrayList<String>();
						messageParams.add(String.valueOf(port.getPortNumber()));
						messageParams.add(device.getDisplayName());
						int eventId = port.isStatus() ? 
								263:264;
						
						eventHelper.addLog(eventId, device.getId(), messageParams);
					}
				}
			}
			// device server is up
			if (deviceStatusIsOnline) {
				device.setDeviceStatus(MapComponentStatus.online
						.ordinal());
				deviceService.updateParentStatus(device);
			}
			dao.update(device);
		}
	}

	private void updateTcpPortStatus(Device device) {
		new portScanThread(device).start();
	}

	/**
	 * Rounds to at most three fraction digits by formatting with the shared NumberFormat and
	 * parsing the text back: 12.34567 becomes "12.346" and then 12.346. A parse failure is
	 * swallowed and yields 0.
	 */
	private float formatFloat(float f){
    	float ret = 0;
    	try {
			synchronized (nf) {
				ret = nf.parse(nf.format(f)).floatValue();
			}
		} catch (ParseException e) {
		}
    	return ret;
	}
	
	// update DeviceStatus if any status changes
	private void updateDeviceStatus(Device device) {
		// A device with an empty IP is left untouched: no probe, no status change, no event.
		if (StringUtils.isNotEmpty(device.getDeviceIp())) {
			int oldStatus = device.getDeviceStatus();
			int pollingType = device.getPollingMethod().getPollingType();
			// Offline is the default. SNMP polling takes whatever status pollWithOid reports, Ping
			// polling becomes online only on a reply, and any other polling type stays offline.
			int deviceStatus = MapComponentStatus.offline.ordinal();
			if (pollingType == PollingType.SNMP.ordinal()) {
				deviceStatus = DiscoverUtil.pollWithOid(device, device.getPollingOid())
						.ordinal();
			} else if (pollingType == PollingType.Ping.ordinal()) {
				boolean pingSuccess = Ping.ping(device.getDeviceIp());
				if (pingSuccess) {
					deviceStatus = MapComponentStatus.online.ordinal();
				}
			}
			device.setDeviceStatus(deviceStatus);
			// add event log
			if (oldStatus != deviceStatus) {
				List<String> messageParams = new ArrayList<String>();
				messageParams.add(device.getDeviceIp());
				messageParams.add(device.getDisplayName());
				messageParams.add(device.getDeviceType().getName());
				if (deviceStatus == MapComponentStatus.online.ordinal()) {
					eventHelper.addLog(259, device.getId(), messageParams);
				}
				if (deviceStatus == MapComponentStatus.offline.ordinal()) {
					eventHelper.addLog(260, device.getId(), messageParams);
				}
			}
		
		}
	}
}
