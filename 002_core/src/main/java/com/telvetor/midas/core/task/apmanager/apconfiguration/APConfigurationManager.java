package com.telvetor.midas.core.task.apmanager.apconfiguration;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.GroupRomfileDao;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.apmanager.APConfiguration;
import com.telvetor.midas.core.pojo.apmanager.APManagerConstants;
import com.telvetor.midas.core.pojo.apmanager.APProfile;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.WirelessBasicInfo;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.util.DeepClone;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records AP profile assignments per device in the DB. The SNMP push runs elsewhere, only for the
 * ids updateDB returns.
 */
public class APConfigurationManager implements Service {

	private DeviceMgmtDao devDao;
	private SystemEvent eventHelper;
	private GroupRomfileDao groupRomDao;
	
	public void setGroupRomDao(GroupRomfileDao groupRomDao) {
		this.groupRomDao = groupRomDao;
	}

	private static final Logger logger = LoggerFactory.getLogger(APConfigurationManager.class);

	/**
	 * Saves the configuration for each device and returns the ids of the online devices to apply to.
	 * 
	 * @param apCfg
	 * @return
	 */
	public List<Integer> updateDB(APConfiguration apCfg) {
		/***if successfully update db, one new thread do SNMP set to device.***/
		List<Integer> shouldRunDevs = new ArrayList<Integer>();
		
		/***1. get device list from DB***/
		List<Integer> devIds = apCfg.getDevIds();
		// Devices come back sorted by room number, so the loop index below, and the auto channel
		// picked from it, follows room order rather than the order of devIds.
		List<Device> devList = devDao.getByDevAscByRoomNum(devIds);
		if(CollectionUtils.isEmpty(devList)) {
			logger.debug("Get device from db is null, device id: " + devIds + " room num is not null, asc by room num.");
			
			return shouldRunDevs;
		}
		
		
		/***2. get APProfile from DB*/
		APProfile apProfile = apCfg.getApProfile();
		logger.debug("-------------------apProfile name: " + apProfile.getProfileName());
		
		// A null profile name means only the id was sent. The full profile is loaded and put back
		// on apCfg so every clone below carries it.
		if(apProfile.getProfileName() == null) {  //if the profile name is null, get profile from DB
			apProfile = devDao.findById(APProfile.class, apCfg.getApProfile().getId());
			if(apProfile == null) {
				logger.debug("Get APProfile from DB is null, approfile id: " + apCfg.getApProfile().getId());
				
				return shouldRunDevs;
			}
			logger.debug("-------------------current channel: " + apProfile.getManualMode());
			
			apCfg.setApProfile(apProfile);
		}
		
		// Filled only when channel mode is 0 (auto) and computed once for all devices. Otherwise
		// it stays null and setChannel never reads it.
		Integer[] autoChannelArray = null;
		
		//avoid repeat do when use auto
		if(apProfile.getChannelMode() == 0) {
			autoChannelArray = getAutoChannelArray(apProfile.getAutoMode());
		}
		
		
		/***3. do update device check***/
		for(int i = 0; i < devList.size(); i++) {
			// Each device gets its own copy, so the channel and status set for one device do not
			// leak into another device's saved configuration.
			APConfiguration deepClone = (APConfiguration) DeepClone.copy(apCfg);
			
			Device dev = devList.get(i);
			// Devices that fail validation are skipped here, since validate already logged their
			// event. The index i still advances, so a skipped device uses up a slot in the channel
			// rotation.
			int errorCode = validate(dev, deepClone);
			if(errorCode == 0) {  //you can add to db, and prepare to config when you have permission
				setChannel(deepClone, i, autoChannelArray);
				
				logger.debug("device: " + dev.getId() + ",current Channel: " + deepClone.getCurrentChannel());
				
				WirelessBasicInfo wlanBasic = dev.getWlanBasicInfo();
				wlanBasic.setApCfg(deepClone);
				

				// Offline devices are saved but not returned, so no push is started for them.
				if(dev.getDeviceStatus() != MapComponent.MapComponentStatus.online.ordinal()) {  //device not online, will not add to thread. 
					logger.debug("Device is not online, dev id: " + dev.getId());
					
					// Apply mode 0 fails at once with status 4 and a failure event. Any other mode
					// saves status 1 (waiting) so the device is picked up when it comes online or
					// at startup.
					if(deepClone.getApplyMode() == 0) {  //apply now
						deepClone.setApplyStatus((byte) 4);
						addEvent(dev.getId(), apProfile.getProfileName(), false, "Because the device is not online.");
					}
					else {  //apply when online
						deepClone.setApplyStatus((byte) 1);  //set to waiting wait for next running do.
					}
					
					groupRomDao.saveCommit(wlanBasic);  //update db about this device
				}
				else {  //device is online, just add thread to do do-task function.
					logger.debug("Device is online, dev id: " + dev.getId() + ", add to thread.");
					
					// Status 2 is saved before the id is returned, so validate rejects another
					// request for this device while this one runs.
					deepClone.setApplyStatus((byte) 2);
					
					groupRomDao.saveCommit(wlanBasic);
					shouldRunDevs.add(dev.getId());
				}
			}
		}
		
		// Logs the requested count, not the number of devices saved.
		logger.debug("Finish do update APConfiguration DB, device num: " + apCfg.getDevIds().size());
		
		
		return shouldRunDevs;
	}
	
	
	/**
	 * 
	 * @param devId
	 * @param result - whether the profile was applied successfully
	 * @param reason - if false, must set value reason
	 */
	protected void addEvent(Integer devId, String profileName, boolean result, String reason) {
		// Does nothing if the device row no longer exists.
		Device devFromDB = devDao.findById(Device.class, devId);
		if(devFromDB == null) {
			logger.debug("DevFromDB is null, id: " + devId);
			
			return;
		}
		
		logger.debug("add event, ap profile name: " + profileName + ", deviceName: " + devFromDB.getDisplayName()
				+ ", success: " + result + ", reason: " + reason);
		
		List<String> messageParams = new ArrayList<String>();
		messageParams.add(profileName);
		messageParams.add(devFromDB.getDisplayName());
		// Success logs event 521 with profile and device name. Failure logs 522 and adds the
		// reason as a third parameter.
		int eventId = 521;
		if(!result) {
			messageParams.add(reason);
			eventId = 522;
		}	
		
		eventHelper.addLog(eventId, devFromDB.getId(), messageParams);
	}
	
