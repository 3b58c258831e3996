/*
 * Keeps Quartz jobs in step with script schedules through ScheduleManager. Each schedule maps to a
 * job and a cron trigger, both named by the schedule id, in the groups "scriptScheduleJobGroup"
 * and "scriptScheduleJobTriggerGroup". The id also goes into the trigger data for
 * ScriptScheduleJob. Adding builds both, and removing checks that the job exists first. Updating
 * reschedules an existing trigger with the new expression or falls back to adding.
 */
package com.telvetor.midas.core.service.script;

import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.script.ScriptSchedule;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.core.service.schedule.ScheduleManager;

import java.text.ParseException;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptScheduleManager implements Service {
	private static final Logger logger = LoggerFactory.getLogger(ScriptScheduleManager.class);
	private ScheduleManager scheduleManager;

	public void addToSchedule(ScriptSchedule scriptSchedule) {
		logger.debug("addToSchedule: scriptScheduleId: " + scriptSchedule.getId()
				+ ", addScheduleExpress: " + scriptSchedule.getExpression());
		String scriptScheduleId = scriptSchedule.getId().toString();
		JobDetail job = new JobDetail(scriptScheduleId,
				"scriptScheduleJobGroup", ScriptScheduleJob.class);
		CronTrigger trigger = null;
		try {
			trigger = new CronTrigger(scriptScheduleId,
					"scriptScheduleJobTriggerGroup", scriptSchedule.getExpression());

			trigger.getJobDataMap().put("id", scriptScheduleId);
		} catch (ParseException e) {
			// Unlike the startup path, an unparsable expression here fails the caller with
			// IllegalArgumentException before anything is scheduled.
			throw new IllegalArgumentException("Invalid cron expression: "
					+ scriptSchedule.getExpression(), e);
		}
		scheduleManager.scheduleJob(job, trigger);
		logger.debug("......scriptSchedule Add to schedule successful.......");
	}

	public void removeFromSchedule(ScriptSchedule scriptSchedule) {
		// Removing a schedule that has no job only logs, so the call does nothing on schedules
		// that were never scheduled.
		if (scheduleManager.getJob(scriptSchedule.getId().toString(),
				"scriptScheduleJobGroup") != null) {
			scheduleManager
					.removeSchedule(scriptSchedule.getId().toString(),"scriptScheduleJobGroup");
			logger.debug("..removeFromSchedule successful...");
		} else {
			logger.debug(".......removeFromSchedule is null....");
		}
	}

	public void updateToSchedule(ScriptSchedule scriptSchedule) {
		//首先先检测下以前的定时器是否还存在
		if (scheduleManager.getCronTrigger(
				scriptSchedule.getId().toString(),
				"scriptScheduleJobTriggerGroup") != null) {
			logger.debug("....updateToSchedule has such  trigger.....");
			// The existing trigger is found by schedule id in the trigger group, and its
			// expression is replaced in place rather than a second job being added.
			scheduleManager.reScheduleJob(scriptSchedule.getId().toString(),
					"scriptScheduleJobTriggerGroup", scriptSchedule.getExpression());
		} else {
			logger.debug("....updateToSchedule no such  trigger.....");
			addToSchedule(scriptSchedule);
		}
	}

	@Override
	public ValidationResult validate(long sgid, Object data, int opType) {
		return null;
	}

	/**
	 * @param scheduleManager the scheduleManager to set
	 */
	public void setScheduleManager(ScheduleManager scheduleManager) {
		this.scheduleManager = scheduleManager;
	}

}
