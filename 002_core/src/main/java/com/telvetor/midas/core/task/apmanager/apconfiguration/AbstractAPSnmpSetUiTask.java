/*
 * Supplies the AP-specific part of the SNMP set task. processSnmpResult pushes a device's stored
 * AP configuration through the inherited action, then sets status 3 on success or 4 on failure. It
 * then passes the WirelessBasicInfo to update, which is empty here, so a subclass decides how to
 * persist it. The error code is fixed, and the log hooks are empty.
 */
package com.telvetor.midas.core.task.apmanager.apconfiguration;

import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.apmanager.APConfiguration;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.WirelessBasicInfo;
import com.telvetor.midas.core.task.portmgmt.AbstractSnmpSetUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAPSnmpSetUiTask extends AbstractSnmpSetUiTask {
	private static final Logger logger = LoggerFactory.getLogger(AbstractAPSnmpSetUiTask.class);
	@Override
	protected int getEditFailErrorCode() {
		return 10201;
	}

	
	@Override
	protected void processSnmpResult(UiData uiData, Object object, byte mode) {
		WirelessBasicInfo info = (WirelessBasicInfo) object;
		 APConfiguration apCfg = info.getApCfg();
		
		 // The set uses the device id on the UiData, not one from the WirelessBasicInfo, so the
		 // caller must set it first.
		 boolean result = action.setToDevice(uiData.getDeviceId(), apCfg, uiData.getOpType());
		 
		 Device devFromDB = devDao.findById(Device.class, uiData.getDeviceId());
		 // If the device no longer exists, the status is not changed and nothing is saved,
		 // although the set was already attempted.
		 if(devFromDB == null){
			 return;
		 }
		 
		 logger.debug("Set approfile to device: " + devFromDB.getId() + ", profile name: " +  apCfg.getApProfile().getProfileName() 
				 + ", success? " + result);
		 
		 if(result){
			 apCfg.setApplyStatus((byte) 3);
			 update(info);
		 }
		 else{
			 apCfg.setApplyStatus((byte) 4);
			 update(info);

			 logger.error("****Set fail******");
		 }
	}



	@Override
	protected void update(Object setting) {
		
	}



	@Override
	protected void addCopyLog(Device dev, int source, int dest,
			String userName, boolean success) {
		
	}



	@Override
	protected void addSetLog(Device devFromDB, String userName, boolean success) {
			
	}



	@Override
	protected UiData uiGetList(UiData data) {
		return null;
	}

}
