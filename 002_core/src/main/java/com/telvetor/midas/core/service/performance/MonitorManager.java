/*
 * Registers, replaces and removes the Quartz job that runs `MonitorJob` for one monitoring
 * definition. The job and the trigger are both named by the definition id, in the groups
 * "performanceMonitoringJobGroup" and "performanceMonitoringJobTriggerGroup". The trigger carries
 * the id in its data map for `MonitorJob.execute` to read. `setScheduleManager` must be called
 * before any other method.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.service.schedule.ScheduleManager;

import java.util.Calendar;
import java.util.Date;

import org.quartz.JobDetail;
import org.quartz.SimpleTrigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 	
 * The Performance Monitor Schedule Manager ,use Quartz as 
 * scheduler to do some configuration and something.
 *
 */
public class MonitorManager {
	private static final Logger logger = LoggerFactory.getLogger( MonitorManager.class );
	
	private ScheduleManager scheduleManager;
	
	/**
	 * Add monitor to quartz scheduler.
	 * @param pm
	 */
	public void addToSchedule( PerformanceMonitoring pm )
	{
		logger.debug("addToSchedule: performanceMonitoringId: "+pm.getId());
		
		String pmId = pm.getId().toString();
		JobDetail job = new JobDetail(pmId, "performanceMonitoringJobGroup", MonitorJob.class );
		
		// The first run is aligned to a whole multiple of the interval with seconds set to 0. At
		// 10:07:42 with interval 5, 7 % 5 is 2, so the minute becomes (7 / 5 + 1) * 5 = 10, giving
		// 10:10:00. At 10:58 the minute 60 rolls over to 11:00 because Calendar is lenient by
		// default. An interval of 0 throws ArithmeticException.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( new Date() );
		calendar.set(Calendar.SECOND, 00);

		// align the first run to the next multiple of the polling interval
		if (calendar.get(Calendar.MINUTE) % pm.getPoollingInterval() != 0) { 
			calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) / pm.getPoollingInterval() + 1) * pm.getPoollingInterval());
		}
		
		// Repeats without end, every interval minutes: an interval of 5 gives a period of 300000
		// ms.
		SimpleTrigger trigger = new SimpleTrigger( pmId , "performanceMonitoringJobTriggerGroup", calendar.getTime() , null , SimpleTrigger.REPEAT_INDEFINITELY , 1000L*60*pm.getPoollingInterval() );
		trigger.getJobDataMap().put("id", pmId );
		
		scheduleManager.scheduleJob( job , trigger );

		logger.debug("......scheduleReport add to schedule successful.......");
	}
	
	
	/**
	 * Remove this schedule.
	 * @param pm
	 */
	public void removeFromSchedule( PerformanceMonitoring pm)
	{
		// Only the job is looked up and removed; calling this for an unscheduled definition just
		// logs.
		if ( scheduleManager.getJob( pm.getId().toString() , "performanceMonitoringJobGroup") != null )
		{
				scheduleManager.removeSchedule( pm.getId().toString() , "performanceMonitoringJobGroup");
				logger.debug("..removeFromSchedule successful...");
		}
		else
		{
			logger.debug(".......removeFromSchedule is null....");
		}
	}
	
	/**
	 * Updates to Quartz schedule.
	 * @param pm
	 */
	public void updateToSchedule( PerformanceMonitoring pm )
	{
		// The check looks for an existing trigger. If one exists the schedule is removed and added
		// again, so a changed interval also gets a newly aligned start time.
		if ( scheduleManager.getSimpleTrigger( pm.getId().toString() , "performanceMonitoringJobTriggerGroup") != null )
		{
			logger.debug("....updateToSchedule has such  trigger.....");
			removeFromSchedule( pm );
			addToSchedule( pm );
		}
		else
		{
			logger.debug("....updateToSchedule no such  trigger.....");
			addToSchedule( pm );
		}
			
	}
	
	
	public ValidationResult validate(long sgid, Object data, int opType) {
		return null;
	}
	

	public void setScheduleManager(ScheduleManager scheduleManager) {
		this.scheduleManager = scheduleManager;
	}
}
