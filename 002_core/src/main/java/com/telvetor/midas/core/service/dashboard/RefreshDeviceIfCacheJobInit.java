/*
 * Startup hook that schedules RefreshDeviceIfCacheJob with a Quartz cron trigger that fires every
 * ten minutes. init returns false and schedules nothing if the expression fails to parse, and
 * returns true after handing the job and trigger to the ScheduleManager.
 */
package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.text.ParseException;
import java.util.Calendar;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cron运行机制，每10分钟触发一次 RefreshDeviceIfCacheJob
 *
 */
public class RefreshDeviceIfCacheJobInit implements MidasInitialize {

	private static final Logger logger = LoggerFactory.getLogger(RefreshDeviceIfCacheJobInit.class);
	private ScheduleManager scheduleManager;

	public boolean init() {
		logger.debug("RefreshDeviceIfCacheJobInit start...");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, 1);
		int theSecond = cal.get(Calendar.SECOND);
		// The fields are second, minute, hour, day of month, month and weekday. If init runs at
		// 12:03:58, theSecond is 59 and the job fires at 12:10:59, 12:20:59 and so on, not one
		// second from now.
		String cronExpression = theSecond+" 0/10 * ? * *";

		JobDetail job = new JobDetail("RefreshDeviceIfCacheJob","defaultJobGroup",com.telvetor.midas.core.service.dashboard.RefreshDeviceIfCacheJob.class);
		CronTrigger trigger = null;
		try {
			trigger = new CronTrigger("RefreshDeviceIfCacheJob","defaultJobGroup", cronExpression);
		} catch (ParseException e) {
			logger.error(e.getMessage());
			return false;
		}
		// setScheduleManager must have been called before init, because the manager is used here
		// without a check.
		scheduleManager.scheduleJob(job, trigger);
		logger.debug("RefreshDeviceIfCacheJobInit finish...[cronExpression]: "+cronExpression);
		return true;
	}
	
	public void setScheduleManager(ScheduleManager scheduleManager) {
		this.scheduleManager = scheduleManager;
	}
	
	public ScheduleManager getScheduleManager() {
		return scheduleManager;
	}

	
}
