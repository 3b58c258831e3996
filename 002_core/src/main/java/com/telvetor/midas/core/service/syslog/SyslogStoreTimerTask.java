/*
 * Quartz job fired every minute. It flushes SyslogManager's buffered logs to the database and
 * advances the host-name cache clock in ENCSyslogEvent.
 */
package com.telvetor.midas.core.service.syslog;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class SyslogStoreTimerTask implements Job
{

	private static final Logger log = LoggerFactory.getLogger(SyslogStoreTimerTask.class);
	
	public SyslogStoreTimerTask() {
		super();
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException
	{
		log.debug("SyslogStoreTimerTask start...");
		try {
			// Quartz builds a new job instance for each run, so the manager is looked up from the
			// Spring context stored in the scheduler context rather than injected.
			ApplicationContext appContext = (ApplicationContext)context.getScheduler().getContext().get("applicationContext");
			SyslogManager manager = (SyslogManager)appContext.getBean("syslogManager");
			manager.storeLogs();
		} catch (SchedulerException e) {
			log.error("error occurs", e);
		}
		// This is outside the try, so the cache clock advances even when the lookup fails.
		ENCSyslogEvent.clearCacheOnTime();
		log.debug("SyslogStoreTimerTask finish...");
	}

}
