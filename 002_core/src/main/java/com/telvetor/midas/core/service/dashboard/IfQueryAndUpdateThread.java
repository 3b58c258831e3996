/*
 * Thread that queries one device's interface entries over SNMP and stores them in DeviceIfCache
 * under its id; an SNMP failure stores an empty list.
 */
package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.IfEntry;

import java.util.List;

/**
 * package 内调用的 DeviceIfCache(deviceIfCache的操作更新)
 *
 */
public class IfQueryAndUpdateThread extends Thread {
	private Device device;
	
	public IfQueryAndUpdateThread(Device device){
		this.device = device;
	}
	
	@Override
	public void run()
	{
		List<IfEntry> ifEntries = DeviceIfCache.queryIfEntryList(device);
		DeviceIfCache.update(device.getId(), ifEntries);
	}
}
