/*
 * Declares the data access for performance monitors and the records tied to them: monitor
 * templates, the DeviceMonitorInterface instances selected for a monitor, and ThresholdConfig
 * entries. Templates are queried as customized or built-in sets, and each set has a full query and
 * a paged one. Most monitor queries are scoped by a map id. Paged queries take a TableBean plus
 * start and limit. The only count declared is for the map-wide monitor listing.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.DeviceMonitorInterface;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.pojo.performance.ThresholdConfig;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface PerformanceMonitorDao extends BaseDao {
	/**
	 * Takes a boxed Integer device id and returns every monitor matching it as a list.
	 */
	public List<PerformanceMonitor> getByDevId(Integer devId);

	public PerformanceMonitor getPerformanceMonitorByName(String name);

	/**
	 * Both name-list queries take a whole list of names in one call; the second also narrows the
	 * result to one device.
	 */
	public List<PerformanceMonitor> getDashboardItemByNames(List<String> names);

	public List<PerformanceMonitor> getPerformanceMonitorByNamesAndDevId(List<String> names, Integer devId);

	public List<PerformanceMonitorTemplate> getAllPerformanceMonitorTemplate();

	public List<PerformanceMonitorTemplate> getAllCustomizedPerformanceMonitorTemplate();

	/**
	 * Paged forms of the customized and built-in template listings; this interface declares no
	 * count method for templates.
	 */
	public List<PerformanceMonitorTemplate> getCustomizedPerformanceMonitorTemplateWithPaging(TableBean tableBean, int start, int limit);

	public List<PerformanceMonitorTemplate> getBuiltInPerformanceMonitorTemplateWithPaging(TableBean tableBean, int start, int limit);

	public List<PerformanceMonitorTemplate> getAllBuiltInPerformanceMonitorTemplate();

	public List<PerformanceMonitorTemplate> getPerformanceMonitorTemplateByName(String templateName);

	/**
	 * Returns a list, so more than one template may point at the same MIB node id.
	 */
	public List<PerformanceMonitorTemplate> getPerformanceMonitorTemplateByMibNodeId(int mibNodeId);

	/**
	 * Unlike the lookups by name and by MIB node, this returns a single built-in template for a
	 * type id.
	 */
	public PerformanceMonitorTemplate getBuildInPerformanceMonitorTemplateByTypeId(int templateTypeId);

	/**
	 * Boolean check on whether any template refers to the given MIB file id; a caller can consult
	 * it before acting on that file.
	 */
	public boolean isPerformanceMonitorTemplateReferingMibfile(Integer mibFileId);

	public void saveOrUpdatePerformanceMonitorTemplate(PerformanceMonitorTemplate performanceMonitorTemplate);

	/**
	 * Takes no argument, so it acts on the customized template set as a whole rather than on one
	 * template.
	 */
	public void deleteAllCustomizedPerformanceMonitorTemplate();

	public List<PerformanceMonitor> getAllPerformanceMonitorList(int mapId);

	/**
	 * The matching countAllPerformanceMonitorList takes only the map id and cannot receive this
	 * TableBean, so its total is not narrowed by any filter passed here.
	 */
	public List<PerformanceMonitor> getPerformanceMonitorWithPaging(int mapId,TableBean tableBean, int start, int limit);

	public int countAllPerformanceMonitorList(int mapId);

	/**
	 * Two separate map-scoped lists, split by monitor status, instead of one query with a status
	 * argument.
	 */
	public List<PerformanceMonitor> getAllEnabledMonitorList(int mapId);
	public List<PerformanceMonitor> getAllUnabledMonitorList(int mapId);

	public List<PerformanceMonitor> getMonitorListByTemplateId(int templateId);

	public List<PerformanceMonitor> getMonitorByName(String MonitorName);
	
	/**
	 * Same name lookup as the one-argument form, but narrowed to one map id; both return a list
	 * rather than a single monitor.
	 */
	public List<PerformanceMonitor> getMonitorByName(String MonitorName,int mapId);

	public List<PerformanceMonitor> getMonitorByMonitorLibrary(int mibIdNodeId,int mapId);

	public void saveOrUpdatePerformanceMonitor(PerformanceMonitor perfMonitor);

	public void deleteAllPerformanceMonitor(int id);

	public void changePerformanceMonitorStatus(PerformanceMonitor perfMonitor);

	public List<PerformanceMonitor> getPerformanceMonitorByInterval(int interval);

	public List<PerformanceMonitor> getAllPerformanceMonitor();
	
	/**
	 * Takes a list of device ids and a boxed map id and returns Device objects, not monitors.
	 */
	public List<Device> getEnableMonitorDeviceByIds(List<Integer> ids,Integer mapId);

	public List<DeviceMonitorInterface> getSelectedInstancesByPMId(int pmId);
	
	/**
	 * Selected instances are read, added and deleted by monitor id only; no replace method is
	 * declared, so replacing a selection takes a delete followed by an add.
	 */
	public void addSelectedInstancesToPM(int pmId, List<DeviceMonitorInterface> deviceMonitorInterfaces);
	
	public void deleteSelectedInstancesByPMId(int pmId);
	
	/**
	 * Threshold configs can be read by monitor id alone or by monitor id plus instance id, and are
	 * deleted by the pair.
	 */
	public List<ThresholdConfig> getThresholedConfigsByPMIdAndInstanceId(Integer pmId, Integer Instanceid);
	
	public List<ThresholdConfig> getThresholedConfigsByPMId(Integer pmId);
	
	public void saveOrUpdateThresholdConfig(ThresholdConfig thresHoldConf);
	
	public void deleteThresholdConfigsByPMIdAndInstanceId(Integer pmId, Integer Instanceid);
}
