/*
 * Starts a new java.util.Timer that runs MergeTimerTask once a day at a fixed rate, first at
 * 01:00. It prints the time before and after the first run time is worked out.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.dao.MonitorMergeDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;

import java.util.Calendar;
import java.util.Timer;

public class MergeTimer {
	private MonitorMergeDao monitorMergeDao;
	private PerformanceMonitorDao performanceMonitorDao;

	public void startTimer() {
		Timer timer = new Timer();
		Calendar calendar = Calendar.getInstance();
		System.out.println("--merge before date="+calendar.getTime());
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		
		// run daily at 01:00, starting today if it is still before that
		if(calendar.get(Calendar.HOUR_OF_DAY) != 0)
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+1);
		// For example, a start at 14:37 is cut to 14:00; the hour is not 0, so the date moves on
		// and the first run is tomorrow at 01:00. A start at 00:20 gives today at 01:00. Moving
		// DATE past the end of a month rolls over, because Calendar is lenient.
		calendar.set(Calendar.HOUR_OF_DAY, 1);
		
		System.out.println("--merge after date="+calendar.getTime());
		// The period is 86,400,000 ms, one day; under fixed-rate scheduling, missed runs are
		// caught up in quick succession.
		timer.scheduleAtFixedRate(
				new MergeTimerTask(monitorMergeDao, performanceMonitorDao),
				calendar.getTime(), 3600*24*1000);
	}

	public void setMonitorMergeDao(MonitorMergeDao monitorMergeDao) {
		this.monitorMergeDao = monitorMergeDao;
	}

	public void setPerformanceMonitorDao(
			PerformanceMonitorDao performanceMonitorDao) {
		this.performanceMonitorDao = performanceMonitorDao;
	}
	
	
}
