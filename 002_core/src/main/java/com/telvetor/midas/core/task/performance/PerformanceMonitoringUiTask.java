/*
 * Serves UI requests for performance monitorings: get, paged list, add, edit, delete, and a set of
 * custom operations chosen by op type. A typeid 2 monitoring is MIB based; it has its own data
 * table in MonitorDataDao and, while enabled, an entry in the MonitorManager schedule. A typeid 1
 * monitoring is a built-in traffic or CPU monitor; its samples come from the dashboard DAOs, and
 * its polling is switched on a DashboardDataCollector. Add and edit first resolve the MIB node and
 * the devices of the threshold items, then call processBeforeSave, which gathers OIDs and, for
 * table nodes, asks each device over SNMP for a row count. uiGetMonitorData and getChartData turn
 * stored samples into table statistics and chart markup strings. All handlers share the DAOs and
 * the monitor manager, which are injected through setters.
 */
package com.telvetor.midas.core.task.performance;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.bean.mib.MibbleBrowserBean;
import com.telvetor.midas.core.bean.report.Line;
import com.telvetor.midas.core.common.data.Color;
import com.telvetor.midas.core.dao.DashboardDeviceCPUDao;
import com.telvetor.midas.core.dao.DashboardInterfaceTrafficDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.dao.MonitorDataDao;
import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.dao.ReportsDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.IfEntry;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.mib.SnmpObject;
import com.telvetor.midas.core.pojo.performance.IndexItem;
import com.telvetor.midas.core.pojo.performance.IndexItemPK;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorParam;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.pojo.performance.ThresholdConfigItem;
import com.telvetor.midas.core.pojo.report.PerformanceListViewReports;
import com.telvetor.midas.core.service.dashboard.DashboardDataCollector;
import com.telvetor.midas.core.service.dashboard.DeviceCache;
import com.telvetor.midas.core.service.dashboard.DeviceIfCache;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.service.performance.MonitorJob;
import com.telvetor.midas.core.service.performance.MonitorManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.tool.AppTools;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The inherited service field is cast to MibbleBrowserManagerService in several handlers, so this
 * task must be wired with a service of that type or those handlers throw ClassCastException.
 */
