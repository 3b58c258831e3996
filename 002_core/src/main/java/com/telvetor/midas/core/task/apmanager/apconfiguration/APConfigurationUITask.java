/*
 * Applies AP profiles to devices as a UI task. Edit requests save per-device configurations
 * through the manager, while get requests and device-available calls re-queue devices whose
 * configuration is already stored. Each queued device becomes an APConfigurationExecuteThread on
 * the thread pool, which calls apply. apply reloads the device's WirelessBasicInfo, marks it
 * applying, and then runs the SNMP set under a lock on the shared UiData. It finishes by logging a
 * success or failure event.
 */
package com.telvetor.midas.core.task.apmanager.apconfiguration;

import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.apmanager.APConfiguration;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.WirelessBasicInfo;
import com.telvetor.midas.core.task.Function;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.util.ENCThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class APConfigurationUITask extends AbstractAPSnmpSetUiTask {
	private static final Logger logger = LoggerFactory.getLogger(APConfigurationUITask.class);

	private APConfigurationManager manager;
	
	private ENCThreadPool threadPool;
	
	
	@Override
	protected UiData uiGet(UiData data) {
		// The incoming data supplies only device ids; a fresh edit-type UiData is built for the
		// threads, and the original data is returned unchanged.
		List<Integer> shouldRunDevs = ((APConfiguration) data.getData()).getDevIds();  //should avoid status is applying
		
		UiData uiData = setAPConfUIData();
		addThreadPool(shouldRunDevs, uiData);
		
		return data;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		return null;
	}

	@Override
	protected UiData uiEdit(UiData data) {
		/**
		 * data include:
		 * [profile id]
		 * [device id(can 1~n, have no priority)]
		 * 
		 * handling:
		 * currently if ap profile is auto this get the channel according to the order that you input device id
		 * 
		 */
		APConfiguration apCfg = (APConfiguration) data.getData();
		List<Integer> devIds = apCfg.getDevIds();
		if(logger.isDebugEnabled()){
			logger.debug("Enter in uiEidt, use APProfile id: " + apCfg.getApProfile().getId() + ", apply Mode: " + apCfg.getApplyMode()
					+ ", 0-apply now, 1-apply when available.");
			
			for(Integer id : devIds) {
				logger.debug("Apply to device, id: " + id);
			}
		}
		
		// updateDB returns only devices that passed validation and are online, already saved with
		// status 2; offline devices were saved as waiting or failed there.
		List<Integer> shouldRunDevs = manager.updateDB(apCfg);
		
		// Unlike uiGet, the caller's own UiData is shared by every thread queued for these
		// devices.
		addThreadPool(shouldRunDevs, data);
		
		return data;
	}

	@Override
	protected UiData uiAdd(UiData data) {
		logger.debug("--------------enter ui Add----------------");
		
		// Here the payload is a Device, not an APConfiguration, and it only triggers the
		// pending-apply check.
		Device dev = (Device) data.getData();
		
		setWhenDeviceAvailable(dev);
		
		return data;
	}
	
	@Override
	protected void update(Object object) {
		// Overrides the empty base update so the status set in processSnmpResult is written; only
		// the AP configuration is updated and flushed.
		devDao.updateOnlyApCfgAndFlush((WirelessBasicInfo) object);  //just update when setting item
	}
	
	/**
	 * Submits one task per device, all sharing the same UiData instance, which is why apply
	 * synchronizes on it.
	 */
	public void addThreadPool(List<Integer> devList, UiData data) {
		if(CollectionUtils.isEmpty(devList)) {
			return;
		}
		
		for(Integer devId : devList) {
			APConfigurationExecuteThread thread = new APConfigurationExecuteThread(this, devId, data);
			threadPool.submit(thread);
		}
		
		logger.debug("Finish do add APConfiguration thread, device num: " + devList.size());
	}
	
	/**
	 * 
	 * @param devId
	 * @param data - can not null
	 */
	public void apply(Integer devId, UiData data) {
		logger.debug("apply devId: " + devId);
		
		// Loaded by device id from the DB, so the stored configuration is applied, not anything
		// carried in data.
		WirelessBasicInfo wirelessBasic = devDao.findById(WirelessBasicInfo.class, devId);  //current basic info
		logger.debug("wirelessBasic: " + wirelessBasic);
		
		if(wirelessBasic == null) {
			return;
		}
		
		APConfiguration apCfg = wirelessBasic.getApCfg();
		logger.debug("apCfg:" + apCfg);
		if(apCfg == null) {
			return;
		}
		
		/*****do thread async set*****/
		/**
		 * first set status to DoingApply, like SW updating, this is for preventing multiple push simultaneous
		 */
		if(apCfg.getApplyStatus() == null || apCfg.getApplyStatus() == 1) {
			apCfg.setApplyStatus((byte) 2);
			devDao.updateOnlyApCfgAndFlush(wirelessBasic);
		}
		
		// setDeviceId changes the shared UiData before processSnmpResult reads the id from it, so
		// the lookup, id set and result handling must run as one block per device.
		synchronized(data) {
			lookupSnmpSetAction(data);
			  
			/**
			 * for the event info
			 */
			data.setDeviceId(devId);
			processSnmpResult(data, wirelessBasic, (byte) 1);
		}
		
		// Success is read from the status processSnmpResult just wrote: 3 counts as success, and
		// anything else is logged as a failure with an empty reason.
		manager.addEvent(devId, apCfg.getApProfile().getProfileName(), wirelessBasic.getApCfg().getApplyStatus() == 3, ""); 
	}
	
	/**
	 * 
	 * @param dev
	 */
	public void setWhenDeviceAvailable(Device dev) {
		// Continues only for a stored profile whose apply mode is not 0 (apply now) and whose
		// status is 1, the state updateDB saves for offline devices set to apply when online.
		if(dev.getWlanBasicInfo() == null || dev.getWlanBasicInfo().getApCfg() == null || dev.getWlanBasicInfo().getApCfg().getApProfile() == null
				|| dev.getWlanBasicInfo().getApCfg().getApplyMode().byteValue() == 0 || dev.getWlanBasicInfo().getApCfg().getApplyStatus() == null
				|| dev.getWlanBasicInfo().getApCfg().getApplyStatus() != 1) {  //not meet the continue
			logger.debug("not meet the continue, return.");
			
			return;
		}
		
		UiData uiData = setAPConfUIData();
		
		List<Integer> devIds = new ArrayList<Integer>();
		devIds.add(dev.getId());
		
		addThreadPool(devIds, uiData);
	}

	/**
	 * The returned UiData carries no payload; apply sets the device id on it later.
	 */
	public UiData setAPConfUIData() {
		UiData data = new UiData();
		data.setOpType(OpType.OP_EDIT);
		data.setFunctionId(Function.AP_CONFIGURATION);
		
		return data;
	}
	
	
	public void setManager(APConfigurationManager manager) {
		this.manager = manager;
	}

	public void setThreadPool(ENCThreadPool threadPool) {
		this.threadPool = threadPool;
	}





	
}
