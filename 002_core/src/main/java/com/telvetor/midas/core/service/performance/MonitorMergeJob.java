/*
 * Merges raw monitor data up to a half-hour cutoff, then deletes raw rows past it with one delete
 * statement per monitor. merge reloads the monitor list into the shared MonitorConst.pms and hands
 * it, with the cutoff, to MonitorDataDao.mergeData. It then builds the deletes and runs them as
 * one batch.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.dao.MonitorDataDao;
import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.service.Service;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorMergeJob {

	private static final Logger logger = LoggerFactory.getLogger(MonitorMergeJob.class);
	
	private MonitorDataDao monitorDataDao;
	private PerformanceMonitoringDao performanceMonitoringDao;
	private Service service;
	
	/**
	 * The cutoff is thirty minutes before now. Data is merged for every MIB monitor, kept in
	 * MonitorConst.pms, then raw rows newer than the cutoff are deleted from each monitor's table.
	 */
	public void merge() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.MINUTE, -30);
		// Seconds are written as a literal 00, so a run at 10:47:35 yields the cutoff text for
		// 10:17:00; the same string feeds both the merge and the deletes.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
		String date = df.format(c.getTime());
		// Replacing the static list means other code still holding the old list reference keeps
		// the old contents.
		MonitorConst.pms = performanceMonitoringDao.getAllCustomMonitoringList();
		monitorDataDao.mergeData(MonitorConst.pms, date);
		
		String[] sqls = new String[MonitorConst.pms.size()];
		int i = 0;
		for(PerformanceMonitoring pm : MonitorConst.pms) {
			StringBuffer sqlsb = new StringBuffer("delete from \"MonitorData_").append(pm.getName())
			.append("\" where rec_time>'").append(date).append("'; ");
			sqls[i] = sqlsb.toString();
			logger.debug("the delete raw data sql is : " + sqlsb.toString());
			i++;
		}
		// Skips the batch call when there are no monitors.
		if(sqls.length > 0) {
			monitorDataDao.executeBatchDelete(sqls);
		}
	}
	
	public MonitorDataDao getMonitorDataDao() {
		return monitorDataDao;
	}

	public void setMonitorDataDao(MonitorDataDao monitorDataDao) {
		this.monitorDataDao = monitorDataDao;
	}

	public PerformanceMonitoringDao getPerformanceMonitoringDao() {
		return performanceMonitoringDao;
	}

	public void setPerformanceMonitoringDao(
			PerformanceMonitoringDao performanceMonitoringDao) {
		this.performanceMonitoringDao = performanceMonitoringDao;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}
}
