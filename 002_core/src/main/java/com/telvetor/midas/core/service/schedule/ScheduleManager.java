/*
 * Wraps a Quartz Scheduler through the name-and-group lookup API and defines the job and trigger
 * group names used by the scheduled features. Most methods catch SchedulerException, log or print
 * it, and then return null or do nothing, so callers see a failed lookup as null.
 * scheduleJobForInit and pauseAll instead pass the exception up. setScheduler must be called
 * before any other method.
 */
package com.telvetor.midas.core.service.schedule;

import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.springframework.scheduling.quartz.CronTriggerBean;

/**
 * 对quartz中 scheduler 的管理
 */

public class ScheduleManager {
	private static final Logger logger = Logger.getLogger(ScheduleManager.class);

	private Scheduler scheduler;

	//这个仅仅作为后续使用，更多的是对定制的Job进行group区分
	public static final String DEFAULT_JOB_GROUP = "defaultJobGroup";
	
	public static final String CONFIGURATION_FILE_JOB_GROUP = "confFileJobGroup";
	public static final String CONFIGURATION_FILE_JOB_TRIGGER_GROUP = "confFileJobTriggerGroup";
	
	public static final String FTP_JOB_GROUP = "ftpJobGroup";
	public static final String FTP_JOB_TRIGGER_GROUP = "ftpJobTriggerGroup";

	public static final String SCRIPT_SCHEDULE_JOB_GROUP = "scriptScheduleJobGroup";
	public static final String SCRIPT_SCHEDULE_JOB_TRIGGER_GROUP = "scriptScheduleJobTriggerGroup";
	
	public static final String SCHEDULE_REPORT_JOB_GROUP = "scheduleReportJobGroup";
	public static final String SCHEDULE_REPORT_JOB_GRIGGER_GROUP = "scheduleReportJobTriggerGroup";
	
	public static final String FIRMWARE_UPGRADE_JOB_GROUP = "firmwareUpgradeJobGroup";
	public static final String FIRMWARE_UPGRADE__JOB_TRIGGER_GROUP = "firmwareUpgradeJobTriggerGroup";
	
	public static final String PERFORMANCE_MONITORING_JOB_GROUP = "performanceMonitoringJobGroup";
	public static final String PERFORMANCE_MONITORING_JOB_TRIGGER_GROUP = "performanceMonitoringJobTriggerGroup";
	
    public ScheduleManager() {}

    public void setScheduler(Scheduler scheduler) {
    	this.scheduler = scheduler;
    }

    /**
     * A failed delete is only logged, so the caller cannot tell whether the job was removed.
     */
    public void removeSchedule(String jobName, String jobGroup) {
        try {
            scheduler.deleteJob(jobName, jobGroup);
        } catch (SchedulerException ex) {
        	logger.error(String.format("Can not delete job with name %s, group %s, because of %s", jobName, jobGroup, ex.getMessage()));
        }
    }
    
    
    /**
     * Errors such as a job name already in use are logged, not thrown; scheduleJobForInit is the
     * variant that lets the caller see the failure.
     */
    public void scheduleJob(JobDetail job, Trigger trigger) {
    	try {
			scheduler.scheduleJob(job, trigger);
		} catch (SchedulerException ex) {
			logger.error("Can't add schedule because of " + ex.getMessage());
		}
	}
    
    /**
     * Moves the start time of a simple trigger and reschedules it. A missing trigger is skipped
     * silently, and a trigger of another type throws ClassCastException to the caller, since only
     * SchedulerException is caught.
     */
    public void reScheduleJob(String triggerName, String triggerGroup,
			Date newTime) {
		try {
			SimpleTrigger trigger = (SimpleTrigger) scheduler.getTrigger(
					triggerName, triggerGroup);
			if (trigger != null) {
				trigger.setStartTime(newTime);
				scheduler.rescheduleJob(triggerName, triggerGroup, trigger);
			}
		} catch (SchedulerException e) {
			logger.error("Can't reschedule job because of " + e.getMessage());
		}
	}
    
