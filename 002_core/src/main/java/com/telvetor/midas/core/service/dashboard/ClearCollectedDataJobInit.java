/*
 * Startup step that registers ClearCollectedDataJob with the ScheduleManager on a cron trigger,
 * under the name ClearCollectedDataJob in group defaultJobGroup.
 */
package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.text.ParseException;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearCollectedDataJobInit implements MidasInitialize {
    private static final Logger logger = LoggerFactory.getLogger(ClearCollectedDataJobInit.class);
	private ScheduleManager scheduleManager;

	public boolean init() {
        logger.debug("ClearCollectedDataJobInit start...");
        JobDetail job = new JobDetail("ClearCollectedDataJob", "defaultJobGroup", ClearCollectedDataJob.class);
		CronTrigger trigger = null;
		try {
			// The fields are second, minute, hour, day of month, month and day of week, so the
			// trigger fires at 00:35:35 and 12:35:35 every day.
			trigger = new CronTrigger("ClearCollectedDataJob", "defaultJobGroup",
					"35 35 0/12 ? * *"); // 12 hours period
        } catch (ParseException e) {
            logger.error(e.getMessage());
			// A bad cron string ends init here with false, before anything is scheduled.
			return false;
		}

		scheduleManager.scheduleJob(job, trigger);
		logger.debug("ClearCollectedDataJobInit finish...");
		
        return true;
    }

	public void setScheduleManager(ScheduleManager scheduleManager) {
		this.scheduleManager = scheduleManager;
	}

	public ScheduleManager getScheduleManager() {
		return scheduleManager;
	}

}
