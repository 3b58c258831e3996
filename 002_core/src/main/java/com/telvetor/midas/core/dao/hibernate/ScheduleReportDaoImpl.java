/*
 * Reads ScheduleReport records through the inherited find, getPaging and countTotalAmount helpers,
 * listing them per map or per device with optional jqGrid paging, and checks report names per
 * device. Map listings keep only reports whose deviceId is 0.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.ScheduleReportDao;
import com.telvetor.midas.core.pojo.report.ScheduleReport;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleReportDaoImpl extends BaseDaoImpl implements
		ScheduleReportDao {
	private static final Logger logger = LoggerFactory.getLogger(ScheduleReportDaoImpl.class);

	public List getScheduleReportList() {
		return find("from ScheduleReport", null);
	}

	public List<ScheduleReport> getScheduleReportListByMap(int mapId) {
		String hql = "from ScheduleReport sr where sr.map.id=" + mapId
				+ " and sr.deviceId=0 order by id";
		List list = find(hql, null);
		return list;
	}

	public List<ScheduleReport> getScheduleReportListByDevice(int devId) {
		String hql = "from ScheduleReport sr where sr.deviceId=" + devId
				+ " order by id";
		List list = find(hql, null);
		return list;
	}

	/**
	 * TableBean page is 1-based and rows is the page size: page 2 with 10 rows gives firstRow 10
	 * and at most 10 results; sidx and sord supply the sort column and direction.
	 */
	public List<ScheduleReport> getScheduleReportListByMapWithPaging(int mapId,
			TableBean tableBean) {
		String hql = "from ScheduleReport sr where sr.map.id=" + mapId + " and sr.deviceId=0" + " order by "
				+ tableBean.getSidx() + " " + tableBean.getSord();

		int firstRow = (tableBean.getPage().intValue() - 1) * tableBean.getRows().intValue();
		int maxRow = tableBean.getRows().intValue();
		List list = getPaging(hql, null, firstRow, maxRow);
		return list;
	}

	public List<ScheduleReport> getScheduleReportListByDeviceWithPaging(
			int devId, TableBean tableBean) {
		String hql = "from ScheduleReport sr where sr.deviceId=" + devId
				+ " order by " + tableBean.getSidx() + " " + tableBean.getSord();
		int firstRow = (tableBean.getPage().intValue() - 1) * tableBean.getRows().intValue();
		int maxRow = tableBean.getRows().intValue();
		List list = getPaging(hql, null, firstRow, maxRow);
		return list;
	}
	
	/**
	 * Counts the device's reports whose name matches ignoring case; returns false when one or more
	 * exist and true when none do.
	 */
	public boolean nameExisted(String name,int devId) {		
		String hql="select count(id) from ScheduleReport where lower(name)=lower(?) and deviceId=?";
	
		int count = countTotalAmount(hql, new Object[] {name,devId });
		logger.debug("duplicated chaeck, count---------" + count);

		if (count >= 1)
			return false;
		else
			return true;

	}
}
