/*
 * Holds references to the monitoring DAOs and a service, set through its setters. `maint` has no
 * body, so nothing in this class reads those references or does any work.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.dao.MonitorDataDao;
import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.service.Service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The back ground job to do some maintenance.
 */
public class MonitorMaintJob {
	private static final Logger logger = LoggerFactory.getLogger( MonitorMaintJob.class);
	
	private MonitorDataDao monitorDataDao;
	private PerformanceMonitoringDao performanceMonitoringDao;
	private Service service;
	
	/**
	 * The constructor.
	 */
	public MonitorMaintJob() {
	}
	
	public void maint() {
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
