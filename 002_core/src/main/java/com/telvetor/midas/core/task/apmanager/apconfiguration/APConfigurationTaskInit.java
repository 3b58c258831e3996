/*
 * At startup, finds devices whose AP configuration apply status is waiting (1) or applying (2) and
 * either resumes or fails them. Online devices in either state are collected for a rerun. Offline
 * devices still at status 2 are set to failed (4), saved in one batch and reported through the
 * manager as a failed event. The rerun devices are wrapped in an APConfiguration inside a UiData
 * with OP_GET and the AP configuration function id, then handed to the UI interface.
 */
package com.telvetor.midas.core.task.apmanager.apconfiguration;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.apmanager.APConfiguration;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.WirelessBasicInfo;
import com.telvetor.midas.core.service.startup.MidasInitialize;
import com.telvetor.midas.core.task.Function;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.UiInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class is for get AP configuration applying device
 * check the file status 
 * if device is offline, let it failed
 * if device can apply now, resend file
 * 
 *
 */
public class APConfigurationTaskInit implements MidasInitialize {
	private static final Logger logger = LoggerFactory.getLogger(APConfigurationTaskInit.class);
	
	private DeviceMgmtDao devDao;
	
	private APConfigurationManager manager;

	public UiInterface uiInterface;
	
	
	public void setUiInterface(UiInterface uiInterface) {
		this.uiInterface = uiInterface;
	}



	@Override
	public boolean init() {
		List<Device> devList = devDao.getAPConfigNotFinishList();  //status is waiting or doing, should have waiting
		if(logger.isDebugEnabled()) {
			logger.debug("Not finish ap configuration device: " + devList);
		}
		if(CollectionUtils.isEmpty(devList)) {
			// init returns true on every path, including when nothing is pending.
			return true;
		}
		

		List<Integer> shouldRunDevs = new ArrayList<Integer>();
		List<WirelessBasicInfo> shouldUpdates = new ArrayList<WirelessBasicInfo>();
		for(Device dev : devList) {
			// Unboxing to byte needs every returned device to have wlan basic info and an AP
			// configuration with a non-null apply status; a null here throws.
			byte applyStatus = dev.getWlanBasicInfo().getApCfg().getApplyStatus();
														//if the device status is doing or waiting and online, should resend
			if((applyStatus == 2 || applyStatus == 1) && dev.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal()) {  
				shouldRunDevs.add(dev.getId());
			}
			
			// Only offline devices at applying (2) are failed here; offline devices at waiting (1)
			// keep their status untouched.
			if(applyStatus == 2 && dev.getDeviceStatus() != MapComponent.MapComponentStatus.online.ordinal()) {
				dev.getWlanBasicInfo().getApCfg().setApplyStatus((byte) 4);
				shouldUpdates.add(dev.getWlanBasicInfo());
				
				manager.addEvent(dev.getId(), dev.getWlanBasicInfo().getApCfg().getApProfile().getProfileName(), false, "Because the device is not online.");
			}
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug("Should run ap configuration device: " + shouldRunDevs);
		}
		
		
		// Failed devices are collected first so they are written in one batch save rather than one
		// save per device.
		if(!CollectionUtils.isEmpty(shouldUpdates)) {
			devDao.saveObjectAll(shouldUpdates);
		}
		
		
		if(CollectionUtils.isEmpty(shouldRunDevs)) {
			return true;
		}
		
		
		/***do send task ***/
		UiData data = new UiData();
		// Only the device ids are set; apply later reloads each device's stored WirelessBasicInfo
		// and uses the configuration saved there.
		APConfiguration apCfg = new APConfiguration();
		apCfg.setDevIds(shouldRunDevs);
		data.setData(apCfg);
		data.setOpType(OpType.OP_GET);
		data.setFunctionId(Function.AP_CONFIGURATION);
		
		uiInterface.applyUiTask(data);
		
		return true;
	}
	
	
	public void setDevDao(DeviceMgmtDao devDao) {
		this.devDao = devDao;
	}



	public void setManager(APConfigurationManager manager) {
		this.manager = manager;
	}

}
