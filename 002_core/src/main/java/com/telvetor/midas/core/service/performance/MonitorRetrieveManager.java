/*
 * Turns raw performance-monitor rows fetched through MonitorRetrieveDao into front-end beans for
 * table, line-chart, summary, top-N and dashboard views, and has the DAO write CSV exports. Most
 * monitor methods build the per-monitor table name "Rawdata_<template>_<monitor>_<device>" and map
 * the monitor's variable to one or two column names through Library2MibNameConverter. They add
 * "_delta" when both the request and the monitor want delta values, query, and convert the
 * returned row maps. The first column fills the Tx side, or the Rx side when the variable is "Rx",
 * and the second column for "Both" fills Rx. When no interface selection is stored, getTableData
 * and dashboard getGraphData pick up to five interfaces and save them on the monitor through
 * PerformanceMonitorDao. The three DAOs must be injected through the setters before any call.
 */
package com.telvetor.midas.core.service.performance;

import com.telvetor.midas.core.bean.dashboard.DashboardBaseBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNDeviceTrafficBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNInterfBwUtilBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNInterfaceTrafficBean;
import com.telvetor.midas.core.bean.performance.CvsBean;
import com.telvetor.midas.core.bean.performance.DataBean;
import com.telvetor.midas.core.bean.performance.InterfaceIndexNameBean;
import com.telvetor.midas.core.bean.performance.Library2MibNameConverter;
import com.telvetor.midas.core.bean.performance.LineChartValuesBean;
import com.telvetor.midas.core.bean.performance.LineChartXYBean;
import com.telvetor.midas.core.bean.performance.MinMaxAvgTotalBean;
import com.telvetor.midas.core.bean.performance.TxRxTableBean;
import com.telvetor.midas.core.bean.performance.ViewReportBean;
import com.telvetor.midas.core.bean.performance.ViewReportBeanConstants;
import com.telvetor.midas.core.bean.report.TopNReportBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.MonitorRetrieveDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.pojo.devicemgmt.Connector;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.performance.DeviceMonitorInterface;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.pojo.report.PerformanceTopnReports;
import com.telvetor.midas.core.tool.AppTools;
import com.telvetor.midas.core.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A manager class for retrieving monitor data.
 */
public class MonitorRetrieveManager {

	private static final Logger logger = LoggerFactory.getLogger(MonitorRetrieveManager.class);

	/**
	 * Shared DAOs: monitorRetrieveDao runs every raw, summary, top-N and CSV query;
	 * performanceMonitorDao loads and saves monitors, including their stored checkbox selections,
	 * and built-in templates; deviceMgmtDao resolves devices by id or IP.
	 */
	private MonitorRetrieveDao monitorRetrieveDao;
	private PerformanceMonitorDao performanceMonitorDao;
	private DeviceMgmtDao deviceMgmtDao;

	/**
	 * Get the raw data of Table monitor and filled it into the XXXTableBean of ViewReportBean
	 * 
	 * @param ViewReportBean to represent the expecting data
	 * @return ViewReportBean filled with corresponding raw data
	 */
	public ViewReportBean getTableData(ViewReportBean bean) {
		// Defaults describe a non-delta monitor on a default template; both flags go to the table
		// queries and then to convertTableDataList, which uses them to choose between a total and
		// avg/min/max.
		boolean isDelta = false;
		boolean isDefault = true;
		
		PerformanceMonitor monitor = bean.getPerformanceMonitor();
		String deviceName = monitor.getDevice().getDisplayName();
		// Raw rows live in one table per monitor, e.g. template 3, monitor 12 and device 7 give
		// "Rawdata_3_12_7".
		String tableName = "Rawdata_" + monitor.getMonitorTemp().getId() + "_" + monitor.getId() + "_" + monitor.getDevice().getId();
		String variable = monitor.getVariable();
		
		// isDefault follows the template's flag; with isDelta it decides which statistics the DAO
		// and the converter produce.
		if(monitor.getMonitorTemp() != null){
			isDefault = monitor.getMonitorTemp().isDefaultMonitor();
		}
		
		List<String> variableList = new ArrayList<String>();
		// The converter maps the template type and variable to a column list; this method always
		// reads the first entry, and reads the second only for "Both".
		variableList.addAll(Library2MibNameConverter.getSelectedColumnName(monitor.getMonitorTemp().getTypeid(), variable));
		String variable1 = variableList.get(0);
		// The "_delta" column is used only when the request and the monitor both ask for delta
		// values.
		if (bean.hasDeltaValue() && monitor.isDeltaValue()) {
			isDelta = true;
			variable1 = variable1 + "_delta";
		}
		
		List tableDataList1 = new ArrayList();
		String indexList1 = null;
		// Rx selections are stored in checkbox list 2 and every other variable's in list 1, the
		// same list 2 that holds the second "Both" column's selection.
		if ("Rx".equalsIgnoreCase(variable)) {
			indexList1 = monitor.getCheckBoxList2();
		} else {
			indexList1 = monitor.getCheckBoxList1();
		}
		
		logger.debug("is only get selected? " + bean.isOnlyGetSelected());
		logger.debug("indexList1: " + indexList1);
		
		// A stored selection is honoured only when the caller asks for selected data; otherwise
		// every instance in the window is read.
		if (bean.isOnlyGetSelected() && indexList1 != null) {
			tableDataList1 = monitorRetrieveDao.getSelectedTableData(tableName, monitor.getId(), variable1, indexList1, bean.getStartTime(), bean.getEndTime(), isDelta, isDefault);
		} else {
			tableDataList1 = monitorRetrieveDao.getTableData(tableName, monitor.getId(), variable1, bean.getStartTime(), bean.getEndTime(), isDelta, isDefault);
			// With no stored selection, one is built from the rows just read, at most five
			// selected interfaces, and saved, so later selected-only requests have a list to use.
			if (indexList1 == null || indexList1.equals("")) {
				String checkboxString = initCheckboxList(tableDataList1, monitor);
				if (!"".equals(checkboxString)) {
					// update checkbox list for performance monitor
					PerformanceMonitor performanceMonitor = performanceMonitorDao.findById(PerformanceMonitor.class, monitor.getId());
					// A fresh copy of the monitor is loaded by id and saved; the monitor held by
					// the bean keeps its old checkbox value for the rest of this call.
					if ("Rx".equalsIgnoreCase(variable)) {
						performanceMonitor.setCheckBoxList2(checkboxString);
					} else {
						performanceMonitor.setCheckBoxList1(checkboxString);
					}
					
					performanceMonitorDao.saveOrUpdate(performanceMonitor);
				}
			}
		}

		List<TxRxTableBean> dataList1 = convertTableDataList(tableDataList1, deviceName, monitor.getId(), isDelta, isDefault);
		// The result is padded to every interface the monitor lists unless a stored selection was
		// requested; the padding also drops rows whose index is not in the monitor's list.
		if (!bean.isOnlyGetSelected() || indexList1 == null) {
			dataList1 = addAllMissingInterface(monitor.getId(), dataList1, deviceName);
		}
		
		// Only the variable "Rx" sends the first column to the Rx list; "Tx", "Both" and any other
		// value fill the Tx list.
		if ("Rx".equalsIgnoreCase(variable)) {
			bean.setRxList(dataList1);
			
		} else {
			bean.setTxList(dataList1);
		}
		
		for (TxRxTableBean txRxTableBean : dataList1) {
			logger.debug("...index = " + txRxTableBean.getInterfaceIndex() + ", name = " + txRxTableBean.getInterfaceName() + 
					", min = " + txRxTableBean.getMin() + ", max = " + txRxTableBean.getMax() +
					", avg = " + txRxTableBean.getAvg() + ", sum =" + txRxTableBean.getTotal());
		}

		// For "Both" the second column goes through the same read, selection and padding steps and
		// its result always lands in the Rx list.
		if ("Both".equalsIgnoreCase(variable) && variableList.get(1) != null) {
			String variable2 = variableList.get(1);
			if(bean.hasDeltaValue() && monitor.isDeltaValue()) {
				variable2 = variable2 + "_delta";
			}
			List tableDataList2 = new ArrayList();
			// The second column's selection is always kept in checkbox list 2, whatever list the
			// first column used.
			String indexList2 = monitor.getCheckBoxList2();

			logger.debug("is only get selected? " + bean.isOnlyGetSelected());
			logger.debug("indexList2: " + indexList2);

			if (bean.isOnlyGetSelected() && indexList2 != null) {
				tableDataList2 = monitorRetrieveDao.getSelectedTableData(tableName, monitor.getId(), variable2, indexList2, bean.getStartTime(), bean.getEndTime(), isDelta, isDefault);
				
			} else {
				tableDataList2 = monitorRetrieveDao.getTableData(tableName, monitor.getId(), variable2, bean.getStartTime(), bean.getEndTime(), isDelta, isDefault);
				if (indexList2 == null || indexList2.equals("")) {
					String checkboxString = initCheckboxList(tableDataList2, monitor);
					if (!"".equals(checkboxString)) {
						// update checkbox list 2 for performance monitor
						PerformanceMonitor performanceMonitor = performanceMonitorDao.findById(PerformanceMonitor.class, monitor.getId());
						performanceMonitor.setCheckBoxList2(checkboxString);
						performanceMonitorDao.saveOrUpdate(performanceMonitor);
					}
				}
			}
			List<TxRxTableBean> dataList2 = convertTableDataList(tableDataList2, deviceName, monitor.getId(), isDelta, isDefault);
			if (!bean.isOnlyGetSelected() || indexList2 == null) {
				dataList2 = addAllMissingInterface(monitor.getId(), dataList2, deviceName);
			}
			// Overwrites any Rx list, which with "Both" was not set by the first pass because that
			// pass filled Tx.
			bean.setRxList(dataList2);
		}
		
		return bean;
	}

