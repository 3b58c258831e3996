/*
 * Serves the default reports screens. It lists and fetches stored default reports, and through
 * customOperation builds the data for the device inventory, alarm, alarm summary and top-N
 * reports. Each handler casts the UiData payload to the request bean for its op type, calls a DAO
 * or manager, and puts the result back into the same UiData. The top-N line chart path finds a
 * monitor, derives a time window from the current time and polling interval, and assembles the
 * chart XML from graph, x-axis and data-set strings.
 */
package com.telvetor.midas.core.task.report;

import com.telvetor.midas.core.bean.event.AlarmBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.bean.performance.LineChartValuesBean;
import com.telvetor.midas.core.bean.performance.ViewReportBean;
import com.telvetor.midas.core.bean.report.AlarmReportMultiLine;
import com.telvetor.midas.core.bean.report.TopNReportBean;
import com.telvetor.midas.core.common.data.Color;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.dao.ReportsDao;
import com.telvetor.midas.core.flashsetting.LineChartParam;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SearchListBean;
import com.telvetor.midas.core.pojo.devicemgmt.SearchParam;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.pojo.report.Reports;
import com.telvetor.midas.core.service.fault.AlarmManage;
import com.telvetor.midas.core.service.performance.MonitorRetrieveManager;
import com.telvetor.midas.core.service.performance.devicemonitor.PerformanceMonitorViewReportManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.util.DeepClone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is for default reports.
 */
public class DefaultReportsUiTask extends AbstractUiTask {
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    // Data Members
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    /**
     * Logger
     */
    private static final Logger logger = LoggerFactory.getLogger(DefaultReportsUiTask.class);

    /**
     * report data access object.
     */
    private ReportsDao reportsDao;

    /**
     * Supplies the paged device inventory for the devices report.
     */
    private DeviceMgmtDao deviceMgmtDao;

    /**
     * Gives the alarm page, the total alarm count and the summary lines for the event reports.
     */
    private AlarmManage alarmManager;

    /**
     * Reads template variables, top-N data, CSV files and raw line chart values.
     */
    private MonitorRetrieveManager monitorRetrieveManager;

    /**
     * Builds the chart parameters, x-axis labels and single data set for the top-N line chart.
     */
    private PerformanceMonitorViewReportManager viewReportManager;

    private PerformanceMonitorDao performanceMonitorDao;

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    // operation
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    @Override
    protected UiData uiGetList(UiData data) {

        // The payload is the map id, read through toString, so an Integer or a numeric String both
        // work. An empty ValidationResult is set alongside the list.
        String mapId = data.getData().toString();

        data.setData(reportsDao.getAllDefaultReportsByMap(Integer.valueOf(mapId)));
        data.setValidationResult(new ValidationResult());

        return data;
    }

    @Override
    protected UiData uiGet(UiData data) {

        logger.info("get default report by id ...." + data.getData().toString());

        // The payload is the report id, and parseInt throws on a non-numeric value.
        data.setData(reportsDao.findById(Reports.class, Integer.parseInt(data.getData().toString())));

        return data;
    }

    @Override
    protected Object customOperation(UiData data) {
        // Each listed op maps to one handler. An unknown op is only logged, and null is returned
        // instead of the request.
        int opType = data.getOpType();

        UiData result = null;

        switch (opType) {
        case 406:
            result = uiGetAvailableVariables(data);
            break;

        case OpType.OP_REPORT_DEFAULT_DEVICES:
            result = uiGetData4DefaultDevicesReport(data);
            break;

        case OpType.OP_REPORT_DEFAULT_EVENTS:
            result = uiGetData4DefaultEventsReport(data);
            break;

        case OpType.OP_REPORT_DEFAULT_EVNETS_SUMMARY:
            result = uiGetData4DefaultEventsSummaryReport(data);
            break;

        case OpType.OP_REPORT_TOPN:
            result = uiGetData4TopNReport(data);
            break;

        case OpType.OP_REPORT_TOPN_RAW_DATA:
            result = uiGetRawData4TopNReport(data);
            break;

        case OpType.OP_REPORT_TOPN_RAW_DATA_LINE_CHART_DATA:
            result = uiGetLineChartData(data);
            break;

        default:
            logger.debug("the wrong op type");
            break;
        }
        return result;
    }

