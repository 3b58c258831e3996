/*
 * Drives scheduled reports: it registers, reschedules and removes each report's cron job, and
 * turns report definitions and performance monitors into CSV, PDF and HTML output. A report goes
 * to a generator chosen by its subtype or by its numeric report type. Each generator queries a DAO
 * or manager for rows, then writes a file into the given directory or appends an HtmlModel to the
 * caller's list for each requested format. Cleanup methods remove report rows, their jobs and
 * their output folders, or detach deleted monitors and reports from schedules. All collaborators
 * arrive through setters and must be set before use.
 */
package com.telvetor.midas.core.service.report;

import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.bean.performance.LineChartValuesBean;
import com.telvetor.midas.core.bean.performance.TxRxTableBean;
import com.telvetor.midas.core.bean.performance.ViewReportBean;
import com.telvetor.midas.core.bean.performance.ViewReportBeanConstants;
import com.telvetor.midas.core.bean.report.AlarmReportMultiLine;
import com.telvetor.midas.core.bean.report.EventSummaryBean;
import com.telvetor.midas.core.bean.report.EventSummaryDetailBean;
import com.telvetor.midas.core.bean.report.TopNReportBean;
import com.telvetor.midas.core.common.util.DataUtil;
import com.telvetor.midas.core.common.util.FileTool;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceSummaryDao;
import com.telvetor.midas.core.dao.ScheduleReportDao;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceStatBean;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceSummaryParam;
import com.telvetor.midas.core.pojo.devicemgmt.SearchListBean;
import com.telvetor.midas.core.pojo.devicemgmt.SearchParam;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.report.EventAlarmListViewReports;
import com.telvetor.midas.core.pojo.report.EventAlarmSummaryReports;
import com.telvetor.midas.core.pojo.report.InventoryListViewReports;
import com.telvetor.midas.core.pojo.report.InventorySummaryReports;
import com.telvetor.midas.core.pojo.report.PerformanceTopnReports;
import com.telvetor.midas.core.pojo.report.Reports;
import com.telvetor.midas.core.pojo.report.ScheduleReport;
import com.telvetor.midas.core.schedulereport.csv.CsvFile;
import com.telvetor.midas.core.schedulereport.csv.CsvModel;
import com.telvetor.midas.core.schedulereport.csv.CsvReport;
import com.telvetor.midas.core.schedulereport.html.DataTable;
import com.telvetor.midas.core.schedulereport.html.HtmlModel;
import com.telvetor.midas.core.schedulereport.html.HtmlPage;
import com.telvetor.midas.core.schedulereport.pdf.BarChartModel;
import com.telvetor.midas.core.schedulereport.pdf.LineChartModel;
import com.telvetor.midas.core.schedulereport.pdf.PdfModel;
import com.telvetor.midas.core.schedulereport.pdf.PdfReport;
import com.telvetor.midas.core.schedulereport.pdf.TableModel;
import com.telvetor.midas.core.schedulereport.util.Keys;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import com.telvetor.midas.core.service.fault.AlarmManage;
import com.telvetor.midas.core.service.performance.MonitorRetrieveManager;
import com.telvetor.midas.core.service.performance.devicemonitor.PerformanceMonitorViewReportManager;
import com.telvetor.midas.core.service.performance.devicemonitor.ViewReportPDFUtils;
import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.task.Task;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the injected collaborators, so one instance can serve every scheduled
 * report; the format set passed to each generator is matched against the exact strings "csv",
 * "pdf" and "html".
 */
public class ScheduleReportManager implements Service {

    private final static Logger logger = LoggerFactory.getLogger(ScheduleReportManager.class);

    /**
     * All seven collaborator fields start null and are filled only by the setters at the end of
     * the class; a method that reaches an unset one throws NullPointerException.
     */
    private ScheduleManager scheduleManager;
    private DeviceMgmtDao deviceMgmtDao;
    private DeviceSummaryDao deviceSummaryDao;
    private AlarmManage alarmManager;
    private MonitorRetrieveManager monitorRetrieveManager;
    private PerformanceMonitorViewReportManager viewReportManager;
    private ScheduleReportDao scheduleReportDao;

