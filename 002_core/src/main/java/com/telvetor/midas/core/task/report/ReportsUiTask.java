/*
 * Serves UI requests for report definitions: listing them whole or one page at a time, fetching
 * one by id, adding, editing and deleting, plus two custom lookups of performance monitor
 * templates. Most handlers read the request payload from the UiData, replace it with the result
 * and return the same object. Add and edit first call isDataValid, which on failure puts a
 * ValidationResult on the UiData and leaves the payload unsaved. Delete has the schedule report
 * manager act on the report before the report row is removed. The DAOs and the manager are
 * injected through setters and must be set before any handler runs.
 */
package com.telvetor.midas.core.task.report;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.dao.ReportsDao;
import com.telvetor.midas.core.dao.ScheduleReportDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.pojo.report.EventAlarmListViewReports;
import com.telvetor.midas.core.pojo.report.EventAlarmSummaryReports;
import com.telvetor.midas.core.pojo.report.InventoryListViewReports;
import com.telvetor.midas.core.pojo.report.InventorySummaryReports;
import com.telvetor.midas.core.pojo.report.PerformanceTopnReports;
import com.telvetor.midas.core.pojo.report.ReportParam;
import com.telvetor.midas.core.pojo.report.Reports;
import com.telvetor.midas.core.service.report.ScheduleReportManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportsUiTask extends AbstractUiTask {
    private static final Logger logger = LoggerFactory.getLogger(ReportsUiTask.class);
    private ReportsDao reportsDao;
    private ScheduleReportDao scheduleReportDao;
    private DeviceMgmtDao deviceMgmtDao;
    private PerformanceMonitorDao performanceMonitorDao;

    private ScheduleReportManager scheduleReportManager;

    public ScheduleReportManager getScheduleReportManager() {
        return scheduleReportManager;
    }

    public void setScheduleReportManager(ScheduleReportManager scheduleReportManager) {
        this.scheduleReportManager = scheduleReportManager;
    }

    /**
     * Expects a ReportParam payload. Without a TableBean the result is a plain list of every
     * report for the map id. With one, the result is a TableListBean holding one page of reports
     * and the total count.
     */
    @Override
    protected UiData uiGetList(UiData data) {
        logger.info("uiGetReportsList()....");
        ReportParam param = (ReportParam)data.getData();
        logger.info("....typeId =...."+param.getTypeId());
        TableBean tableBean = param.getTableBean();
        if (tableBean == null) {
            List<Reports> list = reportsDao.getAllReportsByMap(param.getMapId());
            data.setData(list);
        } else {
        	// The page number is treated as 1-based: page 3 with 10 rows gives firstRow 20 and
        	// maxRow 10, which is rows 21 to 30.
        	int firstRow = (tableBean.getPage()-1)*tableBean.getRows();
        	int maxRow = tableBean.getRows();
        	List<Reports> list = this.reportsDao.getReportListByMapWithPaging(param, firstRow, maxRow);                
        	// The total is the size of the full unpaged result for the same parameters, so the
        	// grid can show the page count across all matching reports, not just this page.
        	int amount = this.reportsDao.getReportListByMapWithoutPaging(param).size();
        	TableListBean tableListBean = new TableListBean();
            tableListBean.setList(list);
            tableListBean.setAmount(amount);
            data.setData(tableListBean);
        }
        return data;
    }

    /**
     * The payload's string form must be an integer id, or parseInt throws NumberFormatException.
     */
    @Override
    protected UiData uiGet(UiData data) {
        logger.info("uiGet() by id ...."+data.getData().toString());
        data.setData(reportsDao.findById(Reports.class, Integer.parseInt(data.getData().toString())));
        return data;
    }

    @Override
    protected UiData uiDelete(UiData data) {
        logger.info("uiDelete()....");
        // The entity is loaded first so that the same object goes to the schedule report manager
        // and then to delete.
        Reports reports = reportsDao.findById(Reports.class, Integer.parseInt(data.getData().toString()));
        //update ScheduleReport when user remove the report.
        this.scheduleReportManager.updateScheduleReportWhenRemoveReport(reports);
        //then delete report.
        reportsDao.delete(reports);
        return data;
    }

    /**
     * Saves a new report after validation. Each of the five handled subtypes has its map replaced
     * by the one that getMapById loads for its id. The payload is returned whether or not it was
     * saved.
     */
    @Override
    protected UiData uiAdd(UiData data) {
        logger.info("Adding reports ....");
        Object reports = data.getData();
        // The payload must be a Reports or the cast throws ClassCastException. A Reports of a type
        // not matched below passes validation but reaches no save call.
        if (this.isDataValid((Reports)reports, data) == true) {
            if (reports instanceof InventoryListViewReports) {
                logger.debug("InventoryListViewReports");
                InventoryListViewReports inventoryListViewReports = (InventoryListViewReports) reports;
                // The report keeps only the incoming map's id, and the stored reference is the map
                // object loaded through DeviceMgmtDao.
                inventoryListViewReports.setMap(deviceMgmtDao.getMapById(false, true, inventoryListViewReports.getMap().getId()));
                reportsDao.save(inventoryListViewReports);
            }
            else if (reports instanceof InventorySummaryReports) {
                logger.debug("InventorySummaryReports");
                InventorySummaryReports inventorySummaryReports = (InventorySummaryReports) reports;
                inventorySummaryReports.setMap(deviceMgmtDao.getMapById(false, true, inventorySummaryReports.getMap().getId()));
                reportsDao.save(inventorySummaryReports);
            }
            else if (reports instanceof EventAlarmListViewReports) {
                logger.debug("EventAlarmListViewReports");
                EventAlarmListViewReports eventAlarmListViewReports = (EventAlarmListViewReports) reports;
                eventAlarmListViewReports.setMap(deviceMgmtDao.getMapById(false, true, eventAlarmListViewReports.getMap().getId()));
                reportsDao.save(eventAlarmListViewReports);
            }
            else if (reports instanceof EventAlarmSummaryReports) {
                logger.debug("EventAlarmSummaryReports");
                EventAlarmSummaryReports eventAlarmSummaryReports = (EventAlarmSummaryReports) reports;
                eventAlarmSummaryReports.setMap(deviceMgmtDao.getMapById(false, true, eventAlarmSummaryReports.getMap().getId()));
                reportsDao.save(eventAlarmSummaryReports);
            }
            else if (reports instanceof PerformanceTopnReports) {
                logger.debug("PerformanceTopnReports");
                PerformanceTopnReports performanceTopnReports = (PerformanceTopnReports) reports;
                performanceTopnReports.setMap(deviceMgmtDao.getMapById(false, true, performanceTopnReports.getMap().getId()));
                reportsDao.save(performanceTopnReports);
            }
        }
        data.setData(reports);
        return data;
    }

    /**
     * Unlike uiAdd, the map is not reloaded, so each subtype is updated with the map object it
     * arrived with.
     */
    @Override
    protected UiData uiEdit(UiData data) {
        logger.info("Updating reports ....");
        Object reports = data.getData();
        // isDataValid checks only reports whose id is null, so an edit of a report that already
        // has an id passes validation.
        if (this.isDataValid((Reports)reports, data) == true) {
            if (reports instanceof InventoryListViewReports) {
                logger.debug("InventoryListViewReports");
                reportsDao.update((InventoryListViewReports) reports);
            }
            else if (reports instanceof InventorySummaryReports) {
                logger.debug("InventorySummaryReports");
                reportsDao.update((InventorySummaryReports) reports);
            }
            else if (reports instanceof EventAlarmListViewReports) {
                logger.debug("EventAlarmListViewReports");
                reportsDao.update((EventAlarmListViewReports) reports);
            }
            else if (reports instanceof EventAlarmSummaryReports) {
                logger.debug("EventAlarmSummaryReports");
                reportsDao.update((EventAlarmSummaryReports) reports);
            }
            else if (reports instanceof PerformanceTopnReports) {
                logger.debug("PerformanceTopnReports");
                reportsDao.update((PerformanceTopnReports) reports);
            }
        }
        data.setData(reports);
        return data;
    }

    /**
     * Dispatches the extra operations on the request's op type. An unmatched type is only logged,
     * and the method returns null.
     */
    @Override
    protected Object customOperation(UiData data) {
        int opType = data.getOpType();
        UiData result = null;
        switch (opType) {
        	// The literal op code 416 selects the full template list. The named constant below
        	// selects a single template.
        	case 416:
        		result = this.uiGetPerformanceMonitorTemplateList(data);
        		break;
        	case OpType.OP_REPORT_GET_PERFORMANCE_MONITOR_TEMPLATE:
        		result = this.uiGetPerformanceMonitorTemplateById(data);
        		break;
            default:
                logger.debug("the wrong op type");
                break;
        }
        return result;
    }
    
    /**
     * The payload's string form is parsed with Integer.valueOf, so a non-numeric id throws
     * NumberFormatException.
     */
    private UiData uiGetPerformanceMonitorTemplateById(UiData uiData) {
        String id = uiData.getData().toString();
        PerformanceMonitorTemplate template = this.performanceMonitorDao.findById(PerformanceMonitorTemplate.class, Integer.valueOf(id));
        uiData.setData(template);        
        return uiData;
    }
    
    private UiData uiGetPerformanceMonitorTemplateList(UiData uiData) {
        List<PerformanceMonitorTemplate> list = this.performanceMonitorDao.getAllPerformanceMonitorTemplate();
        uiData.setData(list);
        return uiData;
    }
    
    /**
     * Only new reports (id null) are checked. A null or empty name gives REPORTS_NAME_NULL. A name
     * that isReportsNameAvailable rejects gives REPORTS_NAME_ALREADY_EXISTS. Example: id null and
     * name "" sets REPORTS_NAME_NULL and returns false, while any report with an id returns true
     * without a lookup.
     */
    private boolean isDataValid(Reports reports, UiData data) {
    	if (reports.getId() == null) {
            if (reports.getReportName() == null || "".equals(reports.getReportName())) {
                ValidationResult result = new ValidationResult();
                result.setErrorCode(ErrorCode.REPORTS_NAME_NULL);
                data.setValidationResult(result);
                return false;
            } 
            else if (reportsDao.isReportsNameAvailable(reports.getReportName()) == false) {
                ValidationResult result = new ValidationResult();
                result.setErrorCode(ErrorCode.REPORTS_NAME_ALREADY_EXISTS);
                data.setValidationResult(result);
                return false;
            }
        }
        return true;
    }

    public ReportsDao getReportsDao() {
        return reportsDao;
    }

    public void setReportsDao(ReportsDao reportsDao) {
        this.reportsDao = reportsDao;
    }

    public ScheduleReportDao getScheduleReportDao() {
        return scheduleReportDao;
    }

    public void setScheduleReportDao(ScheduleReportDao scheduleReportDao) {
        this.scheduleReportDao = scheduleReportDao;
    }

    public DeviceMgmtDao getDeviceMgmtDao() {
        return deviceMgmtDao;
    }

    public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
        this.deviceMgmtDao = deviceMgmtDao;
    }
    
    public PerformanceMonitorDao getPerformanceMonitorDao() {
        return performanceMonitorDao;
    }

    public void setPerformanceMonitorDao(PerformanceMonitorDao performanceMonitorDao) {
        this.performanceMonitorDao = performanceMonitorDao;
    }
    
}
