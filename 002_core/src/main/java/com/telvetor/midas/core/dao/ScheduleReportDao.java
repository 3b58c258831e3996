/*
 * Declares ScheduleReport queries, listed in full, by map or by device, and paged through a
 * TableBean, plus a check on whether a name already exists on a map.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.report.ScheduleReport;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface ScheduleReportDao extends BaseDao {
	public List<ScheduleReport> getScheduleReportList();

	public List<ScheduleReport> getScheduleReportListByMap(int mapId);

	public List<ScheduleReport> getScheduleReportListByDevice(int deviceId);
	
	/**
	 * Paging details travel inside the TableBean, since no start or limit arguments are passed.
	 */
	public List<ScheduleReport> getScheduleReportListByMapWithPaging(int mapId,TableBean tableBean);

	public List<ScheduleReport> getScheduleReportListByDeviceWithPaging(int mapId,TableBean tableBean);

	/**
	 * A name is checked within one map id, so the same name on another map does not count.
	 */
	public boolean nameExisted(String name, int mapId);
}