    public void addToSchedule(ScheduleReport scheduleReport) {
        logger.debug("addToSchedule: scheduleReportId: " + scheduleReport.getId() + ", addScheduleExpress: " + scheduleReport.getExpression());
        // The id string names both the job and its trigger, which lets removeFromSchedule and
        // updateToSchedule find them again from the report alone; a null id throws here.
        String scheduleReportId = scheduleReport.getId().toString();
        JobDetail job = new JobDetail(scheduleReportId, "scheduleReportJobGroup", ScheduleReportJob.class);
        CronTrigger trigger = null;
        try {
            // The CronTrigger constructor parses the expression, so a malformed cron string fails
            // here before anything is scheduled, and no job is added.
            trigger = new CronTrigger(scheduleReportId, "scheduleReportJobTriggerGroup", scheduleReport.getExpression());
            // The id is also stored in the trigger's data map under "id", so the firing job can
            // read back which report it runs.
            trigger.getJobDataMap().put("id", scheduleReportId);
        } catch (ParseException e) {
            logger.error(e.getMessage());
            // The parse failure is rethrown unchecked with the original exception as cause, so
            // callers see a bad expression as an invalid argument.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        scheduleManager.scheduleJob(job, trigger);
        logger.debug("......scheduleReport add to schedule successful.......");
    }

    public void removeFromSchedule(ScheduleReport scheduleReport) {
        // The job is looked up first, so removing a report that was never scheduled does nothing
        // and raises nothing.
        if (scheduleManager.getJob(scheduleReport.getId().toString(), "scheduleReportJobGroup") != null) {
            scheduleManager.removeSchedule(scheduleReport.getId().toString(), "scheduleReportJobGroup");
            logger.debug("..removeFromSchedule successful...");
        }
    }

    public void updateToSchedule(ScheduleReport scheduleReport) {
        // The lookup uses the trigger group, not the job group; with no trigger the full add runs,
        // which also parses the expression and creates the job.
        if (scheduleManager.getCronTrigger(scheduleReport.getId().toString(), "scheduleReportJobTriggerGroup") == null) {
            logger.debug("....updateToSchedule no such  trigger.....");
            addToSchedule(scheduleReport);
        } else {
            logger.debug("....updateToSchedule has such  trigger.....");
            // An existing trigger only gets the new cron expression; the job itself is kept.
            scheduleManager.reScheduleJob(scheduleReport.getId().toString(), "scheduleReportJobTriggerGroup", scheduleReport.getExpression());
        }
    }

    /**
     * Returns the folder without a trailing separator, so callers append File.separator. For a
     * report named "daily" with device id 0 the path is the schedule report dir plus "daily"; with
     * device id 7 it is the device monitor dir plus "daily_7".
     */
    public String getScheduleReportFolderPath(ScheduleReport scheduleReport) {
        String folder = scheduleReport.getName();
        String path = CommonInfo.getInstance().getScheduleReportDir() + folder;
        Integer deviceId = scheduleReport.getDeviceId();
        // The Integer is unboxed for the comparison, so the device id must not be null; zero marks
        // a report not tied to a device.
        if (deviceId != 0) {
            folder = folder + "_" + deviceId.toString();
            path = CommonInfo.getInstance().getDeviceMoniotrDir() + folder;
        }
        logger.debug("report folder name-----------" + folder);
        return path;
    }

    /**
     * Picks the generator by runtime subtype, testing in the order shown so the first match wins;
     * a report of none of these types writes nothing. Top N reports take the customized path, with
     * the default flag false.
     */
    public void generateReport(Reports baseReport, Set<String> formats, List<HtmlModel> models, String dir, Task task) {
        if (baseReport instanceof InventoryListViewReports) {
            generateInventoryListViewReports(baseReport, formats, models, dir);
        } else if (baseReport instanceof InventorySummaryReports) {
            generateInventorySummaryReports(baseReport, formats, models, dir);
        } else if (baseReport instanceof EventAlarmListViewReports) {
            generateEventAlarmListViewReports(baseReport, formats, models, dir);
        } else if (baseReport instanceof EventAlarmSummaryReports) {
            generateEventAlarmSummaryReports(baseReport, formats, models, dir);
        } else if (baseReport instanceof PerformanceTopnReports) {
            generateTopNReport(baseReport, formats, models, dir, false);
        }
    }

    /**
     * Selects by the numeric report type rather than by subtype; each branch casts to the subtype
     * its generator expects, so a type code paired with the wrong subtype throws
     * ClassCastException.
     */
    public void generateDefaultReport(Reports baseReport, Set<String> formats, List<HtmlModel> models, String dir) {
        byte reportType = baseReport.getReportType();
        // 15-19: device reports, 20: SNMP device report, 22-26: event reports, 21: event summary, others: top N
        if (reportType == ReportsConstants.DEFAULT_REPORT_TYPE_SWITCH_DEVICES || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_FIREWALL_DEVICES || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_WIRELESS_AP_DEVICES
                || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_ROUTER_GATEWAY_DEVICES || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_HOST_DEVICES) {
            generateDefaultDevicesReport(baseReport, false, formats, models, dir);
        } else if (reportType == ReportsConstants.DEFAULT_REPORT_TYPE_SNMP_ENABLED_DEVICES) {
            generateDefaultDevicesReport(baseReport, true, formats, models, dir);
        } else if (reportType == ReportsConstants.DEFAULT_REPORT_TYPE_INFO_EVENTS || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_WARNING_EVENTS || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_MINOR_EVENTS
                || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_MAJOR_EVENTS || reportType == ReportsConstants.DEFAULT_REPORT_TYPE_CRITICAL_EVENTS) {
            generateDefaultEventsReport(baseReport, formats, models, dir);
        } else if (reportType == ReportsConstants.DEFAULT_REPORT_TYPE_EVENT_SUMMARY) {
            generateDefaultEventsSummaryReport(baseReport, formats, models, dir);
        } else {
            // Every type code not matched above is treated as a default top N report, so the
            // object must be a PerformanceTopnReports.
            generateTopNReport(baseReport, formats, models, dir, true);
        }
    }

    /**
     * The SNMP flag both narrows the device search and selects the column set of the exported
     * lines.
     */
    private void generateDefaultDevicesReport(Reports baseReport, boolean isSnmpEnabled, Set<String> formats, List<HtmlModel> models, String dir) {
        InventoryListViewReports reports = (InventoryListViewReports) baseReport;
        TableBean tb = new TableBean();
        // Page 1 with Integer.MAX_VALUE rows, and the query range 0 to Integer.MAX_VALUE, fetch
        // every matching device in one page rather than a slice.
        tb.setPage(1);
        tb.setRows(Integer.MAX_VALUE);
        SearchParam param = ReportDataUtil.initSearchParam4DefaultDevicesReport(reports, tb, isSnmpEnabled);
        SearchListBean listBean = deviceMgmtDao.getInventoryByCondition(param, 0, Integer.MAX_VALUE, Device.class.getName());
        List<String[]> lines = ReportExportUtil.generateDefaultDevicesReportLines(listBean, isSnmpEnabled);
        ReportExportUtil.scheduleExportData(models, formats, dir, reports.getReportName(), lines, false, null);
    }

    /**
     * Builds the filter from the default report, fetches the matching alarms once, and hands the
     * rows to the shared exporter for all requested formats.
     */
    private void generateDefaultEventsReport(Reports baseReport, Set<String> formats, List<HtmlModel> models, String dir) {
        EventAlarmListViewReports report = (EventAlarmListViewReports) baseReport;
        EventViewParam toServerParam = ReportDataUtil.initEventViewParam4DefaultEventsReport(report);
        List<Alarm> resultAlarms = alarmManager.getAlarmsByCondition(toServerParam);
        List<String[]> lines = ReportExportUtil.generateDefaultEventsReportLines(resultAlarms);
        ReportExportUtil.scheduleExportData(models, formats, dir, report.getReportName(), lines, false, null);
    }

    /**
     * The summary query runs before any format check, so it costs a database call even when only
     * CSV is requested, and its result feeds both the PDF and HTML charts.
     */
    private void generateDefaultEventsSummaryReport(Reports baseReport, Set<String> format, List<HtmlModel> models, String dir) {
        EventAlarmSummaryReports report = (EventAlarmSummaryReports) baseReport;
        AlarmReportMultiLine alarmReportMultiLine = ReportDataUtil.initAlarmReportMultiLine4DefaultEventsSummaryReport(report, null, null);
        AlarmReportMultiLine result = alarmManager.getAlarmSummaryForLineReport(alarmReportMultiLine);
        String reportName = report.getReportName();
        List<String[]> lines = null;
        // Each format is checked on its own, so any subset of the three is produced; an empty set
        // yields no output.
        if (format.contains("csv")) {
            logger.debug("--------csv--------");
            // the summary above left its own param at one severity; the list takes the report's
            List<Alarm> resultAlarms = alarmManager.getAlarmsByCondition(ReportDataUtil.initAlarmReportMultiLine4DefaultEventsSummaryReport(report, null, null).getEventParam());
            lines = ReportExportUtil.generateDefaultEventsReportLines(resultAlarms);
            // The CSV carries the raw alarm list rather than the summary, written as reportName
            // plus ".csv" into the target directory.
            new CsvReport(ReportExportUtil.initCsvModel(reportName, lines), dir, reportName + "." + "csv").generateReport();
            logger.debug("------csv end----------");
        }
        if (format.contains("pdf")) {
            logger.debug("-------pdf---------");
            LineChartModel chart = ReportExportUtil.initEventsSummaryPdfLineChart(report, result);
            // The PDF holds only the line chart; the null lines argument means no table is passed.
            new PdfReport(ReportExportUtil.initPdfModel(reportName, null, chart), dir, reportName + "." + "pdf").generateReport();
            logger.debug("-------pdf end---------");
        }
        if (format.contains("html")) {
            logger.debug("--------html--------");
            // The HTML chart XML is built from the report period and the summary result, and the
            // page is registered as a line chart with no table lines.
            String chartXML = ReportChartUtil.generateLineXmlData(report.getPeriod(),result, "", "");
            ReportExportUtil.initHtmlModel(models, reportName, null, true, chartXML, Keys.ChartTypes.LINE);
            logger.debug("-------html end---------");
        }
    }

    /**
     * The flag tells the exporters whether columns and charts follow the report type (default) or
     * the monitor type of the report's template (customized).
     */
    private void generateTopNReport(Reports baseReport, Set<String> format, List<HtmlModel> models, String dir, boolean isDefaultTopN) {
    	logger.debug("-------schedule report for generateDefaultTopNReport-------");
        PerformanceTopnReports report = (PerformanceTopnReports) baseReport;
        TopNReportBean bean = new TopNReportBean();
        // The report is attached before the time window is set and before the data query, so the
        // query sees both.
        bean.setTopNReport(report);
        bean.setStartEndTime();
        TopNReportBean topNReportBean = monitorRetrieveManager.getTopNData(bean);
        // The same list feeds the PDF and HTML exports; the CSV export works from the whole
        // returned bean instead.
        List<TxRxTableBean> txList = topNReportBean.getTopNData();

        if (format.contains("csv")) {
        	exportCsv4TopN(topNReportBean, report, dir);
        }

        if (format.contains("pdf")) {
        	exportPdf4TopN(isDefaultTopN, txList, report, dir);
        }
        if (format.contains("html")) {
        	exportHtml4TopN(isDefaultTopN, txList, report, models);
        }
    }
    
    private void exportCsv4TopN(TopNReportBean topNReportBean, PerformanceTopnReports report, String dir) {
    	logger.debug("------------csv----------");
        // The report is attached again to the bean returned by the query, since that may be a
        // different object from the one built in generateTopNReport.
        topNReportBean.setTopNReport(report);
        String reportName = report.getReportName();
        // The manager writes one CSV per returned name into the common CSV directory; those files
        // are then zipped into the report directory.
        List<String> fileNames = monitorRetrieveManager.generateCsvForTopN(topNReportBean);
        CsvModel model = ReportExportUtil.initRawDataCsvModel(reportName, fileNames);
        // The archive is named after the report, so a report "Weekly" yields "Weekly_csv.zip".
        new CsvReport(model, dir, initCsvZipFileName(reportName)).generateReport();
        List<String> filePaths = new ArrayList<String>();
        String filePath = "";
        for (String fileName : fileNames) {
            // Each intermediate file sits at the CSV dir plus name plus ".csv"; for name "cpu"
            // that is the CSV dir followed by "cpu.csv".
            filePath = CommonInfo.getInstance().getCsvDir() + fileName + "." + "csv";
            filePaths.add(filePath);
        }
        // The intermediate files are deleted only after the zip is written, since the zip is built
        // from them.
        ReportExportUtil.deleteCsvFiles(filePaths);
        logger.debug("------------csv-----end-----");
    }

    private void exportPdf4TopN(boolean isDefaultTopN, List<TxRxTableBean> txList, PerformanceTopnReports report,
    		String dir) {
        logger.debug("------------pdf--------isDefaultTopN--" + isDefaultTopN);
        BarChartModel chart = new BarChartModel();
        boolean isDelta = report.isDelta();
        String reportName = report.getReportName();
        byte reportType = report.getReportType();
        List<String[]> lines = new ArrayList<String[]>();
        // Default reports take columns and bars from the report type; customized ones read the
        // monitor type id from the report's template, so that template must be set.
        if (isDefaultTopN) {
            lines = ReportExportUtil.initDefaultTopNReportLine(reportType, txList, isDelta);
            chart= ReportExportUtil.initDefaultTopNBarChart(txList, isDelta, reportType);
        } else {
            int monitorType = report.getPmTemplate().getTypeid();
            lines = ReportExportUtil.initCustomizedTopNReportLine(txList, isDelta, monitorType);
            chart = ReportExportUtil.initCustomizedTopNBarChart(txList, isDelta, monitorType);
        }
        // The PDF gets both the table lines and the bar chart and is written as reportName plus
        // ".pdf".
        new PdfReport(ReportExportUtil.initPdfModel(reportName, lines, chart), dir, reportName + "." + "pdf").generateReport();
        logger.debug("------------pdf--end--------");
    }
    
    private void exportHtml4TopN(boolean isDefaultTopN, List<TxRxTableBean> txList, PerformanceTopnReports report,
    		List<HtmlModel> models) {
    	logger.debug("------------html----------");
        // The bar chart XML is built from the same rows and default flag as the table, so chart
        // and table stay in step.
        String barChartStr = ReportChartUtil.generateBarXmlData(report, txList, isDefaultTopN);
        logger.debug("\n" + barChartStr);
        List<String[]> lines = new ArrayList<String[]>();
        boolean isDelta = report.isDelta();
        if (isDefaultTopN) {
            lines = ReportExportUtil.initDefaultTopNReportLine(report.getReportType(), txList, isDelta);
        } else {
            lines = ReportExportUtil.initCustomizedTopNReportLine(txList, isDelta, report.getPmTemplate().getTypeid());
        }
        // The caller's models list is handed on together with the table lines and the chart XML,
        // marked as a bar chart.
        ReportExportUtil.initHtmlModel(models, report.getReportName(), lines, true, barChartStr, Keys.ChartTypes.BAR);
        logger.debug("------------html end----------");
    }

    private void generateEventAlarmSummaryReports(Reports baseReport, Set<String> formats, List<HtmlModel> models, String dir) {
        EventAlarmSummaryReports reports = (EventAlarmSummaryReports) baseReport;
        EventSummaryBean esb = new EventSummaryBean();
        // The group-by attributes go both into the query and, as columns, into the line builder,
        // so the exported columns follow the grouping.
        EventViewParam toServerParam = ReportDataUtil.initEventViewParam4EventSummaryReport(reports);
        esb.setEventParam(toServerParam);
        esb.setGroupByAttrs(reports.getGroupByAttrs());
        List<EventSummaryDetailBean> esdbs = alarmManager.getAlarmSummaryForReport(esb);
        // A null result list from the summary query would throw here.
        logger.debug("**********alarms list size == " + esdbs.size());
        List<String[]> lines = new ArrayList<String[]>();
        List<String> columns = reports.getGroupByAttrs();
        ReportExportUtil.generateCustomizedEventSummaryReportLines(esdbs, columns, lines);
        ReportExportUtil.scheduleExportData(models, formats, dir, reports.getReportName(), lines, false, null);
    }

    private void generateEventAlarmListViewReports(Reports baseReport, Set<String> formats, List<HtmlModel> models, String dir) {
        EventAlarmListViewReports reports = (EventAlarmListViewReports) baseReport;
        // The report's chosen columns decide which alarm fields become cells; the builder appends
        // rows to the empty list passed in.
        EventViewParam toServerParam = ReportDataUtil.initEventViewParam4EventListReport(reports);
        List<Alarm> resultAlarms = alarmManager.getAlarmsByCondition(toServerParam);
        List<String[]> lines = new ArrayList<String[]>();
        List<String> columns = reports.getColumns();
        ReportExportUtil.generateCustomizedEventListReportLines(resultAlarms, columns, lines);
        ReportExportUtil.scheduleExportData(models, formats, dir, reports.getReportName(), lines, false, null);
    }

    private void generateInventorySummaryReports(Reports baseReport, Set<String> formats, List<HtmlModel> models, String dir) {
        InventorySummaryReports reports = (InventorySummaryReports) baseReport;
        DeviceSummaryParam sumParam = new DeviceSummaryParam();
        SearchParam param = ReportDataUtil.initSearchParam4CustomizedInventorySummaryReport(reports);
        sumParam.setDevParam(param);
        sumParam.setGroupByAttrs(reports.getGroupByAttrs());
        // Percentages are filled in before the lines are built, since the summary lines read them
        // from each bean.
        List<DeviceStatBean> dsbs = deviceSummaryDao.getDeviceSummary(sumParam);
        countAndFillPercentage(dsbs);
        List<String[]> lines = new ArrayList<String[]>();
        List<String> columns = reports.getGroupByAttrs();
        ReportExportUtil.generateCustomizedInventorySummaryReportLines(dsbs, columns, lines);
        ReportExportUtil.scheduleExportData(models, formats, dir, reports.getReportName(), lines, false, null);
    }

    private void generateInventoryListViewReports(Reports baseReport, Set<String> formats, List<HtmlModel> models, String dir) {
        InventoryListViewReports reports = (InventoryListViewReports) baseReport;
        TableBean tb = new TableBean();
        tb.setPage(1);
        tb.setRows(Integer.MAX_VALUE);
        SearchParam param = ReportDataUtil.initSearchParam4CustomizedInventoryListReport(reports, tb);
        int firstRow = 0;
        int maxRow = Integer.MAX_VALUE;
        // A first row of 0 and a max of Integer.MAX_VALUE return every matching device in one
        // call.
        SearchListBean listBean = deviceMgmtDao.getInventoryByCondition(param, firstRow, maxRow, Device.class.getName());
        logger.debug("*********device list size " + listBean.getList().size());
        List<String[]> lines = new ArrayList<String[]>();
        List<String> columns = reports.getColumns();
        ReportExportUtil.generateCustomizedInventoryListReportLines(listBean, columns, lines);
        ReportExportUtil.scheduleExportData(models, formats, dir, reports.getReportName(), lines, false, null);
    }

    /**
     * Two passes are needed because each share depends on the total. With quantities 3 and 1 the
     * sum is 4, and getActualPercentage is called with (4, 3) and (4, 1). An empty list leaves the
     * sum at 0 and sets nothing.
     */
    private void countAndFillPercentage(List<DeviceStatBean> list) {
        long sum = 0;
        for (DeviceStatBean bean : list) {
            // The sum is a long so that many large quantities cannot overflow an int total.
            sum += bean.getQuantity();
        }
        for (DeviceStatBean bean : list) {
            float percentage = DataUtil.getActualPercentage(sum, bean.getQuantity());
            bean.setPercentage(percentage);
        }
    }

    /**
     * The bean is set to selected-only before initialization, so the data fetched follows the
     * monitor's selections; the same bean then feeds every format.
     */
    public void generateDeviceMonitorReport(PerformanceMonitor monitor, Set<String> format, List<HtmlModel> models, String dir) {
        ViewReportBean bean = new ViewReportBean();
        bean.setOnlyGetSelected(true);
        viewReportManager.initViewReportBean(bean, monitor);
        String name = monitor.getName();
        if (format.contains("csv")) {
            logger.debug("------------csv-------------");
            // exportCSV leaves its output file paths on the bean; the two empty lists below are
            // handed on to be filled with paths to delete and files to zip.
            viewReportManager.exportCSV(bean);
            List<String> filePaths = new ArrayList<String>();
            List<CsvFile> csvFiles = new ArrayList<CsvFile>();
            ViewReportPDFUtils.toCsvFileList(monitor, bean.getFilePaths(), filePaths, csvFiles);
            CsvModel csvModel = ViewReportPDFUtils.exportCsvModel(csvFiles);
            new CsvReport(csvModel, dir, initCsvZipFileName(name)).generateReport();
            // The intermediate CSV files are removed only after the zip that contains them is
            // written.
            ReportExportUtil.deleteCsvFiles(filePaths);
            logger.debug("------------csv----end---------");
        }

        if (format.contains("pdf") || format.contains("html")) {
            logger.debug("------------get data for pdf or html----------------------");
            // PDF and HTML share one data fetch, run once even when both are requested.
            viewReportManager.exportPDF(bean);
            // The monitor is reloaded from the database to get its stored checkbox lists; if no
            // row exists for this id, the next line throws.
            PerformanceMonitor monitorInDb = scheduleReportDao.findById(PerformanceMonitor.class, monitor.getId());
            String s1 = monitorInDb.getCheckBoxList1();
            String s2 = monitorInDb.getCheckBoxList2();
            logger.debug("^^^^DB1^^^^^^^^^" + s1 + ", list2---------" + s2);
            // Only non-empty stored selections overwrite the bean's monitor, so a null or ""
            // column keeps the value already on the bean; these lists later pick the series drawn
            // in the HTML charts.
            if (s1 != null && !"".equals(s1)) {
                bean.getPerformanceMonitor().setCheckBoxList1(s1);
            }
            if (s2 != null && !"".equals(s2)) {
                bean.getPerformanceMonitor().setCheckBoxList2(s2);
            }
        }

        if (format.contains("pdf")) {
            logger.debug("------------pdf-------------");
            PdfModel pdfModel = ViewReportPDFUtils.exportPdfModel(bean);
            new PdfReport(pdfModel, dir, name + "." + "pdf").generateReport();
            logger.debug("------------pdf-----end--------");
        }
        if (format.contains("html")) {
        	logger.debug("------------html-------------");
        	// One HtmlModel per monitor, named after it, is appended to the caller's shared list.
        	HtmlModel model = new HtmlModel();
        	model.setReport(name);
        	model.setPage(initMonitorHtmlPage(bean));
        	models.add(model);
            logger.debug("------------html---end----------");
        }
    }

    /**
     * Builds a line-chart page whose layout follows the bean's template; a template value not
     * handled below returns a page with title and chart type only, and no layout, table or chart
     * data.
     */
    private HtmlPage initMonitorHtmlPage(ViewReportBean bean) {
        logger.debug("------------html--page-----------");
        PerformanceMonitor monitor = bean.getPerformanceMonitor();
        String name = monitor.getName();
        HtmlPage page = new HtmlPage();
        page.setWithCharts(true);
        page.setTitle(name);
        page.setDisplayName(name);
        page.setChartType(Keys.ChartTypes.LINE);
        int type = bean.getViewReportJSPTemplate();
        logger.debug("----type----" + type);
        switch (type) {
        case ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES:
        	logger.debug("--------1------------");
        	// "Both" means Tx and Rx are each drawn with their own chart and table; any other
        	// value shows Tx only. A null variable throws here.
        	if (monitor.getVariable().equals("Both")) {
        		page.setLayoutType(Keys.LayoutTypes.CHART_CHART_TABLE_TABLE);
        		initTxTableAndGraph(page, bean, monitor);
        		initRxTableAndGraph(page, bean, monitor);
        	} else {
        		page.setLayoutType(Keys.LayoutTypes.CHART_TABLE);
        		initTxTableAndGraph(page, bean, monitor);
        	}
        	break;
        case ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_NO_TX_RX_1_GRAPH_0_TABLE:
        	// The function id is set before the graph calls, which read it to know which graph to
        	// build.
        	bean.setFunctionId(ViewReportBeanConstants.GET_TX_GRAPH);
        	logger.debug("--------3------------");
        	page.setLayoutType(Keys.LayoutTypes.CHART_TEXTS);
        	List<String[]> chartTexts = ViewReportPDFUtils.chartText(bean);
        	page.setChartTexts(chartTexts);
        	// Min, max and total are computed before the graph, and the chart uses the default XML
        	// without the checkbox filter.
        	viewReportManager.getMinMaxTotal(bean);
        	viewReportManager.getTxGraph(bean);
        	String chartXml = "";
        	List<LineChartValuesBean> yValues = bean.getTxLineChartValues();
        	// With no Y values the chart XML stays "", so the page gets an empty chart rather than
        	// a null.
        	if (yValues != null && !yValues.isEmpty()) {
        		chartXml = PerformanceMonitorViewReportManager.getDefaultChartLineXML(bean.getTxGraph(), bean.getTxXXML(), yValues);
        	}
        	page.setChartXML(chartXml);
        	break;
        case ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_CUSTOMIZED_1_GRAPH_1_TABLE:
        	logger.debug("--------4------------");
        	page.setLayoutType(Keys.LayoutTypes.CHART_TABLE);
        	initTxTableAndGraph(page, bean, monitor);
        	break;
        }
        logger.debug("------------html--page----end-------");
        return page;
    }

    private void initTxTableAndGraph(HtmlPage page, ViewReportBean bean, PerformanceMonitor monitor) {
    	// The Tx table goes into the page's first table slot and its chart into the first chart
    	// slot; the Rx variant uses the second slots, so both can sit on one page.
    	TableModel txTable = ViewReportPDFUtils.tableModel(bean, bean.getTxList());
    	logger.debug("tx tabel size-----------------" + txTable.getLines().size());
    	page.setDataTable(DataTable.getDataTable(txTable.getHeaders(), txTable.getLines()));
    	// The function id must be set to the Tx graph before getTxGraph, which fills the Tx chart
    	// values read next.
    	bean.setFunctionId(ViewReportBeanConstants.GET_TX_GRAPH);
    	viewReportManager.getTxGraph(bean);
    	String chartXml = "";
    	List<LineChartValuesBean> yValues = bean.getTxLineChartValues();
    	if (yValues != null && !yValues.isEmpty()) {
    		// Only the series selected in checkBoxList1 are drawn; the Rx chart uses
    		// checkBoxList2.
    		chartXml = PerformanceMonitorViewReportManager.getSelectedChartLineXML(bean.getTxGraph(), bean.getTxXXML(), yValues, monitor.getCheckBoxList1());
    	}
    	page.setChartXML(chartXml);
    }

    private void initRxTableAndGraph(HtmlPage page, ViewReportBean bean, PerformanceMonitor monitor) {
    	TableModel rxTable = ViewReportPDFUtils.tableModel(bean, bean.getRxList());
    	logger.debug("rx tabel size-----------------" + rxTable.getLines().size());
    	page.setDataTable1(DataTable.getDataTable(rxTable.getHeaders(), rxTable.getLines()));
    	// Same order as the Tx case: the function id first, then the graph call that fills the Rx
    	// values read below.
    	bean.setFunctionId(ViewReportBeanConstants.GET_RX_GRAPH);
    	viewReportManager.getRxGraph(bean);
    	String chartXml = "";
    	List<LineChartValuesBean> yValues = bean.getRxLineChartValues();
    	if (yValues != null && !yValues.isEmpty()) {
    		chartXml = PerformanceMonitorViewReportManager.getSelectedChartLineXML(bean.getRxGraph(), bean.getRxXXML(), yValues, monitor.getCheckBoxList2());
    	}
    	page.setChartXML1(chartXml);
    }

    public void deleteScheduleReportsByMapId(int mapId) {
        logger.debug("delete schedule reports for the map : " + mapId);
        // Only map-level reports (device id 0) are picked, so their folder is the schedule report
        // dir plus the name, matching getScheduleReportFolderPath for device id 0.
        List<ScheduleReport> srs = scheduleReportDao.find("from ScheduleReport sr where sr.deviceId=0 and sr.map.id=?", new Object[] { mapId });
        for (ScheduleReport sr : srs) {
            // The row is deleted before the job is unscheduled and the folder removed; if the
            // delete throws, the job and files for that report stay.
            scheduleReportDao.delete(sr);
            removeFromSchedule(sr);
            FileTool.deleteDirectory(CommonInfo.getInstance().getScheduleReportDir() + sr.getName() + File.separator);
        }
    }

    public void removeAllScheduleReports() {
        List<ScheduleReport> srs = scheduleReportDao.getScheduleReportList();
        for (ScheduleReport sr : srs) {
            scheduleReportDao.delete(sr);
            removeFromSchedule(sr);
            // The folder comes from getScheduleReportFolderPath, so device-bound reports lose
            // their folder under the device monitor dir too.
            FileTool.deleteDirectory(getScheduleReportFolderPath(sr) + File.separator);
        }
    }

    /**
     * Detaches a monitor that is being deleted from every scheduled report of its device, saving
     * only the reports that actually held it.
     */
    public void updateMonitorScheduleReportWhenRemoveMonitor(PerformanceMonitor monitor) {
        logger.debug("update monitor schedule report for remove monitor : " + monitor.getName());
        int devId = monitor.getDevice().getId();
        List<ScheduleReport> srl = scheduleReportDao.getScheduleReportListByDevice(devId);
        for (ScheduleReport sr : srl) {
            Set<PerformanceMonitor> list = sr.getDeviceMonitors();
            if (list.size() == 0) {
                continue;
            } else {
                // Membership and removal rely on PerformanceMonitor equality, so the passed
                // monitor must compare equal to the instance held in the set.
                if (list.contains(monitor)) {
                    list.remove(monitor);
                    scheduleReportDao.saveOrUpdate(sr);
                }
            }
        }
    }

    /**
     * Same detach-and-save pass as for monitors, scoped to the schedule reports of the report's
     * map.
     */
    public void updateScheduleReportWhenRemoveReport(Reports report) {
        logger.debug("update schedule report for remove report : " + report.getReportName());
        int mapId = report.getMap().getId();
        List<ScheduleReport> srl = scheduleReportDao.getScheduleReportListByMap(mapId);
        for (ScheduleReport sr : srl) {
            Set<Reports> list = sr.getReports();
            if (list.size() == 0) {
                continue;
            } else {
                // Removal depends on Reports equality; reports whose set lacks this one are left
                // unsaved.
                if (list.contains(report)) {
                    list.remove(report);
                    scheduleReportDao.saveOrUpdate(sr);
                }
            }
        }
    }

    /**
     * For a name "Weekly" this gives "Weekly_csv.zip".
     */
    private String initCsvZipFileName(String name) {
        return name + "_csv." + "zip";
    }

    @Override
    public ValidationResult validate(long sgid, Object data, int opType) {
        return null;
    }

    /**
     * The setters below inject the collaborators; each is needed before any method that uses its
     * field.
     */
    public void setScheduleManager(ScheduleManager scheduleManager) {
        this.scheduleManager = scheduleManager;
    }

    public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
        this.deviceMgmtDao = deviceMgmtDao;
    }

    public void setDeviceSummaryDao(DeviceSummaryDao deviceSummaryDao) {
        this.deviceSummaryDao = deviceSummaryDao;
    }

    public void setAlarmManager(AlarmManage alarmManager) {
        this.alarmManager = alarmManager;
    }

    public void setMonitorRetrieveManager(MonitorRetrieveManager monitorRetrieveManager) {
        this.monitorRetrieveManager = monitorRetrieveManager;
    }

    public void setViewReportManager(PerformanceMonitorViewReportManager viewReportManager) {
        this.viewReportManager = viewReportManager;
    }

    public void setScheduleReportDao(ScheduleReportDao scheduleReportDao) {
        this.scheduleReportDao = scheduleReportDao;
    }
}
