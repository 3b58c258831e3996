/*
 * Declares summary queries over alarms and, unlike most interfaces in this package, does not
 * extend BaseDao. It returns counts as EventSummaryDetailBean lists, a map of each device's latest
 * severity, and an int array of counts over a number of days.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.event.AlarmSeverity;
import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.bean.report.EventSummaryBean;
import com.telvetor.midas.core.bean.report.EventSummaryDetailBean;

import java.util.List;
import java.util.Map;

public interface AlarmSummaryDao {

    List<EventSummaryDetailBean> getAmountByCondition(EventSummaryBean searchCondition);

    /**
     * key: device id, value: latest alarm severity
     **/
    Map<Integer, AlarmSeverity> getAllDeviceLatestAlarmSeverity();

    /**
     * startTime and endTime are boxed Long values, so null can be passed through this signature,
     * unlike the primitive long in countLastNDaysAlarm.
     */
    List<EventSummaryDetailBean> getAmountByMapIdAndDeviceTypeAndTime(Integer mapId, String deviceType, Long startTime, Long endTime);

    /**
     * The reference time arrives as the long now parameter, so the caller decides where the
     * counted period ends.
     */
    int[] countLastNDaysAlarm(EventViewParam eventViewParam, int period, long now);
}
