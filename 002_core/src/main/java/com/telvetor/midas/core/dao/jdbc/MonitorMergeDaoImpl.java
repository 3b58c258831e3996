/*
 * Rolls up rows in a PostgreSQL table "Report_<libraryId>" in three steps: COPY the grouped
 * aggregates out to a file in MonitorInfo.MERGE_DIR, delete the source rows, then COPY the file
 * back in and remove it. COPY TO and COPY FROM a file run on the database server, so MERGE_DIR
 * must be reachable there, and the three statements must run in this order. removeExpiredData
 * deletes old raw and report rows for one monitor.
 */
package com.telvetor.midas.core.dao.jdbc;

import com.telvetor.midas.core.dao.MonitorMergeDao;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.service.performance.MonitorInfo;
import com.telvetor.midas.dao.impl.JdbcBaseDaoImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorMergeDaoImpl extends JdbcBaseDaoImpl implements MonitorMergeDao {
	
	/** 日志类 */
	private static final Logger logger = LoggerFactory.getLogger(MonitorMergeDaoImpl.class); 
	
	/**
	 * 合并24,48小时前的数据
	 * 
	 * @param libraryId 系列化Id
	 * @param startHour 开始时间
	 * @param endHour 结束时间
	 * @param mibNameList Mib变量列表
	 */
	@Override
	public void merge24To48HourData(int libraryId, long startHour, long endHour, List<String> mibNameList) {
		String tableName = "Report_" + libraryId;
		// The millisecond timestamp keeps concurrent merge files apart.
		String mergedDataName = "MergedData_hour_" + System.currentTimeMillis();
		
		StringBuffer mergeSql = new StringBuffer();
		File copyFile = new File(MonitorInfo.MERGE_DIR + mergedDataName + ".txt");
		// COPY FROM loads by position, so the selected columns must follow the Report table's
		// column order. For MIB "ifType" the columns are ifType_avg, ifType_min, ifType_max and
		// ifType_delta.
		mergeSql.append("COPY (")
		.append("SELECT deviceId, monitorId, instanceIndex, '0' AS sendTime, hour, day, 'true' AS isMerge, sum(amount) AS amount");

		for(String column : mibNameList){
			mergeSql.append(", avg( " + column + "_avg) AS " + column + "_avg")
			.append(", min(" + column + "_min) AS " + column + "_min")
			.append(", max(" + column + "_max) AS " + column + "_max")
			.append(", sum(" + column + "_delta) AS " + column + "_delta");

		}

		mergeSql.append(" FROM ").append(tableName)
		.append(" WHERE hour >= " + startHour + " AND hour <= " + endHour)
		.append(" GROUP BY hour, deviceId, instanceIndex, monitorId, day")
		.append(" ORDER BY deviceId, instanceIndex")
		.append(" ) TO '").append(copyFile.getAbsolutePath().replaceAll("\\\\", "/"))
		.append("' DELIMITER AS '|'");
		
		logger.debug("...mergeSql = " + mergeSql.toString());
		logger.debug("...mergeSql show over....; .. ");
		getJdbcTemplate().execute(mergeSql.toString());
		
		StringBuffer removeSql = new StringBuffer();
		// This DELETE must come after the export and before the import, otherwise the merged rows
		// would be deleted along with the originals.
		removeSql.append("DELETE FROM ").append(tableName)
		.append(" WHERE hour >= " + startHour + " AND hour <= " + endHour + ";");
		getJdbcTemplate().execute(removeSql.toString());
		
		File mergerFile = new File(MonitorInfo.MERGE_DIR + mergedDataName + ".txt");
		StringBuffer insertSb = new StringBuffer(" COPY ").append(tableName).append(" FROM '")
		.append(mergerFile.getAbsolutePath().replaceAll("\\\\", "/"))
		.append("' WITH DELIMITER '|'");
		logger.debug("...insertSb = " + insertSb.toString());
		getJdbcTemplate().execute(insertSb.toString());
		
		mergerFile.delete();
	}
	
	/**
	 * 合并48小时前的数据
	 * @param libraryId 系列化ID
	 * @param endHour 结束时间
	 * @param mibNameList Mib变量列表
	 */
	@Override
	public void merge48HourAgoData(int libraryId, long endHour, List<String> mibNameList) {
		String tableName = "Report_" + libraryId;
		String mergedDataName = "MergedData_day_" + System.currentTimeMillis();
		
		StringBuffer mergeSql = new StringBuffer();
		mergeSql.append("COPY (")
		.append("SELECT deviceId, monitorId, instanceIndex, '0' AS sendTime, '0' AS hour, day, 'true' AS isMerge, sum(amount) as amount");
		
		for(String column : mibNameList){
			// Weights by amount: rows (avg 10, amount 2) and (avg 20, amount 1) give 40/3 = 13.33
			// instead of 15. The hour column is written as '0'.
			mergeSql.append(", sum(" + column + "_avg*amount)/sum(amount) AS " + column + "_avg")
			.append(", min(" + column + "_min) AS " + column + "_min")
			.append(", max(" + column + "_max) AS " + column + "_max")
			.append(", sum(" + column + "_delta) AS " + column + "_delta");
		}
		mergeSql.append(" FROM ").append(tableName)
		.append(" WHERE hour < " + endHour)
		.append(" GROUP BY day, deviceId, instanceIndex, monitorId")
		.append(" ORDER BY deviceId, instanceIndex")
		.append(" ) TO '").append((MonitorInfo.MERGE_DIR + mergedDataName + ".txt'").replaceAll("\\\\", "/"))
		.append(" DELIMITER AS '|'");
		
		logger.debug("...mergeSql = " + mergeSql.toString());
		getJdbcTemplate().execute(mergeSql.toString());
		
		StringBuffer removeSql = new StringBuffer();
		removeSql.append("DELETE FROM ").append(tableName)
		.append(" WHERE hour < " + endHour + ";");
		getJdbcTemplate().execute(removeSql.toString());

		File mergerFile = new File(MonitorInfo.MERGE_DIR + mergedDataName + ".txt");
		StringBuffer insertSb = new StringBuffer(" COPY ").append(tableName).append(" FROM '")
		.append(mergerFile.getAbsolutePath().replaceAll("\\\\", "/"))
		.append("' WITH DELIMITER '|'");
		logger.debug("...insertSb = " + insertSb.toString());
		getJdbcTemplate().execute(insertSb.toString());
		
		mergerFile.delete();
		
	}
	
	/**
	 * 删除过期数据
	 * @param monitor 性能监控
	 * @param expiredHour 过期时间
	 */
	@Override
	public void removeExpiredData(PerformanceMonitor monitor, long expiredHour) {		
		String rawTableName = "Rawdata_" + monitor.getMonitorTemp().getId() + "_" + monitor.getId() + "_" + monitor.getDevice().getId();
		// The hour count is turned into milliseconds to compare with sendTime; 1 hour becomes
		// 3,600,000.
		long expiredTimemillis = expiredHour * 1000L * 60 * 60;
		StringBuffer delSql = new StringBuffer();
		delSql.append("DELETE FROM ").append(rawTableName)
		.append(" WHERE sendTime < ").append(expiredTimemillis);
		logger.debug("...delete raw data sql = " + delSql.toString());
		getJdbcTemplate().execute(delSql.toString());

		// Integer division, so 50 hours gives day 2. PostgreSQL folds the unquoted "report_" to
		// lower case, so it names the same table as "Report_" elsewhere. Day-merged rows have hour
		// 0 and are matched only by the day condition.
		long expiredDay = expiredHour / 24;
		String reportTableName = "report_" + monitor.getMonitorTemp().getId();
		StringBuffer reportSql = new StringBuffer();
		reportSql.append("DELETE FROM ").append(reportTableName)
		.append(" WHERE deviceId = ")
		.append(monitor.getDevice().getId())
		.append(" AND ((hour > 0 AND hour < " + expiredHour + ") OR (day > 0 AND day < " + expiredDay+ "))");
		logger.debug("...delete report data sql = " + reportSql.toString());
		getJdbcTemplate().execute(reportSql.toString());
	}
	
	/**
	 * @param args 命令参数
	 */
	public static void main(String[] args){
		// Runs the hourly merge on library 1 for hours 355492 to 355494 with four fixed MIB names.
		MonitorMergeDaoImpl merge = new MonitorMergeDaoImpl();
		List<String> mibNameList = new ArrayList<String>();
		mibNameList.add("ifIndex");
		mibNameList.add("ifType");
		mibNameList.add("ifInOctects");
		mibNameList.add("ifOutOctects");
		merge.merge24To48HourData(1, 355492, 355494, mibNameList);
	}
}