	/**
	 * if allow return 0, if reject return an error code
	 * 
	 * @param devFromDB
	 * @param apCfg
	 * @return
	 */
	private int validate(Device devFromDB, APConfiguration apCfg) {
		// Every rejection returns the same error code, 10201.
		if(devFromDB == null || devFromDB.getWirelessInfo() == null) {  //modify fail, don't have this device in DB, maybe it be deleted.
			logger.debug("APConfiguration fail, dev in db is null, dev id: " + devFromDB.getId());
			
			addEvent(devFromDB.getId(), apCfg.getApProfile().getProfileName(), false, "Because the device is not exist.");
			return 10201;
		}

		logger.debug("dev id: " + devFromDB.getId() + ", wlan basic info: " + devFromDB.getWlanBasicInfo());
		
		APConfiguration apCfgInDev = devFromDB.getWlanBasicInfo().getApCfg();

		// Status 1 or 2 means a profile is already waiting or being applied. A new one is refused
		// until that ends in 3 or 4.
		if(apCfgInDev != null && apCfgInDev.getApplyStatus() != null && (apCfgInDev.getApplyStatus() == 2
				|| apCfgInDev.getApplyStatus() == 1)) {  //modify fail, because the same device has applying
			logger.debug("APConfiguration fail, there is one file configurating, dev id: " + devFromDB.getId() + ", APProfile name: " 
					+ apCfgInDev.getApProfile().getProfileName() + ", status: " + apCfgInDev.getApplyStatus()); 
			
			addEvent(devFromDB.getId(), apCfg.getApProfile().getProfileName(), false, "Because one profile is waiting or applying to the device.");
			return 10201;
		}

		
		//need to do capacity check, bg can not apply on 5g, 5g can not apply on 2.4g? or may can apply
		//need to do 2.4g auto channel check
		//need to do landing? VOIP handle check
		//need to do bg mode, can only choose 2.4g, no choose 5g
		
		//this should pass all current check, can add to DB
		logger.debug("Can apply APProfile to device, dev id: " + devFromDB.getId());
		
		return 0;
	}
	
	/**
	 * if the channel mode is auto
	 * get the auto channel by get auto mode and the device index
	 * @param apCfg
	 */
	private void setChannel(APConfiguration apCfg, int index, Integer[] autoChannelArray) {
		// For any other channel mode, current channel keeps the value copied from apCfg.
		int channelMode = apCfg.getApProfile().getChannelMode();
		if(channelMode == 0) {  //Auto
			apCfg.setCurrentChannel(setAutoChannel(apCfg.getApProfile().getAutoMode(), index, autoChannelArray));
		}
		else if(channelMode == 1) {  //Manual
			logger.debug("---------------------apCfg channel: " + apCfg.getApProfile().getManualMode());
			
			apCfg.setCurrentChannel(apCfg.getApProfile().getManualMode());
		}
	}
	
	/**
	 * 
	 * @param autoMode
	 * @return
	 */
	private Integer[] getAutoChannelArray(int autoMode) {
		// Unknown auto modes fall back to the same array as mode 0.
		switch(autoMode) {
			case 0:
				return APManagerConstants.AUTOCHANNEL1_6_11_ARRAY;
			case 1:
				return APManagerConstants.AUTOCHANNEL1_4_7_11_ARRAY;
			case 2:
				return APManagerConstants.AUTOCHANNEL1_5_9_13_ARRAY;
			default:
				return APManagerConstants.AUTOCHANNEL1_6_11_ARRAY;
		}
	}
	
	/**
	 * set the auto channel by auto mode and the order of the device id
	 * 
	 * @param autoChannel
	 * @param index
	 * @param autoChannelArray
	 */
	private int setAutoChannel(int autoChannel, int index, Integer[] autoChannelArray) {
		return setAutoChannelMode2_4G(autoChannel, index, autoChannelArray);
	}
	
	/**
	 * 
	 * Method Name:setAutoChannelMode2_4G
	 * @param autoChannel
	 * @param index
	 * @param autoChannelArray
	 * return int
	 */
	private int setAutoChannelMode2_4G(int autoChannel, int index, Integer[] autoChannelArray) {
		// Channel 1 is used when no array is given.
		int result = 1;
		if(autoChannelArray == null || autoChannelArray.length == 0) {
			return result;
		}
		
		// Devices take entries round-robin by index. For example, with a 3-entry array, indexes 0
		// to 4 get entries 0, 1, 2, 0, 1.
		result = autoChannelArray[index % autoChannelArray.length];
		
		return result;
	}
	
	/**
	 * @Override 
	 */
	public ValidationResult validate(long sgid, Object data, int opType) {
		// Returns null without validating anything.
		return null;
	}

	public void setDevDao(DeviceMgmtDao devDao) {
		this.devDao = devDao;
	}

	public void setEventHelper(SystemEvent eventHelper) {
		this.eventHelper = eventHelper;
	}
	
	
	
	
}
