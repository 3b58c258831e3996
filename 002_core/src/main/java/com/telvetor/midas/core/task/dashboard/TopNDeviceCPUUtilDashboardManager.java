/*
 * Produces the top-N device CPU utilisation dashboard for one map and user. getBean resolves the
 * user's saved condition, or the default one, maps its device selector to a device type id and
 * writes that id back into the condition. getTopN then fetches the map's default report of type 1,
 * fills a TopNReportBean with the condition's time range, device type and N, and asks
 * MonitorRetrieveManager for the data. Each returned row becomes a DashboardTopNDeviceCPUUtilBean
 * with its average truncated to a short, and getBean colours each item by its percent and appends
 * the items in the order returned.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.DashboardBaseBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNDeviceCPUUtilBean;
import com.telvetor.midas.core.bean.performance.TxRxTableBean;
import com.telvetor.midas.core.bean.report.TopNReportBean;
import com.telvetor.midas.core.common.data.DashboardColor;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.ReportsDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardSettingCondition;
import com.telvetor.midas.core.pojo.report.PerformanceTopnReports;
import com.telvetor.midas.core.service.performance.MonitorRetrieveManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopNDeviceCPUUtilDashboardManager extends DashboardManager {
    
    private static final Logger logger = LoggerFactory.getLogger(TopNDeviceCPUUtilDashboardManager.class);
    /**
     * reportsDao and monitorRetrieveManager are both called by getTopN, so they must be injected
     * before getBean.
     */
    private ReportsDao reportsDao;
    private MonitorRetrieveManager monitorRetrieveManager;
    private DeviceMgmtDao deviceMgmtDao;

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

    public MonitorRetrieveManager getMonitorRetrieveManager() {
        return monitorRetrieveManager;
    }

    public void setMonitorRetrieveManager(
            MonitorRetrieveManager monitorRetrieveManager) {
        this.monitorRetrieveManager = monitorRetrieveManager;
    }

    public DashboardTopNBean getBean(Integer mapId, String userName) {
        DashboardTopNBean bean = new DashboardTopNBean();
        
        // The dashboard name key must match the stored setting name exactly, including its
        // spelling.
        DashboardSettingCondition condition = getConditionDao().getByDashboardNameAndUserName("topn_device_cpu_utiliztion", userName);
        if (condition == null) {
            condition = getDefaultDashboardSettingCondition("topn_device_cpu_utiliztion");
        }
        
        // This branch only logs. The lines after it read condition, so a default setting must
        // exist for this dashboard.
        if (condition == null) {
            logger.debug("condition is null ...");
        }

        bean.setCondition(condition);
        bean.setMapId(mapId);

        // The inherited getDeviceTypeId turns the device selector into a type id. Storing the id
        // in the condition is how getTopN receives it through baseBean.
        byte deviceTypeId = (byte) getDeviceTypeId(condition.getDevice().byteValue());
        condition.setDeviceType(deviceTypeId);
        logger.debug("condition.getDeviceType(): " + condition.getDeviceType() + " condition.getDevice(): " + condition.getDevice() + " condition.getDeviceTypeString(): " + condition.getDeviceTypeString());
        
        // This base bean carries only the condition and the map id into getTopN.
        DashboardBaseBean baseBean =  new DashboardBaseBean();
        baseBean.setCondition(condition);
        baseBean.setMapId(mapId);
        List<DashboardTopNDeviceCPUUtilBean> list = getTopN(baseBean);
        
        Iterator<DashboardTopNDeviceCPUUtilBean> it = list.iterator();
        while (it.hasNext()) {
            DashboardTopNDeviceCPUUtilBean item = it.next();
            // Each item's colour is derived from its CPU percent by DashboardColor.
            item.setColor(DashboardColor.getColorOfPercent(item.getCpuPercent()));
            logger.debug("item.getDeviceName(): " + item.getDeviceName() + " item.getCpuPercent():" + item.getCpuPercent());
            bean.addData(item);
        }
        
        return bean;
    }
    
    private List<DashboardTopNDeviceCPUUtilBean> getTopN(DashboardBaseBean baseBean) {
        
        List<DashboardTopNDeviceCPUUtilBean> list = new ArrayList<DashboardTopNDeviceCPUUtilBean>();
        // report type 1 is the CPU utilization top-N report
        PerformanceTopnReports topnReports = (PerformanceTopnReports)reportsDao.getDefaultReportsByType(
                String.valueOf(1), baseBean.getMapId());

        // The request wraps the map's default report of type 1 fetched just above. Its device type
        // and top N are then overwritten from the condition, which changes that report object
        // itself.
        TopNReportBean reportBeanParam = new TopNReportBean();

        reportBeanParam.setTopNReport(topnReports);
        reportBeanParam.setEndTime(baseBean.getCondition().getEndTime());
        reportBeanParam.setStartTime(baseBean.getCondition().getStartTime());
        // A device type of 0 is sent as an empty string; any other type is sent as its number, so
        // 3 becomes "3".
        if (baseBean.getCondition().getDeviceType() == (byte) 0) {
            reportBeanParam.getTopNReport().setDeviceType("");
        } else {
            reportBeanParam.getTopNReport().setDeviceType(baseBean.getCondition().getDeviceType().toString());
        }
        // The condition's N is narrowed to a byte before it goes into the report.
        reportBeanParam.getTopNReport().setTopn(baseBean.getCondition().getTopN().byteValue());
        TopNReportBean reportBean = monitorRetrieveManager.getTopNData(reportBeanParam);
        List<TxRxTableBean> topNData = reportBean.getTopNData();
        
        // Double.shortValue truncates the average toward zero, so 73.9 becomes 73.
        for (TxRxTableBean bean:topNData) {
            list.add(new DashboardTopNDeviceCPUUtilBean(String.valueOf(bean.getDeviceId()), bean.getDisplayName(),
                    Double.valueOf(bean.getAvg()).shortValue()));
        }
        
        return list;
    }

}
