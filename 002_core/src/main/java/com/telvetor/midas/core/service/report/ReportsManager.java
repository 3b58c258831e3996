/*
 * Keeps saved reports in line when something they refer to is removed: a device group, a
 * performance monitor template or a map. It also deletes every customized report on request. Each
 * method first queries reportsDao for the affected reports, then updates or deletes them one at a
 * time.
 */
package com.telvetor.midas.core.service.report;

import com.telvetor.midas.core.dao.ReportsDao;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.pojo.report.Reports;
import com.telvetor.midas.core.service.Service;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportsManager implements Service{
	private final static Logger logger = LoggerFactory.getLogger(ReportsManager.class);
	private ReportsDao reportsDao;
	private ScheduleReportManager scheduleReportManager;
	
	/**
	 * Reports that use the group are kept: their group reference is cleared and each is saved
	 * back. A group with no reports changes nothing.
	 */
	public void updateReportsWhenRemoveDeviceGroup(DeviceGroup deviceGroup){
		logger.debug("update report when remove device group........");
		
		// The HQL positional parameter is bound to the group id, so only reports pointing at that
		// group are returned.
		List<Object> list = reportsDao.find("from Reports where deviceGroup.id=?", new Object[]{deviceGroup.getId()});
		for(Object o : list){
			Reports report = (Reports) o;
			logger.debug("update report : " + report.getReportName());
			report.setDeviceGroup(null);
			reportsDao.saveOrUpdate(report);
		}
	}
	
	public void removeReportsWhenRemovePerformanceMonitorTemplate(PerformanceMonitorTemplate pm){
		logger.debug("remove customized report when remove monitor library........");
		
		// Reports tied to the template are deleted, not detached as they are for device groups.
		List<Object> list = reportsDao.find("from Reports where pmTemplate.id=?", new Object[]{pm.getId()});
		for(Object o : list){
			Reports report = (Reports) o;
			// Schedule reports are updated while the report still exists, before its delete.
			scheduleReportManager.updateScheduleReportWhenRemoveReport(report);
			reportsDao.delete(report);
		}
	}
	
	/**
	 * Deletes both customized and default reports for the map id, customized ones first. Either
	 * list may be empty.
	 */
	public void removeAllReportsWhenRemoveMap(int mapId){
		logger.debug("remove customized and default report when remove map........");		
		
		List<Reports> rs = reportsDao.getAllCustomizedReportsByMap(mapId);
		for(Reports r : rs){
			reportsDao.delete(r);
		}

		List<Reports> defaultReports = reportsDao.getAllDefaultReportsByMap(mapId);
		for(Reports r : defaultReports){
			reportsDao.delete(r);
		}
	}
	
	/**
	 * Works across every map; default reports are not touched.
	 */
	public void removeAllCustomizedReports(){
		logger.debug("remove customized report........");	
		List<Reports> rs = reportsDao.getAllCustomizedReports();
		for(Reports r : rs){
			reportsDao.delete(r);
		}
	}

	public ScheduleReportManager getScheduleReportManager() {
		return scheduleReportManager;
	}

	public void setScheduleReportManager(ScheduleReportManager scheduleReportManager) {
		this.scheduleReportManager = scheduleReportManager;
	}
	
	public ReportsDao getReportsDao() {
		return reportsDao;
	}

	public void setReportsDao(ReportsDao reportsDao) {
		this.reportsDao = reportsDao;
	}

	public ValidationResult validate(long sgid, Object data, int opType) {
		return null;
	}
}
