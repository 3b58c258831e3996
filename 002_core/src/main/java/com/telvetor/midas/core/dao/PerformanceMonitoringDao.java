/*
 * Declares queries over PerformanceMonitoring records, from raw untyped lists to typed lists of
 * enabled, custom and built-in monitoring. It also covers built-in threshold items for CPU
 * utilization and bandwidth, and a paged and an unpaged listing driven by one
 * PerformanceMonitorParam. Deleting index items and counting unfinished work are keyed by a
 * template id.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorParam;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.pojo.performance.ThresholdConfigItem;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;
import java.util.Set;

public interface PerformanceMonitoringDao extends BaseDao {

	/**
	 * Raw List results give callers no element type, so they must cast each entry.
	 */
	public List getPerformanceMonitoringList();

	public List getPerformanceMonitoringListByMapid(String mapid);

	/**
	 * Returns a Set of Device, so a device appears at most once per monitoring id.
	 */
	public Set<Device> getDeviceListByPerformanceMonitoringId(Integer perfId);

	public List<PerformanceMonitoring> getAllEnabledCustomMonitoringList();

	/**
	 * Overload of the enabled custom listing that narrows the result to one map id.
	 */
	public List<PerformanceMonitoring> getAllEnabledCustomMonitoringList(int mapId);

	public List<PerformanceMonitoring> getAllEnabledMonitoringList();

	public List<PerformanceMonitoring> getBuiltinBandWidhtMonitoringList();

	public List<PerformanceMonitoring> getBuiltinCpuMonitoringList();

	public List<ThresholdConfigItem> getBuiltinThresholdConfigItems4CpuUtil();

	public List<ThresholdConfigItem> getBuiltinThresholdConfigItems4Bandwidth();

	public List<PerformanceMonitoring> getPmOnlyContainSingleDev(Device dev);

	public List<PerformanceMonitoring> getAllCustomMonitoringList();

	/**
	 * The paged and unpaged listings take the same PerformanceMonitorParam, so a page and the full
	 * result stay consistent for one filter.
	 */
	public List<PerformanceMonitoring> getPerformanceMonitorListByMapWithPaging(PerformanceMonitorParam param, int start, int limit);

	public List<PerformanceMonitoring> getPerformanceMonitorListByMapWithoutPaging(PerformanceMonitorParam param);

	public void deleteIndexItemByPerformanceMonitorId(int monitorTemplateId);

	public List<PerformanceMonitoring> getPerformanceByMibNode(MibTreeNode node);

	/**
	 * Counts by map id and template id, with isCustom choosing which kind of template is counted.
	 */
	public int countNotFinishListAmountAccordingTo(int mapId, int monitorTemplateId, boolean isCustom);

	public List<PerformanceMonitor> getMonitorByInterval(int interval);

}
