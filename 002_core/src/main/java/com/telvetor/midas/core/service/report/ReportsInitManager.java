/*
 * Creates and saves the built-in reports for one account and map: top-N performance reports,
 * device inventory lists, an event summary and event lists by severity. The public entry method
 * calls one builder per report family in a fixed order. Each builder fills a new report object,
 * sets the common settings through one of three helpers, and saves it at once through reportsDao.
 * Top-N reports mostly take a built-in monitor template from performanceMonitorDao by a fixed type
 * id. Inventory lists mostly take a device type id string from deviceTypeDao by name. All three
 * DAOs are injected through setters and must be set before the entry method runs.
 */
package com.telvetor.midas.core.service.report;

import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.dao.ReportsDao;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.pojo.report.EventAlarmListViewReports;
import com.telvetor.midas.core.pojo.report.EventAlarmSummaryReports;
import com.telvetor.midas.core.pojo.report.InventoryListViewReports;
import com.telvetor.midas.core.pojo.report.PerformanceTopnReports;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.core.service.Service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The three DAO fields are the only state, and every builder shares them; no report object
 * outlives the builder that saves it.
 */
public class ReportsInitManager implements Service{
	private final static Logger logger = LoggerFactory.getLogger(ReportsInitManager.class);
	/**
	 * Target of every save in this class; each builder calls it once per report it creates.
	 */
	private ReportsDao reportsDao;
	private DeviceTypeDao deviceTypeDao;
	/**
	 * Supplies the built-in monitor templates, looked up by the fixed type ids 1 to 7 in the top-N
	 * builders.
	 */
	private PerformanceMonitorDao performanceMonitorDao;
	
	/**
	 * Saves 26 new reports per call: 14 top-N (CPU 1, memory 1, and 2 each for bandwidth, device
	 * traffic, interface traffic, unicast, non-unicast and errors), 6 inventory lists, 1 summary
	 * and 5 event lists. Nothing here checks for reports that already exist, so a second call for
	 * the same account and map saves a second full set.
	 */
	public void initDefaultReportsForCurrentAccountAndMap(Account account, Map map){

        initDeviceCpuReports(account, map);
        initDeviceMemoryReports(account, map);
        
        initInterfaceBandwidthReports(account, map);
        
        initDeviceTrafficReports(account, map);
        initInterfacTrafficReports(account, map);
        initInterfacUnicastTrafficReports(account, map);
        initInterfacNonUnicastTrafficReports(account, map);
        initInterfacErrorsReports(account, map);
        
        initDevicesReports(account, map);
        
        initEventsSummaryReports(account, map);
        
        initEventsReports(account, map);		
	
        logger.debug("ReportsInit end...................");		
	}
	
