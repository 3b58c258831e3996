/*
 * Declares merging of a monitor's data for two age windows and removal of expired data, with times
 * passed as longs and columns as a list of names.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

/**
 * This dao is for data merge and clear.
 */
public interface MonitorMergeDao extends BaseDao {
    void merge24To48HourData(int monitorId, long startTime, long endTime, List<String> columns);

    void merge48HourAgoData(int monitorId, long time, List<String> columns);

    void removeExpiredData(PerformanceMonitor monitor, long expiredTime);
}
