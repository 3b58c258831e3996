/*
 * Keeps the Quartz schedule in step with changes to FTP tasks. Each task maps to a job named by
 * its id in "ftpJobGroup" and a cron trigger of the same name in "ftpJobTriggerGroup". The trigger
 * uses the task's interval as its cron expression and carries the id in its data map for FtpJob.
 * addToSchedule builds and schedules that pair, removeFromSchedule deletes the job if one is
 * found, and updateToSchedule reschedules the existing trigger or falls back to addToSchedule when
 * there is none.
 */
package com.telvetor.midas.core.service.ftp;

import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.ftp.FtpTask;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.core.service.schedule.ScheduleManager;

import java.text.ParseException;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpScheduleManager implements Service {
    private static final Logger logger = LoggerFactory.getLogger(FtpScheduleManager.class);

    private ScheduleManager scheduleManager;

    // auto add to schedule
    public void addToSchedule(FtpTask ftpTask) {
        logger.debug("addToSchedule: ftpTaskId: " + ftpTask.getId() + ", addScheduleExpress: " + ftpTask.getInterval());
        // Job and trigger share the task id as their name; getJob, getCronTrigger and
        // removeSchedule later look them up by that name.
        String ftpTaskId = (ftpTask.getId()).toString();
        JobDetail job = new JobDetail(ftpTaskId, "ftpJobGroup", FtpJob.class);
        CronTrigger trigger = null;
        try {
            // CronTrigger parses the interval here. An invalid expression is logged, the task is
            // left unscheduled, and the caller gets no error back.
            trigger = new CronTrigger(ftpTaskId, "ftpJobTriggerGroup", ftpTask.getInterval());
            trigger.getJobDataMap().put("id", ftpTaskId);
        } catch (ParseException e) {
            e.printStackTrace();
            logger.error("addToSchedule: invalid cron expression for ftpTaskId: " + ftpTaskId + ", " + ftpTask.getInterval(), e);
            return;
        }
        // The job is only scheduled once the trigger has been built and given the id.
        scheduleManager.scheduleJob(job, trigger);
        logger.debug("......ftp Add to schedule successful.......");
    }

    public void removeFromSchedule(FtpTask ftpTask) {
        // auto remove from schedule
        JobDetail jd1 = scheduleManager.getJob(ftpTask.getId().toString(), "ftpJobGroup");
        if (jd1 != null) {
            logger.debug("..removeFromSchedule successful...");
            scheduleManager.removeSchedule(ftpTask.getId().toString(), "ftpJobGroup");
        } else {
            logger.debug(".......removeFromSchedule is null....");
        }
    }

    public void updateToSchedule(FtpTask ftpTask) {
        // 修改的时候自动到调度中心修改相关策略
        CronTrigger ct = scheduleManager.getCronTrigger(ftpTask.getId().toString(), "ftpJobTriggerGroup");
        if (ct != null) {
            logger.debug("....updateToSchedule has such  trigger.....");
            scheduleManager.reScheduleJob(ftpTask.getId().toString(), "ftpJobTriggerGroup", ftpTask
                    .getInterval());
        } else {
            logger.debug("....updateToSchedule no such  trigger.....");
            // Without an existing trigger, the task is scheduled from scratch with its current
            // interval.
            addToSchedule(ftpTask);
        }
    }

    @Override
    public ValidationResult validate(long sgid, Object data, int opType) {
        return null;
    }

    public void setScheduleManager(ScheduleManager scheduleManager) {
        this.scheduleManager = scheduleManager;
    }

}
