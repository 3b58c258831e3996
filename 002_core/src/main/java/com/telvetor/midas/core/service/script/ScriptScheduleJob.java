package com.telvetor.midas.core.service.script;

import com.telvetor.midas.core.dao.ScriptScheduleDao;
import com.telvetor.midas.core.pojo.script.ScriptSchedule;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 脚本定时下发
 */
public class ScriptScheduleJob implements Job{
	private static final Logger logger = LoggerFactory.getLogger(ScriptScheduleJob.class);

	/**
	 * Fired by the scheduler with the schedule id under "id" in its data map. The DAO and sender
	 * come from the Spring context stored in the scheduler context under "applicationContext".
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try{
			logger.debug("**************ScriptScheduleJob start*****************");
			
			// get data from the context
			String id = context.getMergedJobDataMap().getString("id");
			logger.debug("schedule job, ScriptScheduleJob id: " + id);
			// get the relative dao
			ApplicationContext appContext = (org.springframework.context.ApplicationContext) context
					.getScheduler().getContext().get("applicationContext");
			ScriptScheduleDao scriptScheduleDao = (ScriptScheduleDao) appContext
					.getBean("scriptScheduleDao");
			
			SendCommandManager sendCommandManager = (SendCommandManager)appContext.getBean("sendCommandManager");
			
			// get the ScriptSchedule
			ScriptSchedule scriptSchedule = scriptScheduleDao.findById(
					ScriptSchedule.class, Integer.parseInt(id));
			
			// A null result means the schedule was deleted after the trigger was set, so nothing
			// is sent.
			if(scriptSchedule!=null){//Make sure if the ScriptSchedule actually has been removed.
				//mark ifRunning variable true, so it can be rechecked at startup if midas shuts down.
				scriptSchedule.setIfRunning(true);
				scriptSchedule.setStatus("Running");
				// Saved as running before sending, so a shutdown mid-send leaves a mark that
				// startup init picks up and resends.
				scriptScheduleDao.updateScriptSchedule(scriptSchedule);//status to "Running"
								
				try{
					sendCommandManager.sendCommands(scriptSchedule);
					
				}catch(Exception e){
					logger.debug(".....send failed unnormally.......");
					e.printStackTrace();
				}finally{
					//mark ifRunning variable false
					scriptSchedule.setIfRunning(false);
					// Checked again because the schedule may be deleted while commands run. In
					// that case the save is skipped.
					if(scriptScheduleDao.findById(ScriptSchedule.class, Integer.parseInt(id)) != null){
						scriptScheduleDao.updateScriptSchedule(scriptSchedule);
					}
				}
				
			}
			
			logger.debug("**************ScriptScheduleJob finished*****************");
		}catch(SchedulerException ex){
			logger.error(ex.getMessage());
		}

	}
}
