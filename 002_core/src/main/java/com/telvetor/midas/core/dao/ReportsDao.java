/*
 * Declares report queries: full listings, listings by map id, customized and default listings,
 * lookups by type, and a paged and an unpaged listing driven by one ReportParam. It also covers a
 * name availability check and deletion of several reports at once.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.report.ReportParam;
import com.telvetor.midas.core.pojo.report.Reports;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface ReportsDao extends BaseDao {

	public List<Reports> getAllReports();

	public List<Reports> getAllReportsByMap(int mapId);

	public List<Reports> getAllCustomizedReportsByMap(int mapId);

	public List<Reports> getAllCustomizedReports();

	public List<Reports> getAllDefaultReportsByMap(int mapId);

	public List<Reports> getReportsByType(String type);

	/**
	 * Returns a single default report for a type on one map, while getReportsByType returns a list
	 * across maps.
	 */
	public Reports getDefaultReportsByType(String type,int mapId);

	/**
	 * Ids arrive as a String array, so a batch of reports is removed in one call.
	 */
	public void deleteReportsByIds(String[] ids);

	public boolean isReportsNameAvailable(String name);
	
	public List<Reports> getReportListByMapWithPaging(ReportParam param, int start, int limit);

	public List<Reports> getReportListByMapWithoutPaging(ReportParam param);
}
