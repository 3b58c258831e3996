/*
 * Quartz job that runs one scheduled romfile group. It reads the group id as a string from the job
 * data map under "id". It then gets the Spring ApplicationContext stored in the scheduler context
 * under "applicationContext", looks up the "romfileManager" bean and calls doTask with the parsed
 * id.
 */
package com.telvetor.midas.core.service.cfg.romfile;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.springframework.context.ApplicationContext;

public class ScheduleRomJob implements Job {

    private static final Logger logger = Logger.getLogger(ScheduleRomJob.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            String id = context.getJobDetail().getJobDataMap().getString("id");
            if (logger.isDebugEnabled()) {
                logger.debug("schedule job, groupRomfile id: " + id);
            }
            // The scheduler context must already hold the application context under this key, or
            // the getBean call below throws NullPointerException.
            ApplicationContext appContext = (ApplicationContext)context.getScheduler().getContext().get("applicationContext");
            RomfileManager manager = (RomfileManager)appContext.getBean("romfileManager");
            manager.doTask(Integer.valueOf(id));

        } catch (SchedulerException ex) {
            // Only SchedulerException is caught and logged. A non-numeric id or an exception from
            // doTask propagates out of execute.
            logger.error(ex.getMessage());
        }

    }

}
