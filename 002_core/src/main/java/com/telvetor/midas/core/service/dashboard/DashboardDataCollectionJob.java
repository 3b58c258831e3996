/*
 * Quartz job that runs one dashboard collection pass. It reads the Spring ApplicationContext from
 * the scheduler context, builds a new DashboardDataCollector around it and calls collect, then
 * logs the elapsed milliseconds.
 */
package com.telvetor.midas.core.service.dashboard;

import java.util.Calendar;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class DashboardDataCollectionJob implements Job {
	
	 private static final Logger logger = LoggerFactory.getLogger(DashboardDataCollectionJob.class);

	public void execute(JobExecutionContext context)
		throws JobExecutionException {
		logger.info("DashboardDataCollectionJob start...");
		long t1 = Calendar.getInstance().getTimeInMillis();
		
		try {
			ApplicationContext appContext = (ApplicationContext) context.getScheduler()
					.getContext().get("applicationContext");
			DashboardDataCollector collector = new DashboardDataCollector(appContext);
			collector.collect();
		} catch (SchedulerException e) {
			logger.error("", e);
		}
		
		long t2 = Calendar.getInstance().getTimeInMillis();
		logger.info("DashboardDataCollectionJob finish... [Time Cost]: "  + ( t2-t1 ));
	}

}
