/*
 * At startup, registers one Quartz cron job for each stored schedule report. init loads every
 * schedule report and builds a job and a cron trigger, both named by the report id. It then hands
 * the pair to scheduleManager. scheduleReportDao and scheduleManager must be set before init runs.
 */
package com.telvetor.midas.core.service.report;

import com.telvetor.midas.core.dao.ScheduleReportDao;
import com.telvetor.midas.core.pojo.report.ScheduleReport;
import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.text.ParseException;
import java.util.List;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleReportInit implements MidasInitialize {
	private static final Logger logger = LoggerFactory.getLogger(ScheduleReportInit.class);
	private ScheduleManager scheduleManager;
	private ScheduleReportDao scheduleReportDao;

	/**
	 * Returns true when every cron expression parses, including for an empty list. On the first
	 * bad expression it logs and returns false at once: jobs for earlier reports stay scheduled
	 * and later ones are never added.
	 */
	public boolean init() {
		logger.debug("--------------ScheduleReportInit start------------");
		List<ScheduleReport> scheduleReportList = scheduleReportDao.getScheduleReportList();
		for (ScheduleReport scheduleReport : scheduleReportList) {
			String scheduleReportId = scheduleReport.getId().toString();

			// create job
			JobDetail job = new JobDetail(scheduleReportId, "scheduleReportJobGroup", ScheduleReportJob.class);

			// create CronTrigger
			CronTrigger trigger = null;
			try {
				// The trigger has the same name as the job but its own group. Parsing the
				// expression here is what throws ParseException.
				trigger = new CronTrigger(scheduleReportId, "scheduleReportJobTriggerGroup", scheduleReport.getExpression());

				// add schedule_id to JobDataMap, for use when the job is
				// executed.
				trigger.getJobDataMap().put("id", scheduleReportId);
			} catch (ParseException e) {
				logger.error(e.getMessage());
				return false;
			}
			// Only reached after the trigger and its data map are built, so a failed parse never
			// schedules a job without a trigger.
			scheduleManager.scheduleJob(job, trigger);
			logger.debug("......scheduleReport = " + scheduleReportId + " Add to schedule successful.......");
		}
		logger.debug("--------ScheduleReportInit finished");
		return true;
	}

	public void setScheduleManager(ScheduleManager scheduleManager) {
		this.scheduleManager = scheduleManager;
	}

	public ScheduleReportDao getScheduleReportDao() {
		return scheduleReportDao;
	}

	public void setScheduleReportDao(ScheduleReportDao scheduleReportDao) {
		this.scheduleReportDao = scheduleReportDao;
	}

	public ScheduleManager getScheduleManager() {
		return scheduleManager;
	}

}
