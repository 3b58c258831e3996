/*
 * Quartz job that refreshes the interface cache of all SNMP-capable devices, but only every few
 * firings. With polling enabled, each firing increments a counter and runs
 * DeviceIfCache.refreshAll on the first firing, or once the counter reaches a threshold based on
 * device count, then resets it. With polling disabled it returns at once without counting.
 */
package com.telvetor.midas.core.service.dashboard;

import java.util.Calendar;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefreshDeviceIfCacheJob implements Job{

	private static final Logger logger = LoggerFactory.getLogger(RefreshDeviceIfCacheJob.class);

	/**
	 * Static so the counters persist across firings even if each firing uses a fresh job instance.
	 */
	private static boolean firstRun = true;//是否为第一次运行，是的话，就运行
	private static int cycle = 0;// 当前循环圈数，如果达到cycleTimes，则执行
	
	public void execute(JobExecutionContext arg0) throws JobExecutionException {

		if(!DashboardDataCollector.isEnableTrafficPolling()){//Enable Traffic Polling=0, do nothing
			logger.debug("RefreshDeviceIfCacheJob do nothing,[enableTrafficPolling]: "+DashboardDataCollector.isEnableTrafficPolling()+" ...");
			return;
		}
		
		logger.info("RefreshDeviceIfCacheJob start...");
		long t1 = Calendar.getInstance().getTimeInMillis();

		
		//根据设备数目，判断本次循环是否运行。设备越多，间隔（分钟数）越长。
		cycle++;
		int deviceCount = DeviceCache.getSnmpSupportedDeviceList().size();
		// Example: 250 devices give a period of 10 + 249/100*10 = 30 minutes, so cycleTimes is 3
		// and a refresh runs on every third firing. 0 or 1 device gives 10 minutes and a refresh
		// on every firing; above 600 devices the period is 60, so every sixth firing.
		int cycleTimes = getPeriod(deviceCount)/10;//本次有10分钟间隔，由定时机制保证
		
		if(firstRun || cycle>=cycleTimes){//执行
			DeviceIfCache.refreshAll();
			logger.debug("cycle reaches, execute this round, [cycle]: "+cycle+" [cycleTimes]: "+cycleTimes+" [deviceCount]: "+deviceCount);
			
			//reset
			cycle=0;
			firstRun=false;
		}
		else{//跳过这一圈
			logger.debug("cycle not reaches, skip this round, [cycle]: "+cycle+" [cycleTimes]: "+cycleTimes+" [deviceCount]: "+deviceCount);
			
		}
		
		long t2 = Calendar.getInstance().getTimeInMillis();
		logger.info("RefreshDeviceIfCacheJob finish... [Time Cost]: "+(t2-t1));
	}

	/**
	 * 根据设备个数，决定把运行的间隔时间定为多少分钟
	 * @param deviceCount 设备总数
	 * @return 间隔时间(分钟)
	 */
	private int getPeriod(int deviceCount){// unit is minutes
		int period = 60;
		if(deviceCount<=600)
			// f(x) = 10 + (x-1)/100*10
			period = 10 + (deviceCount-1)/100*10;
		else
			period = 60;
		return period;
	}
}
