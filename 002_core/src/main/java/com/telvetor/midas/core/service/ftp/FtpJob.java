/*
 * Quartz job that runs one scheduled FTP upload. It reads the task id from the merged job data map
 * under "id", takes the Spring context from the scheduler context under "applicationContext", and
 * loads the task through the DAO bean. It then marks the task as running, persists that, and calls
 * the upload manager. The running flag is cleared and saved again in a finally block, so a failed
 * upload still resets it. FtpTaskInit treats a flag left true as an interrupted run and repeats
 * that upload at startup.
 */
package com.telvetor.midas.core.service.ftp;

import com.telvetor.midas.core.dao.FtpTaskDao;
import com.telvetor.midas.core.pojo.ftp.FtpTask;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * FTP schedule job
 */
public class FtpJob implements Job {

    private static final Logger logger = LoggerFactory.getLogger(FtpJob.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            logger.debug("**************FTP*****************");
            // The merged map combines job and trigger data; the id is put on the trigger by
            // FtpScheduleManager and FtpTaskInit.
            JobDataMap mergedJobDataMap = context.getMergedJobDataMap();
            String id = mergedJobDataMap.getString("id");
            logger.debug("schedule job, ftp id: " + id);
            ApplicationContext appContext;
            appContext = (ApplicationContext) context.getScheduler().getContext().get("applicationContext");
            FtpUploadManager manager = (FtpUploadManager) appContext.getBean("ftpUploadManager");
            FtpTaskDao ftpTaskDao = (FtpTaskDao) appContext.getBean("ftpTaskDao");
            FtpTask ftpTask = ftpTaskDao.getFtpTaskById(id);
            // The flag is saved before the upload starts, so a run cut off mid-upload leaves it
            // true in storage.
            ftpTask.setIfRunning(true);
            ftpTaskDao.update(ftpTask);

            // Upload errors are caught here so that the finally block clears the running flag
            // before the job returns.
            try {
                boolean result = manager.upload(ftpTask);
                logger.debug("....auto upload if success = " + result);
            } catch (Exception e) {
                logger.debug(".....upload failed unnormally.......");
                e.printStackTrace();
            } finally {
                ftpTask.setIfRunning(false);
                ftpTaskDao.update(ftpTask);
            }
            logger.debug("**************ftp schedule upload finished*****************");
        } catch (SchedulerException ex) {
            logger.error(ex.getMessage());
        }

    }

}
