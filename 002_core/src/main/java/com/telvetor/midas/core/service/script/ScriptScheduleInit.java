/*
 * Runs at startup to recover script schedules. A first pass resends each schedule still marked
 * running, by its ifRunning flag or a "Running" status, which is left behind when a send was cut
 * off. It stamps a new start time and sends, then always clears the flag and saves. A second pass
 * registers a Quartz cron job, named by the schedule id, for each schedule whose schedule flag is
 * set. When registration fails for a schedule still "Waiting", the run is treated as expired and
 * sent at once. init always returns true.
 */
package com.telvetor.midas.core.service.script;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.ScriptScheduleDao;
import com.telvetor.midas.core.pojo.script.ScriptSchedule;
import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc: 在程序启动时加在所有以前的定时脚本下发的内容到定时器中去
 *
 */
public class ScriptScheduleInit implements MidasInitialize {
	
	private static final Logger logger = LoggerFactory.getLogger(ScriptScheduleInit.class);
	
	private ScheduleManager scheduleManager;
	private ScriptScheduleDao scriptScheduleDao;
	private SendCommandManager sendCommandManager;
	
	public boolean init(){
		
		logger.debug("--------------ScriptScheduleInit start------------");
		
		List<ScriptSchedule> scriptScheduleList = scriptScheduleDao.getScriptScheduleList();
		
		//检查是否有脚本正在执行或者因为Midas意外停机而被取消测试了
		for(ScriptSchedule scriptSchedule : scriptScheduleList){
			if(scriptSchedule.getIfRunning() == true||"Running".equals(scriptSchedule.getStatus())){ //if there is something wrong with scriptScheduleJob, the ifRunning variable 
				//is still true, so we resend it again here, add set the ifRunning again into false.
				logger.debug("....scriptSchedule "+scriptSchedule.getName()+"is running..... ");
				
				// Any exception from the send is logged and swallowed, so one failing schedule
				// does not stop recovery of the rest. The finally block saves the cleared flag
				// either way.
				try{
					String startTime = DateUtil.format(new Date(),
							"yyyy-MM-dd HH:mm:ss");
					scriptSchedule.setStartTime(startTime);
					sendCommandManager.sendCommands(scriptSchedule);
				}catch(Exception e){
					logger.debug(".....send failed unnormally.......");
					e.printStackTrace();
				}finally{
					scriptSchedule.setIfRunning(false);
					scriptScheduleDao.update(scriptSchedule);
				}
				
			}
		}
		//获取定时脚本下发列表
		for (ScriptSchedule scriptSchedule : scriptScheduleList) {
			if (scriptSchedule.getIfSchedule()) {
				String scriptScheduleId = scriptSchedule.getId().toString();
				// Job and trigger both take the schedule id as their name, in the same groups
				// ScriptScheduleManager uses, so later removal and rescheduling find them.
				JobDetail job = new JobDetail(scriptScheduleId,
						"scriptScheduleJobGroup", ScriptScheduleJob.class);
				CronTrigger trigger = null;
				try {
					trigger = new CronTrigger(scriptScheduleId,
							"scriptScheduleJobTriggerGroup",
							scriptSchedule.getExpression());

					// The id stored in the trigger's data map is the key ScriptScheduleJob reads
					// to load the schedule when the trigger fires.
					trigger.getJobDataMap().put("id", scriptScheduleId);
				} catch ( ParseException pe) {
					// An unparsable cron expression is only printed here, not rethrown, so the
					// loop goes on to the next schedule.
					pe.printStackTrace();
				}
				try{
					scheduleManager.scheduleJobForInit(job, trigger);
					logger.debug("......scriptSchedule = "+scriptSchedule.getId()+" Add to schedule successful.......");
				}catch(SchedulerException se){
					
					// Only a "Waiting" schedule is sent on a scheduling failure; a schedule in any
					// other status is left unscheduled.
					if("Waiting".equals(scriptSchedule.getStatus())){
						logger.debug("...scriptSchedule "+scriptSchedule.getName()+" has expired!!!");
						
						try{
							String startTime = DateUtil.format(new Date(),
									"yyyy-MM-dd HH:mm:ss");
							scriptSchedule.setStartTime(startTime);
							sendCommandManager.sendCommands(scriptSchedule);
						}catch(Exception e){
							logger.debug(".....send failed unnormally.......");
							e.printStackTrace();
						}finally{
							scriptSchedule.setIfRunning(false);
							scriptScheduleDao.update(scriptSchedule);
						}
						
					}
				}
				
			}
		}
		
		logger.debug("--------ScriptScheduleInit finished");
		return true;
	}

	/**
	 * @param scheduleManager the scheduleManager to set
	 */
	public void setScheduleManager(ScheduleManager scheduleManager) {
		this.scheduleManager = scheduleManager;
	}

	/**
	 * @param scriptScheduleDao the scriptScheduleDao to set
	 */
	public void setScriptScheduleDao(ScriptScheduleDao scriptScheduleDao) {
		this.scriptScheduleDao = scriptScheduleDao;
	}


	/**
	 * @param sendCommandManager the sendCommandManager to set
	 */
	public void setSendCommandManager(SendCommandManager sendCommandManager) {
		this.sendCommandManager = sendCommandManager;
	}
}
