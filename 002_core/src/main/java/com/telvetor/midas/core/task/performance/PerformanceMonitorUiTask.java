/*
 * Serves the UI requests for a device's performance monitors: fetch, add, edit, delete, paged
 * listing, status toggling, and a set of custom operations chosen by op type. Each handler reads
 * its input from the UiData payload, which may be an id string, a bean or a table spec. It writes
 * the result and usually a ValidationResult back into the same UiData. Changes are saved through
 * the DAOs and mirrored into MonitorCacheManager and the static MonitorCache maps, so a database
 * write and its matching cache call must stay together. Instance discovery talks to the device
 * over SNMP: a table fetch counts the rows, then bulk walks read indexes and descriptions in
 * chunks of 50.
 */
package com.telvetor.midas.core.task.performance;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.bean.performance.DeviceMonitorInterfaceBean;
import com.telvetor.midas.core.bean.performance.Library2MibNameConverter;
import com.telvetor.midas.core.bean.performance.MonitorLibraryChangeBean;
import com.telvetor.midas.core.bean.performance.PerformanceMonitorBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.dao.MonitorRetrieveDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.mib.SnmpObject;
import com.telvetor.midas.core.pojo.performance.DeviceMonitorInterface;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.pojo.performance.ThresholdConfig;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.core.service.dashboard.DashboardDataOID;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.service.performance.MonitorCache;
import com.telvetor.midas.core.service.performance.MonitorCacheManager;
import com.telvetor.midas.core.service.performance.devicemonitor.DeviceMonitorManager;
import com.telvetor.midas.core.service.report.ScheduleReportManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.varbind;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The uiGet, uiAdd, uiEdit, uiDelete, uiGetList and customOperation overrides are the entry
 * points. The other public methods are helpers they call, and they can also be called directly.
 * The DAOs, the service and the cache manager are injected through setters and must all be set
 * before any handler runs.
 */
