/*
 * Startup step that prepares and schedules dashboard data collection in a fixed order. It loads
 * the SNMP-supported devices into DeviceCache from DeviceMgmtDao, then schedules
 * RefreshDeviceIfCacheJob every ten minutes. Next it passes the CPU and traffic polling values
 * from MonitoringService into a DashboardPollingConfig, and last it schedules
 * DashboardDataCollectionJob every minute, so the cache is filled before the first collection run.
 * init always returns true.
 */
package com.telvetor.midas.core.service.dashboard;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.service.performance.MonitoringService;
import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.service.startup.MidasInitialize;

import java.text.ParseException;
import java.util.Calendar;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DashboardDataCollectionJobInit implements MidasInitialize {
    private static final Logger logger = LoggerFactory.getLogger(DashboardDataCollectionJobInit.class);
	private ScheduleManager scheduleManager;
	private DeviceMgmtDao deviceMgmtDao;
	private MonitoringService ms ;

	public boolean init() {
        logger.debug("DashboardDataCollectionJobInit start...");
        DeviceCache.loadSnmpSupportedDevices(deviceMgmtDao); //init DeviceCache before the DashboardDataCollector finds out
        logger.debug("DeviceCache initial complete...");
        
        initRefreshDeviceIfCacheJob();
        logger.debug("DeviceIfCache initial thread started...");
        
        // A fresh DashboardDataCollector is used only through its DashboardPollingConfig setters.
        // The values come from the injected MonitoringService, so setMs must be called before
        // init.
        DashboardPollingConfig pollingConfig = new DashboardDataCollector();
        pollingConfig.setCPUPolling(ms.getCpuPolling());
        pollingConfig.setTrafficPolling(ms.getTrafficPolling());
        logger.debug("CPU polling: " + ms.getCpuPolling() + " traffic polling: " + ms.getTrafficPolling());
        
        initDashboardDataCollectionJob();
        return true;
    }
	
	private void initRefreshDeviceIfCacheJob() {
		logger.debug("RefreshDeviceIfCacheJobInit start...");
		Calendar cal = Calendar.getInstance();
		// The schedule is anchored one second after now. For example, 10:23:59 becomes "0 4/10 *
		// ? * *", which fires at minutes 4, 14, 24, 34, 44 and 54 of each hour. The gap is ten
		// minutes between those times, across the hour as well.
		cal.add(Calendar.SECOND, 1);
		int theSecond = cal.get(Calendar.SECOND);
		int theMinute = cal.get(Calendar.MINUTE) % 10;
		String cronExpression = theSecond + " " + theMinute + "/10 * ? * *" ; // ten minute period
        // The job and its trigger share the name RefreshDeviceIfCacheJob in group defaultJobGroup.
        JobDetail job = new JobDetail("RefreshDeviceIfCacheJob", "defaultJobGroup", RefreshDeviceIfCacheJob.class);
        CronTrigger trigger = null;
        try {
            trigger = new CronTrigger("RefreshDeviceIfCacheJob", "defaultJobGroup", cronExpression);
        } catch (ParseException e) {
            logger.error(e.getMessage());
        }
		scheduleManager.scheduleJob(job, trigger);
		logger.debug("RefreshDeviceIfCacheJobInit finish..." + "[cronExpression]: " + cronExpression);
	}

	private void initDashboardDataCollectionJob() {
		JobDetail job = new JobDetail("DashboardDataCollectionJob", "defaultJobGroup", DashboardDataCollectionJob.class);
		CronTrigger trigger = null;
		try {
			// Fires at second 0 of every minute.
			trigger = new CronTrigger("DashboardDataCollectionJob", "defaultJobGroup", 
					"0 0/1 * ? * *"); // one minute period
        } catch (ParseException e) {
            logger.error(e.getMessage());
		}
		scheduleManager.scheduleJob(job, trigger);
		logger.debug("DashboardDataCollectionJobInit finish..." );
	}

	public void setScheduleManager(ScheduleManager scheduleManager) {
		this.scheduleManager = scheduleManager;
	}

	public ScheduleManager getScheduleManager() {
		return scheduleManager;
	}

	public DeviceMgmtDao getDeviceMgmtDao() {
		return deviceMgmtDao;
	}

	public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
		this.deviceMgmtDao = deviceMgmtDao;
	}

	public MonitoringService getMs() {
		return ms;
	}

	public void setMs(MonitoringService ms) {
		this.ms = ms;
	}

}
