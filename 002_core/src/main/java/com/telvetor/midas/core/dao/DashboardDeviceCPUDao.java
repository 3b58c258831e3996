/*
 * Declares CPU performance queries on top of BaseDao. They cover dashboard top-N beans and top-N
 * data items for a PerformanceMonitoring over a device list, plus monitor data by id or id set
 * with optional time bounds. It also declares graph data keyed by String, statistics, and clearing
 * records before a long time or purging a set of ids.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.dashboard.DashboardBaseBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNDeviceCPUUtilBean;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.task.performance.PerformanceMonitoringDataItem;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface DashboardDeviceCPUDao extends BaseDao {
    public List<DashboardTopNDeviceCPUUtilBean> getTopN(DashboardBaseBean dashboardBaseBean);

    public List<PerformanceMonitoringDataItem> getTopnData(PerformanceMonitoring item, int topN, List<Device> deviceList);

    public int clearBefore(long time);

    /**
     * getMonitorData has three overloads, a single String id, a Set of ids, or an id with begin
     * and end time strings and an int interval; Java chooses one at compile time from the argument
     * types.
     */
    public List<PerformanceMonitoringDataItem> getMonitorData(String id);

    public List<PerformanceMonitoringDataItem> getMonitorData(Set<String> ids);

    public List<PerformanceMonitoringDataItem> getMonitorStatisticsData(Set<String> ids, List<Device> deviceList);

    public List<PerformanceMonitoringDataItem> getMonitorData(String id, String beginTime, int interval, String endTime);

    /**
     * Returns a map from String keys to lists of data items for the given device id set, between
     * begin and end times given as strings.
     */
    public Map<String, List<PerformanceMonitoringDataItem>> getGraphForData(PerformanceMonitoring monitorGraph, String beginTime, String endTime, int timmeRange, Set<String> deviceIds);

    /**
     * Returns a String rather than a count, unlike clearBefore, which returns an int.
     */
    public String purgeRecords(Set<String> ids);

}
