/*
 * Quartz job that deletes dashboard interface-traffic and device-CPU rows older than seven days.
 * It reads the Spring ApplicationContext from the scheduler context under the key
 * applicationContext, fetches both DAOs by bean name and calls clearBefore with one shared cutoff.
 * If the context cannot be read, nothing is deleted and only the timing is logged.
 */
package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.dao.DashboardDeviceCPUDao;
import com.telvetor.midas.core.dao.DashboardInterfaceTrafficDao;

import java.util.Calendar;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class ClearCollectedDataJob implements Job {
	
	private static final Logger logger = LoggerFactory.getLogger(ClearCollectedDataJob.class);
	/**
	 * 24*60*60*1000 = 86,400,000, which fits in an int before widening to long. The cutoff is now
	 * minus 7 × 86,400,000 = 604,800,000 ms.
	 */
	private static final long millis_in_one_day = 24*60*60*1000;
	private static final int raw_data_reserved_days = 7;

	public void execute(JobExecutionContext context) throws JobExecutionException {
		logger.info("ClearCollectedDataJob start...");
		long t1 = Calendar.getInstance().getTimeInMillis();
		
		ApplicationContext appContext = null;
		try {
			appContext  = (ApplicationContext)context.getScheduler().getContext().get("applicationContext") ;
		} catch (SchedulerException e) {
			logger.error("" , e);
		}
		if (appContext != null) {
			//clear DB
			long time = Calendar.getInstance().getTimeInMillis() - raw_data_reserved_days*millis_in_one_day;
			
			DashboardInterfaceTrafficDao trafficDao = (DashboardInterfaceTrafficDao) appContext.getBean("dashboardInterfaceTrafficDao");
    		// Both tables are cleared with the same cutoff, so they keep the same time window.
    		int effects1 = trafficDao.clearBefore(time);
    		
    		DashboardDeviceCPUDao cpuDao = (DashboardDeviceCPUDao) appContext.getBean("dashboardDeviceCPUDao");
    		int effects2 = cpuDao.clearBefore(time);
    		
    		logger.debug(effects1 + " records cleared in table dashboardinterfacetraffic;"+ effects2 + " records cleared in table dashboarddevicecpu;" );
		}
		
		long t2 = Calendar.getInstance().getTimeInMillis();
		logger.info("ClearCollectedDataJob finish... [Time Cost]: "  + ( t2-t1 ));
	}
	
}