public class PerformanceMonitoringUiTask extends AbstractUiTask {
	private static final Logger logger=LoggerFactory.getLogger(PerformanceMonitoringUiTask.class);
	private PerformanceMonitoringDao performanceMonitoringDao;
	private MibTreeDao mibTreeDao;
	private DeviceMgmtDao deviceMgmtDao;
	private MonitorDataDao monitorDataDao;
	private ReportsDao reportsDao;
	/**
	 * Holds the polling schedule; only typeid 2 monitorings are added to, updated in or removed
	 * from it by this class.
	 */
	private MonitorManager monitorManager;
	/**
	 * Sample source for built-in traffic monitors, queried with line keys of the form
	 * deviceId.interfaceIndex.in or .out, as built in uiGetMonitorData.
	 */
	private DashboardInterfaceTrafficDao interfaceTrafficDao;
	/**
	 * Sample source for built-in CPU monitors, queried with line keys that are a bare device id.
	 */
	private DashboardDeviceCPUDao deviceCpuDao;
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected UiData uiGet(UiData data) {
		logger.debug("UiGet....");
		// The payload is the monitoring id in any form whose toString parses as an integer; a
		// non-numeric value throws NumberFormatException.
		Integer id=Integer.parseInt(data.getData().toString());
		data.setData(this.performanceMonitoringDao.findById(PerformanceMonitoring.class, id));
		return data;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected UiData uiGetList(UiData data) {
		logger.info("uiGetList()....");
		PerformanceMonitorParam param=(PerformanceMonitorParam)data.getData();
		
		TableBean tableBean=param.getTableBean();
		// Without a table bean the whole filtered list is returned as a plain List; with one, a
		// TableListBean carries a single page plus the total count for the grid.
		if(tableBean==null){
			List<PerformanceMonitoring> list = this.performanceMonitoringDao.getPerformanceMonitorListByMapWithoutPaging(param);
			data.setData(list);
		}else{
			// Pages are 1-based: page 3 with 20 rows starts at row (3-1)*20 = 40 and fetches at
			// most 20 rows.
			int startRow=(tableBean.getPage().intValue()-1)*tableBean.getRows().intValue();
			int maxRow=tableBean.getRows().intValue();

			List<PerformanceMonitoring> list = this.performanceMonitoringDao.getPerformanceMonitorListByMapWithPaging(param,startRow, maxRow);
			// The total is found by loading the full unpaged list again and taking its size.
			int amount = this.getPerformanceMonitoringDao().getPerformanceMonitorListByMapWithoutPaging(param).size();
			TableListBean tableListBean=new TableListBean();
			tableListBean.setList(list);
			tableListBean.setAmount(amount);
			data.setData(tableListBean);
		}

		return data;
	}

	@Override
	protected UiData uiAdd(UiData data) {
		logger.info("uiAdd()....");
		
		PerformanceMonitoring pm=(PerformanceMonitoring)data.getData();
		
		logger.debug("validating performance monitoring....");
		// Names must be unique ignoring case, because lower() is applied to both sides; a clash
		// sets error code 2010 on the existing validation result and returns before anything is
		// saved.
		if(this.performanceMonitoringDao.countTotalAmount("select count(*) FROM PerformanceMonitoring WHERE lower(name) =lower(?) ", new Object[]{pm.getName()})!=0){
			data.getValidationResult().setErrorCode(2010);
			return data;
		}
		
		//Set Mib 
		if(pm.getTypeid()==2){
			// A MIB monitoring needs a node. A missing node or id returns MIBNODE_NULL, and an id
			// with no stored node returns MIBNODE_NOTEXISTS; each error goes in a new
			// ValidationResult that replaces the one on data.
			if(pm.getMibTreeNode()==null||pm.getMibTreeNode().getId()==null){
				ValidationResult result=new ValidationResult();
				result.setErrorCode(ErrorCode.PERFORMANCE_MONITORING_MIBNODE_NULL);
				data.setValidationResult(result);
				return data;
			}
			
			MibTreeNode mtn=this.mibTreeDao.findById(MibTreeNode.class, pm.getMibTreeNode().getId());
			if(mtn==null){
				ValidationResult result=new ValidationResult();
				result.setErrorCode(ErrorCode.PERFORMANCE_MONITORING_MIBNODE_NOTEXISTS);
				data.setValidationResult(result);
				return data;
			}
			// The node from the request is swapped for the loaded entity, so processBeforeSave
			// later reads the stored MIB type and name.
			pm.setMibTreeNode(mtn);
		}
		
		// Set Devices
		logger.debug("processing threshold config items devices.....");
		// Each threshold item carries only a device id string. It is parsed and the Device entity
		// is attached; a non-numeric id throws NumberFormatException.
		Iterator<ThresholdConfigItem> iterTcis=pm.getItems().iterator();
		while(iterTcis.hasNext()){
			ThresholdConfigItem tci=iterTcis.next();
			logger.debug("device id is "+tci.getDeviceId());
			Device device=this.deviceMgmtDao.findById(Device.class, Integer.parseInt(tci.getDeviceId()));
			tci.setDevice(device);
		}
		// The map is reloaded by its id so the monitoring refers to the stored map; a monitoring
		// without a map throws NullPointerException here.
		pm.setMap(this.deviceMgmtDao.getMapById(false, true, pm.getMap().getId()));
		
		
		// get index
		this.processBeforeSave(pm);
		
		// save pm object
		logger.debug("saving performance monitoring....");
		// processBeforeSave has already run, so the OID list, MIB names and index items are on the
		// object when it is saved.
		this.performanceMonitoringDao.save(pm);
		
		// create table for monitoring data
		this.getMonitorDataDao().createTable(pm);
		
		// The data table is created after the save. Only an enabled MIB monitoring goes on the
		// schedule; built-in monitors are never scheduled here.
		if(pm.getTypeid()==2&&pm.isStatus()){
			this.monitorManager.addToSchedule(pm);
		}
		data.setData(pm);
		
		
		return data;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected UiData uiEdit(UiData data) {
		logger.info("uiEdit()....");
		
		PerformanceMonitoring pm=(PerformanceMonitoring)data.getData();
		
		logger.debug("validating performance monitoring....");
		// Runs the same MIB node checks as uiAdd. There is no name-uniqueness check on edit.
		if(pm.getTypeid()==2){
			if(pm.getMibTreeNode()==null||pm.getMibTreeNode().getId()==null){
				ValidationResult result=new ValidationResult();
				result.setErrorCode(ErrorCode.PERFORMANCE_MONITORING_MIBNODE_NULL);
				data.setValidationResult(result);
				return data;
			}
			MibTreeNode mtn=this.mibTreeDao.findById(MibTreeNode.class, pm.getMibTreeNode().getId());
			if(mtn==null){
				ValidationResult result=new ValidationResult();
				result.setErrorCode(ErrorCode.PERFORMANCE_MONITORING_MIBNODE_NOTEXISTS);
				data.setValidationResult(result);
				return data;
			}
			pm.setMibTreeNode(mtn);
		}


		
		logger.debug("processing threshold config items devices.....");
		// Device ids on the incoming threshold items are resolved to entities exactly as in uiAdd.
		Iterator<ThresholdConfigItem> iterTcis=pm.getItems().iterator();
		while(iterTcis.hasNext()){
			ThresholdConfigItem tci=iterTcis.next();
			logger.debug("device id is "+tci.getDeviceId());
			Device device=this.deviceMgmtDao.findById(Device.class, Integer.parseInt(tci.getDeviceId()));
			tci.setDevice(device);
		}
		
		logger.debug("removing the original threshold config....");
		// The stored copy is loaded only to strip its threshold items. Each one is unlinked from
		// the monitoring, removed through the iterator and deleted, so that after the update only
		// the items sent with the request remain.
		PerformanceMonitoring storedPm=this.performanceMonitoringDao.findById(PerformanceMonitoring.class, pm.getId());
		Iterator<ThresholdConfigItem> iterStoredTcis=storedPm.getItems().iterator();
		while(iterStoredTcis.hasNext()){
			ThresholdConfigItem tci=iterStoredTcis.next();
			tci.setPerformanceMonitoring(null);
			iterStoredTcis.remove();
			this.performanceMonitoringDao.delete(tci);
		}
		// Stored index items are deleted by monitoring id before processBeforeSave rebuilds them
		// from a fresh SNMP row count for each device.
		this.performanceMonitoringDao.deleteIndexItemByPerformanceMonitorId(pm.getId());
		
		logger.debug("...........pm.setIndexs.size="+pm.getIndexs().size());
		this.processBeforeSave(pm);
		
		// A save-days value of 0 clears all stored samples for this monitoring before the update
		// is written.
		if(pm.getSaveDays()==0){
			// clear monitoring data
			this.monitorDataDao.clearData(pm);
		}
		logger.debug("updating performance monitoring....status="+pm.isStatus()+"-----------");
		this.performanceMonitoringDao.update(pm);
		
		// An enabled MIB monitoring gets its schedule entry updated. A disabled one has its data
		// marked inactive and leaves the schedule.
		if(pm.getTypeid()==2){
			if(pm.isStatus()){
				this.monitorManager.updateToSchedule(pm);
			}else{
				this.monitorDataDao.inactiveData(pm);
				this.monitorManager.removeFromSchedule(pm);
			}
		}
		
		// For a built-in monitor, builtInMonitorTypeId 1 switches traffic polling and any other
		// value switches CPU polling, so that polling matches the saved status.
		if(pm.getTypeid()==1){
			DashboardDataCollector ddc=new DashboardDataCollector();
			if(pm.getBuiltInMonitorTypeId()==1){
				ddc.setTrafficPolling(pm.isStatus());
			}else{
				ddc.setCPUPolling(pm.isStatus());
			}
		}
		data.setData(pm);
		

		return data;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected UiData uiDelete(UiData data) {
		logger.info("uiDelete()....");
		
		//delete relative PerformanceList View reports
		Integer monitoringId=Integer.parseInt(data.getData().toString());
		
		// Stored PerformanceListViewReports that point at this monitoring are deleted one by one
		// before the monitoring itself is deleted.
		List plvrs=this.reportsDao.find("from PerformanceListViewReports where pm.id=?",
				new Object[]{monitoringId});
		for(Object o:plvrs){
			PerformanceListViewReports plvr=(PerformanceListViewReports)o;
			this.reportsDao.delete(plvr);
		}
		
		// PerformanceTopN reports name a monitor template (pmTemplate), never a monitoring
		
		PerformanceMonitoring pm=this.performanceMonitoringDao.findById(PerformanceMonitoring.class, monitoringId);
		// The monitoring is dropped from the static MonitorJob.indexes map, which is keyed by the
		// monitoring object, so the lookup depends on its equals and hashCode.
		if(MonitorJob.indexes.containsKey(pm)){
			MonitorJob.indexes.remove(pm);
			logger.debug("monitoring job indexes contains key performance monitoring .... ");
		}else{
			logger.debug("monitoring job indexes contains key performance monitoring .... ");
		}
		
		// Only an enabled MIB monitoring is on the schedule, so only such a monitoring is removed
		// from it.
		if(pm.getTypeid()==2&&pm.isStatus()){
			this.monitorManager.removeFromSchedule(pm);
		}
		
		// drop monitoring table
		logger.debug("drop monitoring table....");
		// The data table is dropped before the monitoring row is deleted.
		this.monitorDataDao.dropTable(pm);
		
		logger.debug("delete monitoring....");
		this.performanceMonitoringDao.delete(pm);
		return data;
	}


	/**
	 * Compares the request's op type with each custom operation constant using == and calls the
	 * matching handler. An op type with no match returns null.
	 */
	@Override
	protected Object customOperation(UiData data) {
		if(data.getOpType()==OpType.OP_PERFORMANCE_GET_DEVICE_LIST){
			return uiGetDeviceList(data);
		}
		if(data.getOpType()==OpType.OP_PERFORMANCE_GET_DEVICE_LIST_BY_IDS){
			return uiGetDeviceListByIds(data);
		}
		if(data.getOpType()==OpType.OP_PERFORMANCE_SWITCH_STATUS){
			return uiSwitchStatus(data);
		}
		if(data.getOpType()==OpType.OP_PERFORMANCE_GET_PERFORMANCE_MONITORING){
			return uiGetPerformanceMonitoringList(data);
		}
		if(data.getOpType()==OpType.OP_PERFORMANCE_GETMIBTREE){
			return uiGetMibTree(data);
		}
		if(data.getOpType()==OpType.OP_PERFORMANCE_GET_MIB_PORPERTY){
			return uiGetMibProperty(data);
		}
		if(data.getOpType()==OpType.OP_PERFORMANCE_GET_MONITORING_DATA){
			return uiGetMonitorData(data);
		}
		if(data.getOpType()==OpType.OP_PERFORMANCE_GET_ENABLED_LIST){
			return getEnabledList(data);
		}
		if(data.getOpType()==OpType.OP_PERFORMANCE_GETOID_BY_MIBID){
			return uiGetOid(data);
		}
		if(data.getOpType()==OpType.OP_PERFORMANCE_GETINDEX_BYDEVICES){
			return uiGetIndex(data);
		}
		if(data.getOpType()==OpType.OP_PERFORMANCE_RETRIEVE_LINES_BYID){
			return uiRetrieveLinesById(data);
		}
		if(data.getOpType()==OpType.OP_PERFORMANCE_GETLIST_BYMAP){
			return uiGetListByMap(data);
		}
		if(data.getOpType()==OpType.OP_PERFORMANCE_EXPORTRAWDATA){
			return uiExportRawData(data);
		}
		if(data.getOpType()==OpType.OP_PERFORMANCE_GET_CHART_DATA){
			return uiGetChartData(data);
		}
		
		if(data.getOpType()==OpType.OP_PERFORMANCE_CONVERTID2NAME){
			return uiConvertId2DisplayName4Line(data);
		}
		
		if(data.getOpType()==OpType.OP_PERFORMANCE_GET_TABLE_NAME_BY_MIBID){
			return getTableNameByMibId(data);
		}
		return null;
	}


	/**
	 * Returns the name of the MIB node with the given numeric id. Any exception, including a null
	 * node met at getName, gives the name "--" and error code 2169.
	 */
	private UiData getTableNameByMibId(UiData data) {
		int mibId=Integer.parseInt(data.getData().toString());
		logger.debug("......mibId="+mibId);
		try {
			MibTreeNode mtn = this.mibTreeDao.getMibTreeNode(mibId);
			data.setData(mtn.getName());
		} catch (Exception e) {
			data.setData("--");
			data.getValidationResult().setErrorCode(2169);
		}
		
		return data;
	}


	/**
	 * Flips the enabled flag and saves the monitoring. For a MIB monitoring, enabling adds it to
	 * the schedule, and disabling marks its data inactive and removes it. Any other type switches
	 * traffic or CPU polling, chosen by builtInMonitorTypeId as in uiEdit.
	 */
	@SuppressWarnings("unchecked")
	private UiData uiSwitchStatus(UiData data) {
		logger.info("uiSwitchStatus()....");
		int monitoring=Integer.parseInt(data.getData().toString());
		PerformanceMonitoring pm = this.performanceMonitoringDao.findById(PerformanceMonitoring.class, monitoring);
		pm.setStatus(!pm.isStatus());
		this.performanceMonitoringDao.save(pm);
		if(pm.getTypeid()==2){
			if(pm.isStatus()){
				this.monitorManager.addToSchedule(pm);
			}else{
				this.monitorDataDao.inactiveData(pm);
				this.monitorManager.removeFromSchedule(pm);
			}
		}else{
			DashboardDataCollector ddc=new DashboardDataCollector();
			if(pm.getBuiltInMonitorTypeId()==1){
				ddc.setTrafficPolling(pm.isStatus());
			}else{
				ddc.setCPUPolling(pm.isStatus());
			}
		}
		data.setData(pm);
		return data;
	}


	/**
	 * Expects a map with the keys pm, startdate, enddate and lines. The dates are formatted as
	 * yyyy-MM-dd HH:mm:ss for the DAO. A built-in (typeid 1) monitoring exports nothing and gets
	 * an empty list.
	 */
	@SuppressWarnings("unchecked")
	private UiData uiExportRawData(UiData data) {
		logger.info("uiExportRawData()....");
		
		List<PerformanceMonitoringDataItem> list=new ArrayList<PerformanceMonitoringDataItem>();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Map paraMap=(Map)data.getData();
		PerformanceMonitoring pm=(PerformanceMonitoring)paraMap.get("pm");
		Date startdate=(Date)paraMap.get("startdate");
		Date enddate=(Date)paraMap.get("enddate");
		Set<String> lines=(Set<String>) paraMap.get("lines");
		
		if(pm.getTypeid()!=1){
			list.addAll(this.monitorDataDao.getRawData(pm,df.format(startdate),df.format(enddate),lines));
		}
		data.setData(list);
		return data;
	}


	/**
	 * Returns the monitorings of one map followed by every built-in bandwidth and CPU monitoring.
	 * A null or empty DAO result is replaced by a new ArrayList before the built-in lists are
	 * appended.
	 */
	@SuppressWarnings("unchecked")
	private UiData uiGetListByMap(UiData data) {
		logger.info("uiGetListByMap()....");
		String mapid=data.getData().toString();
		List<PerformanceMonitoring> list=this.performanceMonitoringDao.getPerformanceMonitoringListByMapid(mapid);
		if(list==null||list.size()==0){
			list=new ArrayList<PerformanceMonitoring>();
		}
		list.addAll(this.performanceMonitoringDao.getBuiltinBandWidhtMonitoringList());
		list.addAll(this.performanceMonitoringDao.getBuiltinCpuMonitoringList());
		data.setData(list);
		return data;
	}


	/**
	 * Builds the selectable chart lines for a monitoring on a map, limited to one device when
	 * devId is given. Each Line's id is one more than the current list size, so ids run 1, 2, 3 in
	 * the order lines are added.
	 */
	@SuppressWarnings("unchecked")
	private UiData uiRetrieveLinesById(UiData data) {
		logger.debug("----retrieve lines by performance id ---------");
		Map paraMap=(Map)data.getData();
		String pid=paraMap.get("pid").toString();
		String did=null;
		// A missing or empty devId means no device filter.
		if(paraMap.get("devId")==null||"".equals(paraMap.get("devId").toString())){
			did=null;
		}else{
			did=paraMap.get("devId").toString();
		}
		String mid=paraMap.get("mid").toString();
		PerformanceMonitoring pm=this.performanceMonitoringDao.findById(PerformanceMonitoring.class, Integer.parseInt(pid));
		com.telvetor.midas.core.pojo.devicemgmt.Map map=this.deviceMgmtDao.getMapById(true, false, Integer.parseInt(mid));
		List<Line> lines=new ArrayList<Line>();
		if(pm.getTypeid()==1){
			logger.debug("----1----");
			int bimti=pm.getBuiltInMonitorTypeId();
			// Built-in monitors take their devices from the cached list of SNMP-capable devices on
			// the map, not from the monitoring's own device set.
			List<Device> devices= DeviceCache.getSnmpSupportedDeviceListByMap(map);
			if(bimti==1){
				logger.debug("-----1d------");
				for(Device device:devices){
					if(did!=null&&!device.getId().toString().equals(did)){
						continue;
					}

					// The interface count comes from the cache. With no cache entry or an empty
					// list, one interface is assumed. A device with 3 interfaces gives six lines:
					// 1.in, 1.out, 2.in, 2.out, 3.in, 3.out.
					int indexNo=1;
					List<IfEntry> ifEntries= DeviceIfCache.getIfEntryList(device.getId());
					if(ifEntries!=null){
						indexNo=ifEntries.size();
						if(indexNo==0){
							indexNo++;
						}
					}
					for(int i=1;i<=indexNo;i++){
						Line line=new Line();
						line.setId(lines.size()+1);
						line.setDevice(device);
						line.setVariable(i+"."+"in");
						lines.add(line);
						
						line=new Line();
						line.setId(lines.size()+1);
						line.setDevice(device);
						line.setVariable(i+"."+"out");
						lines.add(line);
					}
				}
			}else{
				// CPU monitors get one line per device, with an empty variable.
				logger.debug("------------2----------");
				for(Device  device:devices){
					if(did!=null&&!device.getId().toString().equals(did)){
						continue;
					}
					Line line=new Line();
					line.setId(lines.size()+1);
					line.setDevice(device);
					line.setVariable("");
					lines.add(line);
				}
			}
		}else if(pm.getTypeid()==2){ //MIB
			// A scalar int MIB node gives one line per monitored device, named after the node.
			if("int".equals(pm.getMibTreeNode().getMibType())){ // int
				for(Device dev:pm.getDevices()){
					if(did!=null&&!dev.getId().toString().equals(did)){
						continue;
					}
					Line line=new Line();
					line.setId(lines.size()+1);
					line.setDevice(dev);
					line.setVariable(pm.getMibTreeNode().getName());
					lines.add(line);
				}
			}else{ // tableint
				// Table nodes take their columns from the int properties of the node and their row
				// counts from the IndexItem of each device, which processBeforeSave stored.
				MibbleBrowserManagerService service =(MibbleBrowserManagerService)this.service;
				List<MibTreeNode> mtns=service.getMibPropertyOfInt(pm.getMibTreeNode().getId().toString());
				
				Set<IndexItem> indexes=pm.getIndexs();
				for(IndexItem ii:indexes){
					if(did!=null&&!ii.getId().getDevice().getId().toString().equals(did)){
						continue;
					}
					// An index of 0 gives one unnumbered line per property. Otherwise there is one
					// line per property and row: 2 properties p and q with index 3 give p.1, p.2,
					// p.3, q.1, q.2, q.3.
					if(ii.getIndex()==0){
						for(MibTreeNode mtn:mtns){
							Line line=new Line();
							line.setId(lines.size()+1);
							line.setDevice(ii.getId().getDevice());
							line.setVariable(mtn.getName());
							lines.add(line);
						}
						continue;
					}
					for(MibTreeNode mtn:mtns){
						for(int j=1;j<=ii.getIndex();j++){
							Line line=new Line();
							line.setId(lines.size()+1);
							line.setDevice(ii.getId().getDevice());
							line.setVariable(mtn.getName()+"."+j);
							lines.add(line);
						}
					}
				}
			}
		}
		data.setData(lines);
		return data;
	}
	
	/**
	 * Maps line keys to display names. A key without a dot is a device id and becomes that
	 * device's display name. Otherwise the part before the first dot is the device id and the rest
	 * is kept, so 7.2.in becomes the name of device 7 followed by .2.in.
	 */
	private UiData uiConvertId2DisplayName4Line(UiData data) {
		
		Set<String> linesId = (Set<String>) data.getData();
		Set<InstancePair> linesDisplayname = new HashSet<InstancePair>();
		// Any failure, such as a non-numeric id or a device that cannot be read, ends the loop and
		// returns the pairs built so far.
		try{
			for (String line : linesId){
				InstancePair ip=new InstancePair();
				int idx=line.indexOf(".");
				if(-1 == idx)
				{
					Device dev =this.deviceMgmtDao.findById(Device.class, Integer.parseInt(line));
					ip.setIdVari(line);
					// Replacing the whole key with the display name just yields the display name.
					ip.setNameVari(line.replace(line, dev.getDisplayName()));
					linesDisplayname.add(ip);
					continue;
				}
				String id=line.substring(0, idx);
				Device dev =this.deviceMgmtDao.findById(Device.class, Integer.parseInt(id));
				ip.setIdVari(line);
				ip.setNameVari(dev.getDisplayName()+line.substring(idx));
				linesDisplayname.add(ip);
			}
		}catch (Exception e){
			data.setData(linesDisplayname);
		    return data;
		}catch (Throwable e){
			data.setData(linesDisplayname);
			return data;
		}
		
		data.setData(linesDisplayname);
	    return data;
	}
	
	/**
	 * Returns a map from device id to row count. With no pmid, each listed device is queried over
	 * SNMP with the given OIDs. With a pmid, the counts stored in that monitoring's index items
	 * are returned with no network access.
	 */
	@SuppressWarnings("unchecked")
	private UiData uiGetIndex(UiData data) {
		logger.info("uiGetIndex()....");
		Map<Integer,Integer> resultMap=new HashMap<Integer,Integer>();
		Map<String,Object> paraMap=(Map<String,Object>)data.getData();
		Object pmid=paraMap.get("pmid");
		if(pmid==null){ //create mode
			List<Device> devices=(List<Device>)paraMap.get("devices");
			String[] oids=(String[]) paraMap.get("oids");
			for(Device device:devices){
				int indexno=this.getIndexNoByDevice(device, oids);
				resultMap.put(device.getId(), indexno);
			}
		}else{ // edit mode
			PerformanceMonitoring pm=this.performanceMonitoringDao.findById(PerformanceMonitoring.class, Integer.parseInt(pmid.toString()));
			for(IndexItem ii:pm.getIndexs()){
				resultMap.put(ii.getId().getDevice().getId(), ii.getIndex());
			}
		}
		data.setData(resultMap);
		return data;
	}
	
	/**
	 * Returns the enabled monitorings exactly as the DAO supplies them.
	 */
	@SuppressWarnings("unchecked")
	private UiData getEnabledList(UiData data) {
		logger.info("getEnabledList()....");
		data.setData(this.performanceMonitoringDao.getAllEnabledMonitoringList());
		return data;
	}


	/**
	 * Loads samples for the requested lines, or for the top n lines, and works out min, max and
	 * average per line for the table. It then builds line, bar or pie chart markup. The result map
	 * holds sb4chart, pmdis4table and pmdis4raw, plus periodOpt for line charts and lines for
	 * top-n requests.
	 */
	@SuppressWarnings("unchecked")
	public UiData uiGetMonitorData(UiData data) {
		logger.debug("uiGetMonitorData....");
		
		// process parameter	
		Map<String,Object> paraMap=(HashMap<String,Object>)data.getData();	
		PerformanceMonitoring pm = (PerformanceMonitoring) paraMap.get("performanceMonitoring");
		// nodeNum, delta, mapId, chart and minSpand are read through toString, so a missing one
		// throws NullPointerException; lines, topn and variable may be absent.
		int nodeNum=Integer.parseInt(paraMap.get("nodeNum").toString());
		boolean delta=Boolean.valueOf(paraMap.get("delta").toString());
		Set<String> lines=(Set<String>)paraMap.get("lines");
		int mapId = Integer.parseInt(paraMap.get("mapId").toString());
		if (lines == null){
			lines = new HashSet<String>(); 
		}
		
		logger.debug("linesize == " + lines.size());
		
		String chart=paraMap.get("chart").toString();
		// topn stays -1 unless it is given, and variable is read only when topn is present. A topn
		// of 0 or less takes the same path as no top-n.
		int topn=-1;
		String variable="";
		if(paraMap.get("topn")!=null){
			topn=Integer.parseInt(paraMap.get("topn").toString());
			if(paraMap.get("variable")!=null){
				variable=paraMap.get("variable").toString();
			}
		}
		
		List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
		if(pm.getTypeid()==2){ // MIB monitor
			if(topn>0){
				// For MIB top-n the DAO picks the leading lines by variable, then the full series
				// of each chosen line is loaded.
				List<PerformanceMonitoringDataItem> topns=this.monitorDataDao.getTopnData(pm,delta,variable,topn);
				for(PerformanceMonitoringDataItem pmdi:topns){
					pmdis.addAll(this.monitorDataDao.getData(pm, pmdi.getLine(), delta));
				}
			}else{
				for(String line:lines){
					pmdis.addAll(this.monitorDataDao.getData(pm, line, delta));
				}
			}
		}else{ // build in monitor 
			if(topn>0){
				int bimti=pm.getBuiltInMonitorTypeId();
				// Built-in top-n adds candidate keys to the lines set: one deviceId.index.in or
				// .out key per interface for traffic when variable is in or out, and one device-id
				// key per device for CPU. When a set was passed in the map, the caller's set is
				// the one changed.
				List<Device> devices= DeviceCache.getSnmpSupportedDeviceListByMapId(mapId);
				logger.debug("............devices............."+"size="+devices.size());
				if(bimti==1){
					for(Device device:devices){

						int indexNo=1;
						List<IfEntry> ifEntries= DeviceIfCache.getIfEntryList(device.getId());
						if(ifEntries!=null){
							indexNo=ifEntries.size();
							if(indexNo==0){
								indexNo++;
							}
						}
						if("in".equals(variable)){
							for(int iii=1;iii<=indexNo;iii++){
								lines.add(device.getId()+"."+iii+"."+"in");
							}
						}else if("out".equals(variable)){
							for(int iii=1;iii<=indexNo;iii++){
								lines.add(device.getId()+"."+iii+"."+"out");
							}
						}
					}
					
					for(String line:lines){
						pmdis.addAll(this.interfaceTrafficDao.getMonitorData(line));
					}
				}else{
					for(Device  device:devices){
						lines.add(device.getId().toString());
					}
					for(String line:lines){
						pmdis.addAll(this.deviceCpuDao.getMonitorData(line));
					}
				}
				
				logger.debug("current is built in top n , pmdis size is "+pmdis.size());
			}else{
				if(pm.getBuiltInMonitorTypeId()==1){
					for(String line:lines){
						pmdis.addAll(this.interfaceTrafficDao.getMonitorData(line));
					}
				}else{
					for(String line:lines){
						pmdis.addAll(this.deviceCpuDao.getMonitorData(line));
					}
				}
			}
		}

		logger.debug("pmdis.size =  "+pmdis.size());
		// Samples lacking a line or display name are dropped. The loop walks a copy, so removing
		// from pmdis does not disturb the iteration.
		List<PerformanceMonitoringDataItem> pmdisCopy = new ArrayList<PerformanceMonitoringDataItem>(pmdis);
		for(PerformanceMonitoringDataItem pmdi: pmdisCopy)
		{
			if(pmdi.getLine() == null || pmdi.getDisplayname()== null || "".equals(pmdi.getLine())||"".equals(pmdi.getDisplayname()) ){
				logger.debug("remove.....");
				pmdis.remove(pmdi);
				continue;
			}
			
		}
		// For top-n the line set is rebuilt from the samples that remain, so only lines that
		// actually have data go on to the statistics.
		if(topn>0)
		{
			lines.clear();
			for(PerformanceMonitoringDataItem pmdi:pmdis)
			{
				if(pmdi.getLine()!=null&&!"".equals(pmdi.getLine())){
					lines.add(pmdi.getLine());
				}
				
			}
		}
		
		logger.debug("lines.size() ============= "+lines.size());
		//	process table and stat data
		logger.debug("resolve data for tables.....");
		List<PerformanceMonitoringDataItem> pmdis4table = new ArrayList<PerformanceMonitoringDataItem>();
		// For each line, min and max start at the first matching sample, every sample is summed,
		// and the average is rounded to 2 places; values 4, 10, 7 give min 4, max 10, avg 7.0. A
		// line with no samples divides by 1, keeps no line or name, and is left out of the table.
		for(String line:lines){
			PerformanceMonitoringDataItem pmdi4stat=new PerformanceMonitoringDataItem();
			double sum=0,avg;
			int ii=0;
			
			for(PerformanceMonitoringDataItem pmdi:pmdis){
				if(!line.equals(pmdi.getLine())){
					continue;
				}
				if(ii==0){
					pmdi4stat.setMax(pmdi.getValue());
					pmdi4stat.setMin(pmdi.getValue());
				}
				pmdi4stat.setId(pmdi.getId());
				pmdi4stat.setDisplayname(pmdi.getDisplayname());
				pmdi4stat.setLine(pmdi.getLine());
				pmdi4stat.setVariable(pmdi.getVariable());
				if(pmdi.getValue()<pmdi4stat.getMin()){
					pmdi4stat.setMin(pmdi.getValue());
				}
				if(pmdi.getValue()>pmdi4stat.getMax()){
					pmdi4stat.setMax(pmdi.getValue());
				}
				sum+=pmdi.getValue();
				ii++;
			}
			if(ii==0){
				ii=1;
			}
			avg=sum/(0.0+ii);
			pmdi4stat.setAvg(AppTools.getByAccuracy(avg, 2));
			if(pmdi4stat.getLine() != null && pmdi4stat.getDisplayname() != null && !"".equals(pmdi4stat.getLine()) && !"".equals(pmdi4stat.getDisplayname()) )
			{
				pmdis4table.add(pmdi4stat);
			}
		}
		
		if(topn>0){
			// The statistics are sorted with PerformanceMonitoringDataItemComparator and cut to
			// the first topn. Then lines and pmdis are rebuilt so they hold only the kept lines
			// and their raw samples, grouped in the sorted order.
			Collections.sort(pmdis4table, new PerformanceMonitoringDataItemComparator());
			if(topn<pmdis4table.size()){
				pmdis4table=pmdis4table.subList(0, topn);
			}
			
			List<PerformanceMonitoringDataItem> allPmdis = new ArrayList<PerformanceMonitoringDataItem>(pmdis);
			pmdis.clear();
			lines.clear();
			for(PerformanceMonitoringDataItem pmdi:pmdis4table){
				lines.add(pmdi.getLine());
				for(PerformanceMonitoringDataItem rawPmdi:allPmdis){
					if(rawPmdi.getLine().equals(pmdi.getLine())){
						pmdis.add(rawPmdi);
					}
				}
			}
		}
		
		logger.debug("resolve data for chart ..........");
		// process data for chart
		int minSpand=Integer.parseInt(paraMap.get("minSpand").toString()); 
		StringBuffer sbForChart = new StringBuffer();
		StringBuffer periodOpt = new StringBuffer();
		if("line".equals(chart)){
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			// The end is the current time floored to the span grid: with minSpand 15, 10:38
			// becomes 10:30, and nodeNum 4 then puts the start at 09:30.
			cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE)/minSpand*minSpand);
			Date endD=cal.getTime();
			cal.add(Calendar.MINUTE, -minSpand*nodeNum);
			Date startD=cal.getTime();
			sbForChart.append(this.getChartData(pm, nodeNum, minSpand, endD, lines,delta));
			logger.debug(sbForChart.toString());
			
			DateFormat datef= new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
			DateFormat labelDatef= new SimpleDateFormat("MM-dd HH:mm");
			// One dropdown option per window going back across the retention period. saveDays 1,
			// nodeNum 4 and minSpand 15 give 1440/60 = 24 options. Each option's value is its
			// window end, and the first option is the window just drawn.
			int pages=pm.getSaveDays()*24*60/(nodeNum*minSpand);
			Date fromD=startD;
			Date toD=endD;
			cal.setTime(startD);
			String opt="";
			for(int j=0;j<pages;j++){
				opt=labelDatef.format(fromD)+"~"+labelDatef.format(toD);
				periodOpt.append("<option value='"+datef.format(toD)+"'>"+opt+"</option>");
				toD=fromD;
				cal.add(Calendar.MINUTE, -nodeNum*minSpand);
				fromD=cal.getTime();
			}
			logger.debug(periodOpt.toString());
			
		}else if("bar".equals(chart)){

			// Bar chart: one set per line with the line's average and a colour taken from the
			// line's position in the iteration. Built-in monitors label the y axis as an average
			// with an encoded percent sign.
			String setName="";
			if(pm.getTypeid()==2){
				sbForChart.append("<graph caption='' showvalues='0' xAxisName='Variable' yAxisName='Avg' formatNumberScale='0' rotateNames='1' numDivLines='3'>");
			}else{
				sbForChart.append("<graph caption='' showvalues='0' xAxisName='Variable' yAxisName='Avg(%25)' formatNumberScale='0' rotateNames='1' numDivLines='3'>");
			}
			int i=0;
			
			for(String line:lines){
				for(PerformanceMonitoringDataItem pmdi:pmdis4table){
					if(pmdi.getLine()!=null&&pmdi.getLine().equals(line)){
						setName=pmdi.getDisplayname();
						if(pmdi.getVariable()!=null&&!pmdi.getVariable().equals("")){
							setName+=("."+pmdi.getVariable());
						}
						sbForChart.append("  <set name='"+setName+"' value='"+pmdi.getAvg()+"' color='"+Color.colors[i]+"' />");
						break;
					}
				}
				i++;
			}
			sbForChart.append("</graph>");
			
			logger.debug(sbForChart.toString());
			
		}else if ("pie".endsWith(chart)){
			// Pie chart: one set per line with the line's average and no explicit colour; each
			// name is the display name plus the variable when there is one.
			String setName="";
			sbForChart.append("<graph showNames='0' showvalues='0' decimalPrecision='2'>");
			for(String line:lines){
				for(PerformanceMonitoringDataItem pmdi:pmdis4table){
					if(pmdi.getLine()!=null&&pmdi.getLine().equals(line)){
						setName=pmdi.getDisplayname();
						if(pmdi.getVariable()!=null&&!pmdi.getVariable().equals("")){
							setName+=("."+pmdi.getVariable());
						}
						sbForChart.append("  <set name='"+setName+"' value='"+pmdi.getAvg()+"' />");
						break;
					}
				}
			}
			sbForChart.append("</graph>");
			logger.debug(sbForChart.toString());
		}
		
		// sb4chart is the markup, pmdis4table the per-line statistics, and pmdis4raw the filtered
		// raw samples.
		Map<String,Object> resultMap=new HashMap<String,Object>();
		resultMap.put("sb4chart", sbForChart.toString());
		resultMap.put("pmdis4table", pmdis4table);
		resultMap.put("pmdis4raw", pmdis);
		if("line".equals(chart)){
			resultMap.put("periodOpt", periodOpt.toString());
		}
		if(topn>0){
			resultMap.put("lines", lines);
		}
		data.setData(resultMap);
		
		return data;
	}


	/**
	 * Redraws the line chart for a window picked from the period options. period is parsed as
	 * yyyy-MM-dd HH:mm:00, and any parse failure, including a missing period, falls back to the
	 * current time.
	 */
	public UiData uiGetChartData(UiData data) {
		logger.debug("uiGetChartData....");
		DateFormat datef= new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
		// process parameter
		Map<String,Object> paraMap=(HashMap<String,Object>)data.getData();
		PerformanceMonitoring pm = (PerformanceMonitoring) paraMap.get("performanceMonitoring");
		int nodeNum=Integer.parseInt(paraMap.get("nodeNum").toString());
		Set<String> lines=new HashSet<String>();
		if(paraMap.get("lines")!=null){
			lines = (Set<String>)paraMap.get("lines");
		}
		
		int minSpand=Integer.parseInt(paraMap.get("minSpand").toString());
		boolean delta=Boolean.valueOf(paraMap.get("delta").toString());
		String period=(String) paraMap.get("period");
		Date toDate;
		try {
			toDate=datef.parse(period);
		} catch (Exception e) {
			toDate=new Date();
		}
		
		data.setData(this.getChartData(pm, nodeNum, minSpand,toDate,lines,delta));
		return data;
	}
	
	/**
	 * Builds line chart markup with nodeNum+1 category points running from start to end, and one
	 * dataset per line that has data. Series names are the device display name plus the key from
	 * its first dot. Traffic keys are deviceId.index.dir, CPU keys a bare device id, and MIB keys
	 * deviceId.variable.
	 */
	private String getChartData( PerformanceMonitoring pm, int nodeNum, int minSpand, Date toDate, Set<String> lines, boolean delta){
		StringBuffer sbForChart = new StringBuffer();
		StringBuffer sbForCate = new StringBuffer();
		StringBuffer sbForData = new StringBuffer();
		if(pm.getTypeid()==1){
			sbForChart.append("<graph chartRightMargin='50' yAxisName='Avg(%25)' showvalues='0' hovercapbg='FFECAA' hovercapborder='F47E00' rotateNames='0' numdivlines='3'>");
		}else{
			sbForChart.append("<graph chartRightMargin='50' hovercapbg='FFECAA' showvalues='0' hovercapborder='F47E00' rotateNames='0' numdivlines='3'>");
		}
		sbForCate.append("  <categories>");
		
		
		DateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
		DateFormat datef= new SimpleDateFormat("MM-dd HH:mm");
		Calendar cal = Calendar.getInstance();
		cal.setTime(toDate);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE)/minSpand*minSpand);
		Date endD=cal.getTime();
		// The minute is floored to the span grid, then two steps go back. The first half is
		// truncated toward zero and the second takes the rest, so minSpand 15 and nodeNum 3 put
		// middle 22 minutes and start 45 minutes before end.
		cal.add(Calendar.MINUTE, -minSpand*nodeNum/2);
		Date middleD=cal.getTime();
		cal.add(Calendar.MINUTE, -(minSpand*nodeNum-minSpand*nodeNum/2));
		Date startD=cal.getTime();
		