    private UiData uiGetAvailableVariables(UiData uiData) {
        // The payload must be a PerformanceMonitorTemplate, and the flag true is passed as it
        // stands.
        List<String> list = monitorRetrieveManager.getVariableList((PerformanceMonitorTemplate) uiData.getData(), true);
        uiData.setData(list);
        return uiData;
    }

    @SuppressWarnings("rawtypes")
    private UiData uiGetData4DefaultDevicesReport(UiData data) {
        SearchParam param = (SearchParam) data.getData();
        // Pages are 1-based: page 3 with 20 rows gives firstRow (3 - 1) * 20 = 40 and maxRow 20.
        int firstRow = (param.getTableBean().getPage().intValue() - 1) * param.getTableBean().getRows().intValue();
        int maxRow = param.getTableBean().getRows();
        SearchListBean listBean = deviceMgmtDao.getInventoryByCondition(param, firstRow, maxRow, Device.class.getName());

        data.setData(listBean);

        return data;
    }

    private UiData uiGetData4DefaultEventsReport(UiData data) {
        AlarmBean bean = (AlarmBean) data.getData();

        TableBean tableParam = bean.getCondition().getTableBean();

        int pageSize = tableParam.getRows();
        // Uses the same 1-based paging as the devices report, with pageSize as the row limit.
        int firstRow = (tableParam.getPage().intValue() - 1) * tableParam.getRows().intValue();

        // The page and the total are two separate queries with the same condition. Both results
        // are written into the AlarmBean in place, and the total is also set as the grid's total
        // rows.
        List<Alarm> resultAlarms = alarmManager.getAlarmsByCondition(bean.getCondition(), firstRow, pageSize);

        int amount = alarmManager.getAmountByCondition(bean.getCondition());

        bean.setAmount(amount);

        tableParam.setTotalRows(amount);

        bean.setAlarms(resultAlarms);

        return data;
    }

    private UiData uiGetData4DefaultEventsSummaryReport(UiData data) {

        logger.debug("get alarm summary line.........");
        AlarmReportMultiLine param = (AlarmReportMultiLine) data.getData();
        // A filled AlarmReportMultiLine replaces the request bean as the payload.
        AlarmReportMultiLine records = alarmManager.getAlarmSummaryForLineReport(param);

        data.setData(records);

        return data;
    }

    private UiData uiGetData4TopNReport(UiData data) {

        TopNReportBean bean = (TopNReportBean) data.getData();

        TopNReportBean topNReportBean = monitorRetrieveManager.getTopNData(bean);
        // The size is only logged, and the result is returned whether it is empty or not.
        // getTopNData must not return null.
        if (!topNReportBean.getTopNData().isEmpty()) {
            logger.debug("return topn data size: " + topNReportBean.getTopNData().size());
        }
        data.setData(topNReportBean);

        return data;
    }

    private UiData uiGetRawData4TopNReport(UiData data) {

        TopNReportBean bean = (TopNReportBean) data.getData();

        // The reply is the list of CSV file names produced for the report.
        List<String> fileNames = monitorRetrieveManager.generateCsvForTopN(bean);

        data.setData(fileNames);

        return data;
    }

