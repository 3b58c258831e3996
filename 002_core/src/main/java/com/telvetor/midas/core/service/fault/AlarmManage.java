/*
 * Declares the alarm service contract: queries and counts of alarms selected by an EventViewParam,
 * acknowledgement of one alarm or a list, removal by an int time, CSV and PDF exports, and report
 * summaries. Only signatures are given here, so result shapes such as the int[][] counts or the
 * raw HashMap from exportAlarmPDF are set by implementations.
 */
package com.telvetor.midas.core.service.fault;

import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.bean.report.AlarmReportMultiLine;
import com.telvetor.midas.core.bean.report.EventSummaryBean;
import com.telvetor.midas.core.bean.report.EventSummaryDetailBean;
import com.telvetor.midas.core.pojo.event.Alarm;

import java.util.HashMap;
import java.util.List;

public interface AlarmManage {
	public List<Alarm> getAlarmsByCondition(EventViewParam viewParams);
	/**
	 * Adds a from and a to bound to the same filter as the single-argument overload.
	 */
	public List<Alarm> getAlarmsByCondition(EventViewParam viewParams, int from, int to);
	public int getAmountByCondition(EventViewParam viewParams);
	public int getAmountByDevieTypeAndTime(EventViewParam viewParams);
	public int[][] getAmountArrayByDevieTypeAndTime(EventViewParam viewParams);
	public void acknowledgeAlarm(Alarm alarm);
	public void acknowledgeAlarmList(List<Alarm> alarmList);
	public void removeAlarmsByTime(int time);
    public String exportCSV(final EventViewParam viewParams);
    public String exportPDF(final EventViewParam viewParams);
    public List<EventSummaryDetailBean> getAlarmSummaryForReport(final EventSummaryBean eBean);
    public AlarmReportMultiLine getAlarmSummaryForLineReport(final AlarmReportMultiLine rmBean);
    public String exportAlarmCSV(final EventViewParam viewParams);
    public HashMap exportAlarmPDF(final EventViewParam viewParams);
}
