/*
 * Guards device removal and cleans up script schedules that point at removed devices. canBeRemoved
 * refuses a device while hasNotFinishedTaskAccording finds unfinished schedules for it on the
 * given map, as counted by the schedule DAO. deleteDeviceScriptAPI goes through every schedule of
 * each listed device. It first takes the device off the schedule's fail list, then either shrinks
 * a multi-device schedule or removes a single-device schedule outright. The collaborators are
 * injected through setters and must be set before either path runs.
 */
package com.telvetor.midas.core.service.script;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.ScriptJdbcDao;
import com.telvetor.midas.core.dao.ScriptScheduleDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.script.ScriptSchedule;
import com.telvetor.midas.core.service.devicemgmt.DeviceRemoveInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptManager implements DeviceRemoveInterface{

	private static final Logger logger = LoggerFactory
			.getLogger(ScriptManager.class);
	
	private ScriptScheduleDao scriptScheduleDao;
	private DeviceMgmtDao deviceMgmtDao;
	private ScriptScheduleManager scriptScheduleManager;
	private ScriptJdbcDao scriptJdbcDao;

	/**
	 * Check if the device can be removed:
	 * 1. There is no pending script in the distribution table.
	 */
   @Override
    public ValidationResult canBeRemoved(Device device, Map map) {
		logger.debug("............check script for delete device...............");
		
		ValidationResult result = new ValidationResult();
        // An error code is set only when every id is present and a pending schedule is found, so a
        // null device, map or id allows removal. The default-map flag compares the map type with
        // the DEFAULT_MAP ordinal.
        if (device != null && device.getId() != null && map != null
                && map.getId() != null
                && hasNotFinishedTaskAccording(device.getId(), map.getId(),
                        map.getType() == Map.MapType.DEFAULT_MAP.ordinal())) {
			result.setErrorCode(ErrorCode.DEVICE_IS_IN_USAGE);
            result.setMessage("Device "+device.getDisplayName()+" is still used by Configuration > Script Distribution.");			
        }
        return result;
    }

	/**
	 * Returns true when the DAO counts any unfinished schedule for the device on the map; any
	 * nonzero count counts as unfinished.
	 */
	public boolean hasNotFinishedTaskAccording(final Integer devId,
			final Integer mapId, final boolean isDefaultMap) {
		boolean result = false;
		logger.debug("deviceId: " + devId + ", mapId: " + mapId + ", isDefaultMap: " + isDefaultMap);
		int amount = scriptScheduleDao
				.countNotFinishListAmountAccordingTo(devId, mapId, isDefaultMap);
		if (amount != 0) {
			result = true;
		}

		return result;
	}

	/**
	 * Should delete device, delete schedule when device delete finally. 
	 */
	public void deleteDeviceScriptAPI(List<Integer> devIds) {
		// A null or empty id list returns before any DAO call.
		if(devIds == null || devIds.isEmpty()){
			return;
		}
		logger.debug(".....devIds.size = "+devIds.size());
		List<Device> devlist = deviceMgmtDao.getDevicesByIds(devIds);
		for(Device d : devlist){
			logger.debug(".....devIds.displayName = "+d.getDisplayName());
			List<ScriptSchedule> scriptScheduleList = scriptScheduleDao.getScriptScheduleListByDevice(d.getId());
			logger.debug("..........scriptScheduleList.size = "+scriptScheduleList.size());
			if(scriptScheduleList != null && scriptScheduleList.size() > 0){
				logger.debug("***************list size " +scriptScheduleList.size());
					for(ScriptSchedule script : scriptScheduleList){
						removeDeviceFromFailList(script, d);
						// A device list of any size other than one, including an empty list, takes
						// the multi-device branch; a null list falls to the single-device branch.
						if(script.getDeviceList() != null && script.getDeviceList().size() != 1){//it is multi-device
							logger.debug("*************mutil device: delete device...");
							//need to delete device the script
							scriptJdbcDao.deleteDeviceFromDeviceList(script.getId(), d.getId());
							// The total drops by one for the removed device. A total of 3 becomes
							// 2 and the schedule is updated, while a total of 1 becomes 0 and the
							// schedule is deleted.
							int amount = script.getTotal()-1;
							if(amount == 0){
								scriptScheduleDao.delete(script);
							}else{
								if(script.getFailDeviceList() != null && amount-script.getFailDeviceList().size() == 0 ){
								}
								script.setTotal(amount);
								// The in-memory device list is filtered by id too, so the update
								// writes a list without the removed device.
								for(Iterator<Device> it=script.getDeviceList().iterator();it.hasNext();){
									Device device=it.next();
									if(Objects.equals(device.getId(), d.getId())){
										it.remove();
									}
								}
								scriptScheduleDao.update(script);
							}
						}else{
							logger.debug("************single deivce: delete schedule...");
							// The id is read before the device list is cleared. The schedule is
							// unscheduled first so its cron job stops firing, saved with no
							// devices, then reloaded by id, and that copy is deleted.
							int ssId = script.getId();
							SendCommandManager.removeCommandLogFile(script);
							scriptScheduleManager.removeFromSchedule(script);
							script.setDeviceList(null);
							scriptScheduleDao.update(script);
							ScriptSchedule ss = scriptScheduleDao.findScriptByid(ssId);
							scriptScheduleDao.delete(ss);
						}
					}
			}
		}
		
	}
	
	/**
	 * Removes the device from the stored fail list through JDBC and mirrors this in memory. A
	 * one-entry list holding the device becomes empty, and a one-entry list holding another device
	 * is left as it is. A longer list is replaced by a copy without the device, so [4, 7] with
	 * device 7 becomes [4]. Null or empty fail lists are not touched.
	 */
	private void removeDeviceFromFailList(ScriptSchedule script , Device d){
    	/*
    	 * when device was deleted/not deleted, if it was scheduled by Script, also do something.
    	 */
		scriptJdbcDao.deleteDeviceFromFailDeviceList(script.getId(), d.getId());
		List<Device> failDeviceList = new ArrayList<Device>();//for failDeviceList update
    	if(script.getFailDeviceList() != null && script.getFailDeviceList().size() != 0){//failed list is not [],need to update it.
			if(script.getFailDeviceList().size() == 1){//only contains deleted device
				for(Iterator<Device> it=script.getFailDeviceList().iterator();it.hasNext();){
					Device device=it.next();
					if(Objects.equals(device.getId(), d.getId())){
						script.setFailDeviceList(new ArrayList<Device>());
					}
				}
			}else{//failed list contains two or more 
				for(Iterator<Device> it=script.getFailDeviceList().iterator();it.hasNext();){
					Device device=it.next();
					if(!Objects.equals(device.getId(), d.getId())){//not deleted
						failDeviceList.add(device);
					}
				}
				script.setFailDeviceList(failDeviceList);
			}
		}

	}


	/**
	 * @param scriptScheduleDao the scriptScheduleDao to set
	 */
	public void setScriptScheduleDao(ScriptScheduleDao scriptScheduleDao) {
		this.scriptScheduleDao = scriptScheduleDao;
	}

	/**
	 * @param scriptScheduleManager the scriptScheduleManager to set
	 */
	public void setScriptScheduleManager(ScriptScheduleManager scriptScheduleManager) {
		this.scriptScheduleManager = scriptScheduleManager;
	}

	/**
	 * @param deviceMgmtDao the deviceMgmtDao to set
	 */
	public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
		this.deviceMgmtDao = deviceMgmtDao;
	}

	public void setScriptJdbcDao(ScriptJdbcDao scriptJdbcDao) {
		this.scriptJdbcDao = scriptJdbcDao;
	}

}