	/**
	 * Convert the value in the list(from database) of Table report into the XXXTableBean for front-end usage
	 * 
	 * @param tableDataList list with table report data
	 * @param deviceName device name for table report
	 * @param monitorId id of performance monitor for table report
	 * @param isDelta delta mode of performance monitor for table report
	 * @return list with converted device traffic data for front-end usage
	 */
	public List<TxRxTableBean> convertTableDataList(List tableDataList, String deviceName, int monitorId, boolean isDelta, boolean isDefault) {
		// Builds one TxRxTableBean per row map, in row order; every row needs non-null "name" and
		// "instanceIndex" entries, and instanceIndex must parse as an int or the call throws.
		List<TxRxTableBean> txrxList = new ArrayList<TxRxTableBean>();
		Iterator iterator = tableDataList.iterator();
		while (iterator.hasNext()) {
			Map map = (Map) iterator.next();
			TxRxTableBean tableBean = new TxRxTableBean();
			tableBean.setDisplayName(deviceName);
			tableBean.setInterfaceName(map.get("name").toString());
			tableBean.setInterfaceIndex(Integer.parseInt(map.get("instanceIndex").toString()));
			// Delta data from a default template is reported as a total from "sum"; any other
			// combination fills avg, min and max and leaves the total unset. A null column leaves
			// its field unset, and values pass through AppTools.getByAccuracyString with accuracy
			// 2.
			if (isDelta && isDefault) {
				logger.debug("...sum: " + map.get("sum"));
				if(map.get("sum") != null) {
					tableBean.setTotal(AppTools.getByAccuracyString(map.get("sum").toString(), 2));
				}
			} else {
				if(map.get("avg") != null) {
					tableBean.setAvg(AppTools.getByAccuracyString(map.get("avg").toString(), 2));
				}
				if(map.get("min") != null) {
					tableBean.setMin(AppTools.getByAccuracyString(map.get("min").toString(), 2));
				}
				if(map.get("max") != null) {
					tableBean.setMax(AppTools.getByAccuracyString(map.get("max").toString(), 2));
				}
			}
			txrxList.add(tableBean);
		}
		
		return txrxList;
	}
	
	/**
	 * Get all related interfaces of table report 
	 * 
	 * @param monitorId id of performance monitor for table report
	 * @param dataList list with table report data
	 * @param deviceName device name for table report
	 * @return list with related interfaces
	 */
	//this func will return all interface
	public List<TxRxTableBean> addAllMissingInterface(int monitorId, List<TxRxTableBean> dataList, String deviceName) {
		// Rebuilds the list in the order of the monitor's interface list. Example: data for
		// indexes 2 and 9 against a monitor listing 1, 2, 3 gives beans for 1 (no data), 2 (its
		// data) and 3 (no data); index 9 is dropped.
		List<InterfaceIndexNameBean> indexList = getInterfaceIndexNameBeanListByMonitorId(monitorId);
		for(InterfaceIndexNameBean indexBean : indexList){
			logger.debug("...indexBean name = " + indexBean.getName());
		}
		
		List<TxRxTableBean> newDataList = new ArrayList<TxRxTableBean>();
		for(InterfaceIndexNameBean indexBean : indexList){
			boolean ifContains = false;
			TxRxTableBean tempBean = null;
			// Linear scan per interface, so cost grows with interfaces times rows; if an index
			// repeats in dataList the first bean with it is used.
			for(TxRxTableBean txrxBean : dataList) {
				if(txrxBean.getInterfaceIndex() == indexBean.getIndex()) {
					ifContains = true;
					tempBean = txrxBean;
					break;
				}
			}
			
			if(ifContains) {
				newDataList.add(tempBean);
			} else {
				// A placeholder carries only device name, index and interface name, so an
				// interface with no rows in the window still shows up in the table.
				TxRxTableBean addBean = new TxRxTableBean();
				addBean.setDisplayName(deviceName);
				addBean.setInterfaceIndex(indexBean.getIndex());
				addBean.setInterfaceName(indexBean.getName());
				newDataList.add(addBean);
			}
		}
		
		for(TxRxTableBean txRxTableBean : newDataList){
			logger.debug("...txRxTableBean name = " + txRxTableBean.getInterfaceName());
		}
		
		return newDataList;
	}
	
	/**
	 * Generate the checkbox list string for table report
	 * 
	 * @param tableDataList list with table report data
	 * @param monitor performance monitor for table report
	 * @return comma separated index string of at most 5 selected interfaces
	 */
	@SuppressWarnings({ "unchecked" })
	public String initCheckboxList(List tableDataList, PerformanceMonitor monitor) {
		logger.debug("...initCheckboxList..." + tableDataList.size());
		
		// Only interfaces in the monitor's selected instances are eligible; indexes are compared
		// as decimal strings, so a row's instanceIndex text must equal String.valueOf of the int,
		// e.g. "3" and not "03".
		List<String> selectedInterface = new ArrayList<String>();
		for(DeviceMonitorInterface iface : monitor.getSelectedInstance()){
			selectedInterface.add(String.valueOf(iface.getIndex()));
		}

		String checkboxString = "";
		List<String> checkboxList = new ArrayList<String>();
		Iterator iterator = tableDataList.iterator();
		while(iterator.hasNext()){
			Map map = (Map) iterator.next();
			String interfaceIndex = map.get("instanceIndex").toString();
			if(selectedInterface.contains(interfaceIndex)) {
				checkboxList.add(interfaceIndex);
			}
		}

		// Keeps the first five matches in row order; repeated indexes among the rows count as
		// separate entries.
		if(checkboxList != null && checkboxList.size() > 5) {
			checkboxList = checkboxList.subList(0, 5);
		}
		
		// Joins with commas and no spaces: indexes 4, 7 and 9 give "4,7,9"; no matches give "",
		// which callers treat as nothing to save.
		for(String interfaceIndex : checkboxList){
			if("".equals(checkboxString)){
				checkboxString = interfaceIndex;
			}else{
				checkboxString = checkboxString + "," + interfaceIndex; 
			}
		}
		
		logger.debug("...checkboxString... = " + checkboxString);
		return checkboxString;
	}
	
	/**
	 * Get the interface index for top 5 related interface for table report
	 * 
	 * @param tableName raw data table name of performance monitor for table report
	 * @param variable selected data column of raw data table
	 * @param startTime start time
	 * @param endTime end time
	 * @return list with interface index string
	 */
	public String getTop5InstanceIndex(String tableName, String variable, long startTime, long endTime, PerformanceMonitor monitor, 
			boolean isDelta, boolean isDefault) {
		logger.debug("...getTop5Instance...");
		
		// Same filter, cap and join as initCheckboxList, but candidates come from a DAO query over
		// the time window instead of already-fetched rows.
		List<String> selectedInterface = new ArrayList<String>();
		for(DeviceMonitorInterface iface : monitor.getSelectedInstance()){
			selectedInterface.add(String.valueOf(iface.getIndex()));
		}

		List<String> topIndexList = new ArrayList<String>();
		String topIndexString = "";
		// The query gets the same delta and default flags as the data queries; the five kept are
		// the first eligible ones in the order the DAO returns them.
		List list = monitorRetrieveDao.getTopNInstanceIndexByAvgOrSum(tableName, variable, startTime, endTime, isDelta, isDefault);
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Map map = (Map) iterator.next();
			String interfaceIndex = map.get("instanceIndex").toString();
			if(selectedInterface.contains(interfaceIndex)) {
				topIndexList.add(interfaceIndex);
			}
		}

		if(topIndexList != null && topIndexList.size() > 5) {
			topIndexList = topIndexList.subList(0, 5);
		}
		
