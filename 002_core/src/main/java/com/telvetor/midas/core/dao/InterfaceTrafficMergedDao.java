/*
 * Declares the data operations for merged interface bandwidth figures: rolling raw samples into
 * merged rows, deleting old rows, reading a range back as summary items per line, and ranking the
 * top interfaces for one traffic direction.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.report.Line;
import com.telvetor.midas.core.task.performance.PerformanceMonitoringDataItem;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface InterfaceTrafficMergedDao extends BaseDao
{
	public int mergeRecords( float period );
	
	public int clear( String timeStamp );
	
	public List<PerformanceMonitoringDataItem> getSummaryData( String pmName, String beginDate, String endDate, List<Line> lines );
	
	public List<PerformanceMonitoringDataItem> getSummaryData( String pmName, String beginDate, String endDate, Line line );
	
	public List<Line> getTopN( String pmName, String beginDate, String endDate, String direction, int topN ); 
}
