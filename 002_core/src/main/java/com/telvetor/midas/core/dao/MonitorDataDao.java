/*
 * Declares per-monitor table work on top of BaseDao: creating, clearing, deactivating and dropping
 * a monitoring's data table, and running batch inserts and deletes given as SQL strings. It also
 * covers merging samples and reading rows back as PerformanceMonitoringDataItem lists by time,
 * threshold, top-N or page.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.task.performance.PerformanceMonitoringDataItem;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;
import java.util.Set;

/**
 * This dao is for retrieving data and generating report.
 */
public interface MonitorDataDao extends BaseDao {
    /**
     * To create table for the monitor.
     *
     * @param monitor perf monitor.
     */
    void createTable(PerformanceMonitoring monitor);

    void clearData(PerformanceMonitoring monitor);

    void inactiveData(PerformanceMonitoring monitor);

    void dropTable(PerformanceMonitoring monitor);

    boolean isTableExist(String tableName);

    /**
     * Both batchInsert variants take an array of complete SQL statements, and their signatures do
     * not tell them apart.
     */
    void batchInsert(String[] insertSqls);

    void batchInsert2(String[] insertSqls);

    List<PerformanceMonitoringDataItem> getData(PerformanceMonitoring monitor, String startTime, boolean isAsc);

    /**
     * This getData overload adds a column, a numeric value and an actionType String; times here
     * are Strings, not epoch longs.
     */
    List<PerformanceMonitoringDataItem> getData(PerformanceMonitoring monitor, String startTime, String column,
        double value, String actionType);

    List<PerformanceMonitoringDataItem> getTopnData(PerformanceMonitoring monitor, boolean isBottom, String column,
        int limit);

    void executeBatchDelete(String[] deleteSqls);

    /**
     * Sums up each monitoring's raw samples after date into its MonitorDataMerge_ table.
     */
    void mergeData(List<PerformanceMonitoring> monitors, String date);

    List<PerformanceMonitoringDataItem> getRawData(PerformanceMonitoring monitor, String startTime, String endTime,
        Set<String> indexes);

    void copy(String originTableName);

    List<PerformanceMonitoringDataItem> getData(PerformanceMonitoring monitor, String startTime, String endTime,
        int pageNum, String column, boolean isRaw);
}
