/*
 * Seeds the shared AlarmStatusManager map at startup with each device's latest alarm severity,
 * read from AlarmSummaryDao. setAlarmDao must run before init.
 */
package com.telvetor.midas.core.service.fault;

import com.telvetor.midas.core.bean.event.AlarmSeverity;
import com.telvetor.midas.core.dao.AlarmSummaryDao;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmStatusInit implements MidasInitialize{
	protected static final Logger logger = LoggerFactory.getLogger(AlarmStatusInit.class);
	
	private AlarmSummaryDao alarmDao;	

	public void setAlarmDao(AlarmSummaryDao alarmDao) {
		this.alarmDao = alarmDao;
	}

	@Override
	public boolean init() {
		logger.debug("initialize alarm status");
		Map<Integer,AlarmSeverity> alarmSeverityMap=alarmDao.getAllDeviceLatestAlarmSeverity();
		Map<Integer,AlarmSeverity> alarmStatusMap =AlarmStatusManager.getInstance().getAlarmSeverityMap();
		// Copies only into an empty map, so if anything was recorded before startup ran, none of
		// the stored severities are added.
		if(alarmStatusMap.isEmpty()){
			logger.debug("put all alarm severity to alarm status manager");
			alarmStatusMap.putAll(alarmSeverityMap);
		}
		// Logs the size of the DAO result, not the size of the manager's map.
		logger.debug("alarm status map size : "+alarmSeverityMap.size());
		return true;
	}

}