		for (String interfaceIndex : topIndexList){
			if("".equals(topIndexString)){
				topIndexString = interfaceIndex;
			}else{
				topIndexString = topIndexString + "," + interfaceIndex; 
			}
		}
		
		logger.debug("...topIndexString... = " + topIndexString);
		return topIndexString;
	}

	/**
	 * Get the raw data of TxRx or CPU/Memory for performance monitor and filled it into the XXXLineChartValuesBean of ViewReportBean
	 * 
	 * @param ViewReportBean to represent the expecting data
	 * @return ViewReportBean filled with corresponding raw data
	 */
	@SuppressWarnings("unchecked")
	public ViewReportBean getGraphData(ViewReportBean bean) {
		// isDelta becomes true only when the request and the monitor both want delta values; here
		// it is passed only to the top-five selection, while raw-data queries see just the
		// suffixed column.
		boolean isDelta = false;
		boolean isDefault = true;
		
		PerformanceMonitor monitor = bean.getPerformanceMonitor();
		String variable = monitor.getVariable();
		logger.debug("...variable = " + variable);
		
		// Same per-monitor table name as in getTableData, e.g. "Rawdata_3_12_7".
		String tableName = "Rawdata_" + monitor.getMonitorTemp().getId() + "_" + monitor.getId() + "_" + monitor.getDevice().getId();
		if (monitor.getMonitorTemp() != null) {
			isDefault = monitor.getMonitorTemp().isDefaultMonitor();
		}
		
		List<String> variableList = new ArrayList<String>();
		variableList.addAll(Library2MibNameConverter.getSelectedColumnName(monitor.getMonitorTemp().getTypeid(), variable));
		logger.debug("...variableList.size =" + variableList);
		String variable1 = variableList.get(0);
		
		if (bean.hasDeltaValue() && monitor.isDeltaValue()) {
			variable1 = variable1 + "_delta";
			isDelta = true;
		}
		
		List rawDataList1 = new ArrayList();
		String indexList1 = null;
		if ("Rx".equalsIgnoreCase(variable)) {
			indexList1 = monitor.getCheckBoxList2();
		} else {
			indexList1 = monitor.getCheckBoxList1();
		}
		
		logger.debug("only get selected: " + bean.isOnlyGetSelected());
		logger.debug("indexList1: " + indexList1);
		
		// Three sources: the stored selection when selected data is requested; on a dashboard, the
		// stored selection or a freshly chosen top five; otherwise every instance in the window.
		if(bean.isOnlyGetSelected() && indexList1 != null){
			rawDataList1 = monitorRetrieveDao.getSelectedRawData(tableName, monitor.getId(), variable1, indexList1, bean.getStartTime(), bean.getEndTime());
		
		} else if(bean.isDashboard()) {
			logger.debug("...isDashboard 1...");
			// No stored selection on a dashboard: choose up to five, save them on the monitor,
			// then fetch only those. If none qualify, rawDataList1 stays empty and no line is
			// drawn.
			if(indexList1 == null || indexList1.equals("")) { 
				//no interface chosen yet, get index list of top 5 data from raw data
				String topNIndexString = getTop5InstanceIndex(tableName, variable1, bean.getStartTime(), bean.getEndTime(), monitor, isDelta, isDefault);
				if (!"".equals(topNIndexString)) {
					//first update the index string to performance monitor
					PerformanceMonitor performanceMonitor = performanceMonitorDao.findById(PerformanceMonitor.class, monitor.getId());
					if ("Rx".equalsIgnoreCase(variable)) {
						performanceMonitor.setCheckBoxList2(topNIndexString);
					} else {
						performanceMonitor.setCheckBoxList1(topNIndexString);
					}
					performanceMonitorDao.saveOrUpdate(performanceMonitor);
					
					//then get the top 5 data
					rawDataList1 = monitorRetrieveDao.getSelectedRawData(tableName, monitor.getId(), variable1, topNIndexString, bean.getStartTime(), bean.getEndTime());
				}
			} else {
				// A stored dashboard selection is used as is, with no top-five lookup.
				rawDataList1 = monitorRetrieveDao.getSelectedRawData(tableName, monitor.getId(), variable1, indexList1, bean.getStartTime(), bean.getEndTime());
			}
			
		} else {
			// Outside dashboards and stored selections every instance in the window is returned.
			rawDataList1 = monitorRetrieveDao.getRawData(tableName, monitor.getId(), variable1, bean.getStartTime(), bean.getEndTime());
		}
		
		// Both columns go through the same conversion, which gives one line per instance.
		List<LineChartValuesBean> graphList1 = convertGraphDataList(rawDataList1, variable1, monitor.getId());
		if ("Rx".equalsIgnoreCase(variable)) {
			bean.setRxLineChartValues(graphList1);
			
		} else {
			bean.setTxLineChartValues(graphList1);
		}
		
		// The second column for "Both" follows the same three-way choice, always reading and
		// saving its selection in checkbox list 2.
		if ("Both".equalsIgnoreCase(variable) && variableList.get(1) != null) {
			String variable2 = variableList.get(1);
			if (bean.hasDeltaValue() && monitor.isDeltaValue()) {
				variable2 = variable2 + "_delta";
			}
			List rawDataList2 = new ArrayList();
			String indexList2 = monitor.getCheckBoxList2();
			
			logger.debug("only get selected: " + bean.isOnlyGetSelected());
			logger.debug("indexList2: " + indexList2);
			if (bean.isOnlyGetSelected() && indexList2 != null) {
				rawDataList2 = monitorRetrieveDao.getSelectedRawData(tableName, monitor.getId(), variable2, indexList2, bean.getStartTime(), bean.getEndTime());
			
			} else if(bean.isDashboard()) {
				logger.debug("...isDashboard 2...");
				if(indexList2 == null || indexList2.equals("")) {
					//no interface chosen yet, get index list of top 5 data from raw data
					String topNIndexString = getTop5InstanceIndex(tableName, variable2, bean.getStartTime(), bean.getEndTime(), monitor, isDelta, isDefault);
					if (!"".equals(topNIndexString)) {
						//first update the index string to performance monitor
						PerformanceMonitor performanceMonitor = performanceMonitorDao.findById(PerformanceMonitor.class, monitor.getId());
						performanceMonitor.setCheckBoxList2(topNIndexString);
						performanceMonitorDao.saveOrUpdate(performanceMonitor);
						
						//then get the top 5 data
						rawDataList2 = monitorRetrieveDao.getSelectedRawData(tableName, monitor.getId(), variable2, topNIndexString, bean.getStartTime(), bean.getEndTime());
					}
				} else {
					rawDataList2 = monitorRetrieveDao.getSelectedRawData(tableName, monitor.getId(), variable2, indexList2, bean.getStartTime(), bean.getEndTime());
				}
				
			} else {
				rawDataList2 = monitorRetrieveDao.getRawData(tableName, monitor.getId(), variable2, bean.getStartTime(), bean.getEndTime());
			}
			
			List<LineChartValuesBean> graphList2 = convertGraphDataList(rawDataList2, variable2, monitor.getId());
			// The second column always fills the Rx chart; with "Both" the first pass filled Tx
			// because the variable was not "Rx".
			bean.setRxLineChartValues(graphList2);
		}
		
		return bean;
	}
		
	/**
	 * Convert the raw data of TxRx or CPU/Memory into the List<XXXLineChartValuesBean> for front-end usage 
	 * 
	 * @param rawDataList raw data list of TxRx or CPU/Memory 
	 * @param variable selected data column of raw data table
	 * @param monitorId id of performance monitor
	 * @return List<XXXLineChartValuesBean> for front-end usage
	 */
	@SuppressWarnings("unchecked")
	public List<LineChartValuesBean> convertGraphDataList(List rawDataList, String variable, int monitorId) {
		logger.debug("---------------variable: " + variable);
		// Groups points under an "index_name" key; because a HashMap is used, lines come out in
		// hash order rather than row order, while points inside one line keep row order.
		Map<String, List<LineChartXYBean>> rawDataMap = new HashMap<String, List<LineChartXYBean>>();
		List<LineChartValuesBean> chartList = new ArrayList<LineChartValuesBean>();
		
		Iterator iterator = rawDataList.iterator();
		while (iterator.hasNext()) {
			Map map = (Map) iterator.next();
			LineChartXYBean xyBean = new LineChartXYBean();
			// sendTime is parsed outside the try, so a missing or non-numeric sendTime throws for
			// the whole call.
			xyBean.setX(Long.parseLong(map.get("sendTime").toString()));
			// A null or non-numeric value in the variable column throws inside the try and that
			// row is skipped without a log entry.
			try{
				xyBean.setY(AppTools.getByAccuracy(Double.parseDouble(map.get(variable).toString()), 2));
			}catch (Exception e) {
				continue;
			}
			
			int instanceIndex = Integer.parseInt(map.get("instanceIndex").toString());
			String instanceName = map.get("name").toString();
			// Example: index 3 named "ge_0_1" gives the key "3_ge_0_1".
			String key = instanceIndex + "_" + instanceName;
			
			if (rawDataMap.containsKey(key)) {
				rawDataMap.get(key).add(xyBean);
			} else {
				List<LineChartXYBean> xyBeanList = new ArrayList<LineChartXYBean>();
				xyBeanList.add(xyBean);
				rawDataMap.put(key, xyBeanList);
			}
		}
		logger.debug("rawDataMap.size = " + rawDataMap.size());
		
		Iterator iterator1 = rawDataMap.entrySet().iterator();
		while(iterator1.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator1.next();
			LineChartValuesBean lineBean = new LineChartValuesBean();
			String key = (String) entry.getKey();
			// Splits at the first underscore only, so names containing underscores survive:
			// "3_ge_0_1" yields index 3 and name "ge_0_1".
			Integer interfaceIndex = Integer.parseInt(key.substring(0, key.indexOf("_")));
			String interfaceName = key.substring(key.indexOf("_") + 1);
			logger.debug("...key = " + key+", interfaceIndex = " + interfaceIndex + ", interfaceName = " + interfaceName + "...");
			lineBean.setLineIndex(interfaceIndex);
			lineBean.setLineName(interfaceName);
			lineBean.setValues((List<LineChartXYBean>)entry.getValue());
			chartList.add(lineBean);
		}
		logger.debug("chartList.size = " + chartList.size());
		
		return chartList;
	}

	/**
	 * Get the summary data of TxRx or CPU/Memory for performance monitor and filled it into the XXXMinMaxAvaValue of ViewReportBean
	 * 
	 * @param ViewReportBean to represent the expecting data
	 * @return ViewReportBean filled with corresponding summary data
	 */
	public ViewReportBean getSummaryData(ViewReportBean bean) {
		// Unlike the table and graph paths, no delta or default flags reach the DAO here; only the
		// column name carries the "_delta" suffix.
		PerformanceMonitor monitor = bean.getPerformanceMonitor();
		String variable = monitor.getVariable();
		String tableName = "Rawdata_" + monitor.getMonitorTemp().getId() + "_" + monitor.getId() + "_" + monitor.getDevice().getId();

		List<String> variableList = new ArrayList<String>();
		variableList.addAll(Library2MibNameConverter.getSelectedColumnName(monitor.getMonitorTemp().getTypeid(), variable));
		String variable1 = variableList.get(0);
		if (bean.hasDeltaValue() && monitor.isDeltaValue()) {
			variable1 = variable1 + "_delta";
		}
		
		// The summary query and the send-time lookups in convertSummaryList all use the same
		// table, column and window.
		List summaryDataList1 = monitorRetrieveDao.getSummaryData(tableName, variable1, bean.getStartTime(), bean.getEndTime());
		MinMaxAvgTotalBean rxMinMaxAvaValue1 = convertSummaryList(summaryDataList1, tableName, variable1, bean.getStartTime(), bean.getEndTime());
		if ("Rx".equalsIgnoreCase(variable)) {
			bean.setRxMinMaxAvaValue(rxMinMaxAvaValue1);
			
		} else {
			bean.setTxMinMaxAvaValue(rxMinMaxAvaValue1);
		}

		// For "Both" the second column's summary replaces the Rx value, while the first pass
		// filled Tx.
		if ("Both".equalsIgnoreCase(variable) && variableList.get(1) != null) {
			String variable2 = variableList.get(1);
			if (bean.hasDeltaValue() && monitor.isDeltaValue()) {
				variable2 = variable2 + "_delta";
			}
			
			List summaryDataList2 = monitorRetrieveDao.getSummaryData(tableName, variable2, bean.getStartTime(), bean.getEndTime());
			MinMaxAvgTotalBean rxMinMaxAvaValue2 = convertSummaryList(summaryDataList2, tableName, variable2, bean.getStartTime(), bean.getEndTime());
			bean.setRxMinMaxAvaValue(rxMinMaxAvaValue2);
		}
		
		return bean;
	}
	
	/**
	 * Convert the summary data of TxRx or CPU/Memory into the XXXMinMaxAvaValue for front-end usage 
	 * 
	 * @param summaryDataList summary data list of TxRx or CPU/Memory 
	 * @param tableName raw data table name of related performance monitor
	 * @param variable selected data column of raw data table
	 * @param startTime start time
	 * @param endTime end time
	 * @return XXXMinMaxAvaValue for front-end usage
	 */
	public MinMaxAvgTotalBean convertSummaryList(List summaryDataList, String tableName, String variable, long startTime, long endTime) {
		// Fills avg, min and max from the summary rows, then runs two more queries to find when
		// the min and max values occurred.
		MinMaxAvgTotalBean bean = new MinMaxAvgTotalBean();
		// min and max start at 0, so with no summary rows the time lookups search for the value 0
		// and the statistics fields stay unset.
		double max = 0, min = 0;
		
		Iterator iterator = summaryDataList.iterator();
		while (iterator.hasNext()) {
			Map map = (Map) iterator.next();
			// Each row overwrites the previous one, so if several rows return, the last row's
			// values stand.
			min = Double.parseDouble(map.get("min").toString());
			max = Double.parseDouble(map.get("max").toString());
			bean.setAvarage(AppTools.getByAccuracy(Double.parseDouble(map.get("avg").toString()), 2));
			bean.setMin(AppTools.getByAccuracy(min, 2));
			bean.setMax(AppTools.getByAccuracy(max, 2));
		}
		
		// The min passed to the lookup is the value before getByAccuracy, so it is compared with
		// stored values as they are, not with the figure shown.
		List minSendTime = monitorRetrieveDao.getSendTimeByValue(tableName, variable, min, startTime, endTime);
		Iterator iterator1 = minSendTime.iterator();
		while (iterator1.hasNext()) {
			Map map = (Map) iterator1.next();
			// When several rows hold the same value, each overwrites the time, so the last row's
			// sendTime is kept, formatted with MonitorInfo.FROMAT.
			bean.setMinTime(MonitorInfo.FROMAT.format(Long.parseLong(map.get("sendTime").toString())));
		}
		
		List maxSendTime = monitorRetrieveDao.getSendTimeByValue(tableName, variable, max, startTime, endTime);
		Iterator iterator2 = maxSendTime.iterator();
		while (iterator2.hasNext()) {
			Map map = (Map) iterator2.next();
			bean.setMaxTime(MonitorInfo.FROMAT.format(Long.parseLong(map.get("sendTime").toString())));
		}
		
		return bean;
	}
	
	/**
	 * Get the topN data for the topN report and fill it into the TopNReportBean
	 * 
	 * @param TopNReportBean to represent the expected data
	 * @return TopNReportBean filled with corresponding topN data
	 */
	@SuppressWarnings("unchecked")
	public TopNReportBean getTopNData(TopNReportBean topnBean) {
		// Fills the report bean with top-N rows for its window, choosing the query by template
		// presence, delta mode and report type.
		PerformanceTopnReports report = topnBean.getTopNReport();
		PerformanceMonitorTemplate library = report.getPmTemplate();
		String variable = "";
		String tableName = "";
		
		// With a template, the column comes from its type and the table is "Report_<templateId>";
		// without one, the column is resolved with type 8 and the table is "report_" plus the
		// built-in template id for type 4.
		if(library != null) {
			int typeid = report.getPmTemplate().getTypeid();
			variable = Library2MibNameConverter.getSelectedColumnName(typeid, report.getVariable()).get(0);
			tableName = "Report_" + report.getPmTemplate().getId();
		} else {
			variable = Library2MibNameConverter.getSelectedColumnName(8, report.getVariable()).get(0);
			tableName = "report_" + getDEFAULT_LIBRARY_TYPEByTypeId(4);
		}

		DeviceGroup group = report.getDeviceGroup();
		// 0 is passed as the group id when the report has no device group.
		int groupId = 0;
		if(group != null) {
			groupId = group.getId();
		}
	
		List<TxRxTableBean> txList = new ArrayList<TxRxTableBean>();
		// Delta reports of type 0 get avg, min and max; other delta report types get only the sum;
		// non-delta reports get avg, min and max. Each branch uses the template query when a
		// template is set and the device-traffic query otherwise.
		if (report.isDelta()) {
			if (topnBean.getTopNReport().getReportType() == 0) {
				List topNDataList = new ArrayList();
				if(library != null){
					// report.getMap() must be non-null for this call and for every other query
					// call in this method.
					topNDataList = monitorRetrieveDao.getCustomizeLibraryTopNDataDelta(tableName, variable, report.getTopn(), topnBean.getStartTime(), topnBean.getEndTime(),report.getDeviceType(),groupId, report.getMap().getId());
				} else {
					topNDataList = monitorRetrieveDao.getCustomizeTopNDeviceTrafficDataDelta(tableName, variable, report.getTopn(), topnBean.getStartTime(), topnBean.getEndTime(),report.getDeviceType(),groupId, report.getMap().getId());
				}

				Iterator iterator = topNDataList.iterator();
				while (iterator.hasNext()) {
					Map map = (Map) iterator.next();
					TxRxTableBean tableBean = new TxRxTableBean();
					// displayName and instanceIndex may be absent from a row; when instanceIndex
					// is present, name must be non-null too.
					if (map.get("displayName") != null) {
						tableBean.setDisplayName(map.get("displayName").toString());
					}
					if (map.get("instanceIndex") != null) {
						int interfaceIndex = Integer.parseInt(map.get("instanceIndex").toString());
						tableBean.setInterfaceIndex(interfaceIndex);
						tableBean.setInterfaceName(map.get("name").toString());
					}

					if (map.get("avg") != null) {
						tableBean.setAvg(AppTools.getByAccuracyString(map.get("avg").toString(), 2));
					}
					if (map.get("min") != null) {
						tableBean.setMin(AppTools.getByAccuracyString(map.get("min").toString(), 2));
					}
					if (map.get("max") != null) {
						tableBean.setMax(AppTools.getByAccuracyString(map.get("max").toString(), 2));
					}
					// monitorId and deviceId must be present in every row or the parse throws;
					// generateCsvForTopN later rebuilds raw-table names from these two ids.
					tableBean.setMonitoId(Integer.parseInt(map.get("monitorId").toString()));
					tableBean.setDeviceId(Integer.parseInt(map.get("deviceId").toString()));
					txList.add(tableBean);
				}
			} else {
				// Delta reports whose type is not 0 are ranked by total.
				List topNDataList =new ArrayList();
				if(library != null){
					logger.debug("...customized getTopNDataDelta ...");
					topNDataList = monitorRetrieveDao.getTopNDataDelta(tableName,variable, report.getTopn(), topnBean.getStartTime(), topnBean.getEndTime(),report.getDeviceType(),groupId, report.getMap().getId());
				} else {
					logger.debug("...customized getTopNDeviceTrafficDataDelta ...");
					topNDataList = monitorRetrieveDao.getTopNDeviceTrafficDataDelta(tableName,variable, report.getTopn(), topnBean.getStartTime(), topnBean.getEndTime(),report.getDeviceType(),groupId, report.getMap().getId());
				}

				Iterator iterator = topNDataList.iterator();
				while (iterator.hasNext()) {
					Map map = (Map) iterator.next();
					TxRxTableBean tableBean = new TxRxTableBean();
					
					if (map.get("displayName") != null) {
						tableBean.setDisplayName(map.get("displayName").toString());
					}
					
					if (map.get("instanceIndex") != null) {
						int interfaceIndex = Integer.parseInt(map.get("instanceIndex").toString());
						tableBean.setInterfaceIndex(interfaceIndex);
						tableBean.setInterfaceName(map.get("name").toString());
					}

					// Only the total is kept on this path; avg, min and max stay unset.
					if (map.get("sum") != null) {
						tableBean.setTotal(AppTools.getByAccuracyString(map.get("sum").toString(), 2));
					}
					
					tableBean.setMonitoId(Integer.parseInt(map.get("monitorId").toString()));
					tableBean.setDeviceId(Integer.parseInt(map.get("deviceId").toString()));
					txList.add(tableBean);
				}
			}
		} else {
			// Non-delta reports use the plain top-N queries and the avg/min/max fields.
			List topNDataList = new ArrayList();
			if(library != null) {
				logger.debug("report.getDeviceType() = " + report.getDeviceType());
				topNDataList = monitorRetrieveDao.getTopNData(tableName, variable, report.getTopn(), topnBean.getStartTime(), topnBean.getEndTime(),report.getDeviceType(),groupId, report.getMap().getId());
			} else {
				topNDataList = monitorRetrieveDao.getTopNDeviceTrafficData(tableName,variable, report.getTopn(), topnBean.getStartTime(), topnBean.getEndTime(),report.getDeviceType(),groupId, report.getMap().getId());
			}
			
			Iterator iterator = topNDataList.iterator();
			while (iterator.hasNext()) {
				Map map = (Map) iterator.next();
				
				TxRxTableBean tableBean = new TxRxTableBean();
				if (map.get("displayName") != null) {
					tableBean.setDisplayName(map.get("displayName").toString());
				}
				if (map.get("instanceIndex") != null) {
					int interfaceIndex = Integer.parseInt(map.get("instanceIndex").toString());
					tableBean.setInterfaceIndex(interfaceIndex);
					tableBean.setInterfaceName(map.get("name").toString());
				}

				if (map.get("avg") != null) {
					tableBean.setAvg(AppTools.getByAccuracyString(map.get("avg").toString(), 2));
				}
				if (map.get("min") != null) {
					tableBean.setMin(AppTools.getByAccuracyString(map.get("min").toString(), 2));
				}
				if (map.get("max") != null) {
					tableBean.setMax(AppTools.getByAccuracyString(map.get("max").toString(), 2));
				}
				tableBean.setMonitoId(Integer.parseInt(map.get("monitorId").toString()));
				tableBean.setDeviceId(Integer.parseInt(map.get("deviceId").toString()));
				txList.add(tableBean);
			}
		}
		
		// The list replaces any earlier top-N data on the bean, and the same bean is returned.
		topnBean.setTopNData(txList);
		return topnBean;
	}
	
	
	/**
	 * Get the topN bandwidth data for dashboard
	 * 
	 * @param con dashboard bean with the query condition
	 * @return list for top N bandwidth data
	 */
	@SuppressWarnings("unchecked")
	//for dashboard
	public List<DashboardTopNInterfBwUtilBean> getDashboardTopNBandwidth(DashboardBaseBean con) {
		// Reads from "report_" plus the built-in template id for type 3 and turns each row into
		// one bean whose tx and rx become out and in percentages.
		logger.debug("...getDashboardTopNBandwidth... device type = " + con.getCondition().getDeviceType());
		String tableName = "report_" + getDEFAULT_LIBRARY_TYPEByTypeId(3);
		// topN is narrowed to a byte, so only values from -128 to 127 reach the DAO as given; 200
		// would arrive as -56.
		List list = monitorRetrieveDao.getTopNBandwidth(tableName, con.getCondition().getTopN().byteValue(), con.getCondition().getStartTime(), con.getCondition().getEndTime(), con.getMapId(), con.getCondition().getDeviceType());
		
		List<DashboardTopNInterfBwUtilBean> beanList = new ArrayList<DashboardTopNInterfBwUtilBean>();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Map map = (Map) iterator.next();
			logger.debug("tx=" + map.get("tx") + ", rx=" + map.get("rx") + ", instanceindex=" + map.get("instanceindex"));
			
			DashboardTopNInterfBwUtilBean bean = new DashboardTopNInterfBwUtilBean();
			bean.setDeviceId(Util.getString(map.get("deviceId")));
			bean.setDeviceName(Util.getString(map.get("displayName")));
			// These queries return the lowercase key "instanceindex", unlike the "instanceIndex"
			// in table and graph rows, so the spelling here must match the DAO's alias.
			bean.setInterfaceIndex(Util.getString(map.get("instanceindex")));
			// The interface name is looked up from monitorId and index through
			// InterfaceIndexNameConverter rather than read from the row.
			bean.setInterfaceName(InterfaceIndexNameConverter.getNameByIndex(Util.getInteger(map.get("monitorId")), Util.getInteger(map.get("instanceindex"))));
			// Math.round gives a long that is cast to short: tx 73.5 becomes 74. tx and rx must be
			// non-null.
			bean.setOutPercent((short) Math.round(Double.parseDouble(map.get("tx").toString())));
			bean.setInPercent((short) Math.round(Double.parseDouble(map.get("rx").toString())));
			beanList.add(bean);
		}
		
		for(DashboardTopNInterfBwUtilBean bean : beanList){
		   logger.debug("ifaceName = " + bean.getInterfaceName() + ", ifaceIndex = " + bean.getInterfaceIndex() + ", tx=" + bean.getOutPercent() + ", rx = " + bean.getInPercent());
		}
		
		return beanList;
	}
	
	/**
	 * Get the topN device traffic data for dashboard
	 * 
	 * @param con dashboard bean with the query condition
	 * @return list for top N device traffic data
	 */
	@SuppressWarnings("unchecked")
	//for dashboard
	public List<DashboardTopNDeviceTrafficBean> getDashboardTopNDeviceTraffic(DashboardBaseBean con) {
		// Uses the type-4 built-in report table and works per device, with no interface fields; tx
		// and rx are rounded to whole numbers, e.g. 1024.4 becomes 1024.
		String tableName = "report_" + getDEFAULT_LIBRARY_TYPEByTypeId(4);
		List list = monitorRetrieveDao.getTopNDeviceTraffic(tableName, con.getCondition().getTopN().byteValue(), con.getCondition().getStartTime(), con.getCondition().getEndTime(), con.getMapId(), con.getCondition().getDeviceType());
		
		List<DashboardTopNDeviceTrafficBean> beanList = new ArrayList<DashboardTopNDeviceTrafficBean>();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Map map = (Map) iterator.next();
			DashboardTopNDeviceTrafficBean bean = new DashboardTopNDeviceTrafficBean();
			bean.setDeviceId(Util.getString(map.get("deviceId")));
			bean.setDeviceName(Util.getString(map.get("displayName")));
			// tx and rx must be non-null and numeric, or Double.parseDouble throws.
			bean.setOutValue(Math.round(Double.parseDouble(map.get("tx").toString())));
			bean.setInValue(Math.round(Double.parseDouble(map.get("rx").toString())));
			beanList.add(bean);
		}
		
		return beanList;
	}
	
	/**
	 * Get the topN interface traffic data for dashboard
	 * 
	 * @param con dashboard bean with the query condition
	 * @return list for top N interface traffic data
	 */
	@SuppressWarnings("unchecked")
	//for dashboard
	public List<DashboardTopNInterfaceTrafficBean> getDashboardTopNInterfaceTraffic(DashboardBaseBean con) {
		// Same table as the device-traffic query, but one row per interface, with the name looked
		// up from monitorId and the lowercase "instanceindex" key.
		String tableName = "report_" + getDEFAULT_LIBRARY_TYPEByTypeId(4);
		List list = monitorRetrieveDao.getTopNInterfaceTraffic(tableName, con.getCondition().getTopN().byteValue(), con.getCondition().getStartTime(), con.getCondition().getEndTime(), con.getMapId(), con.getCondition().getDeviceType());
		
		List<DashboardTopNInterfaceTrafficBean> beanList = new ArrayList<DashboardTopNInterfaceTrafficBean>();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Map map = (Map) iterator.next();
			logger.debug("tx=" + map.get("tx") + ", rx=" + map.get("rx"));
			DashboardTopNInterfaceTrafficBean bean = new DashboardTopNInterfaceTrafficBean();
			bean.setDeviceId(Util.getString(map.get("deviceId")));
			bean.setDeviceName(Util.getString(map.get("displayName")));
			bean.setInterfaceIndex(Util.getString(map.get("instanceindex")));
			// The converter receives the monitor id and interface index as integers taken from the
			// row.
			bean.setInterfaceName(InterfaceIndexNameConverter.getNameByIndex(Util.getInteger(map.get("monitorId")), Util.getInteger(map.get("instanceindex"))));
			bean.setOutValue(Math.round(Double.parseDouble(map.get("tx").toString())));
			bean.setInValue(Math.round(Double.parseDouble(map.get("rx").toString())));
			beanList.add(bean);
		}
		
		return beanList;
	}
	
	/**
	 * Generate the csv file for topN report
	 * 
	 * @param TopNReportBean to represent the topN report
	 * @return csv file names for topN report
	 */
	public List<String> generateCsvForTopN(TopNReportBean topnBean) {
		// Without a template, the built-in template id for type 4 and the column type 8 are used;
		// a template supplies both instead.
		int libraryId = getDEFAULT_LIBRARY_TYPEByTypeId(4);
		int typeid = 8;
		if(topnBean.getTopNReport().getPmTemplate() != null) {
			libraryId = topnBean.getTopNReport().getPmTemplate().getId();
			typeid = topnBean.getTopNReport().getPmTemplate().getTypeid();
		}
		
		// The "_delta" suffix here depends only on the report, not on any monitor's settings.
		String variable = Library2MibNameConverter.getSelectedColumnName(typeid, topnBean.getTopNReport().getVariable()).get(0);
		if(topnBean.getTopNReport().isDelta()) {
			variable = variable + "_delta";
		}
		
		// Without a template there is one CSV per distinct raw table holding every interface the
		// monitor lists; with a template there is one CSV per table holding only the interfaces
		// that appeared in the top-N data.
		if(topnBean.getTopNReport().getPmTemplate() == null){
			Map<String, Integer> tableMap = new HashMap<String, Integer>();
			for(TxRxTableBean txBean : topnBean.getTopNData()) { 
				// Rows with the same monitor and device map to one table, so only the first row's
				// monitor id is kept: rows (m5,d2), (m5,d2), (m6,d2) give two tables.
				String tableName = "Rawdata_" + libraryId + "_" + txBean.getMonitoId() + "_" + txBean.getDeviceId();
				if(!tableMap.containsKey(tableName)) {
					tableMap.put(tableName, txBean.getMonitoId());
				}
			}
			
			List<String> csvNameList = new ArrayList<String>();
			
			// With no top-N rows a single CSV is still written from "report_<libraryId>" with
			// index list "-1", monitor id -1 and a blank-titled deviceId column, so at least one
			// name is returned.
			if(tableMap.size() == 0) {
				//generate empty csv 
				String tableName = "report_" + libraryId;
				// Names follow reportName_tableName_timestamp; the returned name omits the ".csv"
				// extension that the written file gets.
				String csvName = topnBean.getTopNReport().getReportName() + "_" + tableName + "_" + MonitorInfo.FORMAT_CVS_TXTNAME.format(new Date(System.currentTimeMillis()));
				// replaceAll reads "\\\\" as a regex for one backslash, so "C:\data\" becomes
				// "C:/data/"; the file name is appended with no separator, so CSV_DIR has to end
				// with one.
				monitorRetrieveDao.generateSelectedRawDataToCsv(tableName, MonitorInfo.CSV_DIR.replaceAll("\\\\", "/") + csvName + ".csv", "-1", "deviceId as \" \"", -1, topnBean.getStartTime(), topnBean.getEndTime());
				csvNameList.add(csvName);
			}
			
			Iterator iterator = tableMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry entry = (Map.Entry)iterator.next();
				String tableName = (String) entry.getKey();
				int monitorId = (Integer) entry.getValue();
				
				String csvName = topnBean.getTopNReport().getReportName() + "_" + tableName + "_" + MonitorInfo.FORMAT_CVS_TXTNAME.format(new Date(System.currentTimeMillis()));
				// Exports every interface of the monitor, not only those ranked in the report.
				String indexList = getIndexStringByMonitorId(monitorId);
				monitorRetrieveDao.generateSelectedRawDataToCsv(tableName, MonitorInfo.CSV_DIR.replaceAll("\\\\", "/") + csvName + ".csv", indexList, variable, monitorId, topnBean.getStartTime(), topnBean.getEndTime());
				csvNameList.add(csvName);
			}
			
			return csvNameList;
		} else {
			// CvsBean collects per table the column, the monitor id from the first row seen and
			// all ranked interface indexes.
			Map<String, CvsBean> tableMap = new HashMap<String, CvsBean>();
			for(TxRxTableBean txBean : topnBean.getTopNData()) {
				String tableName = "Rawdata_" + libraryId + "_" + txBean.getMonitoId() + "_" + txBean.getDeviceId();
				if(tableMap.containsKey(tableName)) {
					// Later rows for the same table add their index to that table's list;
					// duplicates are not removed.
					tableMap.get(tableName).getIndexList().add(txBean.getInterfaceIndex());
				} else {
					CvsBean cvsBean = new CvsBean();
					cvsBean.setVariable(variable);
					cvsBean.setMonitorId(txBean.getMonitoId());
					List<Integer> list = new ArrayList<Integer>();
					list.add(txBean.getInterfaceIndex());
					cvsBean.setIndexList(list);
					tableMap.put(tableName, cvsBean);
				}
			}
			
			List<String> csvNameList = new ArrayList<String>();
			logger.debug("...tableMap.size = " + tableMap.size());
			
			// Same placeholder export as the no-template branch when there is no top-N data.
			if(tableMap.size() == 0) {
				//generate empty csv 
				String tableName = "report_" + libraryId;
				String csvName = topnBean.getTopNReport().getReportName() + "_" + tableName + "_" + MonitorInfo.FORMAT_CVS_TXTNAME.format(new Date(System.currentTimeMillis()));
				monitorRetrieveDao.generateSelectedRawDataToCsv(tableName, MonitorInfo.CSV_DIR.replaceAll("\\\\", "/") + csvName + ".csv", "-1", "deviceId as \" \"", -1, topnBean.getStartTime(), topnBean.getEndTime());
				csvNameList.add(csvName);
			}
			
			Iterator iterator = tableMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry entry = (Map.Entry)iterator.next();
				String tableName = (String) entry.getKey();
				String csvName = topnBean.getTopNReport().getReportName() + "_" + tableName + "_" + MonitorInfo.FORMAT_CVS_TXTNAME.format(new Date(System.currentTimeMillis()));
				CvsBean cvsBean = (CvsBean) entry.getValue();
				// Each table exports only its collected indexes, with the column and monitor id
				// stored when the table was first seen.
				monitorRetrieveDao.generateSelectedRawDataToCsv(tableName, MonitorInfo.CSV_DIR.replaceAll("\\\\", "/") + csvName + ".csv", cvsBean.getIndexString(), cvsBean.getVariable(), cvsBean.getMonitorId(), topnBean.getStartTime(), topnBean.getEndTime());
				csvNameList.add(csvName);
			}
			
			return csvNameList;
		}
	}
	
	/**
	 * Generate the csv file for monitor report
	 * 
	 * @param ViewReportBean to represent the monitor report
	 * @return csv file names for monitor report
	 */
	public List<String> generateCsvForMonitor(ViewReportBean bean) {
		// Writes a single CSV of all raw rows for the monitor in the window and returns its name
		// without the extension.
		List<String> csvNameList = new ArrayList<String>();
		PerformanceMonitor monitor = bean.getPerformanceMonitor();
		
		PerformanceMonitorTemplate library = monitor.getMonitorTemp();
		// ifTable stays true unless the template is a default CPU or memory monitor, or a custom
		// template whose MIB node type is "int"; it is passed as the last DAO argument.
		boolean ifTable = true;
		if (library.isDefaultMonitor()) {
			if (library.isCpuOrMemoryMonitor()) {
				ifTable = false;
			}
		} else {
			// Custom templates must have a MIB node here or this call throws.
			String mibType = library.getMibNode().getMibType();
			if ("int".equals(mibType)) {
				ifTable = false;
			}
		}
		
		String tableName = "Rawdata_" + monitor.getMonitorTemp().getId() + "_" + monitor.getId() + "_" + monitor.getDevice().getId();
		String variable = monitor.getVariable();
		
		List<String> variableList = new ArrayList<String>();
		variableList.addAll(Library2MibNameConverter.getSelectedColumnName(monitor.getMonitorTemp().getTypeid(), variable));
		// The first column always gets "_delta" when delta values are requested and enabled on the
		// monitor.
		String column = variableList.get(0);
		if (bean.hasDeltaValue() && monitor.isDeltaValue()) {
			column = column + "_delta";
		}
		
		// A two-column variable becomes an SQL column list with the second column prefixed "r.":
		// columns a and b with delta give "a_delta, r.b_delta".
		if (variableList.size() == 2) {
			column = column + ", r." + variableList.get(1);
			if (bean.hasDeltaValue() && monitor.isDeltaValue()) {
				column = column + "_delta";
			}
		}
		
		// The file name is the monitor name plus the FORMAT_CVS_TXTNAME timestamp.
		String csvName = bean.getPerformanceMonitor().getName() + "_" + MonitorInfo.FORMAT_CVS_TXTNAME.format(new Date(System.currentTimeMillis()));
		monitorRetrieveDao.generateAllRawDataToCsv(tableName, MonitorInfo.CSV_DIR.replaceAll("\\\\", "/") + csvName + ".csv", column, monitor.getId(), bean.getStartTime(), bean.getEndTime(), ifTable );
		csvNameList.add(csvName);
		
		return csvNameList;
	}
	
	/**
	 * Generate the interface index string for all interfaces related to the given performance monitor
	 * 
	 * @param monitorId id of given performance monitor
	 * @return interface index string for all interfaces related to the given performance monitor
	 */
	public String getIndexStringByMonitorId(int monitorId) {
		// Joins the "index" column of the monitor's interface rows in DAO order: indexes 1, 2 and
		// 5 give "1,2,5", and no rows give "".
		List list = monitorRetrieveDao.getIndexListByMonitorId(monitorId);

		String indexString = "";
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			Map map = (Map)iterator.next();
			String index = map.get("index").toString(); 
			if("".equals(indexString)){
				indexString = index;
			}else{
				indexString = indexString + "," + index; 
			}
		}

		logger.debug("...indexString in getIndexListByMonitorId = " + indexString);
		return indexString;
	}
	
	/**
	 * Get the interface index list for all interfaces related to the given performance monitor
	 * 
	 * @param monitorId id of given performance monitor
	 * @return interface index list for all interfaces related to the given performance monitor
	 */
	public List<InterfaceIndexNameBean> getInterfaceIndexNameBeanListByMonitorId(int monitorId) {
		// Reads the same DAO rows as getIndexStringByMonitorId but keeps index and name as beans;
		// addAllMissingInterface uses this order for its output.
		List list = monitorRetrieveDao.getIndexListByMonitorId(monitorId);
		List<InterfaceIndexNameBean> indexList = new ArrayList<InterfaceIndexNameBean>();
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			Map map = (Map)iterator.next();
			InterfaceIndexNameBean bean = new InterfaceIndexNameBean();
			// Each row must have a numeric "index" and a non-null "name", or the parse or toString
			// throws.
			bean.setIndex(Integer.parseInt(map.get("index").toString()));  
			bean.setName(map.get("name").toString());
			indexList.add(bean);
		}
		
		return indexList;
	}
	
	/**
	 * Generate the variable list depending on the given library template
	 * 
	 * @param library given monitor library template
	 * @param isTopN whether is for topN report
	 * @return variable list depending on the given library template
	 */
	public List<String> getVariableList(PerformanceMonitorTemplate library, boolean isTopN){
		List<String> variableList = new ArrayList<String>();
		// Produces the selectable variable names for a template type; these are the values later
		// compared with "Rx", "Tx" and "Both".
		switch(library.getTypeid()) {
		case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU:
			variableList.add("CPU");
			break;
		case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_MEMORY:
			variableList.add("Memory");
			break;
		case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_BANDWIDTH:
		case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_TRAFFIC:
		case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_UNICAST_TRAFFIC:
		case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_NON_UNICAST_TRAFFIC:
		case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_ERRORS:
			// Top-N reports leave out "Both", giving Tx and Rx; other callers get Both, Tx and Rx.
			if(!isTopN){
				variableList.add("Both");
			}
			variableList.add("Tx");
			variableList.add("Rx");
			break;
		case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_CUSTOMIZED:
			// Customized templates take their names from MonitorCache.MIB_NAME_MAP by template id,
			// which must hold an entry for that id.
			variableList.addAll(MonitorCache.MIB_NAME_MAP.get(library.getId()));
			break;
		// Any other type id yields an empty list.
		default:
			break;
		}
		
		return variableList;
	}
	
	/**
	 * Get the latest data of CPU/Memory/TxRx for given network map component
	 * 
	 * @param comp given network map component
	 * @param currentTime current time 
	 * @return data bean of CPU/Memory/TxRx for given network map component
	 */
	public DataBean getDataByMapComponent(MapComponent comp, long currentTime) {
		// Reads cached latest values, not raw tables, and uses a value only if its timestamp is
		// within two polling intervals of currentTime. Components that are neither Device nor
		// Connector get an empty DataBean.
		DataBean bean = new DataBean();
		if (comp instanceof Device) {
			Device device = (Device) comp;
			// Every monitor of the device is scanned; each must have a template, which is
			// dereferenced for its type.
			List<PerformanceMonitor> moniotrList = performanceMonitorDao.getByDevId(device.getId());
			
			//find the min polling interval
			int CpuMinInterval = 100;
			// 100 acts as "no active monitor found", so a monitor polling every 100 or more never
			// counts.
			int MemoryMinInterval = 100;
			for (PerformanceMonitor monitor : moniotrList) {
				// Keeps the smallest polling interval among active CPU monitors, and separately
				// among active memory monitors.
				if (monitor.getMonitorTemp().getTypeid() == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU && 
						monitor.getPoollingInterval() < CpuMinInterval && monitor.isStatus()) {
					CpuMinInterval = monitor.getPoollingInterval();
				}
				if (monitor.getMonitorTemp().getTypeid() == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_MEMORY && 
						monitor.getPoollingInterval() < MemoryMinInterval && monitor.isStatus()) {
					MemoryMinInterval = monitor.getPoollingInterval();
				}
			}
			
			//set CPU
			if (CpuMinInterval != 100 && MonitorCache.CPU.containsKey(device.getId())) {
				// Polling intervals are scaled by 60,000 against millisecond timestamps, so a
				// 5-minute monitor accepts a cached value up to 600,000 ms old.
				long interval = currentTime - MonitorCache.CPU.get(device.getId()).getTime();
				if (interval <= CpuMinInterval * 60 * 1000 * 2) {
					bean.setCpu(MonitorCache.CPU.get(device.getId()).getValue());
				}
			}
			
			//set Memory
			if (MemoryMinInterval != 100 && MonitorCache.MEMORY.containsKey(device.getId())) {
				// Memory uses the same two-interval freshness rule as CPU, with its own interval.
				long interval = currentTime - MonitorCache.MEMORY.get(device.getId()).getTime();
				if(interval <= MemoryMinInterval * 60 * 1000 * 2) {
					bean.setMemory(MonitorCache.MEMORY.get(device.getId()).getValue());
				}
			}
		} else if (comp instanceof Connector) {
			Connector connector = (Connector) comp;
			String ip = connector.getDeviceIp();
			// A connector is resolved to a device by its IP; none found means an empty bean.
			List<Device> deviceList = deviceMgmtDao.getDevicesByIp(ip);
			if(deviceList == null || deviceList.size() == 0) {
				return bean;
			}
			
			// When several devices share the IP, only the first returned is used.
			Device device = deviceList.get(0);
			List<PerformanceMonitor> moniotrList = performanceMonitorDao.getByDevId(device.getId());
			// Same sentinel as the CPU and memory search: 100 means no usable monitor.
			int TxrxMinInterval = 100;
			//find the polling interval of the first active TxRx monitor
			for(PerformanceMonitor monitor : moniotrList) {
				// Unlike the CPU and memory search, this stops at the first active bandwidth or
				// traffic monitor under 100, so its interval is used even if a later monitor polls
				// faster.
				if((monitor.getMonitorTemp().getTypeid() == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_BANDWIDTH || 
						monitor.getMonitorTemp().getTypeid() == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_TRAFFIC) && 
						monitor.getPoollingInterval() < TxrxMinInterval && 
						monitor.isStatus()) {
					TxrxMinInterval = monitor.getPoollingInterval();
					break;
				}
			}
			
			// Without an active bandwidth or traffic monitor no Tx or Rx value is reported.
			if(TxrxMinInterval == 100) {
				return bean;
			}
			
			// The cache key combines device and interface, e.g. device 7 and interface 3 give
			// "7_3".
			String txrxKey = device.getId() + "_" + connector.getIfIndex();
			if (MonitorCache.TX_RX.containsKey(txrxKey)) {
				long interval = currentTime - MonitorCache.TX_RX.get(txrxKey).getTime();
				//if time difference is more than 2 polling intervals, it does not valid
				if (interval <= TxrxMinInterval * 60 * 1000 * 2) {
					bean.setTx(MonitorCache.TX_RX.get(txrxKey).getTx());
					bean.setRx(MonitorCache.TX_RX.get(txrxKey).getRx());
				} else {
					logger.debug("invalid value: key=" + txrxKey + " interval=" + interval);
				}
			}
		}
		
		return bean;
	}
	
	/**
	 * Get the raw data line of the selected topN report entry
	 * 
	 * @param bean topN report bean with the selected device, monitor and interface
	 * @return line chart values of the selected entry
	 */
	public LineChartValuesBean getSelectRawDataForTopN(TopNReportBean bean) {
		// Returns one line for the entry chosen in a top-N report: interface data from the
		// monitor's raw table when the report has a template, or a device total line otherwise.
		LineChartValuesBean lineChartValuesBean = new LineChartValuesBean();
		List<LineChartXYBean> values = new ArrayList<LineChartXYBean>();
		// The values list is set up front, so an empty query still returns a bean with an empty
		// list.
		lineChartValuesBean.setValues(values);
		int deviceId = bean.getDeviceId();
		int monitorId = bean.getMonitorId();
		String variable = bean.getTopNReport().getVariable();

		PerformanceMonitorTemplate library = bean.getTopNReport().getPmTemplate();
		// Without a template the column is resolved with type 4.
		int libraryType = 4;
		if(library != null) {
			libraryType = library.getTypeid();
		}
		variable = Library2MibNameConverter.getSelectedColumnName(libraryType, variable).get(0);
		logger.debug("...variable = " + variable);
		
		// The suffix depends only on the report's delta flag.
		if(bean.getTopNReport().isDelta()){
			variable = variable + "_delta";
		}
		
		if(library != null){
			// This path uses the lowercase "rawdata_" prefix, and the chosen interface index is
			// passed as a one-item selection string.
			String tableName = "rawdata_" + library.getId() + "_" + monitorId + "_" + deviceId;
			List list = monitorRetrieveDao.getSelectedRawData(tableName, monitorId, variable, 
					String.valueOf(bean.getInterfaceIndex()), bean.getStartTime(), bean.getEndTime());
			
			Iterator iterator = list.iterator();
			while(iterator.hasNext()){
				Map map = (Map)iterator.next();
				LineChartXYBean xyBean = new LineChartXYBean();
				// Both parses are inside the try here, so a bad sendTime or value skips the row
				// instead of failing the call.
				try{
					xyBean.setX(Long.parseLong(map.get("sendTime").toString()));
					xyBean.setY(AppTools.getByAccuracy(Double.parseDouble(map.get(variable).toString()), 2));
				}catch (Exception e) {
					continue;
				}
				
				lineChartValuesBean.getValues().add(xyBean);
				// Index and name come from the first row that parsed; later rows do not change
				// them.
				if(lineChartValuesBean.getLineIndex() == null) {
					lineChartValuesBean.setLineIndex(Integer.parseInt(map.get("instanceIndex").toString()));
				}
				if(lineChartValuesBean.getLineName() == null || "".equals(lineChartValuesBean.getLineName())) {
					lineChartValuesBean.setLineName(map.get("name").toString());
				}
			}
		} else {
			// Device-traffic path: the built-in type-4 template id forms the table, values come
			// from the "sum" column, and lineIndex stays unset.
			String tableName = "rawdata_" + getDEFAULT_LIBRARY_TYPEByTypeId(4) + "_" + monitorId + "_" + deviceId;
			List list = monitorRetrieveDao.getSelectedDeviceTrafficRawData(tableName, variable, bean.getStartTime(), bean.getEndTime());
			Device device = deviceMgmtDao.findById(Device.class, deviceId);
			// The device must exist; its display name labels the line.
			lineChartValuesBean.setLineName(device.getDisplayName());
			Iterator iterator = list.iterator();
			while(iterator.hasNext()){
				Map map = (Map)iterator.next();
				LineChartXYBean xyBean = new LineChartXYBean();
				try{
				xyBean.setX(Long.parseLong(map.get("sendTime").toString()));
				xyBean.setY(AppTools.getByAccuracy(Double.parseDouble(map.get("sum").toString()), 2));
				}catch (Exception e) {
					continue;
				}
				lineChartValuesBean.getValues().add(xyBean);
			}
		}
		
		logger.debug("......lineName = " + lineChartValuesBean.getLineName() + " , lineIndex = " + lineChartValuesBean.getLineIndex());
		for(LineChartXYBean lineChartXYBean : lineChartValuesBean.getValues()) {
			logger.debug("......x = " + lineChartXYBean.getX() + " , y = " + lineChartXYBean.getY());
		}
		return lineChartValuesBean;
	}
	
	//////////////// setters ///////////////////////////////////////
	public void setMonitorRetrieveDao(MonitorRetrieveDao monitorRetrieveDao) {
		// Setter injection; each query method dereferences these DAOs, so all three must be set
		// before use.
		this.monitorRetrieveDao = monitorRetrieveDao;
	}
	
	public void setPerformanceMonitorDao(PerformanceMonitorDao performanceMonitorDao) {
		this.performanceMonitorDao = performanceMonitorDao;
	}
	
	public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
		this.deviceMgmtDao = deviceMgmtDao;
	}

	/**
	 * Returns the built-in template id for a type id, reading MonitorCache.DEFAULT_LIBRARY_TYPE
	 * first and asking the DAO on a miss. The DAO result is returned without being added to the
	 * cache, so every miss repeats the lookup; synchronized makes calls on one manager run one at
	 * a time.
	 */
	public synchronized Integer getDEFAULT_LIBRARY_TYPEByTypeId(int typeId){
		Integer rst=MonitorCache.DEFAULT_LIBRARY_TYPE.get(typeId);
		if(rst==null){
			// The DAO must find a built-in template for this type, since its result is
			// dereferenced directly.
			PerformanceMonitorTemplate temp=performanceMonitorDao.getBuildInPerformanceMonitorTemplateByTypeId(typeId);
			rst= temp.getId();
			logger.debug("typeId: "+typeId+", rst = "+rst);
		}
		return rst;
	}
}
