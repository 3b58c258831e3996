/*
 * Quartz job that runs the CPU merge and then the interface-traffic merge through two
 * Spring-managed DAOs, passing each the same merge_period. It logs the row counts and the elapsed
 * milliseconds.
 */
package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.dao.DeviceCPUMergedDao;
import com.telvetor.midas.core.dao.InterfaceTrafficMergedDao;

import java.util.Calendar;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class DeviceDataMergeJob implements Job {

	private static final Logger logger = LoggerFactory.getLogger(DeviceDataMergeJob.class);
	
	private static final float merge_period = 0.5f;
	
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {

		logger.info("DeviceDataMergeJob start...");
		long t1 = Calendar.getInstance().getTimeInMillis();
		
		try {
			// The scheduler context must hold the Spring context under this key before the job
			// first runs, and both bean names must match the Spring configuration.
			ApplicationContext appContext = (ApplicationContext) context.getScheduler().getContext().get("applicationContext");
			DeviceCPUMergedDao cmdao = (DeviceCPUMergedDao)appContext.getBean("deviceCPUMergedDao");
			int effect_cm = cmdao.mergeRecords(merge_period);
			InterfaceTrafficMergedDao imdao = (InterfaceTrafficMergedDao)appContext.getBean("interfaceTrafficMergedDao");
			int effect_im = imdao.mergeRecords(merge_period);
			logger.debug("DeviceCPUMergedDao merged " + effect_cm + "; InterfaceTrafficMergedDao merged " + effect_im);
		} catch (SchedulerException e) {
			logger.error("", e);
		}
		
		long t2 = Calendar.getInstance().getTimeInMillis();
		logger.info("DeviceDataMergeJob finish... [Time Cost]: " + (t2-t1));
	}
}
