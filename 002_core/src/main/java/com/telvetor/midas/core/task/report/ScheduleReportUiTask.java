/*
 * Serves UI requests for scheduled reports: list, get, add, edit and delete, plus custom lookups
 * of device schedule reports, available reports and performance monitors. Add, edit and delete
 * each pair the database change with a ScheduleReportManager call that adds, updates or removes
 * the scheduled job. Each also writes a system log entry whose category and message key depend on
 * whether deviceId is 0 or names a device. Add creates the schedule report's folder and delete
 * removes it, and the path for both comes from the manager. Paged lists go through
 * getScheduleReports, which fills the request's TableBean with a page and a total row count.
 */
package com.telvetor.midas.core.task.report;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.common.util.FileTool;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.dao.ReportsDao;
import com.telvetor.midas.core.dao.ScheduleReportDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.report.ReportParam;
import com.telvetor.midas.core.pojo.report.Reports;
import com.telvetor.midas.core.pojo.report.ScheduleReport;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.report.ScheduleReportManager;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleReportUiTask extends AbstractUiTask {
    private static final Logger logger = LoggerFactory.getLogger(ScheduleReportUiTask.class);
    private ScheduleReportDao       scheduleReportDao;
    private DeviceMgmtDao deviceMgmtDao;
    private ScheduleReportManager scheduleReportManager;
    private ReportsDao reportsDao;
    private PerformanceMonitorDao       performanceMonitorDao;
    /**
     * Receives the audit entries written by add, edit and delete.
     */
    private SystemLog sysLog;

    /**
     * A null payload returns every schedule report in a new UiData, so the request's other fields
     * are not copied to the result. Otherwise the payload must be the parameter Map that
     * getScheduleReports reads, and results are listed by map.
     */
    @Override
    protected UiData uiGetList(UiData data) {
        logger.info("uiGetScheduleReportList()....");
        Object o = data.getData();
        UiData result = new UiData();
        if (o == null) {
            result.setData(scheduleReportDao.getScheduleReportList());
        }
        else {
            result = getScheduleReports(data, false);
        }
        return result;
    }

    /**
     * The payload's string form must be an integer id, or parseInt throws NumberFormatException.
     */
    @Override
    protected UiData uiGet(UiData data) {
        logger.info("uiGet()....");
        data.setData(scheduleReportDao.findById(ScheduleReport.class, Integer.parseInt(data.getData().toString())));
        return data;
    }

    /**
     * The payload must be a String array of ids. Null and empty entries are skipped. Every other
     * entry must parse as an integer, and an exception part-way leaves the earlier ids already
     * processed.
     */
    @Override
    protected UiData uiDelete(UiData data) {
        logger.info("uiDelete()....");
        String user = data.getUsername();
        String[] ids = (String[]) data.getData();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != null && !"".equals(ids[i])) {
                ScheduleReport bean = scheduleReportDao.findById(ScheduleReport.class, Integer.parseInt(ids[i]));
                // For each id, the row is deleted before its job is unscheduled and its folder
                // removed. The folder path is taken from the loaded bean.
                scheduleReportDao.delete(bean);
                //remove job from schedule
                this.scheduleReportManager.removeFromSchedule(bean);
                // Delete folder
                FileTool.deleteDirectory(this.scheduleReportManager.getScheduleReportFolderPath(bean) + File.separator);
                
                //-----write the syslog message---------
                logger.debug("----syslog begin----");
                // A deviceId of 0 logs under "Schedule Report" with the report name and user. Any
                // other value loads the device and adds its display name as the second message
                // argument.
                if (bean.getDeviceId() == 0) {
                	String[] args = {bean.getName(), user};
                	String msg = MessageI18NUtils.getMessage("schedulereport_remove", args);
                	this.sysLog.info("Schedule Report", "Schedule Report Remove", msg);                	
                }
                else {
                	Device device = deviceMgmtDao.findById(Device.class, bean.getDeviceId());
                	String deviceAlias = device.getDisplayName();
                	String[] args = {bean.getName(), deviceAlias, user};
                	String msg = MessageI18NUtils.getMessage("performancemonitoring_schedulereport_remove", args);
                	this.sysLog.info("Performance Monitoring", "Schedule Report Remove", msg);
                	
                }
                logger.debug("----syslog end----");
                //----------end of write the syslog message----------                
                
            }
        }
        return data;
    }

    /**
     * The name check runs before anything is written. A rejected name sets
     * SCHEDULEREPORT_NAME_DUPLICATE and returns the payload unsaved.
     */
    @Override
    protected UiData uiAdd(UiData data) {
        logger.info("Adding schedule report ....");
        ScheduleReport bean = (ScheduleReport)data.getData();
        if (this.isNameAvail(bean) == false) {
            ValidationResult result = new ValidationResult();
            result.setErrorCode(ErrorCode.SCHEDULEREPORT_NAME_DUPLICATE);
            data.setValidationResult(result);
            return data;
        }
        
        // The map is replaced by the one getMapById loads for its id, so the saved bean holds the
        // loaded map object.
        bean.setMap(deviceMgmtDao.getMapById(false, true, bean.getMap().getId())); 
        logger.debug("add schedule report with name---- "+bean.getName()+" for device ----"+bean.getDeviceId());
        // The bean is saved before the job is scheduled and before the folder path is computed,
        // because both calls take the saved bean.
        scheduleReportDao.save(bean);
        
        //write into job scheduler
        scheduleReportManager.addToSchedule(bean);
        logger.debug("schedule report  id is *********** "+bean.getId());
        File dir = new File(this.scheduleReportManager.getScheduleReportFolderPath(bean)+File.separator);
        logger.debug("dir is "+dir.getPath());
        // The folder is created only when it is missing. A mkdirs failure is only logged, and the
        // add still completes and is logged.
        if (!dir.exists()) {
        	logger.debug("create");
            if (dir.mkdirs()) {
            	logger.debug("success create");
            }
            else {
            	logger.debug("create failure");
            }
        }
        data.setData(bean);
        //-----write the syslog message---------
        logger.debug("----syslog begin----");
        // Same rule as in delete: deviceId 0 gives the "schedulereport_add" message. Otherwise the
        // device's display name is looked up for "performancemonitoring_schedulereport_add".
        if (bean.getDeviceId() == 0) {
        	String[] args = {bean.getName(), data.getUsername()};
        	String msg = MessageI18NUtils.getMessage("schedulereport_add", args);
        	this.sysLog.info("Schedule Report", "Schedule Report Add", msg);
        }
        else {
            Device device = deviceMgmtDao.findById(Device.class, bean.getDeviceId());
            String deviceAlias = device.getDisplayName();
            String[] args = {bean.getName(), deviceAlias, data.getUsername()};
            String msg = MessageI18NUtils.getMessage("performancemonitoring_schedulereport_add", args);
            this.sysLog.info("Performance Monitoring", "Schedule Report Add", msg);
        }
        logger.debug("----syslog end----");
        //----------end of write the syslog message----------
        return data;
    }
    
    /**
     * uiAdd rejects the add when this returns false. The lookup is keyed on both the name and the
     * device id.
     */
    private boolean isNameAvail(ScheduleReport bean) {
        return scheduleReportDao.nameExisted(bean.getName(), bean.getDeviceId());            
    }

    /**
     * No name check is made on edit. The map is reloaded, the row is updated, then the scheduled
     * job is updated from the same bean.
     */
    @Override
    protected UiData uiEdit(UiData data) {
        logger.info("Updating schedule report ....");
        ScheduleReport bean = (ScheduleReport)data.getData();
        bean.setMap(deviceMgmtDao.getMapById(false, true, bean.getMap().getId()));
        scheduleReportDao.update(bean);
        
        //-----write into job scheduler
        this.scheduleReportManager.updateToSchedule(bean);
        
        data.setData(bean);
        //-----write the syslog message---------
        logger.debug("----syslog begin----");
        if (bean.getDeviceId() == 0) {
            String[] args = {bean.getName(), data.getUsername()};
            String msg = MessageI18NUtils.getMessage("schedulereport_edit", args);
            this.sysLog.info("Schedule Report", "Schedule Report Edit", msg);
        }
        else {
            Device device = deviceMgmtDao.findById(Device.class, bean.getDeviceId());
            String deviceAlias = device.getDisplayName();
            String[] args = {bean.getName(), deviceAlias, data.getUsername()};
            String msg = MessageI18NUtils.getMessage("performancemonitoring_schedulereport_edit", args);
            this.sysLog.info("Performance Monitoring", "Schedule Report Edit", msg);
        }
        logger.debug("----syslog end----");
        //----------end of write the syslog message----------
        return data;
    }

    /**
     * An unmatched op type falls to the default branch, and the method returns null.
     */
    @Override
    protected Object customOperation(UiData uiData) {
        int opType = uiData.getOpType();
        UiData result = null;
        switch (opType) {
            case OpType.OP_GET_LIST_DEVICE_SCHEDULE_REPORTS:
                result = uiGetDeviceScheduleReports(uiData);
                break;
            case OpType.OP_GET_LIST_REPORTS:
                result = uiGetAllAvailReports(uiData);
                break;
            case OpType.OP_GET_LIST_MONITORS:
                result = uiGetAllAvailMoniors(uiData);
                break;
            case OpType.OP_GET_MONITOR:
                result = uiGetDeviceMonitor(uiData);
                break;
            default:
                break;
        }
        return result;       
        
    }
    
    private UiData uiGetDeviceScheduleReports(UiData uiData) {
        logger.debug("-----------uiGetDeviceScheduleReports------------");
        return getScheduleReports(uiData, true);
    }
    
    /**
     * The payload must be a Map with "tableBean" and "mapid". Device mode also needs "devid". The
     * TableBean is filled in place and becomes the response payload.
     */
    private UiData getScheduleReports(UiData uiData, boolean isForDevice) {
        Map paraMap = (Map)uiData.getData();
        TableBean tableBean = (TableBean)paraMap.get("tableBean");
        String mapid = paraMap.get("mapid").toString();
        int devid = 0;
        List<ScheduleReport> list = new ArrayList<ScheduleReport>();
        if (isForDevice) {
            // For device mode the page is fetched by device id alone. In map mode devid stays 0.
            devid = Integer.valueOf(paraMap.get("devid").toString());
            list = this.scheduleReportDao.getScheduleReportListByDeviceWithPaging(devid, tableBean);            
        }
        else {
            
            list = scheduleReportDao.getScheduleReportListByMapWithPaging(Integer.valueOf(mapid), tableBean);
        }
        tableBean.setList(list);
        // The count filters on both map and device. Example: mapid "5" and devid 12 give "select
        // count(id) from ScheduleReport sr where sr.map.id=5 and sr.deviceId=12". In map mode it
        // counts only rows with deviceId 0.
        String hql = "select count(id) from ScheduleReport sr where sr.map.id="+Integer.parseInt(mapid)+" and sr.deviceId="+devid;        
        tableBean.setTotalRows(this.scheduleReportDao.countTotalAmount(hql, null));
        uiData.setData(tableBean);
        return uiData;
    }
    
    /**
     * Returns every report of the map in the ReportParam, unpaged, so the UI can pick one for a
     * schedule.
     */
    private UiData uiGetAllAvailReports(UiData uiData) {
        ReportParam param = (ReportParam) uiData.getData();
        List<Reports> list = this.reportsDao.getAllReportsByMap(param.getMapId());
        uiData.setData(list);
        return uiData;
    }
    
    /**
     * The payload must be an Integer device id. The result is that device's performance monitors.
     */
    private UiData uiGetAllAvailMoniors(UiData uiData) {
        Integer devId = (Integer) uiData.getData();
        List<PerformanceMonitor> list = this.performanceMonitorDao.getByDevId(devId);
        uiData.setData(list);
        return uiData;
    }
    
    /**
     * The payload must be an Integer monitor id. The single PerformanceMonitor found becomes the
     * payload.
     */
    private UiData uiGetDeviceMonitor(UiData uiData) {
        Integer id = (Integer) uiData.getData();
        PerformanceMonitor pm = this.performanceMonitorDao.findById(PerformanceMonitor.class, id);
        uiData.setData(pm);
        return uiData;
    }

    public ScheduleReportDao getScheduleReportDao() {
        return scheduleReportDao;
    }

    public void setScheduleReportDao(ScheduleReportDao scheduleReportDao) {
        this.scheduleReportDao = scheduleReportDao;
    }

    public ScheduleReportManager getScheduleReportManager() {
        return scheduleReportManager;
    }

    public void setScheduleReportManager(ScheduleReportManager scheduleReportManager) {
        this.scheduleReportManager = scheduleReportManager;
    }

    public DeviceMgmtDao getDeviceMgmtDao() {
        return deviceMgmtDao;
    }

    public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
        this.deviceMgmtDao = deviceMgmtDao;
    }

    public ReportsDao getReportsDao() {
        return reportsDao;
    }

    public void setReportsDao(ReportsDao reportsDao) {
        this.reportsDao = reportsDao;
    }

    public PerformanceMonitorDao getPerformanceMonitorDao() {
        return performanceMonitorDao;
    }

	public SystemLog getSysLog() {
		return sysLog;
	}

	public void setSysLog(SystemLog sysLog) {
		this.sysLog = sysLog;
	}

	public void setPerformanceMonitorDao(PerformanceMonitorDao performanceMonitorDao) {
        this.performanceMonitorDao = performanceMonitorDao;
    }
    
}
