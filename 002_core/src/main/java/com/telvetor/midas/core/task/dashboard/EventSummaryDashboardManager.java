/*
 * Builds the event-summary dashboard bean for one map and user. It loads the user's saved
 * "event.summary" setting, or a freshly initialised one, and turns it into a time range through
 * the inherited getAlarmTimeCondition. It then asks AlarmSummaryDao for alarm amounts, one row per
 * severity and status combination, and folds those rows into per-severity totals and
 * unacknowledged counts, then into grand totals. The resolved time range and device type id are
 * copied onto the bean so the UI knows which window and device type the counts cover.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.EventSummaryDashboardBean;
import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.bean.report.EventSummaryDetailBean;
import com.telvetor.midas.core.dao.AlarmSummaryDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardSettingCondition;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventSummaryDashboardManager extends DashboardManager {
    
    /**
     * Injected through setAlarmSummaryDao; getBean calls it unconditionally, so it must be set
     * first.
     */
    private AlarmSummaryDao alarmSummaryDao;
    
    private static final Logger logger = LoggerFactory.getLogger(EventSummaryDashboardManager.class);

    public void setAlarmSummaryDao(AlarmSummaryDao alarmSummaryDao) {
        this.alarmSummaryDao = alarmSummaryDao;
    }

    /**
     * The query is narrowed by mapId and by the condition's device type string; userName only
     * selects which saved setting is used.
     */
    public EventSummaryDashboardBean getBean(Integer mapId, String userName) {
        EventSummaryDashboardBean bean = new EventSummaryDashboardBean();
        
        //get alarm dashboard setting
        DashboardSettingCondition condition = getConditionDao().getByDashboardNameAndUserName("event.summary", userName);
        if (logger.isDebugEnabled()) {
            logger.debug("Event summary conditon : " + condition);
        }
        // A user who has never saved this dashboard gets the defaults from the inherited
        // initDashboardSettingCondition.
        if (condition == null) {
            //init dashboard setting
            condition = initDashboardSettingCondition("event.summary");
        }
        bean.setCondition(condition);
        
        // param collects derived values: the time range first, and later the device type id.
        // getAlarmTimeCondition must fill it before the DAO call reads getTimeRange.
        EventViewParam param = new EventViewParam();
        //get alarm time condition
        getAlarmTimeCondition(param, condition);
        
        List<EventSummaryDetailBean> eventList = alarmSummaryDao.getAmountByMapIdAndDeviceTypeAndTime(
                mapId, condition.getDeviceTypeString(),
                param.getTimeRange().getStartMillis(), param.getTimeRange().getEndMillis());
        // Each row adds to at most one severity bucket, and rows with a null severity or a
        // severity outside 2 to 6 are dropped. Example: rows (severity 6, status 2, amount 3) and
        // (severity 6, status 1, amount 4) give criticalTotal 7 and cirticalUnack 3.
        for (EventSummaryDetailBean e : eventList) {
            if (e.getSeverity() == null) {
                continue;
            }

            // severity 6 = critical, 5 = major, 4 = minor, 3 = warning, 2 = info; status 2 = unacknowledged
            if (e.getSeverity().byteValue() == 6) {
                bean.setCriticalTotal(bean.getCriticalTotal() + e.getAmount());
                // Total counts every status, but only status 2 adds to the unacknowledged count.
                if (e.getStatus() != null && e.getStatus() == (byte)0x2 && e.getAmount() != null) {
                    bean.setCirticalUnack(bean.getCirticalUnack() + e.getAmount());
                }
            }
            if (e.getSeverity().byteValue() == 5) {
                bean.setMajorTotal(bean.getMajorTotal() + e.getAmount());
                if (e.getStatus() != null && e.getStatus() == (byte)0x2 && e.getAmount() != null) {
                    bean.setMajorUnack(bean.getMajorUnack() + e.getAmount());
                }
            }
            if (e.getSeverity().byteValue() == 4) {
                bean.setMinorTotal(bean.getMinorTotal() + e.getAmount());
                if (e.getStatus() != null && e.getStatus() == (byte)0x2 && e.getAmount() != null) {
                    bean.setMinorUnack(bean.getMinorUnack() + e.getAmount());
                }
            }
            if (e.getSeverity().byteValue() == 3) {
                bean.setWarningTotal(bean.getWarningTotal() + e.getAmount());
                if (e.getStatus() != null && e.getStatus() == (byte)0x2 && e.getAmount() != null) {
                    bean.setWarningUnack(bean.getWarningUnack() + e.getAmount());
                }
            }
            if (e.getSeverity().byteValue() == 2) {
                bean.setInfoTotal(bean.getInfoTotal() + e.getAmount());
                if (e.getStatus() != null && e.getStatus() == (byte)0x2 && e.getAmount() != null) {
                    bean.setInfoUnack(bean.getInfoUnack() + e.getAmount());
                }
            }
        }
        
        // Grand totals are sums of the five buckets, so rows skipped above are excluded from both
        // figures.
        bean.setTotal(bean.getCriticalTotal() + bean.getMajorTotal() + bean.getMinorTotal() + bean.getWarningTotal() + bean.getInfoTotal());
        bean.setTotalUnack(bean.getCirticalUnack() + bean.getMajorUnack() + bean.getMinorUnack() + bean.getWarningUnack() + bean.getInfoUnack());

        logger.debug("Critical: " + bean.getCirticalUnack() + "/" + bean.getCriticalTotal());
        logger.debug("Major:    " + bean.getMajorUnack() + "/" + bean.getMajorTotal());
        logger.debug("Minor:    " + bean.getMinorUnack() + "/" + bean.getMinorTotal());
        logger.debug("Warning:  " + bean.getWarningUnack() + "/" + bean.getWarningTotal());
        logger.debug("Info:     " + bean.getInfoUnack() + "/" + bean.getInfoTotal());
        logger.debug("Total:    " + bean.getTotalUnack() + "/" + bean.getTotal());
        
        //get alarm device type condition
        getAlarmDeviceTypeConditon(param, condition.getDevice());
        // The device type id is resolved from condition.getDevice() only after the query and is
        // only reported back on the bean; the query itself used getDeviceTypeString.
        bean.setStartTime(param.getTimeRange().getStartMillis());
        bean.setEndTime(param.getTimeRange().getEndMillis());
        bean.setDeviceTypeId(param.getDeviceTypeId());
        
        return bean;
    }
}