	/**
	 * Sets every field inline instead of calling initTopNReportsParams, so the variable field is
	 * never set on this report. The other values match the helper with delta false: no device
	 * group, empty device type, period "0", top 5, and the built-in template for type id 1.
	 */
	private void initDeviceCpuReports(Account root, Map defaultMap){
        //Top N Device CPU Utilization
        PerformanceMonitorTemplate pm = performanceMonitorDao.getBuildInPerformanceMonitorTemplateByTypeId(1);

        PerformanceTopnReports prf = new PerformanceTopnReports();  
        prf.setReportName("Top N Device CPU Utilization");      
        prf.setReportDescript("Top N report of Device CPU Utilization");
        prf.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_CPU_UTILIZATION);
        prf.setReportOwner(root);
        prf.setMap(defaultMap);
        prf.setPmTemplate(pm);
        prf.setDeviceGroup(null);
        prf.setDeviceType("");
        prf.setPeriod("0");
        prf.setDelta(false);
        prf.setTopn(5);
        reportsDao.save(prf);	    
	}
	
	/**
	 * Builds the same way as the CPU report and also leaves the variable unset; the only
	 * differences are the name, the report type and the template, fetched for type id 2.
	 */
	private void initDeviceMemoryReports(Account root, Map defaultMap){
        //Top N Device Memory Utilization
        PerformanceMonitorTemplate pm = performanceMonitorDao.getBuildInPerformanceMonitorTemplateByTypeId(2);

        PerformanceTopnReports prf = new PerformanceTopnReports();  
        prf.setReportName("Top N Device Memory Utilization");        
        prf.setReportDescript("Top N report of Device Memory Utilization");
        prf.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_MEMORY_UTILIZATION);
        prf.setReportOwner(root);
        prf.setMap(defaultMap);
        prf.setPmTemplate(pm);
        prf.setDeviceGroup(null);
        prf.setDeviceType("");
        prf.setPeriod("0");
        prf.setDelta(false);
        prf.setTopn(5);
        reportsDao.save(prf);	    
	}
	
	/**
	 * The Rx and Tx reports share the one template fetched for type id 3 and differ only in report
	 * type and the variable "Rx" or "Tx". Delta is false here, while every interface and device
	 * traffic report uses true.
	 */
	private void initInterfaceBandwidthReports(Account root, Map defaultMap){
		//Top N Interface Rx Bandwidth Utilization
        PerformanceMonitorTemplate pm = performanceMonitorDao.getBuildInPerformanceMonitorTemplateByTypeId(3);

        PerformanceTopnReports prf = new PerformanceTopnReports();  
        prf.setReportName("Top N Interface Rx Bandwidth Utilization");       
        prf.setReportDescript("Top N report of Interface Rx Bandwidth Utilization");
        prf.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_INTERFACE_BANDWIDTH_RX_UTILIZATION);
        
        initTopNReportsParams(prf, root, defaultMap, pm, "Rx", false);
        
        // The Rx report is saved before the Tx report is built, so a failure while saving Tx
        // leaves Rx already passed to reportsDao.
        reportsDao.save(prf);
                
		//Top N Interface Tx Bandwidth Utilization
        PerformanceTopnReports prftx = new PerformanceTopnReports();  
        prftx.setReportName("Top N Interface Tx Bandwidth Utilization");       
        prftx.setReportDescript("Top N report of Interface Tx Bandwidth Utilization");
        prftx.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_INTERFACE_BANDWIDTH_TX_UTILIZATION);
        
        initTopNReportsParams(prftx, root, defaultMap, pm, "Tx", false);
        reportsDao.save(prftx);	    
	}
	
	/**
	 * No template is looked up: null is passed as the template, with delta true and variable "Rx"
	 * or "Tx".
	 */
	private void initDeviceTrafficReports(Account root, Map defaultMap){
		//Top N Device Rx Traffic
        PerformanceTopnReports prfDevRx = new PerformanceTopnReports();  
        prfDevRx.setReportName("Top N Device Rx Traffic");       
        prfDevRx.setReportDescript("Top N report of Device Rx Traffic");
        prfDevRx.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_RX_TRAFFIC);
        
        initTopNReportsParams(prfDevRx, root, defaultMap, null, "Rx", true);
        reportsDao.save(prfDevRx);
		
		//Top N Device Tx Traffic
        PerformanceTopnReports prfDevTx = new PerformanceTopnReports();  
        prfDevTx.setReportName("Top N Device Tx Traffic");       
        prfDevTx.setReportDescript("Top N report of Device Tx Traffic");
        prfDevTx.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_TX_TRAFFIC);
        
        initTopNReportsParams(prfDevTx, root, defaultMap, null, "Tx", true);
        reportsDao.save(prfDevTx);
	}
	
	/**
	 * Uses the template for type id 4 for both directions, with delta true.
	 */
	private void initInterfacTrafficReports(Account root, Map defaultMap){
		//Top N Interface Rx Traffic
        PerformanceMonitorTemplate pm = performanceMonitorDao.getBuildInPerformanceMonitorTemplateByTypeId(4);

        PerformanceTopnReports prf = new PerformanceTopnReports();  
        prf.setReportName("Top N Interface Rx Traffic");       
        prf.setReportDescript("Top N report of Interface Rx Traffic");
        prf.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_INTERFACE_RX_TRAFFIC);
        
        initTopNReportsParams(prf, root, defaultMap, pm, "Rx", true);
        reportsDao.save(prf);
                
		//Top N Interface Tx Traffic
        PerformanceTopnReports prftx = new PerformanceTopnReports();  
        prftx.setReportName("Top N Interface Tx Traffic");       
        prftx.setReportDescript("Top N report of Interface Tx Traffic");
        prftx.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_INTERFACE_TX_TRAFFIC);
        
        initTopNReportsParams(prftx, root, defaultMap, pm, "Tx", true);
        reportsDao.save(prftx);
	}
	
	/**
	 * Same Rx/Tx pattern with the template for type id 5 and delta true.
	 */
	private void initInterfacUnicastTrafficReports(Account root, Map defaultMap){
		//Top N Interface Rx Unicast Traffic
        PerformanceMonitorTemplate pm = performanceMonitorDao.getBuildInPerformanceMonitorTemplateByTypeId(5);

        PerformanceTopnReports prf = new PerformanceTopnReports();  
        prf.setReportName("Top N Interface Rx Unicast Traffic");       
        prf.setReportDescript("Top N report of Interface Rx Unicast Traffic");
        prf.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_INTERFACE_RX_UNICAST_TRAFFIC);
        
        initTopNReportsParams(prf, root, defaultMap, pm, "Rx", true);
        reportsDao.save(prf);
                
		//Top N Interface Tx Unicast Traffic
        PerformanceTopnReports prftx = new PerformanceTopnReports();  
        prftx.setReportName("Top N Interface Tx Unicast Traffic");       
        prftx.setReportDescript("Top N report of Interface Tx Unicast Traffic");
        prftx.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_INTERFACE_TX_UNICAST_TRAFFIC);
        
        initTopNReportsParams(prftx, root, defaultMap, pm, "Tx", true);
        reportsDao.save(prftx);
	}
	
	/**
	 * Same Rx/Tx pattern with the template for type id 6 and delta true.
	 */
	private void initInterfacNonUnicastTrafficReports(Account root, Map defaultMap){
		//Top N Interface Rx Non-unicast Traffic
        PerformanceMonitorTemplate pm = performanceMonitorDao.getBuildInPerformanceMonitorTemplateByTypeId(6);

        PerformanceTopnReports prf = new PerformanceTopnReports();  
        prf.setReportName("Top N Interface Rx Non-unicast Traffic");       
        prf.setReportDescript("Top N report of Interface Rx Non-unicast Traffic");
        prf.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_INTERFACE_RX_NON_UNICAST_TRAFFIC);
        
        initTopNReportsParams(prf, root, defaultMap, pm, "Rx", true);
        reportsDao.save(prf);
                
		//Top N Interface Tx Non-unicast Traffic
        PerformanceTopnReports prftx = new PerformanceTopnReports();  
        prftx.setReportName("Top N Interface Tx Non-unicast Traffic");       
        prftx.setReportDescript("Top N report of Interface Tx Non-unicast Traffic");
        prftx.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_INTERFACE_TX_NON_UNICAST_TRAFFIC);
        
        initTopNReportsParams(prftx, root, defaultMap, pm, "Tx", true);
        reportsDao.save(prftx);
	}
	
	/**
	 * Same Rx/Tx pattern with the template for type id 7 and delta true.
	 */
	private void initInterfacErrorsReports(Account root, Map defaultMap){
		//Top N Interface Rx Errors
        PerformanceMonitorTemplate pm = performanceMonitorDao.getBuildInPerformanceMonitorTemplateByTypeId(7);

        PerformanceTopnReports prf = new PerformanceTopnReports();  
        prf.setReportName("Top N Interface Rx Errors");       
        prf.setReportDescript("Top N report of Interface Rx Errors");
        prf.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_INTERFACE_RX_ERRORS);
        
        initTopNReportsParams(prf, root, defaultMap, pm, "Rx", true);
        reportsDao.save(prf);
                
		//Top N Interface Tx Errors 
        PerformanceTopnReports prftx = new PerformanceTopnReports();  
        prftx.setReportName("Top N Interface Tx Errors");       
        prftx.setReportDescript("Top N report of Interface Tx Errors");
        prftx.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_TOP_INTERFACE_TX_ERRORS);
        
        initTopNReportsParams(prftx, root, defaultMap, pm, "Tx", true);
        reportsDao.save(prftx);
	}
	
	/**
	 * Fills the settings shared by top-N reports but does not save. The caller must set the name,
	 * description and report type itself. For example, the Rx bandwidth call gives owner root, map
	 * defaultMap, the type id 3 template, variable "Rx", no device group, empty device type,
	 * period "0", delta false and top 5.
	 */
	private void initTopNReportsParams(PerformanceTopnReports report, Account root, Map defaultMap, PerformanceMonitorTemplate pm, 
			String variable, boolean deltaValue){

        report.setReportOwner(root);
        report.setMap(defaultMap);
        report.setPmTemplate(pm);
        report.setVariable(variable);
        report.setDeviceGroup(null);
        report.setDeviceType("");
        report.setPeriod("0");
        report.setDelta(deltaValue);
        report.setTopn(5);
	}
	
	/**
	 * Saves six inventory lists. The first five each resolve a device type id by name, so each
	 * name must exist in deviceTypeDao, and the lookups run in the listed order, interleaved with
	 * the saves.
	 */
	private void initDevicesReports(Account root, Map defaultMap){
		//List the Switch Devices
		InventoryListViewReports switchDevicesReport = new InventoryListViewReports();
		switchDevicesReport.setReportName("Switch Devices");
		switchDevicesReport.setReportDescript("List the all Switch devices ");
		switchDevicesReport.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_SWITCH_DEVICES);
		
		initDevicesReportsParams(switchDevicesReport, root, defaultMap, getDeviceTypeIdByName("Switch"));
		reportsDao.save(switchDevicesReport);
        
        //List the Firewall Devices
		InventoryListViewReports firewallDevicesReport = new InventoryListViewReports();
		firewallDevicesReport.setReportName("Firewall Devices");
		firewallDevicesReport.setReportDescript("List the all Firewall devices ");
		firewallDevicesReport.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_FIREWALL_DEVICES);
		
		initDevicesReportsParams(firewallDevicesReport, root, defaultMap, getDeviceTypeIdByName("Firewall"));
		reportsDao.save(firewallDevicesReport);
                
        //List the Wireless AP Devices
		InventoryListViewReports wirelessApDevicesReport = new InventoryListViewReports();
		wirelessApDevicesReport.setReportName("Wireless AP Devices");
		wirelessApDevicesReport.setReportDescript("List the all Wireless AP devices ");
		wirelessApDevicesReport.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_WIRELESS_AP_DEVICES);
		
		initDevicesReportsParams(wirelessApDevicesReport, root, defaultMap, getDeviceTypeIdByName("Wireless AP"));
		reportsDao.save(wirelessApDevicesReport);
        
        //List the Router/Gateway Devices
		InventoryListViewReports routerGatewayDevicesReport = new InventoryListViewReports();
		routerGatewayDevicesReport.setReportName("Router/Gateway Devices");
		routerGatewayDevicesReport.setReportDescript("List the all Router/Gateway devices ");
		routerGatewayDevicesReport.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_ROUTER_GATEWAY_DEVICES);
		
		initDevicesReportsParams(routerGatewayDevicesReport, root, defaultMap, getDeviceTypeIdByName("Router/Gateway"));
		reportsDao.save(routerGatewayDevicesReport);
        
        //List the Host Devices
		InventoryListViewReports hostDevicesReport = new InventoryListViewReports();
		hostDevicesReport.setReportName("Host Devices");
		hostDevicesReport.setReportDescript("List the all Host devices ");
		hostDevicesReport.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_HOST_DEVICES);
		
		initDevicesReportsParams(hostDevicesReport, root, defaultMap, getDeviceTypeIdByName("Host"));
		reportsDao.save(hostDevicesReport);
        
        //List the SNMP Enabled Devices
		InventoryListViewReports snmpEnabledDevicesReport = new InventoryListViewReports();
		snmpEnabledDevicesReport.setReportName("SNMP Enabled Devices");
		snmpEnabledDevicesReport.setReportDescript("List the all SNMP enabled devices ");
		snmpEnabledDevicesReport.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_SNMP_ENABLED_DEVICES);
		
		// The SNMP list gets an empty device type instead of a looked-up id.
		initDevicesReportsParams(snmpEnabledDevicesReport, root, defaultMap, "");
		reportsDao.save(snmpEnabledDevicesReport);        
	}
	
	/**
	 * deviceType is either an id string from getDeviceTypeIdByName or empty. Device model is
	 * always "all", and no period is set for inventory lists.
	 */
	private void initDevicesReportsParams(InventoryListViewReports report, Account root, Map defaultMap, String deviceType){
		report.setReportOwner(root);
		report.setMap(defaultMap);	
		report.setDeviceGroup(null);
		report.setDeviceType(deviceType);
		report.setDeviceModel("all");		
	}
	
	/**
	 * The summary uses device type "-1" and period "1", while the top-N reports use an empty
	 * device type and period "0".
	 */
	private void initEventsSummaryReports(Account root, Map defaultMap){
		//Events Summary
		EventAlarmSummaryReports evtSumReports = new EventAlarmSummaryReports();
		evtSumReports.setReportName("Events Summary");
		evtSumReports.setReportDescript("Report of events summary");
		evtSumReports.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_EVENT_SUMMARY);		
		evtSumReports.setReportOwner(root);
		evtSumReports.setMap(defaultMap);		
		evtSumReports.setDeviceGroup(null);
		evtSumReports.setDeviceType("-1");	
		evtSumReports.setPeriod("1");
		evtSumReports.setCategory("All");
		reportsDao.save(evtSumReports);
	}
	
	/**
	 * Saves five list reports with severity bytes 2 to 6 in ascending order. Severity is set
	 * before the shared helper runs, which never touches it, so each report keeps its own level.
	 */
	private void initEventsReports(Account root, Map defaultMap){
		//Info Events
		EventAlarmListViewReports infoEventsReport = new EventAlarmListViewReports();
		infoEventsReport.setReportName("Info Events");
		infoEventsReport.setReportDescript("List all Info events");
		infoEventsReport.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_INFO_EVENTS);
		infoEventsReport.setSeverityLevel((byte)2);	
		initEventsReportParams(infoEventsReport, root, defaultMap);
		reportsDao.save(infoEventsReport);		              
        //Warning Events
		EventAlarmListViewReports warningEventsReport = new EventAlarmListViewReports();
		warningEventsReport.setReportName("Warning Events");
		warningEventsReport.setReportDescript("List all Warning events");
		warningEventsReport.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_WARNING_EVENTS);
		warningEventsReport.setSeverityLevel((byte)3);	
		initEventsReportParams(warningEventsReport, root, defaultMap);
		reportsDao.save(warningEventsReport);		
        //Minor Events
		EventAlarmListViewReports minorEventsReport = new EventAlarmListViewReports();
		minorEventsReport.setReportName("Minor Events");
		minorEventsReport.setReportDescript("List all Minor events");
		minorEventsReport.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_MINOR_EVENTS);
		minorEventsReport.setSeverityLevel((byte)4);	
		initEventsReportParams(minorEventsReport, root, defaultMap);
		reportsDao.save(minorEventsReport);		
        //Major Events
		EventAlarmListViewReports majorEventsReport = new EventAlarmListViewReports();
		majorEventsReport.setReportName("Major Events");
		majorEventsReport.setReportDescript("List all Major events");
		majorEventsReport.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_MAJOR_EVENTS);
		majorEventsReport.setSeverityLevel((byte)5);	
		initEventsReportParams(majorEventsReport, root, defaultMap);
		reportsDao.save(majorEventsReport);		
        //Critical Events
		EventAlarmListViewReports criticalEventsReport = new EventAlarmListViewReports();
		criticalEventsReport.setReportName("Critical Events");
		criticalEventsReport.setReportDescript("List all Critical events");
		criticalEventsReport.setReportType(ReportsConstants.DEFAULT_REPORT_TYPE_CRITICAL_EVENTS);
		criticalEventsReport.setSeverityLevel((byte)6);	
		initEventsReportParams(criticalEventsReport, root, defaultMap);
		reportsDao.save(criticalEventsReport);	
	}
	
	/**
	 * Shared event list settings: severity operator SERVERITY_FLAG_EQUAL, period "1", status "0",
	 * category "All" and device type "-1". It does not save; each caller saves right after.
	 */
	private void initEventsReportParams(EventAlarmListViewReports report, Account root, Map defaultMap){
		report.setReportOwner(root);
		report.setMap(defaultMap);	
		report.setSeverityOperator(EventViewParam.SERVERITY_FLAG_EQUAL);
		report.setPeriod("1");
		report.setStatus("0");
		report.setCategory("All");
		report.setDeviceType("-1");
	}
	
	/**
	 * Looks up by the exact name string and returns the id as text; an id of 3 becomes "3". If the
	 * lookup or its id is null, this throws a NullPointerException and stops the entry method, and
	 * reports saved earlier have already gone to reportsDao.
	 */
	private String getDeviceTypeIdByName(String name){
		return deviceTypeDao.getDeviceTypeByName(name).getId().toString();
	}
	
	/**
	 * Getters and setters below are the injection points for the three DAOs.
	 */
	public ReportsDao getReportsDao() {
		return reportsDao;
	}
	public void setReportsDao(ReportsDao reportsDao) {
		this.reportsDao = reportsDao;
	}	
	public DeviceTypeDao getDeviceTypeDao() {
		return deviceTypeDao;
	}
	public void setDeviceTypeDao(DeviceTypeDao deviceTypeDao) {
		this.deviceTypeDao = deviceTypeDao;
	}
	public PerformanceMonitorDao getPerformanceMonitorDao() {
		return performanceMonitorDao;
	}
	public void setPerformanceMonitorDao(PerformanceMonitorDao performanceMonitorDao) {
		this.performanceMonitorDao = performanceMonitorDao;
	}
	/**
	 * Returns null for every argument; only the Service interface calls for it here.
	 */
	public ValidationResult validate(long sgid, Object data, int opType) {
		return null;
	}	
}
