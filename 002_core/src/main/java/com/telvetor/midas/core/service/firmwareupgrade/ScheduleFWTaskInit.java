/*
 * Startup step that puts unfinished firmware upgrades back on the schedule. It loads every
 * unfinished upgrade record, keeps one schedule time per schedule id, and passes each id with its
 * time to ScheduleFirmwareUpgradeManager.addToSchedule. The DAO and the manager must be injected
 * before init runs.
 */
package com.telvetor.midas.core.service.firmwareupgrade;

import com.telvetor.midas.core.dao.FirmwareUpgradeDao;
import com.telvetor.midas.core.pojo.firmwareupgrade.FirmwareUpgrade;
import com.telvetor.midas.core.pojo.firmwareupgrade.ScheduleFirmwareUpgrade;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleFWTaskInit implements MidasInitialize{
    
	private FirmwareUpgradeDao dao;
	private ScheduleFirmwareUpgradeManager manager;
	
	private static final Logger logger = LoggerFactory.getLogger(ScheduleFWTaskInit.class);

	@Override
	public boolean init() {     
		List<FirmwareUpgrade> list = dao.getNotFinishList(); 
		logger.debug("Not finish firmware upgrade task: "+list);
		if (list != null && !list.isEmpty()) {  
			HashMap<Integer,Long> groupIdAndTimes = new HashMap<Integer,Long>();
			Integer groupId;
			Long scheduleTime;
			ScheduleFirmwareUpgrade sche;
			// Several upgrade records share one schedule, so only the first record seen for an id
			// supplies its time; e.g. three devices in schedule 7 add a single entry.
			for (FirmwareUpgrade fwUpgrade : list) {    
				// Every unfinished record is expected to have a schedule; a null one throws on the
				// next line.
				sche = fwUpgrade.getScheFwUpgrade();
				logger.debug("*********** "+sche.getAdmin());
				groupId=sche.getId();
				logger.debug("************************ group id ********************"+groupId);
				if(groupIdAndTimes.containsKey(groupId)){
					continue;
				}
				scheduleTime=sche.getScheduleTime();
				groupIdAndTimes.put(groupId, scheduleTime);   
			} 
			Iterator iter = groupIdAndTimes.keySet().iterator();
			while (iter.hasNext()) {
				groupId = (Integer) iter.next();    
				manager.addToSchedule(String.valueOf(groupId), groupIdAndTimes.get(groupId).longValue()); 
			} 
			// init returns true whether or not anything was rescheduled.
			return true;
		}
		return true;
	}
	
	public FirmwareUpgradeDao getDao() {
		return dao;
	}

	public void setDao(FirmwareUpgradeDao dao) {
		this.dao = dao;
	}

	public ScheduleFirmwareUpgradeManager getManager() {
		return manager;
	}

	public void setManager(ScheduleFirmwareUpgradeManager manager) {
		this.manager = manager;
	} 
}
