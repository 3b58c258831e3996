/*
 * Quartz job that runs a scheduled firmware upgrade. It reads the schedule id from the job data
 * map, takes the Spring ApplicationContext stored in the scheduler context under
 * "applicationContext", and passes the id to doTask on the "schedulefirewareUpgradeManager" bean.
 */
package com.telvetor.midas.core.service.firmwareupgrade;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.springframework.context.ApplicationContext;

public class ScheduleFWJob implements Job{
    
    private static final Logger logger = Logger.getLogger(ScheduleFWJob.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            String id = context.getJobDetail().getJobDataMap().getString("id"); 
            if (logger.isDebugEnabled()) { 
                logger.debug("schedule job, schedulefwUpgrade id: " + id);
            } 
            
            ApplicationContext appContext = (ApplicationContext) context.getScheduler().getContext().get("applicationContext");
            ScheduleFirmwareUpgradeManager manager = (ScheduleFirmwareUpgradeManager) appContext.getBean("schedulefirewareUpgradeManager");
            // A non-numeric id throws NumberFormatException, which the catch below does not cover.
            manager.doTask(Integer.valueOf(id));
        } catch (SchedulerException ex) {
            logger.error(ex.getMessage());
        }    
    }
    
}