    /**
     * Looks only in the DEFAULT group and needs a CronTriggerBean; the job is rescheduled only
     * when the new expression differs ignoring case, so passing the same text leaves the next fire
     * time alone.
     */
    public void reScheduleJob(String triggername, String cronExpression) {
    	logger.info("--------------reScheduleJob--------------------");
    	logger.info("--------------triggername--------------------" + triggername);
    	logger.info("--------------cronExpression--------------------" + cronExpression);
		try {
			CronTriggerBean trigger = (CronTriggerBean) scheduler.getTrigger(triggername, "DEFAULT");
			String originConExpression = trigger.getCronExpression();
			if(!originConExpression.equalsIgnoreCase(cronExpression)){
				trigger.setCronExpression(cronExpression);
				scheduler.rescheduleJob(triggername, "DEFAULT", trigger);
			}
		} catch(Exception e){
			e.printStackTrace();
        }
	}
    
    /**
     * Works like the two-argument form for any group and any CronTrigger; a missing trigger, a
     * wrong type or an invalid expression all end in the catch and are only printed.
     */
    public void reScheduleJob(String triggerName, String triggerGroup,String cronExpression) {
    	logger.info("--------------reScheduleJob 3 params--------------------");
    	logger.info("--------------triggername--------------------" + triggerName);
    	logger.info("--------------triggerGroup--------------------" + triggerGroup);
    	logger.info("--------------cronExpression--------------------" + cronExpression);
		try {
			CronTrigger trigger = (CronTrigger) scheduler.getTrigger(triggerName, triggerGroup);
			String originConExpression = trigger.getCronExpression();
			if(!originConExpression.equalsIgnoreCase(cronExpression)){
				trigger.setCronExpression(cronExpression);
				scheduler.rescheduleJob(triggerName, triggerGroup, trigger);
			}
		} catch(Exception e){
			e.printStackTrace();
        }
	}
    
    
	/**
	 * Returns null both when the trigger does not exist and when the lookup fails; a trigger that
	 * is not simple throws ClassCastException.
	 */
	public SimpleTrigger getSimpleTrigger(String triggerName,String triggerGroup){
    	SimpleTrigger trigger = null;
		try {
			trigger = (SimpleTrigger) scheduler.getTrigger(triggerName, triggerGroup);
		} catch (SchedulerException e) {
			logger.error(e.getMessage());
		}
    	if(trigger==null){
    		logger.debug(".......no such trigger found......");
    	}
    	return trigger;
    }
	
	/**
	 * Same contract as getSimpleTrigger for cron triggers, except that a lookup error is printed
	 * rather than logged.
	 */
	public CronTrigger getCronTrigger(String triggerName, String triggerGroup) {
		CronTrigger cronTrigger = null;
		try {
			cronTrigger = (CronTrigger) scheduler.getTrigger(triggerName,
					triggerGroup);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
		if (cronTrigger == null) {
			logger.debug(".......no such trigger found......");
		} else {
			return cronTrigger;
		}
		return null;
	}

    /**
     * Returns the job detail, or null when the job is absent or the lookup fails.
     */
    public JobDetail getJob(String jobName, String jobGroup) {
    	JobDetail job = null;
		try {
			job = scheduler.getJobDetail(jobName, jobGroup);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
    	if(job!=null){
    		logger.debug("...getJob got..");
    		return job;
    	}
    	logger.debug("...getJob is null..");
    	return null;
    }

	/**
	 * This lookup and the two below return null on a SchedulerException rather than an empty
	 * array, so a null result means the lookup failed.
	 */
	public String[] getAllGroupNames() {
		String[] groupNames = null;
		try {
			groupNames = scheduler.getJobGroupNames();
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
		return groupNames;
	}

	public String[] getTriggerNamesByGroup(String groupName) {
		String[] triggerNames = null;
		try {
			triggerNames = scheduler.getTriggerNames(groupName);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
		return triggerNames;
	}

	public String[] getJobNamesByGroup(String groupName) {
		String[] jobNames = null;
		try {
			jobNames = scheduler.getJobNames(groupName);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
		return jobNames;
	}

	/**
	 * Unlike scheduleJob, this lets SchedulerException reach the caller, so a job that could not
	 * be added can be handled there.
	 */
	public void scheduleJobForInit(JobDetail job, Trigger trigger) throws SchedulerException{
			scheduler.scheduleJob(job, trigger);
	}
	/**
	 * Pauses every trigger in the scheduler; failures propagate to the caller.
	 */
	public void pauseAll() throws SchedulerException{
		scheduler.pauseAll();
	}
}
