/*
 * Builds the SNMP OID lists the dashboard collector polls, and picks CPU and memory OIDs by device
 * type and system description. getOIDs reads DashboardDataCollector's static flags and puts a CPU
 * OID first, followed by an ifInOctets/ifOutOctets pair for each interface that DeviceIfCache
 * reports as up. The Rough lookups return null for unmatched types, and the public getters replace
 * that null with the wireless OID.
 */
package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.IfEntry;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DashboardDataOID 
{
	private static final Logger logger = LoggerFactory.getLogger(DashboardDataOID.class);
	/**
	 * Standard IF-MIB ifTable column OIDs; a single interface is addressed by appending .ifIndex.
	 */
	public  static final String ifIndex = "1.3.6.1.2.1.2.2.1.1";
	public  static final String ifSpeed = "1.3.6.1.2.1.2.2.1.5";
	public  static final String ifDescr = "1.3.6.1.2.1.2.2.1.2";
	public  static final String ifOperStatus = "1.3.6.1.2.1.2.2.1.8";
	private static final String ifInOctets = "1.3.6.1.2.1.2.2.1.10";
	private static final String ifOutOctets = "1.3.6.1.2.1.2.2.1.16";
	
	private static final String sysMgmtCPUUsage = "1.3.6.1.4.1.890.1.5.8.[x].12.7";
	/** OID for CPU usage on wireless devices */
	private static final String pwCPUUsage = "1.3.6.1.4.1.890.1.9.1.10.0";
	/** OID for CPU usage on ZLD firewall devices */ 
	private static final String firewallZLDCPUUsage = "1.3.6.1.4.1.890.1.6.22.1.4.0";
	/** OID for CPU usage on ZW1050 firewall devices */
	private static final String firewallZW1050CPUUsage = "1.3.6.1.4.1.890.1.6.22.1.1.0";
	/** OID for CPU usage on ZyNOS based firewall devices */
	private static final String firewallZYNOSCPUUsage = "1.3.6.1.4.1.890.1.6.1.1.18.0";
	
	private static final String WirelessMemoryUsage   = "1.3.6.1.4.1.890.1.9.1.11.0";
	private static final String zldZyWallMemoryUsage = "1.3.6.1.4.1.890.1.6.22.1.2.0";
	private static final String zyNosZyWallMemoryUsage = "1.3.6.1.4.1.890.1.6.1.1.3.0";
	
	public List<String> getOIDs(Device device)
	{
		List<String> list = new ArrayList<String>();
		
		if(DashboardDataCollector.isEnableCPUPolling()){
			String cpuUsageOID = getCPUUsageOID(device);
			// getCPUUsageOID never returns an empty string, so a CPU OID is added whenever CPU
			// polling is on, and it goes first in the list.
			if(!cpuUsageOID.equals("")){
				list.add(cpuUsageOID);
			}
		}
		if(DashboardDataCollector.isEnableTrafficPolling()){
			List<String> trafficOIDs = getTrafficOIDs(device);
			if(trafficOIDs != null && trafficOIDs.size() > 0){
				list.addAll(trafficOIDs);
			}
		}
		return list;
	}
	
	private List<String> getTrafficOIDs(Device device)
	{
		List<String> list = new ArrayList<String>();
		
		List<IfEntry> ifEntries = DeviceIfCache.getIfEntryList(device.getId());
		
		// A device with no cached interface list adds no traffic OIDs.
		if(ifEntries == null) return list;
		
		for(IfEntry ifEntry: ifEntries)
		{
			// In IF-MIB, status 1 means up. For ifIndex 3 this adds ...2.2.1.10.3 and then
			// ...2.2.1.16.3, with in always before out.
			if(ifEntry.getIfOperStatus() == 1){
				list.add(ifInOctets + "." + ifEntry.getIfIndex());
				list.add(ifOutOctets + "." + ifEntry.getIfIndex());
			}
		}	
		logger.debug("[DeviceId]: " + device.getId() + " [IfCount]: " + ifEntries.size() + " [in+out]: " + list.size());
		return list;
	}
	
	public static String getCPUUsageOID(Device device)
	{
		String rst = getRoughCPUUsageOID(device);
		// Types that don't match, and switches without a model, get the wireless OID.
		return rst == null ? pwCPUUsage : rst;
	}
	
	public static boolean isCPUUsageSupported(Device device){
		return getRoughCPUUsageOID(device) == null;
	}
	
	private static String getRoughCPUUsageOID(Device device){
		String rst = null;
		String deviceTypeName = device.getDeviceType().getName();
		// Type names are compared ignoring case. A firewall judged ZLD uses one OID unless its
		// sysDescr mentions 1050, which selects another; any other firewall gets
		// firewallZYNOSCPUUsage.
		if(deviceTypeName.equalsIgnoreCase("Firewall"))
		{
			if(isZLD(device)){
				rst = firewallZLDCPUUsage;
				if(isZW1050(device)){rst = firewallZW1050CPUUsage;}
			} else{
				rst = firewallZYNOSCPUUsage;
			}
		}
		else if(deviceTypeName.equalsIgnoreCase("Wireless AP"))
		{
			rst = pwCPUUsage;
		}
		else if(deviceTypeName.equalsIgnoreCase("Switch"))
		{
			if(device.getDeviceModel() != null)
			{
				// A switch's OID is built from its sysOid: a sysOid S yields S.12.7.0. A switch
				// with no model gets no OID here.
				rst = device.getSysOid() + ".12.7.0";
			}
		}
		logger.debug("get CPU OID: [deviceId]: " + device.getId() + " [device type]: " + device.getDeviceType().getName() + " [OID]: " + rst);
		return rst;
	}
	
	public static String getMemoryUsageOID(Device device)
	{
		String result = getRoughMemoryUsageOID(device);
		return result == null ? WirelessMemoryUsage : result;
	}
	
	public static boolean isMemoryUsageSupported(Device device){
		return getRoughMemoryUsageOID(device) == null;
	}
	
	private static String getRoughMemoryUsageOID(Device device)
	{
		String rst = null;
		String deviceTypeName = device.getDeviceType().getName();
		// Uses the same firewall split as the CPU lookup but has no 1050 case, and switches get no
		// memory OID.
		if(deviceTypeName.equalsIgnoreCase("Firewall"))
		{
			if(isZLD(device)){
				rst = zldZyWallMemoryUsage;
			} else{
				rst = zyNosZyWallMemoryUsage;
			}
		}
		else if(deviceTypeName.equalsIgnoreCase("Wireless AP"))
		{
			rst = WirelessMemoryUsage;
		}
		logger.debug("get MEMORY OID: [deviceId]: " + device.getId() + " [device type]: " + device.getDeviceType().getName() + " [OID]: " + rst);
		return rst;
	}
	
	private static boolean isZLD(Device device)
	{
		// A missing or empty sysDescr counts as ZLD, as does one that contains USG or 1050 in any
		// letter case.
		return (device.getSysDescr() == null || device.getSysDescr().equals("") || 
				device.getSysDescr().toUpperCase().indexOf("USG") > -1 ||
				device.getSysDescr().toUpperCase().indexOf("1050") > -1);
	}
	
	private static boolean isZW1050(Device device)
	{
		if(device.getSysDescr() == null)
			return false;
		return device.getSysDescr().toUpperCase().indexOf("1050") > -1;
	}

}
