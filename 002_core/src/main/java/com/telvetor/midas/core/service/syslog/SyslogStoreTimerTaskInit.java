/*
 * Startup hook that registers SyslogStoreTimerTask with the scheduler under a once-a-minute cron
 * trigger and always reports success.
 */
package com.telvetor.midas.core.service.syslog;

import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.text.ParseException;
import java.util.Calendar;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyslogStoreTimerTaskInit implements MidasInitialize 
{
    private static final Logger logger = LoggerFactory.getLogger(SyslogStoreTimerTaskInit.class);

    private ScheduleManager scheduleManager;
    
    public void setScheduleManager(ScheduleManager scheduleManager) {
		this.scheduleManager = scheduleManager;
	}
    
	public ScheduleManager getScheduleManager() {
		return scheduleManager;
	}
	
	// Schedules the store task every minute, at the second lying 10 seconds from now
	public boolean init() 
	{
		logger.info("SyslogStoreTimerTaskInit start...");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, 10);
		int theSecond = cal.get(Calendar.SECOND);
		// The Quartz cron fields are second, minute, hour, day of month, month and day of week, so
		// the job fires at the chosen second of every minute. For example, at second 55, adding 10
		// wraps to 5, giving "5 0/1 * ? * *", with the first run ten seconds later.
		String cronExpression = theSecond+" 0/1 * ? * *";
		JobDetail job = new JobDetail("SyslogStoreTimerTask", "defaultJobGroup", SyslogStoreTimerTask.class);
		CronTrigger trigger = null;
		try {
			trigger = new CronTrigger("SyslogStoreTimerTask", "defaultJobGroup", cronExpression);
		} catch (ParseException e) {
		    logger.error(e.getMessage());
		}
		scheduleManager.scheduleJob(job, trigger);
		
		logger.info("SyslogStoreTimerTaskInit finish...[cronExpression]: "+cronExpression);
		return true;
	}

}