    private UiData uiGetLineChartData(UiData data) {

        TopNReportBean bean = (TopNReportBean) data.getData();
        // The report's period is stored as text and must be numeric. It is set on the monitor and
        // also passed to the chart parameters.
        int period = Integer.valueOf(bean.getTopNReport().getPeriod());

        PerformanceMonitor monitor = getMonitor(bean);
        int pollingInterval = monitor.getPoollingInterval();
        // The monitor id is stored on the bean before the raw data is fetched, so the bean carries
        // it into getSelectRawDataForTopN.
        bean.setMonitorId(monitor.getId());

        ViewReportBean viewReportBean = new ViewReportBean();
        monitor.setPeriod(period);
        viewReportBean.setPerformanceMonitor(monitor);
        // The window comes from the current time and the polling interval. Its start, end and
        // interval then feed the chart parameters, the x-axis labels and the data set, so all
        // three cover one span.
        viewReportBean.setStartEndTime(System.currentTimeMillis(), pollingInterval);

        long startTime = viewReportBean.getStartTime();
        long endTime = viewReportBean.getEndTime();

        LineChartValuesBean lineChartValue = monitorRetrieveManager.getSelectRawDataForTopN(bean);

        Map<String, String> chartParamBean =
                viewReportManager.getLineChartParamBean(true, monitor.getMonitorTemp().getTypeid(), startTime, endTime,
                        viewReportBean.getIntervalTime(), period);
        String graphStr = LineChartParam.getGraphString(false, chartParamBean);

        List<String> xAxisValuesList = viewReportManager.getXAxisValues(startTime, endTime, pollingInterval);
        String xXmlStr = LineChartParam.getXXML(xAxisValuesList);

        String yXmlStr =
                viewReportManager.getSingleDataSet(Color.colors[0], lineChartValue, startTime, endTime, pollingInterval);

        // The parts are joined in a fixed order: graph settings, x-axis values, and the y data set
        // drawn in the first palette color.
        final String chartStr = LineChartParam.lineChartXML(graphStr, xXmlStr, yXmlStr);

        data.setData(chartStr);

        return data;
    }

    /**
     * Returns a copy of the first monitor of the report's template on the device,
     * or of an empty monitor if there is none.
     */
    private PerformanceMonitor getMonitor(TopNReportBean bean) {
        // With no template on the report, the built-in template for type id 4 is used. The first
        // monitor of that template on the device is taken. With none, the new empty
        // PerformanceMonitor is used, and the result passes through DeepClone.copy.
        List<PerformanceMonitor> list = new ArrayList<PerformanceMonitor>();
        PerformanceMonitor monitor = new PerformanceMonitor();
        PerformanceMonitorTemplate template =  bean.getTopNReport().getPmTemplate();
        if (template == null) {
            template =
                    performanceMonitorDao.getBuildInPerformanceMonitorTemplateByTypeId(4);
        }
        list = performanceMonitorDao.getMonitorByMonitorLibrary(template.getId(), bean.getDeviceId());
        if (list != null && list.isEmpty() == false) {
            monitor = list.get(0);
        } else {
            logger.debug("--------monitor is null--------------");
        }

        return (PerformanceMonitor) DeepClone.copy(monitor);
    }

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    // Setter
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    /**
     * set the target DAO object.
     * @param reportsDao - reportsDao
     */
    public void setReportsDao(ReportsDao reportsDao) {
        this.reportsDao = reportsDao;
    }

    public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
        this.deviceMgmtDao = deviceMgmtDao;
    }

    /**
     * @param alarmManager
     *            the alarmManager to set
     */
    public void setAlarmManager(AlarmManage alarmManager) {
        this.alarmManager = alarmManager;
    }

    /**
     * @param monitorRetrieveManager
     *            the monitorRetrieveManager to set
     */
    public void setMonitorRetrieveManager(MonitorRetrieveManager monitorRetrieveManager) {
        this.monitorRetrieveManager = monitorRetrieveManager;
    }

    /**
     * Used only by the line chart path.
     */
    public void setViewReportManager(PerformanceMonitorViewReportManager viewReportManager) {
        this.viewReportManager = viewReportManager;
    }

    /**
     * Used only by getMonitor.
     */
    public void setPerformanceMonitorDao(PerformanceMonitorDao performanceMonitorDao) {
        this.performanceMonitorDao = performanceMonitorDao;
    }

}
