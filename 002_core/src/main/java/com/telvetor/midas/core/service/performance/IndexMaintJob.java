/*
 * Writes an IndexItem row for each pair of monitoring entry and device in MonitorJob.indexes. It
 * creates the row when the lookup finds none and saves the found row again otherwise. That work is
 * done in maintIndex, which logs a failure instead of throwing it.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.IndexItem;
import com.telvetor.midas.core.pojo.performance.IndexItemPK;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexMaintJob{
	/**
	 * Static, so the DAO injected through the instance setter is shared by every IndexMaintJob.
	 */
	private static PerformanceMonitoringDao performanceMonitoringDao;
	private static final Logger logger = LoggerFactory.getLogger(PerformanceMonitoringDao.class);

	public void maint(){
	}
	

	/**
	 * 维护index表，把MonitorJob.indexes中的每个监控/设备加入数据库
	 */
	private void maintIndex(){
		logger.debug(".......maintIndex.......");
		try{
			Iterator<PerformanceMonitoring> it = MonitorJob.indexes.keySet().iterator();
			while (it.hasNext()) {
				PerformanceMonitoring pm = it.next();
				// The Integer values of the inner map are not read; only its device keys are
				// paired with the monitoring entry.
				Map<Device, Integer> devin = MonitorJob.indexes.get(pm);
				Iterator<Device> it2 = devin.keySet().iterator();
				while (it2.hasNext()) {
					IndexItemPK id = new IndexItemPK();
					id.setPerformanceMonitoring(pm);
					id.setDevice(it2.next());
					IndexItem ii = null;
					// The composite key of monitoring entry and device finds an existing row; a
					// new IndexItem carries only that key.
					Object o = performanceMonitoringDao.findById(IndexItem.class, id);
					if( o == null ){
						ii = new IndexItem();
						ii.setId(id);
					}
					else{
						ii = (IndexItem)o;
					}
					//新增或更新index
					performanceMonitoringDao.saveOrUpdate(ii);
				}
			}
		}
		catch(Exception ex){
			// Any exception ends the pass early and skips the remaining pairs.
			logger.error("maintIndex failed", ex);
		}
	}

	
	public void setPerformanceMonitoringDao(
			PerformanceMonitoringDao performanceMonitoringDao) {
			IndexMaintJob.performanceMonitoringDao = performanceMonitoringDao;
	}




}
