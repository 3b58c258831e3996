/*
 * A timer task that deletes expired data for each monitor and then calls the merge DAO for each
 * monitor template. Cutoffs are measured back from local midnight of the current day and passed as
 * whole hours since the epoch. The two merge calls for each template get the hours 24 and 48
 * before that midnight, together with the template's cached MIB names.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.dao.MonitorMergeDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MergeTimerTask extends TimerTask {
	private MonitorMergeDao monitorMergeDao;
	private PerformanceMonitorDao performanceMonitorDao;
	private static final Logger logger = LoggerFactory
			.getLogger(MergeTimerTask.class);

	public MergeTimerTask(MonitorMergeDao monitorMergeDao,
			PerformanceMonitorDao performanceMonitorDao) {
		this.monitorMergeDao = monitorMergeDao;
		this.performanceMonitorDao = performanceMonitorDao;
	}

	@Override
	public void run() {
		System.out.println("--Merge start-- start time = "
				+ new Date(System.currentTimeMillis()));
		long startTime = System.currentTimeMillis();
		try {
			// Catching RuntimeException stops it from reaching java.util.Timer, which would
			// otherwise cancel all later daily runs.
			mergeData();
		} catch (RuntimeException e) {
			logger.error("--Merge failed--", e);
		}
		System.out.println("--Merge complete--, "
				+ (System.currentTimeMillis() - startTime));
	}

	public void mergeData() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		// Clearing HOUR and AM_PM as well as the smaller fields leaves the calendar at local
		// midnight of the current day.
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.AM_PM, 0);
		logger.debug("--1 hour ago date="
				+ MonitorInfo.FROMAT.format(calendar.getTime()));

		long hour_24 = get24Hour(calendar.getTimeInMillis());
		logger.debug("--1 day ago date=" + hour_24);

		long hour_48 = get48Hour(calendar.getTimeInMillis());
		logger.debug("--2 day ago date=" + hour_48);

		List<PerformanceMonitor> monitorList = performanceMonitorDao.getAllPerformanceMonitor();
		for (PerformanceMonitor monitor : monitorList) {
			int storeDay = monitor.getStoredays(); 
			// A store-days value of 0 skips deletion for that monitor.
			if(storeDay != 0)
			monitorMergeDao.removeExpiredData(monitor, getExpiredHour(calendar.getTimeInMillis(), storeDay));
		}
		
		List<PerformanceMonitorTemplate> libraryList = performanceMonitorDao.getAllPerformanceMonitorTemplate();
		for (PerformanceMonitorTemplate library : libraryList) {
			// Read from the cache and passed unchecked, so it is null when the template id has no
			// entry.
			List<String> mibNameList = MonitorCache.MIB_NAME_MAP.get(library.getId());
			monitorMergeDao.merge24To48HourData(library.getId(), hour_48, hour_24, mibNameList);
			monitorMergeDao.merge48HourAgoData(library.getId(), hour_48, mibNameList);
		}
	}

	public long get24Hour(long currentTimemillis) {
		// For example, a midnight at 172,800,000 ms gives (172,800,000 - 86,400,000) / 3,600,000 =
		// hour 24; get48Hour gives hour 0 for the same input.
		return (currentTimemillis - 3600 * 24 * 1000) / (3600 * 1000);
	}

	public long get48Hour(long currentTimemillis) {
		return (currentTimemillis - 3600 * 2 * 24 * 1000) / (3600 * 1000);
	}
	
	public long getExpiredHour(long currentTimemillis, int storeDay) {
		// The 1000L literal makes the product a long: in int arithmetic, 25 store days
		// (2,160,000,000 ms) would overflow.
		return (currentTimemillis - 3600 * 24 * 1000L * storeDay) / (3600 * 1000);
	}
}
