/*
 * Rebuilds a device's stored VLAN data from the device itself when a sync item carries the VLAN
 * sync function id. Sync loads the device and stops unless it supports VLANs and meets the
 * firmware requirement. If the device then reports ports, the stored VLAN groups are replaced
 * first and the per-port settings second. Each replacement clears the old rows for the device
 * before reading fresh ones through VlanSyncUtil, using the device's IP and SNMP settings.
 */
package com.telvetor.midas.core.task.syncdaemon;

import com.telvetor.midas.core.dao.VlanDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.task.Function;
import com.telvetor.midas.core.task.vlan.VlanSyncUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VlanSyncAction extends SyncAction{
	private static final Logger logger = LoggerFactory.getLogger(VlanSyncAction.class);
	private VlanDao dao;
	private VlanSyncUtil vlanSyncTask;
	
	public VlanSyncAction(){
		
	}
	public void setDao(VlanDao dao) {
		this.dao = dao;
	}
	public void setVlanSyncTask(VlanSyncUtil vlanSyncTask) {
		this.vlanSyncTask = vlanSyncTask;
	}

	@Override
	public void Sync(SyncItem synitem) {
		int functionId = synitem.getFunctionId();
		logger.debug("vlan sync function id: "+ functionId+ ", only function id: 70010 do the sync get");
		// Any other function id returns at once, doing nothing.
		if(functionId != Function.VLAN_SYNC_ACTION){
			logger.debug("return");
			return ;
		}
		Device device =dao.findById(Device.class, synitem.getdeviceId());
		boolean isSupportVlan = VlanSyncUtil.isSupportVlan(device);
		boolean isFirmwareVersionViable = VlanSyncUtil.isFirmwareVersionMet(device);
    	if(!(isSupportVlan && isFirmwareVersionViable)){
    		return;
    	}
    	// A missing port count counts as 0, so neither table is read.
    	int totalports = 0;
    	if(device != null && device.getPortNumber() != null){
    		totalports = device.getPortNumber();
    	}
    	logger.info("Device: "+device.getDisplayName() + ", totalPort: "+totalports);
    	if(totalports > 0){
    		this.getVlanGroupData(device, totalports);
    		this.getPortSettingData(device,totalports);
    	}
	}
	public void getPortSettingData(Device device, int totalports){
		//clear the stored port settings, then read each port from the device
		dao.delAllPortSetting(device.getId().intValue());
		// Ports are numbered from 1 to totalports inclusive; with 8 ports, eight reads run for
		// ports 1 through 8.
		for(int i = 1; i<=totalports; i++){
			vlanSyncTask.getPortSettingTable(device.getDeviceIp(), device.getSnmp(), device,i, device.getId());
		}
	}
	public void getVlanGroupData(Device device, int totalports){
		// Groups are cleared first, then one table read runs per VID the device reports, each read
		// also given the port count.
		dao.delAllVlanGroup(device.getId().intValue());
		List<String> groups = vlanSyncTask.getTotalVID(device, device.getSnmp());
		logger.debug("Device: "+device.getDisplayName() + " has Vlan groups' size:  "+groups.size());
		int group = 0;
		for(String s:groups){
			// A VID that is not a number is skipped, so the other groups and the port settings
			// are still read.
			try{
				group = Integer.parseInt(s);
			}catch(NumberFormatException e){
				logger.warn("Device: "+device.getDisplayName() +", VID is not a number: " +s);
				continue;
			}
			logger.debug("Device: "+device.getDisplayName() +", group: " +group);
			vlanSyncTask.getVlanGroupTable( device.getDeviceIp(), device.getSnmp(), group, device.getId(),totalports);
		}
	}
	public VlanSyncUtil getVlanSyncTask(){
		return this.vlanSyncTask;
	}
	
}
