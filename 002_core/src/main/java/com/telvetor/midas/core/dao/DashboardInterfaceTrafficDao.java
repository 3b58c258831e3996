/*
 * Declares interface-traffic performance queries on top of BaseDao. It gives three dashboard top-N
 * views, for bandwidth utilisation, interface traffic and device traffic, all driven by one
 * DashboardBaseBean. It also gives top-N data items, monitor data by id or id set with optional
 * time bounds, statistics and graph data, and clearing or purging of records. Its method set
 * mirrors the CPU DAO, with an extra field argument for top-N data.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.dashboard.DashboardBaseBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNDeviceTrafficBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNInterfBwUtilBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNInterfaceTrafficBean;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.task.performance.PerformanceMonitoringDataItem;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface DashboardInterfaceTrafficDao extends BaseDao {
    /**
     * Each of the three dashboard top-N methods takes the same DashboardBaseBean and returns its
     * own bean type, so one request object serves all three views.
     */
    public List<DashboardTopNInterfBwUtilBean> getTopNBandwidth(DashboardBaseBean dashboardBaseBean);

    public List<DashboardTopNInterfaceTrafficBean> getTopNInterfaceTraffic(DashboardBaseBean dashboardBaseBean);

    public List<DashboardTopNDeviceTrafficBean> getTopNDeviceTraffic(DashboardBaseBean dashboardBaseBean);

    /**
     * Adds a String field argument that the CPU DAO's getTopnData lacks; topN is a plain int and
     * the device list limits the candidates.
     */
    public List<PerformanceMonitoringDataItem> getTopnData(PerformanceMonitoring item, String field, int topN, List<Device> deviceList);

    public int clearBefore(long time);

    /**
     * Overloaded three ways, like the CPU DAO: a String id, a Set of ids, or an id with begin and
     * end strings and an int interval; the argument types pick the overload.
     */
    public List<PerformanceMonitoringDataItem> getMonitorData(String id);

    public List<PerformanceMonitoringDataItem> getMonitorData(Set<String> ids);

    public List<PerformanceMonitoringDataItem> getMonitorStatisticsData(Set<String> ids, List<Device> deviceList);

    public List<PerformanceMonitoringDataItem> getMonitorData(String id, String beginTime, int interval, String endTime);

    /**
     * Returns data lists keyed by String for the given device ids, between begin and end times
     * passed as strings, with an int range.
     */
    public Map<String, List<PerformanceMonitoringDataItem>> getGraphForData(PerformanceMonitoring monitorGraph, String beginTime, String endTime, int timmeRange, Set<String> deviceIds);

    /**
     * Returns a String, while clearBefore returns an int.
     */
    public String purgeRecords(Set<String> ids);
}