		// Only the first, middle and last categories get visible labels; the others carry their
		// time as hover text. The calendar is at startD after the two subtractions and moves
		// minSpand minutes on each pass.
		for(int ii=0;ii<=nodeNum;ii++){
			if(ii==0){
				sbForCate.append("    <category name='"+datef.format(startD)+"' />");
			}else if(ii==nodeNum/2){
				sbForCate.append("    <category name='"+datef.format(middleD)+"' />");
			}else if(ii==nodeNum){
				sbForCate.append("    <category name='"+datef.format(endD)+"' />");
			}else{
				sbForCate.append("    <category name='' hoverText='"+datef.format(cal.getTime())+"'/>");
			}
			cal.add(Calendar.MINUTE, minSpand);
		}
		sbForCate.append("  </categories>");
		
		int i =0;
		for(String line:lines){
			// The full series is fetched only to test whether the line has any data. Lines without
			// data get no dataset and do not use up a colour.
			List<PerformanceMonitoringDataItem> allpms = new ArrayList<PerformanceMonitoringDataItem>();
			if(pm.getTypeid()==1){
				if(pm.getBuiltInMonitorTypeId()==1){
					allpms =this.interfaceTrafficDao.getMonitorData(line);
				}else{
					allpms =this.deviceCpuDao.getMonitorData(line);
				}
			}else{
				allpms =this.monitorDataDao.getData(pm, line, delta);
			}
			if(allpms!=null&&allpms.size()>0){
				// The calendar goes back to the start so each dataset walks the same nodeNum+1
				// points.
				cal.setTime(startD);
				List<PerformanceMonitoringDataItem> pms=new ArrayList<PerformanceMonitoringDataItem>();
				Integer devid;
				String varible="";
				String seriesName="";
				
				if(pm.getTypeid()==1){
					if(pm.getBuiltInMonitorTypeId()==1){
						pms =this.interfaceTrafficDao.getMonitorData(df.format(startD),df.format(endD),minSpand,line);
						devid=Integer.valueOf(line.substring(0,line.indexOf(".")));
						varible=line.substring(line.indexOf("."));
					}else{
						pms =this.deviceCpuDao.getMonitorData(df.format(startD),df.format(endD),minSpand,line);
						devid=Integer.valueOf(line);
					}
				}else{
					pms = this.monitorDataDao.getData(pm, df.format(startD), df.format(endD), minSpand, line,delta);
					devid=Integer.valueOf(line.substring(0,line.indexOf(".")));
					varible=line.substring(line.indexOf("."));
				}
				
				Device dev = this.deviceMgmtDao.findById(Device.class, devid);
				seriesName=dev.getDisplayName()+varible;
				sbForData.append("  <dataset anchorSides='3' seriesName='"+seriesName+"' color='"+Color.colors[i]+"' anchorBorderColor='"+Color.colors[i]+"' anchorBgColor='"+Color.colors[i]+"'>");
				// For each point, the windowed samples are scanned for one whose time equals the
				// point. A later sample stops the scan, and a matching sample is removed from the
				// list. A point with no exact match is drawn as 0.0, and the early stop relies on
				// samples arriving in time order.
				for(int ii=0;ii<=nodeNum;ii++){
					boolean exists=false;
					for (Iterator iterator = pms.iterator(); iterator.hasNext();) {
						PerformanceMonitoringDataItem pmdi =(PerformanceMonitoringDataItem) iterator.next();
						if(pmdi.getRec_time().getTime()>cal.getTimeInMillis()){
							break;
						}
						if(pmdi.getRec_time().getTime() == cal.getTimeInMillis()){
							sbForData.append("    <set value='"+pmdi.getValue()+"'/>");
							exists=true;
							iterator.remove();
							break;
						}
					}
					if(!exists){
						sbForData.append("    <set value='0.0'/>");
					}
					cal.add(Calendar.MINUTE, minSpand);
				}
				sbForData.append("  </dataset>");
				i++;
			}
		}
		sbForChart.append(sbForCate);
		sbForChart.append(sbForData);
		sbForChart.append("</graph>");
		return sbForChart.toString();
	}

	/**
	 * Returns the int-type property nodes of the MIB node whose id string is the payload.
	 */
	@SuppressWarnings("unchecked")
	private UiData uiGetMibProperty(UiData data) {
		logger.info("uiGetMibProperty()....");
		MibbleBrowserManagerService service =(MibbleBrowserManagerService)this.service;
		String mibid=data.getData().toString();
		List<MibTreeNode> nodes=service.getMibPropertyOfInt(mibid);
		data.setData(nodes);
		return data;
	}

	/**
	 * Returns the devices linked to the monitoring whose id is the payload.
	 */
	@SuppressWarnings("unchecked")
	private UiData uiGetDeviceList(UiData data) {
		logger.info("uiGetDeviceList()....");
		Set<Device> dls=this.performanceMonitoringDao.getDeviceListByPerformanceMonitoringId(Integer.parseInt(data.getData().toString()));
		data.setData(dls);
		return data;
	}
	
	/**
	 * Loads a device for each id string. An id whose parse or lookup throws is logged and skipped,
	 * so the result can be shorter than the input.
	 */
	private UiData uiGetDeviceListByIds(UiData data) {
		logger.info("uiGetDeviceListByIds()....");
		String[] devIds = (String[]) data.getData();
		List<Device> devices = new ArrayList<Device>();
		for (int i = 0 ; i < devIds.length; i++){
			try{
			   devices.add(this.deviceMgmtDao.findById(Device.class,Integer.valueOf(Integer.parseInt(devIds[i]))));
			}catch(Exception e){
				logger.info("device id doesn't exist or device id format invalid !");
				continue;
			}
		}
		data.setData(devices);
		
		return data;
	}
	
	
	/**
	 * Loads the monitoring for each id into a HashSet, so monitorings that are equal collapse into
	 * one entry.
	 */
	@SuppressWarnings("unchecked")
	private UiData uiGetPerformanceMonitoringList(UiData data) {
		logger.info("uiGetPerformanceMonitoringList()....");
		Set<Integer> idList=(Set<Integer>)data.getData();
		Set<PerformanceMonitoring> drList=new HashSet<PerformanceMonitoring>();
		for(Integer id:idList){
			drList.add(this.performanceMonitoringDao.findById(PerformanceMonitoring.class, id));
		}
		data.setData(drList);
		return data;
	}

	/**
	 * Hands the request to the MIB browser service and returns the UiData it produces. The cast to
	 * MibbleBrowserBean only checks the payload type.
	 */
	private UiData uiGetMibTree(UiData data) {
		logger.info("uiGetMibTree()....");
		MibbleBrowserBean bean=(MibbleBrowserBean)data.getData();
		MibbleBrowserManagerService service =(MibbleBrowserManagerService)this.service;
		data=service.getTheTree(data);
		return data;
	}
	
	/**
	 * Returns the OID of the MIB node looked up by the given id.
	 */
	private UiData uiGetOid(UiData data) {
		logger.debug("uiGetOid....");
		String id=data.getData().toString();
		MibbleBrowserManagerService service =(MibbleBrowserManagerService)this.service;
		MibTreeNode mtn=service.getMibTreeNodeById(id, true, true);
		data.setData(mtn.getOid());
		return data;
	}
	
	
	/**
	 * Counts entries on a device by calling getTable with the given OIDs and returning the size of
	 * the response list. An SnmpException is logged and the empty starting list gives 0.
	 */
	public int getIndexNoByDevice(Device device, String[] oids ){
		logger.debug("getIndexNoByDevice....., device id is "+device.getId()+" oids length is "+oids.length);
		ValidationResult vr = new ValidationResult();
		SnmpObject object = new SnmpObject();
		// The SNMP version goes through a string into a byte; getSnmpManager maps 0 to v1, 1 to
		// v2c and any other value to v3.
		object.setVersion(Byte.parseByte(device.getSnmp().getSnmpVersion()+""));
		object.setHostIp(device.getDeviceIp());
		
		SnmpManager manager=this.getSnmpManager(device, object,vr);
		List<List<String>> tableResponse = new ArrayList<List<String>>();
		try {
			tableResponse = manager.getTable(oids);
			logger.debug("table response size is "+tableResponse.size());
		} catch (SnmpException e) {
			logger.error("SnmpException Error : " + e.getMessage());
			vr = new ValidationResult(4207, e.getMessage());
			vr.setMsgKey("midas.performancemonitoring.error.snmpexception");
		} catch (Throwable e) {
			// any other failure (e.g. no manager could be created) yields the current size
			return tableResponse.size();
		}
		return tableResponse.size();
		
	}
	
	/**
	 * Creates a manager for the device's IP, SNMP port and read community. For v3 it also passes
	 * the context, user, auth and privacy settings, each method or mode joined by a flag for
	 * whether it equals 0. An SnmpException or IOException is logged and leaves the result null.
	 */
	private SnmpManager getSnmpManager(Device device, SnmpObject object,ValidationResult vr) {
		SnmpManager manager = null;
		SnmpProtocol snmp = device.getSnmp();
		String community = snmp.getReadCommunity();
		int port = snmp.getSnmpPort();
		String host = device.getDeviceIp();
		byte version = object.getVersion();
		logger.debug("version is "+version);
		try {
			if (version == 0) {
				manager = SnmpManager.createSNMPv1(host, port, community);
			} else if (version == 1) {
				manager = SnmpManager.createSNMPv2c(host, port, community);
			} else {
				manager = SnmpManager.createSNMPv3(host, port,
						snmp.getContextName(),
						snmp.getUsername(),
						snmp.getAuthMethod()==0,
						snmp.getAuthMethod(),
						snmp.getAuthPassword(),
						snmp.getPrivacyMode()==0,
						snmp.getPrivacyMode(),
						snmp.getPrivacyPassword());
			}
		} catch (SnmpException e) {
			logger.error("SnmpException Error : " + e.getMessage());
			vr = new ValidationResult(4207, e.getMessage());
			vr.setMsgKey("midas.performancemonitoring.error.snmpexception");
		} catch (IOException e) {
			logger.error("IOException Error : " + e.getMessage());
			vr = new ValidationResult(4208, e.getMessage());
			vr.setMsgKey("midas.performancemonitoring.error.ioexception");
		}
		return manager;
	}
	
	
	
	/**
	 * Typeid 2 only: appends the OID and name of every int, keyint and tablecolumnint property of
	 * the node. For a table node it then stores a new IndexItem per device holding that device's
	 * SNMP row count.
	 */
	private void processBeforeSave(PerformanceMonitoring pm) {
		if(pm.getTypeid()==1){
			return;
		}
		logger.debug("getting oids[] ");
		// process oids
		MibbleBrowserManagerService service =(MibbleBrowserManagerService)this.service;
		List<MibTreeNode> mtns=service.getMibPropertyOfInt(pm.getMibTreeNode().getId().toString());
		logger.debug(mtns.size()+"");
		int ii=0;
		for(MibTreeNode mtn:mtns){
			logger.debug(mtn.getOid()+mtn.getMibType());
			if(mtn.getMibType().equals("int")||mtn.getMibType().equals("keyint")||mtn.getMibType().equals("tablecolumnint")){
				logger.debug(mtn.getOid());
				// OIDs and names are appended to whatever pm already holds; the lists are
				// extended, not replaced.
				pm.getOids().add(mtn.getOid());
				pm.getMibNames().add(mtn.getName());
				ii++;
			}
		}
		
		// The OID collection is copied into an array in iteration order, which is what
		// getIndexNoByDevice passes to getTable.
		String[] oids=new String[pm.getOids().size()];
		int iii=0;
		for(String s:pm.getOids()){
			oids[iii]=s;
			iii++;
		}
		
		// A scalar int node needs no row counts, so the method returns before any SNMP query.
		if("int".equals(pm.getMibTreeNode().getMibType())){
			return;
		}
		
		// call snmp service to get index no for each device
		logger.debug("getting index and writing db");
		// Each IndexItem is keyed by a composite id of this monitoring and one device.
		Set<IndexItem> indexItemSet=new HashSet<IndexItem>();
		for(Device device:pm.getDevices()){
			logger.debug("......................device.id="+device.getId());
			IndexItem iitem=new IndexItem();
			IndexItemPK id=new IndexItemPK();
			id.setPerformanceMonitoring(pm);
			id.setDevice(device);
			iitem.setId(id);
			iitem.setIndex(this.getIndexNoByDevice(device, oids));
			indexItemSet.add(iitem);
		}
		logger.debug("...........indexItemSet.size="+indexItemSet.size());
		
		// The new set replaces any index items already on pm.
		pm.setIndexs(indexItemSet);
		logger.debug("...........pm.setIndexs.size="+pm.getIndexs().size());
	}


	/**
	 * Getters and setters let the container inject the DAOs and the monitor manager; uiGetList and
	 * uiAdd reach two of them through these getters.
	 */
	public PerformanceMonitoringDao getPerformanceMonitoringDao() {
		return performanceMonitoringDao;
	}
	
	public MonitorManager getMonitorManager() {
		return monitorManager;
	}

	public void setMonitorManager(MonitorManager monitorManager) {
		this.monitorManager = monitorManager;
	}
	
	

	public void setPerformanceMonitoringDao(
			PerformanceMonitoringDao performanceMonitoringDao) {
		this.performanceMonitoringDao = performanceMonitoringDao;
	}
	

	public MibTreeDao getMibTreeDao() {
		return mibTreeDao;
	}

	public void setMibTreeDao(MibTreeDao mibTreeDao) {
		this.mibTreeDao = mibTreeDao;
	}

	public DeviceMgmtDao getDeviceMgmtDao() {
		return deviceMgmtDao;
	}

	public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
		this.deviceMgmtDao = deviceMgmtDao;
	}

	public MonitorDataDao getMonitorDataDao() {
		return monitorDataDao;
	}

	public void setMonitorDataDao(MonitorDataDao monitorDataDao) {
		this.monitorDataDao = monitorDataDao;
	}

	public ReportsDao getReportsDao() {
		return reportsDao;
	}

	public void setReportsDao(ReportsDao reportsDao) {
		this.reportsDao = reportsDao;
	}


	public DashboardInterfaceTrafficDao getInterfaceTrafficDao() {
		return interfaceTrafficDao;
	}


	public void setInterfaceTrafficDao(
			DashboardInterfaceTrafficDao interfaceTrafficDao) {
		this.interfaceTrafficDao = interfaceTrafficDao;
	}


	public DashboardDeviceCPUDao getDeviceCpuDao() {
		return deviceCpuDao;
	}


	public void setDeviceCpuDao(DashboardDeviceCPUDao deviceCpuDao) {
		this.deviceCpuDao = deviceCpuDao;
	}

}
