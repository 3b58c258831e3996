/*
 * Registers DeviceDataMergeJob with the injected ScheduleManager under a cron trigger sharing its
 * name and group; init returns false only when the cron expression fails to parse.
 */
package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.text.ParseException;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceDataMergeJobInit implements MidasInitialize {

	private static final Logger logger = LoggerFactory.getLogger(DeviceDataMergeJobInit.class);
	
	private ScheduleManager scheduleManager;

	@Override
	public boolean init() {
		logger.debug("DeviceDataMergeJobInit start...");
		
		JobDetail job = new JobDetail("DeviceDataMergeJob", "defaultJobGroup", DeviceDataMergeJob.class);
		
		CronTrigger trigger = null;
		try {
			// Quartz cron fields start with seconds, so this fires at 30 seconds past minute 0 and
			// minute 30 of every hour.
			trigger = new CronTrigger("DeviceDataMergeJob", "defaultJobGroup", "30 0/30 * ? * *");
		} catch (ParseException e) {
			logger.error(e.getMessage());
			return false;
		}
		// scheduleManager must be set through the setter before init is called.
		scheduleManager.scheduleJob(job, trigger);
		
		logger.debug("DeviceDataMergeJobInit finish...");
		return true;
	}

	public void setScheduleManager(ScheduleManager scheduleManager) {
		this.scheduleManager = scheduleManager;
	}

	public ScheduleManager getScheduleManager() {
		return scheduleManager;
	}

}
