/*
 * Runs a scheduled discovery when the stored setting enables scheduling. It hands that setting to
 * the engine, re-initialises the engine and starts it with no user, which the engine records as
 * root.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class DiscoverJob {

	private static final Logger logger = LoggerFactory.getLogger(DiscoverJob.class);
	private DeviceMgmtDao dao;
	private DiscoverEngine discoverEngine;

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}

	public void setDiscoverEngine(DiscoverEngine discoverEngine) {
		this.discoverEngine = discoverEngine;
	}

	public void discover(){
		logger.debug("************Schedule discover begin************");
		AutoDiscoverSetting setting = dao.getAutoDiscoverSetting();
		if (setting != null && setting.isEnableScheduleDiscover()){
			// Checked before init so that a running engine's queues are not replaced.
			if (DiscoverEngine.isRunning){
				logger.warn("*****Discovery is already running****");
				return;
			}
			logger.info("*****Start Discovery Now*****");
			discoverEngine.setSetting(setting);
			discoverEngine.init();
			discoverEngine.start(null);
		}
		else{
			logger.info("********No schedule for discover******");
		}
	}
}
