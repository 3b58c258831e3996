/*
 * Runs at startup to restore FTP task state. It first deletes a "Remove Me.txt" file from the FTP
 * directory if one is there. It then repeats the upload of each task whose running flag was left
 * true, clearing and saving the flag whatever the outcome. Finally it schedules every task whose
 * upload type is not "on command", using the same job and trigger names and groups as
 * FtpScheduleManager. init returns false as soon as one task has an unparsable cron expression,
 * which leaves the later tasks unscheduled; otherwise it returns true.
 */
package com.telvetor.midas.core.service.ftp;

import com.telvetor.midas.core.dao.FtpTaskDao;
import com.telvetor.midas.core.pojo.ftp.FtpTask;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.io.File;
import java.text.ParseException;
import java.util.List;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpTaskInit implements MidasInitialize {

    private static final Logger logger = LoggerFactory.getLogger(FtpTaskInit.class);
    private FtpTaskDao ftpTaskDao;

    private ScheduleManager scheduleManager;

    private FtpUploadManager ftpUploadManager;

    @Override
    public boolean init() {
        logger.debug("--------------Ftp Task init start------------");
        String ftpPath = CommonInfo.getInstance().getFtpDir();
        File file = new File(ftpPath + File.separator + "Remove Me.txt");
        // The isFile check keeps a directory of that name from being deleted.
        if (file.exists() && file.isFile()) {
            logger.debug("...remove me.txt exists...!");
            file.delete();
        }

        List<FtpTask> ftpTaskList = ftpTaskDao.getFtpTaskListNoPaging();
        for (FtpTask ftpTask : ftpTaskList) {
            // A flag still true at startup means an earlier FtpJob run set it but never reached
            // its finally block, so that upload is repeated here.
            if (ftpTask.getIfRunning()) {
                logger.debug("...ftp " + ftpTask.getName() + " is running....");
                // try to execute
                try {
                    ftpUploadManager.upload(ftpTask);
                } catch (Exception e) {
                    logger.debug(".....upload failed unnormally.......");
                    e.printStackTrace();
                } finally {
                    // Clearing the flag in finally means a task is retried at most once per
                    // startup, even when the upload throws.
                    ftpTask.setIfRunning(false);
                    ftpTaskDao.update(ftpTask);
                }
            }
        }

        // add scheduled tasks to the scheduler
        for (FtpTask ftpTask : ftpTaskList) {
            // The constant comes first, so a null schedule type counts as scheduled instead of
            // throwing.
            if (!"on command".equals(ftpTask.getScheduleUploadType())) {
                String ftpTaskId = (ftpTask.getId()).toString();
                // Mirrors FtpScheduleManager.addToSchedule: the id as the name, the same two
                // groups, and the id in the trigger's data map for FtpJob.
                JobDetail job = new JobDetail(ftpTaskId, "ftpJobGroup", FtpJob.class);
                CronTrigger trigger = null;
                try {
                    trigger = new CronTrigger(ftpTaskId, "ftpJobTriggerGroup", ftpTask.getInterval());
                    trigger.getJobDataMap().put("id", ftpTaskId);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Unlike addToSchedule, a bad cron expression here ends init with false; tasks
                    // earlier in the list stay scheduled.
                    return false;
                }
                scheduleManager.scheduleJob(job, trigger);
                logger.debug("......ftp" + ftpTask.getId() + " Add to schedule successful.......");
            }

        }
        logger.debug("--------Ftp Task init finished");
        return true;
    }

    public void setFtpTaskDao(FtpTaskDao ftpTaskDao) {
        this.ftpTaskDao = ftpTaskDao;
    }

    public void setScheduleManager(ScheduleManager scheduleManager) {
        this.scheduleManager = scheduleManager;
    }

    public void setFtpUploadManager(FtpUploadManager ftpUploadManager) {
        this.ftpUploadManager = ftpUploadManager;
    }

}