public class PerformanceMonitorUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(PerformanceMonitorUiTask.class);
	/**
	 * Starting OID of the walk in getDeviceIndexList; every value returned under it must parse as
	 * an int.
	 */
	private static final String IFINDEX_OID = "1.3.6.1.2.1.2.2.1.1";
	/**
	 * Starting OID of the walk in getDeviceIndexDescrList, and the node whose integer properties
	 * uiGetMibProperty lists for default monitors.
	 */
	private static final String IFDESCR_OID = "1.3.6.1.2.1.2.2.1.2";
	public static final String INTERFACE_DESCR = "ifDescr";
	public static final String NO_SUCH_INSTANCE = "No such instance";
	
	private PerformanceMonitorDao performanceMonitorDao;
	private DeviceMgmtDao deviceMgmtDao;
	private DeviceMonitorManager deviceMonitorManager;
	private MonitorRetrieveDao monitorRetrieveDao;
	private MibTreeDao mibTreeDao;
	/**
	 * Cast to MibbleBrowserManagerService wherever MIB lookups are needed, so the injected service
	 * must be of that type or those paths throw ClassCastException.
	 */
	protected Service service;
	
	private ScheduleReportManager scheduleReportManager;
	/**
	 * Holds the in-memory monitor schedule; the add, edit, delete, status and report paths each
	 * call it next to the matching DAO change.
	 */
	private MonitorCacheManager monitorCacheManager;
	
		
	public DeviceMgmtDao getDeviceMgmtDao() {
		return deviceMgmtDao;
	}	
	

	public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
		this.deviceMgmtDao = deviceMgmtDao;
	}


	public MibTreeDao getMibTreeDao() {
		return mibTreeDao;
	}


	public void setMibTreeDao(MibTreeDao mibTreeDao) {
		this.mibTreeDao = mibTreeDao;
	}


	public PerformanceMonitorDao getPerformanceMonitorDao() {
		return performanceMonitorDao;
	}

	public void setPerformanceMonitorDao(PerformanceMonitorDao performanceMonitorDao) {
		this.performanceMonitorDao = performanceMonitorDao;
	}

	@Override
	public Service getService() {
		return service;
	}

	@Override
	public void setService(Service service) {
		this.service = service;
	}

	public MonitorCacheManager getMonitorCacheManager() {
		return monitorCacheManager;
	}
	
	public void setMonitorCacheManager(MonitorCacheManager monitorCacheManager) {
		this.monitorCacheManager = monitorCacheManager;
	}

	public void setScheduleReportManager(ScheduleReportManager scheduleReportManager) {
		this.scheduleReportManager = scheduleReportManager;
	}
	
	@Override
	protected UiData uiGet(UiData data) {
		logger.info("uiGet()....");
		String id = (String)data.getData();
		PerformanceMonitor monitor = performanceMonitorDao.findById(PerformanceMonitor.class, Integer.valueOf(id));
		logger.debug("---getSelectedInstance---"+monitor.getSelectedInstance().size());
		PerformanceMonitorBean bean = new PerformanceMonitorBean();
		copyPropertyFromMonitorToBean(monitor, bean);
		data.setData(bean);	
		
		return data;
	}

	@Override
	public UiData uiAdd(UiData data) {
		logger.info("uiAdd()....");
		PerformanceMonitorBean pmBean = (PerformanceMonitorBean) data.getData();
		List<PerformanceMonitor> monitors = performanceMonitorDao.getMonitorByName(pmBean.getName(), pmBean.getDeviceId());
		if (!monitors.isEmpty()){
			logger.debug("Duplicated performance monitor name : " + pmBean.getName());
			data.setValidationResult(new ValidationResult(ErrorCode.PERFORMANCE_MONITORING_DUPLICATE));
			return data;
		}
				
		// A device may hold at most one monitor per template; the template id and device id come
		// from the bean.
		List<PerformanceMonitor> duplicateLibMonitors = performanceMonitorDao.getMonitorByMonitorLibrary(pmBean.getTemplateId(),pmBean.getDeviceId());
		if(duplicateLibMonitors!=null && duplicateLibMonitors.size()>0) {
			ValidationResult validationResult = new ValidationResult(ErrorCode.PERFORMANCE_MONITORING_MON_LIB_DUPLICATE);
			PerformanceMonitor duplicatedMonitor = duplicateLibMonitors.get(0);
			// The message names the clashing monitor and its template, for example monitor "m1" on
			// template "T" gives "m1:T".
			validationResult.setMessage(duplicatedMonitor.getName()+":"+duplicatedMonitor.getMonitorTemp().getName());
			data.setValidationResult(validationResult);
			return data;
		}
		
		// With no selection, as for scalar or CPU/memory libraries, a single placeholder instance
		// with index 0 and name "0" is stored. The monitor therefore always has at least one
		// instance.
		if(pmBean.getSelectedInstancesList() == null || pmBean.getSelectedInstancesList().size() == 0){
			List<DeviceMonitorInterface> selectedInstancesList = new ArrayList<DeviceMonitorInterface>();
			DeviceMonitorInterface iface = new DeviceMonitorInterface();
			iface.setIndex(0);
			iface.setName("0");
			selectedInstancesList.add(iface);
			pmBean.setSelectedInstancesList(selectedInstancesList);
		}
	
		PerformanceMonitor monitor = new PerformanceMonitor();
		// Saves the monitor, its thresholds and its instances before the cache sees it, so the
		// cache receives an entity that is already stored.
		setBeanPropertyToMonitor(pmBean, monitor);
		monitorCacheManager.addMonitor(monitor);
		
		
		// Only logs the one-minute interval map; nothing is changed.
		for(Iterator iterator = MonitorCache.MONITOR_INTERVAL_1.entrySet().iterator(); iterator.hasNext(); ) {
			Map.Entry entry = (Map.Entry)iterator.next();
			PerformanceMonitor pm = (PerformanceMonitor)entry.getValue();
			logger.debug("...monitorId in interval 1 min= "+entry.getKey()+", status = "+pm.isStatus()+", interface size = "+pm.getSelectedInstance().size());
		}
		
		logger.debug("---uiAdd save---");
		// The stored entity, not the bean, goes back to the caller. Code 0 is the result set on
		// each success path in this class.
		data.setData(monitor);
		data.setValidationResult(new ValidationResult(0));

		
		return data;
	}


	@Override
	public UiData uiEdit(UiData data) {
		PerformanceMonitorBean monitorBean = (PerformanceMonitorBean)data.getData();
		logger.debug("uiEdit ");
		PerformanceMonitor monitor = performanceMonitorDao.findById(PerformanceMonitor.class, monitorBean.getMonitorId());
		if(monitor == null){
			logger.debug("The monitor has already been deleted, you can not edit it......");
			ValidationResult validationResult = new ValidationResult(ErrorCode.PERFORMANCE_MONITOR_NOT_EXIST);
			data.setValidationResult(validationResult);
			data.setData(monitor);
			return data;
		}
		// Names are checked against the stored monitor's device, not the bean's deviceId. A match
		// on the monitor itself is allowed, because ids are compared as strings.
		List<PerformanceMonitor> sameNameMonitors = performanceMonitorDao.getMonitorByName(monitorBean.getName(), monitor.getDevice().getId());
		for(PerformanceMonitor sameNameMonitor : sameNameMonitors){
			if(!String.valueOf(sameNameMonitor.getId()).equals(String.valueOf(monitor.getId()))){
				logger.debug("Duplicated performance monitor name : " + monitorBean.getName());
				data.setValidationResult(new ValidationResult(ErrorCode.PERFORMANCE_MONITORING_DUPLICATE));
				return data;
			}
		}
		
		// Thresholds leave the cache while the monitor still holds its old set. The next call
		// deletes and replaces that set, so removing afterwards would target the new thresholds.
		// editMonitor then registers the updated monitor.
		monitorCacheManager.removeThresholdFromCache(monitor);
		setBeanPropertyToMonitorWhenEdit(monitorBean, monitor);
		monitorCacheManager.editMonitor(monitor);
	
		for(Iterator iterator = MonitorCache.MONITOR_INTERVAL_1.entrySet().iterator(); iterator.hasNext(); ) {
			Map.Entry entry = (Map.Entry)iterator.next();
			PerformanceMonitor pm = (PerformanceMonitor)entry.getValue();
			logger.debug("...monitorId in interval 1 min= "+entry.getKey()+", status = "+pm.isStatus());
		}
		data.setValidationResult(new ValidationResult(0));
		data.setData(monitor);
		return data;
	}
	
	@Override
	protected UiData uiDelete(UiData data) {
		logger.debug("uiDelete start");
		String id = (String)data.getData();
		PerformanceMonitor monitor = performanceMonitorDao.findById(PerformanceMonitor.class, Integer.valueOf(id));
		if(!monitor.isStatus()){
			// The cache entry is dropped first, then the retrieve DAO clears what was collected
			// for this monitor id.
			monitorCacheManager.removeMonitor(monitor);
			//need to delete the monitor's data/OID in db
			monitorRetrieveDao.removeMonitor(monitor.getId());
			data.setData(monitor);
		} else{
			ValidationResult rt = new ValidationResult(ErrorCode.PERFORMANCE_MONITOR_DELETE_FAIL);
			rt.setMessage("Please inactive this monitor firstly! ");
			data.setValidationResult(rt);
		}
		
		logger.debug("uiDelete ok successfully");
		return data;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("uiGetList....");
		
		int devid = data.getDeviceId();
		TableBean tableBean = (TableBean) data.getData();
		List<PerformanceMonitor> monitors = null;
		TableListBean tableListBean = new TableListBean();
		
		if(tableBean==null){
			monitors = performanceMonitorDao.getAllPerformanceMonitorList(devid);
			tableListBean.setAmount(monitors.size());
		}else {
			int startRow = (tableBean.getPage() - 1) * tableBean.getRows();
			int maxRow = tableBean.getRows();
			monitors = performanceMonitorDao.getPerformanceMonitorWithPaging(devid,tableBean, startRow,maxRow);
			int amount = performanceMonitorDao.countAllPerformanceMonitorList(devid);
			tableListBean.setAmount(amount);	
		}
		
		tableListBean.setList(monitors);
		data.setData(tableListBean);
		return data;
	}

	@Override
	protected Object customOperation(UiData data) {
		if (data.getOpType()==OpType.OP_GET_AVAILABLE_INSTANCE_LIST) {
			return getAvailableInstanceList(data);
		}
		if (data.getOpType()==OpType.OP_GET_TEMPLATE_LIST) {
			return getPerformanceMonitorTemplateList(data);
		}
		
		if (data.getOpType()==OpType.OP_GET_THRESHOLD_CONFIG_LIST) {
			return getThresholdConfigList(data);
		}
		if (data.getOpType()==OpType.OP_GET_DETAIL_SELECTED_INSTANCE_LIST) {
			return getDetailSelectedInstanceList(data);
		}
		
		if (data.getOpType()==OpType.OP_ADD_THRESHOLD_CONFIG) {
			return addThresholdConfig(data);
		}
		if (data.getOpType()==OpType.OP_PARSE_INSTANCE_NAME) {
			return parseInstanceName(data);
		}
		if (data.getOpType()==OpType.OP_GET_TEMPLATE_MIBNODE_NAME) {
			return getMibNodeNameByTempId(data);
		}
		if(data.getOpType()==OpType.OP_ADD_REPORT_TABLE){
			return createReportTable(data);
		}
		if(data.getOpType() == OpType.OP_EDIT_REPORT_TABLE){
			return editReportTable(data);
		}	  
		if (data.getOpType()==OpType.OP_PERFORMANCE_GET_MIB_PORPERTY) {
			return uiGetMibProperty(data);
		}
		if (data.getOpType()==OpType.OP_PERFORMANCE_SWITCH_STATUS) {
			return switchStatus(data);
		}
		if (data.getOpType()==OpType.OP_GET_SELECTED_OID) {
			return getSelectedOid(data);
		}
		return null;
	}
	
	/**
	 * The payload's toString must be the monitor id. The active flag is flipped and saved, then
	 * the cache is told of the new state.
	 */
	private UiData switchStatus(UiData data) {
		logger.info("uiSwitchStatus()....");
		int monitorId = Integer.parseInt(data.getData().toString());
		PerformanceMonitor monitor = performanceMonitorDao.findById(PerformanceMonitor.class, monitorId);
		monitor.setStatus(!monitor.isStatus());
		performanceMonitorDao.save(monitor);
		
		monitorCacheManager.changeStatus(monitor);
		
		//remove the contained device from CPU or MEMORY list, if the status is inactive
		if(!monitor.isStatus()){
			logger.debug("...inactive a monitor...");
			Device device = monitor.getDevice();
			if(MonitorCache.CPU.containsKey(device.getId())) {
				MonitorCache.CPU.remove(device.getId());
			}
			if(MonitorCache.MEMORY.containsKey(device.getId())) {
				MonitorCache.MEMORY.remove(device.getId());
			}
		}
		data.setData(monitor);
		return data;
	}
	
	/**
	 * The payload is the template id and the device comes from UiData. The result bean has three
	 * outcomes. A default CPU/memory template gives no instances and an empty mibNode. A custom
	 * template whose node is "int" gives no instances and the node OID. Anything else gives the
	 * discovered instances with MIBNODETYPE_HAS_INSTANCE.
	 */
	public UiData getAvailableInstanceList(UiData data) {
		logger.debug("getAvailableInstanceList");

		MonitorLibraryChangeBean libRelatedInfo = new MonitorLibraryChangeBean();
		List<DeviceMonitorInterface> instanceList = new ArrayList<DeviceMonitorInterface>();
		List<String> entryVariableList = new ArrayList<String>();
		int devId = data.getDeviceId();
		Device device =deviceMgmtDao.findById(Device.class, devId);
		int templateid = (Integer) data.getData();
		logger.debug("templateid "+templateid+"deviceip"+device.getDeviceIp());
		PerformanceMonitorTemplate template = performanceMonitorDao.findById(PerformanceMonitorTemplate.class, new Integer(templateid));
		
		String instanceMibNode = null;
		MibbleBrowserManagerService service = (MibbleBrowserManagerService) this.service;
		if(template.isDefaultMonitor()){
			// For default libraries the column names come from the converter by template type id.
			entryVariableList = Library2MibNameConverter.getSelectedColumnName(template.getTypeid(), "Both");
			libRelatedInfo.setEntryVariableList(entryVariableList);
			if(template.isCpuOrMemoryMonitor()){
				//cpu&memory monitor don't have any particular instance
				libRelatedInfo.setAvailableInstances(instanceList);
				libRelatedInfo.setMibNode(""); 
				libRelatedInfo.setMibNodeType(MonitorLibraryChangeBean.MIBNODETYPE_HASNO_INSTANCE);
				data.setData(libRelatedInfo);
				return data;
			}
			// The instance node is the MIB node of the first OID registered for this template id
			// in MIB_OID_MAP, so the template must have an entry there.
			instanceMibNode = service.getNodeByOid(MonitorCache.MIB_OID_MAP.get(template.getId()).get(0)).getId().toString();	
		}else{
			MibTreeNode node = template.getMibNode();
			instanceMibNode = node.getId().toString();
			// For custom libraries the entry variables are the names of the node's integer
			// properties, in the order the service returns them.
			List<MibTreeNode> nodes = service.getMibPropertyOfInt(node.getId().toString());
			for(MibTreeNode mibTreeNode : nodes){
				entryVariableList.add(mibTreeNode.getName());
			}					
			libRelatedInfo.setEntryVariableList(entryVariableList);
			
			String mibtype = node.getMibType();
			if ("int".equals(mibtype)) {// scalar
				libRelatedInfo.setAvailableInstances(instanceList);
				libRelatedInfo.setMibNode(node.getOid());
				libRelatedInfo.setMibNodeType(MonitorLibraryChangeBean.MIBNODETYPE_HASNO_INSTANCE);
				data.setData(libRelatedInfo);
				return data;
			}
		}
		
		//1. get interface number of the device
		List<MibTreeNode> mtns = service.getMibPropertyOfInt(instanceMibNode);
		
		// The table row count sets how many rows the bulk walks below request.
		int interfaceSize = getInterfaceByDeviceAndMibs(device, mtns);
		logger.debug("... interfaceSize = " + interfaceSize);
		//2. get index list
		if (template.isDefaultMonitor()) { 
			// Both walks use the same row count, and each index is paired by position with a
			// description: the i-th index takes the i-th description.
			List<Integer> ifIndexList = getDeviceIndexList(device, interfaceSize);
			//3. get name list
			List<String> ifDescrList = getDeviceIndexDescrList(device, interfaceSize);
			
			for (int i=0; i<ifIndexList.size(); i++) {
				DeviceMonitorInterface instance = new DeviceMonitorInterface();
				instance.setMibNode(template.getMibNode());
				instance.setIndex(ifIndexList.get(i));
				// If the description walk returned nothing, the index itself becomes the name, for
				// example index 3 is named "3".
				if (ifDescrList.isEmpty()) {
					instance.setName(ifIndexList.get(i).toString());
				} else {
					instance.setName(ifDescrList.get(i));
				}
				instanceList.add(instance);
			}
		} else {//for customized library, the name and node's value is the same
			// Each instance string is parsed as an int index, and the same string serves as the
			// name.
			List<String> indexList = getDeviceIndexForCustomizedLibrary(device, template.getMibNode());
			for(String index : indexList){
				DeviceMonitorInterface instance = new DeviceMonitorInterface();
				instance.setMibNode(template.getMibNode());
				instance.setIndex(Integer.parseInt(index));
				instance.setName(index);
				instanceList.add(instance);
			}
		}
		logger.debug("list size..." + instanceList.size());
		
		libRelatedInfo.setAvailableInstances(instanceList);
		// Same rule as getSelectedOid: default libraries report an empty mibNode, custom ones the
		// template node's OID.
		if(template.isDefaultMonitor()){
			libRelatedInfo.setMibNode(""); 
		}else{
			libRelatedInfo.setMibNode(template.getMibNode().getOid());
			
		}
		
		libRelatedInfo.setMibNodeType(MonitorLibraryChangeBean.MIBNODETYPE_HAS_INSTANCE);
		data.setData(libRelatedInfo);
		return data;
	}
	
	/**
	 * Returns only the mibNode part of the library info, using the same default-or-custom rule as
	 * getAvailableInstanceList.
	 */
	public UiData getSelectedOid(UiData data) {
		logger.debug("...getSelectedOid...");

		MonitorLibraryChangeBean libRelatedInfo = new MonitorLibraryChangeBean();
		int templateid = (Integer) data.getData();
		PerformanceMonitorTemplate template = performanceMonitorDao.findById(PerformanceMonitorTemplate.class, new Integer(templateid));
		if(template.isDefaultMonitor()){
			libRelatedInfo.setMibNode("");
		}else{
			libRelatedInfo.setMibNode(template.getMibNode().getOid());			
		}
		data.setData(libRelatedInfo);
		return data;
	}

	
	/**
	 * The node OIDs are fetched as one table, in list order, and the number of rows is returned.
	 * If the fetch fails, tableResponse keeps its empty initial list, so the result is 0. The
	 * manager is destroyed in every case.
	 */
	public int getInterfaceByDeviceAndMibs(Device device, List<MibTreeNode> mtns) {
		String[] oids = new String[mtns.size()];
		int index = 0;
		for(MibTreeNode node : mtns){
			oids[index] = node.getOid();
			index++;
		}
		
		ValidationResult vr = new ValidationResult();
		SnmpObject object = new SnmpObject();
		object.setVersion(Byte.parseByte(device.getSnmp().getSnmpVersion()+""));
		object.setHostIp(device.getDeviceIp());
		SnmpManager manager = DiscoverUtil.getSnmpManager(
				device.getDeviceIp(), device.getSnmp());
		
		List<List<String>> tableResponse = new ArrayList<List<String>>();
		try {	
			tableResponse = manager.getTable(oids);
			logger.debug("table response size is " + tableResponse.size());
		} catch (SnmpException e) {
			logger.error("SnmpException Error : " + e.getMessage());
			vr = new ValidationResult(4207, e.getMessage());
			vr.setMsgKey("midas.performancemonitoring.error.snmpexception");
		} catch (Throwable e) {
			// any other failure: fall back to what has been collected so far
		} finally {
			manager.destroy();
		}
		return tableResponse.size();
	}
	
	/**
	 * Walks in chunks of at most 50. For interfaceSize 120: round 2, rest 20. The first bulk asks
	 * for 50, the loop asks for 50 more and then 20, giving 120 in all. For interfaceSize 30,
	 * round is 0 and one bulk of 30 is the whole walk.
	 */
	public List<Integer> getDeviceIndexList(Device device, int interfaceSize) {
		List<Integer> ifIndexList = new ArrayList<Integer>();
		SnmpManager manager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
		
		try {
			
			int round = interfaceSize/50;
			int rest = interfaceSize % 50;
			int getSize = interfaceSize;
			if(round > 0){
				getSize = 50;
			}
			
			// The second argument 0 means no non-repeaters, and getSize is the number of
			// repetitions.
			SnmpResponse bulkResponse = manager.getBulk(IFINDEX_OID,0,getSize);
			Vector<varbind>  vars = bulkResponse.getVariables();
			if (vars != null) {
				for (varbind var : vars) {
					logger.debug("ifIndex >>>>>>>>>>" + var.toString());
					ifIndexList.add(Integer.parseInt(var.getValue().toString()));
				}
			}
			
			if(round > 0){
				for(int i = 0; i<round; i++){
					// Each later bulk starts from the last OID of the previous non-empty batch. An
					// empty batch leaves vars unchanged, so the next request starts from the same
					// point.
					String lastOid = vars.get(vars.size()-1).getOid().toString();
					logger.debug("...lastOid = "+lastOid);
					if(i == round-1){
						getSize = rest;
					}
					SnmpResponse restBulkResponse = manager.getBulk(lastOid, 0, getSize);
					Vector<varbind>  restVars = restBulkResponse.getVariables();
					if (restVars != null) {
						for (varbind var : restVars) {
							logger.debug("ifIndex >>>>>>>>>>" + var.toString());
							ifIndexList.add(Integer.parseInt(var.getValue().toString()));
						}	
						// continue the next bulk after the last received oid
						if (!restVars.isEmpty()) {
							vars = restVars;
						}
					}
				}
			}
			
		} catch (SnmpException e) {
			// An SNMP failure prints the stack trace and returns the indexes gathered so far. Any
			// other exception, such as a non-numeric value, is not caught here.
			e.printStackTrace();
		} finally {
			manager.destroy();
		}
		return ifIndexList;
	}
	
	/**
	 * Uses the same chunking as getDeviceIndexList but keeps the values as strings. For the same
	 * interfaceSize both lists line up by position, which getAvailableInstanceList relies on.
	 */
	public List<String> getDeviceIndexDescrList(Device device, int interfaceSize) {
		List<String> ifDescrList = new ArrayList<String>();
		SnmpManager manager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
		
		try {
			int round = interfaceSize/50;
			int rest = interfaceSize % 50;
			int getSize = interfaceSize;
			if(round > 0){
				getSize = 50;
			}
			
			SnmpResponse bulkResponse = manager.getBulk(IFDESCR_OID,0,getSize);
			Vector<varbind>  vars = bulkResponse.getVariables();
			if (vars != null) {
				for (varbind var : vars) {
					logger.debug("ifDesc >>>>>>>>>>" + var.toString());
					ifDescrList.add(var.getValue().toString());
				}						
			}
			
			if(round > 0){
				for(int i = 0; i<round; i++){
					String lastOid = vars.get(vars.size()-1).getOid().toString();
					logger.debug("...lastOid = "+lastOid);
					if(i == round-1){
						getSize = rest;
					}
					SnmpResponse restBulkResponse = manager.getBulk(lastOid, 0, getSize);
					Vector<varbind>  restVars = restBulkResponse.getVariables();
					if (restVars != null) {
						for (varbind var : restVars) {
							logger.debug("ifDesc >>>>>>>>>>" + var.toString());
							ifDescrList.add(var.getValue().toString());
						}	
						// continue the next bulk after the last received oid
						if (!restVars.isEmpty()) {
							vars = restVars;
						}
					}
				}
			}

			
		} catch (SnmpException e) {
			e.printStackTrace();
		} finally {
			// Destroyed in every case, whether the walk finished or failed.
			manager.destroy();
		}
		return ifDescrList;
	}
	
	/**
	 * For an "int" node the instances are read from the node's own OID. For any other node they
	 * come from its first integer property, as the service returns them.
	 */
	public List<String> getDeviceIndexForCustomizedLibrary(Device device, MibTreeNode mibTreeNode) {
		List<String> indexList = new ArrayList<String>();
		SnmpManager manager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
		try {
			logger.debug("...mibTreeNode type ="+mibTreeNode.getMibType());
			if("int".equals(mibTreeNode.getMibType())){//scalar, only one instance
				logger.debug("***oid ="+mibTreeNode.getOid());
				indexList.addAll(manager.getInstanceList(mibTreeNode.getOid()));
			}else{
				// If the node has no integer properties, get(0) throws. That exception is caught
				// below like any other, so the method returns an empty list.
				List<MibTreeNode> childNode = ((MibbleBrowserManagerService)service).getMibPropertyOfInt(mibTreeNode.getId().toString());
				logger.debug("***child oid ="+childNode.get(0).getOid());
				indexList.addAll(manager.getInstanceList(childNode.get(0).getOid()));
			}	
		} catch (Exception e) {
			// Any failure returns what was gathered, which is often an empty list, and the manager
			// is still destroyed.
			e.printStackTrace();
		} finally {
			manager.destroy();
		}

		for(String index : indexList){
			logger.debug("...getDeviceIndexForCustomizedLibrary index = "+index);
		}
		return indexList;
	}
	
	/**
	 * The payload must be a non-null Boolean edit flag. For a new monitor, the CPU template is
	 * hidden when DashboardDataOID reports CPU usage support for the device, and the memory
	 * template likewise. When editing, the full list is returned.
	 */
	public UiData getPerformanceMonitorTemplateList(UiData data) {
		logger.debug("getPerformanceMonitorTemplateList");
		int deviceId = data.getDeviceId();
		Boolean isEdit = (Boolean) data.getData();
		Device device =deviceMgmtDao.findById(Device.class, deviceId);
		
		List<PerformanceMonitorTemplate> templateList = performanceMonitorDao.getAllPerformanceMonitorTemplate();
		if(templateList != null && !isEdit){
			for(Iterator<PerformanceMonitorTemplate> templateIter = templateList.iterator(); templateIter.hasNext();){
				PerformanceMonitorTemplate monitorTemplate = templateIter.next();
				
				if(monitorTemplate.isCpuMonitor() && DashboardDataOID.isCPUUsageSupported(device)){
					// Removing through the iterator lets the list shrink while it is being looped.
					templateIter.remove();
				}else if(monitorTemplate.isMemoryMonitor() && DashboardDataOID.isMemoryUsageSupported(device)){
					templateIter.remove();
				}
			}
		}
		data.setData(templateList);
		return data;
	}
	
	@SuppressWarnings("unchecked")
	public UiData getThresholdConfigList(UiData data) {
		logger.debug("getThresholdConfigList");
		String monitorId = (String) data.getData();
		int pmId = new Integer(monitorId);
		logger.debug("getThresholdConfigList pmId"+pmId);
		List<ThresholdConfig> configList = null;
		if(pmId != 0){
			configList = performanceMonitorDao.getThresholedConfigsByPMId(pmId);
		}
			
		data.setData(configList);
		return data;
	}
	
	public UiData getDetailSelectedInstanceList(UiData data) {
		logger.info("getDetailSelectedInstanceList");
		String instances = (String) data.getData();
		String[] instance = instances.split(",");
		List<DeviceMonitorInterfaceBean> instanceList = new ArrayList<DeviceMonitorInterfaceBean>();

		MibbleBrowserManagerService service = (MibbleBrowserManagerService) this.service;
		MibTreeNode mibnode = null;
		String mibnodeName="";
		for(String instanceInfo : instance){
			String[] parts = instanceInfo.split("\\.");
			String iface = parts[parts.length-1];
			// Cuts off the last segment and the dot before it.
			String oidOrName = instanceInfo.substring(0, instanceInfo.length()-iface.length()-1);
			logger.debug("oid"+oidOrName+"iface..."+iface);
			char testChar = oidOrName.charAt(oidOrName.length()-1);
			logger.debug("testChar"+testChar);
			// Any node text ending in a digit takes the OID branch, even if it is meant as a name.
			if(Character.isDigit(testChar)){
				mibnode = service.getNodeByOid(oidOrName);
				mibnodeName = mibnode.getName();
			}else{
				mibnodeName = oidOrName;
				String miboid = service.getOidByName(mibnodeName);
				mibnode = service.getNodeByOid(miboid);
			}
			DeviceMonitorInterfaceBean  interfaceBean = new DeviceMonitorInterfaceBean();
			interfaceBean.setCompositeName(mibnodeName+"."+iface);
			// Parsing the index through Integer drops leading zeros, so "07" gives an id of the
			// form "<id>,7". This is the format parseInstanceName reads back.
			interfaceBean.setMibnodeIdAndIndex(mibnode.getId()+","+new Integer(iface));
			instanceList.add(interfaceBean);
		}
		data.setData(instanceList);
		return data;
	}
	
	public UiData addThresholdConfig(UiData data) {
		logger.info("addThresholdConfig()....");
		// nothing is stored here, only success is reported
		data.setValidationResult(new ValidationResult(0));
		return data;
	}
	
	
	/**
	 * Reverses the mibnodeIdAndIndex format. "12,7" yields the name of tree node 12, then ".7".
	 * The node is found through mibTreeDao, not the MIB service.
	 */
	public UiData parseInstanceName(UiData data) {
		logger.info("getDetailSelectedInstanceList");
		String mibnodeIdAndIndex = (String) data.getData();
		String name = "";
		String[] parts = mibnodeIdAndIndex.split(",");
		int mibnodeId = new Integer(parts[0]);
		int index = new Integer(parts[1]);
		
		MibbleBrowserManagerService service = (MibbleBrowserManagerService) this.service;
		name = mibTreeDao.findById(MibTreeNode.class, mibnodeId).getName()+"."+index;
		data.setData(name);
		return data;
	}
	
	/**
	 * Only the first two dot-separated parts are read, so the node name must contain no dot.
	 * "name.7" becomes the OID of the first node named "name", followed by ".7".
	 */
	public String parseInstanceNameToOID(String instanceName){
		String oid = "";
		logger.info("parseInstanceNameToOID");
		String[] parts = instanceName.split("\\.");
		String mibnodename = parts[0];
		String index = parts[1];
		
		MibbleBrowserManagerService service = (MibbleBrowserManagerService) this.service;
		oid = mibTreeDao.getOidByName(mibnodename).get(0).getOid().concat(".").concat(index);
		
		return oid;
		
	}

	/**
	 * Copies the bean's fields, resolves the template and device by id, and builds both checkbox
	 * strings. It then saves the monitor and attaches and saves each threshold and each selected
	 * instance.
	 */
	public void setBeanPropertyToMonitor(PerformanceMonitorBean pmBean, PerformanceMonitor monitor) {
		logger.info("setBeanPropertyToMonitor");
		monitor.setName(pmBean.getName());
		monitor.setStatus(pmBean.isStatus());
		int templateId = pmBean.getTemplateId();
		PerformanceMonitorTemplate template = performanceMonitorDao.findById(PerformanceMonitorTemplate.class, templateId); 
		monitor.setMonitorTemp(template);
		monitor.setStoredays(pmBean.getStoredDays());
		monitor.setPoollingInterval(pmBean.getPollingInterval());
		monitor.setDescription(pmBean.getDescription());
		Device device = deviceMgmtDao.findById(Device.class, pmBean.getDeviceId());
		monitor.setDevice(device);
		
		List<DeviceMonitorInterface> interfaces = pmBean.getSelectedInstancesList();
		for(DeviceMonitorInterface iface : interfaces){
			logger.debug("...iface name = "+iface.getName());
		}
		// Only the first five indexes go into the checkbox strings; subList is a view and leaves
		// the bean list itself unchanged.
		if(interfaces.size() > 5){
			interfaces = interfaces.subList(0, 5);
		}
		String checkboxString = "";
		for(DeviceMonitorInterface iface : interfaces){
			checkboxString = checkboxString + iface.getIndex()+",";
		}
		// Strips the trailing comma: indexes 1 to 6 give "1,2,3,4,5". An empty selection gives "".
		if(!"".equals(checkboxString)){
			checkboxString = checkboxString.substring(0, checkboxString.lastIndexOf(","));
		}
	
		monitor.setCheckBoxList1(checkboxString);
		monitor.setCheckBoxList2(checkboxString);
		
		
		// The monitor is saved first; each threshold and instance is then added to it and saved on
		// its own.
		performanceMonitorDao.save(monitor);
		
		List<ThresholdConfig>thresholdList = pmBean.getTcis();
		logger.debug("...thresholdList.size = "+thresholdList.size());
		for(ThresholdConfig thresholdConfig : thresholdList){
			monitor.addThreshold(thresholdConfig);
			performanceMonitorDao.save(thresholdConfig);
		}
		// Re-reads the full list, so every selected instance is stored even though only five went
		// into the checkbox strings.
		interfaces = pmBean.getSelectedInstancesList();
		for(DeviceMonitorInterface iface : interfaces){
			monitor.addInstance(iface);
			performanceMonitorDao.save(iface);
		}	
	}
	
	/**
	 * Template and device stay unchanged on edit. ifTable is false for default CPU/memory monitors
	 * and for custom "int" nodes. For those, only the plain fields and the thresholds are
	 * replaced, and the stored instances are left alone.
	 */
	public void setBeanPropertyToMonitorWhenEdit(PerformanceMonitorBean pmBean, PerformanceMonitor monitor) {
		logger.info("...setBeanPropertyToMonitorWhenEdit");
		
		monitor.setName(pmBean.getName());
		monitor.setStatus(pmBean.isStatus());
		monitor.setStoredays(pmBean.getStoredDays());
		monitor.setPoollingInterval(pmBean.getPollingInterval());
		monitor.setDescription(pmBean.getDescription());
		boolean ifTable = true;
		if(monitor.getMonitorTemp().isDefaultMonitor()){
			if(monitor.getMonitorTemp().isCpuOrMemoryMonitor()){
				ifTable = false;
			}
		}else{
			if("int".equals(monitor.getMonitorTemp().getMibNode().getMibType())){
				ifTable = false;
			}
		}
		logger.debug("...ifTable..."+ifTable);
		
		if(ifTable){
			List<String> indexList = new ArrayList<String>();
			// Collects the indexes of old instances that the new selection drops. Old 1,2,3 and
			// new 2,3,4 give ["1"].
			List<DeviceMonitorInterface> originalIfaceList = monitor.getSelectedInstance();
			List<DeviceMonitorInterface> newIfaceList = pmBean.getSelectedInstancesList();
			for(DeviceMonitorInterface originalIface : originalIfaceList){	
				boolean ifContains = false;
				for(DeviceMonitorInterface newIface : newIfaceList){
					if(newIface.getIndex() == originalIface.getIndex()){
						ifContains = true;
						break;
					}
				}
				if(!ifContains){
					indexList.add(String.valueOf(originalIface.getIndex()));
					
				}
			}
			
			// The checkbox strings are rewritten only when something was dropped. If instances
			// were only added, the strings stay as they were.
			if(indexList.size() != 0){
				String checkBoxString1 = monitor.getCheckBoxList1();
				String checkBoxString2 = monitor.getCheckBoxList2();
				List<String> newIndexList1 = new ArrayList<String>(); 
				List<String> newIndexList2 = new ArrayList<String>(); 
				String newIndexString1 = "";
				String newIndexString2 = "";
				
				if(checkBoxString1 != null && !"".equals(checkBoxString1)){
					String[] checkBoxString1Array = checkBoxString1.split(",");
					for(String index : checkBoxString1Array){
						newIndexList1.add(index);
					}
				}			
				if(checkBoxString2 != null && !"".equals(checkBoxString2)){
					String[] checkBoxString2Array = checkBoxString2.split(",");
					for(String index : checkBoxString2Array){
						newIndexList2.add(index);
					}
				}
				// Entries are removed by string match: "1,2,3" minus ["1"] leaves "2,3".
				newIndexList1.removeAll(indexList);
				newIndexList2.removeAll(indexList);
						
				for(String index : newIndexList1){
					newIndexString1 = newIndexString1 + index +",";
				}
				for(String index : newIndexList2){
					newIndexString2 = newIndexString2 + index +",";
				}
				
				if(!"".equals(newIndexString1)){
					newIndexString1 = newIndexString1.substring(0, newIndexString1.lastIndexOf(","));
				}else{
					//if none of the checked indexes remain, the first 5 new instances are checked
					if(newIfaceList.size() > 5){
						newIfaceList = newIfaceList.subList(0, 5);
					}
					for(DeviceMonitorInterface iface : newIfaceList){
						newIndexString1 = newIndexString1 + iface.getIndex()+",";
					}
					
					if(!"".equals(newIndexString1)){
						newIndexString1 = newIndexString1.substring(0, newIndexString1.lastIndexOf(","));
					}
				}
				
				if(!"".equals(newIndexString2)){
					newIndexString2 = newIndexString2.substring(0, newIndexString2.lastIndexOf(","));
				}else{
					// Same fallback as for the first list; newIfaceList may already be cut to five
					// by the branch above.
					if(newIfaceList.size() > 5){
						newIfaceList = newIfaceList.subList(0, 5);
					}
					for(DeviceMonitorInterface iface : newIfaceList){
						newIndexString2 = newIndexString2 + iface.getIndex()+",";
					}
					if(!"".equals(newIndexString2)){
						newIndexString2 = newIndexString2.substring(0, newIndexString2.lastIndexOf(","));
					}
				}
				
				
				monitor.setCheckBoxList1(newIndexString1);
				monitor.setCheckBoxList2(newIndexString2);
			}
			
		}
		
		if(ifTable){
			// Every old instance row is deleted, including those still selected. The bean's list
			// is then stored in full below, so kept indexes come back as the bean's objects.
			List<DeviceMonitorInterface> removeIfaceList = monitor.getSelectedInstance();
			for(DeviceMonitorInterface iface : removeIfaceList){
				iface.setMonitor(null);
				performanceMonitorDao.delete(iface);
			}	
			// set the interface list to empty
			monitor.setSelectedInstance(new ArrayList<DeviceMonitorInterface>());
		}
		
		// Thresholds are always replaced wholesale, whatever ifTable is.
		Set<ThresholdConfig> removeThresholdList = monitor.getThresholdItems();
		for(ThresholdConfig thresholdConfig : removeThresholdList){
			thresholdConfig.setMonitor(null);
			performanceMonitorDao.delete(thresholdConfig);
		}
		monitor.setThresholdItems(new HashSet<ThresholdConfig>());
		
		// Saved with empty child sets before the new thresholds and instances are attached.
		performanceMonitorDao.save(monitor);
		
			
		List<ThresholdConfig>thresholdList = pmBean.getTcis();
		
		for(ThresholdConfig thresholdConfig : thresholdList){
			monitor.addThreshold(thresholdConfig);
			performanceMonitorDao.save(thresholdConfig);
		}
		
		if(ifTable){
			List<DeviceMonitorInterface> interfaces = pmBean.getSelectedInstancesList();
			for(DeviceMonitorInterface iface : interfaces){
				monitor.addInstance(iface);
				performanceMonitorDao.save(iface);
			}
		}
		
	}
	
	/**
	 * Returns the stored instances whose index is absent from the bean's selection; indexes are
	 * compared as values.
	 */
	private List<DeviceMonitorInterface> findRemoveInstance(PerformanceMonitorBean pmBean, PerformanceMonitor monitor) {
		List<DeviceMonitorInterface> toRemoveinterfaces= new ArrayList<DeviceMonitorInterface>();
		for(DeviceMonitorInterface existedIns: monitor.getSelectedInstance() ){
			boolean existed = false;
			for(DeviceMonitorInterface instance : pmBean.getSelectedInstancesList()){
				if(instance.getIndex() == existedIns.getIndex()){
					existed = true;
				}
			}
			if(existed == false){
				toRemoveinterfaces.add(existedIns);
			}
		}
		return toRemoveinterfaces;
	}
	
	
	/**
	 * Returns the selected instances whose index is not yet stored, stopping the inner scan at the
	 * first match.
	 */
	private List<DeviceMonitorInterface> findNewAddInstance(PerformanceMonitorBean pmBean, PerformanceMonitor monitor) {
		List<DeviceMonitorInterface> toAddedinterfaces= new ArrayList<DeviceMonitorInterface>();
		for(DeviceMonitorInterface instance: pmBean.getSelectedInstancesList() ){
			boolean existed = false;
			for(DeviceMonitorInterface existedIns : monitor.getSelectedInstance()){
				if(instance.getIndex() == existedIns.getIndex()){
					existed = true;
					break;
				}
			}
			if(existed == false){
				toAddedinterfaces.add(instance);
			}
		}
		return toAddedinterfaces;
	}
	
	/**
	 * The payload is a template id. CPU/memory templates are checked first and give an empty list.
	 * Other default templates use the integer properties of the IFDESCR_OID node, and custom
	 * templates use those of their own node.
	 */
	private UiData uiGetMibProperty(UiData data) {
		logger.debug("uiGetMibProperty()....");
		int templateid = (Integer) data.getData();
		PerformanceMonitorTemplate template = performanceMonitorDao.findById(PerformanceMonitorTemplate.class, new Integer(templateid));
		MibbleBrowserManagerService service = (MibbleBrowserManagerService) this.service;
		String instanceMibNode = null;
		if (template.isCpuOrMemoryMonitor()) {
			// cpu&memory monitor don't have any particular instance
			data.setData(new ArrayList<MibTreeNode>());
			return data;
		}else if(template.isDefaultMonitor()){// default monitor uses the ifDescr node
			instanceMibNode = service.getNodeByOid(IFDESCR_OID).getId().toString();
		}else{	
			instanceMibNode = template.getMibNode().getId().toString();
		}
		List<MibTreeNode> nodes = service.getMibPropertyOfInt(instanceMibNode);	
	
		data.setData(nodes);
		return data;
	}
	
	/**
	 * The payload is a template id string. A template without a MIB node gives "".
	 */
	public UiData getMibNodeNameByTempId(UiData data) {
		logger.info("getMibNodeNameByTempId");
		String templateId = (String) data.getData();
		PerformanceMonitorTemplate template = performanceMonitorDao.findById(PerformanceMonitorTemplate.class, new Integer(templateId));
		String name = template.getMibNode() == null ? "" : template.getMibNode().getName();
		data.setData(name);
		return data;
	}	
	
	/**
	 * The payload must be a PerformanceMonitor. It is logged and handed back untouched, with no
	 * DAO or cache call.
	 */
	public UiData createReportTable(UiData data){
		logger.info("createReportTable");
		PerformanceMonitor monitor= (PerformanceMonitor) data.getData();
		logger.debug("createReportTable monitor"+monitor.getName()+"..id:"+monitor.getId());
		return data;
	}
	
	/**
	 * Pushes the given monitor into the cache through editMonitor; nothing is written to the
	 * database here.
	 */
	public UiData editReportTable(UiData data){
		logger.info("editReportTable");
		
		PerformanceMonitor monitor= (PerformanceMonitor) data.getData();
		
		logger.debug("createReportTable monitor"+monitor.getName()+"..id:"+monitor.getId());
		monitorCacheManager.editMonitor(monitor);
		return data;
	}
	
	/**
	 * The instances are copied into a new list, so editing the bean's list leaves the monitor's
	 * collection as it is. Thresholds are appended to whatever list getTcis already returns.
	 */
	public void copyPropertyFromMonitorToBean(PerformanceMonitor monitor, PerformanceMonitorBean bean) {
		bean.setDeviceId(monitor.getDevice().getId());
		bean.setMonitorId(monitor.getId());
		bean.setStatus(monitor.isStatus());
		bean.setName(monitor.getName());
		bean.setTemplateId(monitor.getMonitorTemp().getId());
		bean.setStoredDays(monitor.getStoredays());
		bean.setPollingInterval(monitor.getPoollingInterval());
		bean.setDescription(monitor.getDescription());
		List<DeviceMonitorInterface> selectedInstances =  new ArrayList<DeviceMonitorInterface>();
		for(DeviceMonitorInterface instance : monitor.getSelectedInstance()){
			selectedInstances.add(instance);
		}
		bean.setSelectedInstancesList(selectedInstances);
		bean.getTcis().addAll(monitor.getThresholdItems());
	}
	
	public void setDeviceMonitorManager(DeviceMonitorManager deviceMonitorManager) {
		this.deviceMonitorManager = deviceMonitorManager;
	}

	public void setMonitorRetrieveDao(MonitorRetrieveDao monitorRetrieveDao) {
		this.monitorRetrieveDao = monitorRetrieveDao;
	}
}
