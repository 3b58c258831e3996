/*
 * Translates saved report settings into the query parameter objects used to fetch report data.
 * Inventory reports produce a SearchParam and event reports an EventViewParam; the summary chart
 * gets an AlarmReportMultiLine that carries its query and point count. A period string or lastType
 * is parsed into a byte, stored as a TimeRange last-type code and expanded by
 * TimeRangeUtil.setTimeParamFull. Code "9" means a user-defined range, and the method then copies
 * explicit start and end dates. getPointNumberByPeriod maps the same period codes to point counts
 * for both the summary line chart and ReportChartUtil.getInterval. Every builder reads
 * getMap().getId(), so settings must have a map.
 */
package com.telvetor.midas.core.service.report;

import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.bean.report.AlarmReportMultiLine;
import com.telvetor.midas.core.common.util.TimeRangeUtil;
import com.telvetor.midas.core.pojo.TimeRange;
import com.telvetor.midas.core.pojo.devicemgmt.SearchParam;
import com.telvetor.midas.core.pojo.report.EventAlarmListViewReports;
import com.telvetor.midas.core.pojo.report.EventAlarmSummaryReports;
import com.telvetor.midas.core.pojo.report.InventoryListViewReports;
import com.telvetor.midas.core.pojo.report.InventorySummaryReports;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 
 * Report data prepare util
 * 
 */
public class ReportDataUtil {
	
	/**
	 * Severity codes plotted in the alarm line chart. Their order fixes both line order and
	 * colour, and each needs a matching line in AlarmReportMultiLine.
	 */
	public static final byte[] severityArr = new byte[] { 2, 3, 4,
			5, 6 };
	
	/**
	 * When no device group is set, the group id is -1 rather than left unset. The SNMP filter is
	 * applied only when isSnmpIncreaed is true and is otherwise left at its default.
	 */
	public static SearchParam initSearchParam4DefaultDevicesReport(InventoryListViewReports rptSetting, TableBean conditionParam, boolean isSnmpIncreaed){
		SearchParam param =  new SearchParam();
		if (isSnmpIncreaed)
			param.setSupportSnmp((byte)1);			
		param.setType(rptSetting.getDeviceType());
		param.setModel(rptSetting.getDeviceModel());
		if (rptSetting.getDeviceGroup() == null)
			param.setGroupId(-1);
		else
			param.setGroupId(rptSetting.getDeviceGroup().getId());
		param.setMapid(rptSetting.getMap().getId());
		param.setTableBean(conditionParam);
		return param;
	}
	
	/**
	 * A missing device group becomes an empty string. Period and status are parsed as bytes, so
	 * they must be numeric strings that fit a byte, or valueOf throws.
	 */
	public static EventViewParam initEventViewParam4DefaultEventsReport(EventAlarmListViewReports eventRptSetting){
		EventViewParam eventParam = new EventViewParam();
		eventParam.setDeviceTypeId(Integer.valueOf(eventRptSetting.getDeviceType()));
		if(eventRptSetting.getDeviceGroup() == null){
			eventParam.setDeviceGroup("");
		}else{
			eventParam.setDeviceGroup(eventRptSetting.getDeviceGroup().getId().toString());
		}
		eventParam.setCurrentMapId(eventRptSetting.getMap().getId());
		TimeRange timeRange = new TimeRange();
		timeRange.setLastType(Byte.valueOf(eventRptSetting.getPeriod()));
		TimeRangeUtil.setTimeParamFull(timeRange);
		eventParam.setTimeRange(timeRange);
		eventParam.setSource(eventRptSetting.getSource());
		eventParam.setCategory(eventRptSetting.getCategory());
		eventParam.setStatus(Byte.valueOf(eventRptSetting.getStatus()));
		eventParam.setSeverity(eventRptSetting.getSeverityLevel());
		eventParam.setSeverityFlag(eventRptSetting.getSeverityOperator());
		return eventParam;
	}
	
	/**
	 * A relative range from the report's period is used only when both times are null. Otherwise
	 * the given times are set as start and end as they are, so passing just one leaves the other
	 * null. Unlike the default events report, a missing group is simply left unset. The point
	 * count always follows the saved period, even when explicit times are given.
	 */
	public static AlarmReportMultiLine initAlarmReportMultiLine4DefaultEventsSummaryReport(EventAlarmSummaryReports eventSumReport,
			Long reportStartTime, Long reportEndTime){
		
		AlarmReportMultiLine alarmReportMultiLine = new AlarmReportMultiLine();
		EventViewParam eventParam = new EventViewParam();
		
		eventParam.setCategory(eventSumReport.getCategory());
		eventParam.setCurrentMapId(eventSumReport.getMap().getId());
		eventParam.setDeviceTypeId(Integer.valueOf(eventSumReport.getDeviceType()));
		TimeRange tr = new TimeRange();
		if(reportStartTime == null && reportEndTime == null) {
			tr.setLastType(Byte.parseByte(eventSumReport.getPeriod()));

			TimeRangeUtil.setTimeParamFull(tr);
		} else {
			tr.setStartMillis(reportStartTime);
			tr.setEndMillis(reportEndTime);
		}
		eventParam.setTimeRange(tr);

		if(eventSumReport.getDeviceGroup() != null){
			eventParam.setDeviceGroup(eventSumReport.getDeviceGroup().getId().toString());
		}
		alarmReportMultiLine.setEventParam(eventParam);
		alarmReportMultiLine.setPointNumber(ReportDataUtil.getPointNumberByPeriod(eventSumReport.getPeriod()));
		return alarmReportMultiLine;
	}
	
	/**
	 * Maps period codes 1 to 5 to their point counts. Any other code, including the user-defined
	 * "9", returns 0, which getInterval treats as "do not divide".
	 */
	public static int getPointNumberByPeriod(String period){
		int pointNumber = 0;
		byte p = Byte.valueOf(period);
		switch(p){
			case 1: pointNumber = ReportsConstants.POINTS_OF_24_HOURS; break;
			case 2: pointNumber = ReportsConstants.POINTS_OF_48_HOURS; break;
			case 3: pointNumber = ReportsConstants.POINTS_OF_5_DAYS; break;
			case 4: pointNumber = ReportsConstants.POINTS_OF_7_DAYS; break;
			case 5: pointNumber = ReportsConstants.POINTS_OF_30_DAYS;break;
		}
		return pointNumber;
	}
	
	/**
	 * Category is always forced to 0 here, whatever the setting holds. The time range comes from
	 * lastType rather than a period field.
	 */
	public static SearchParam initSearchParam4CustomizedInventoryListReport(InventoryListViewReports rptSetting, TableBean conditionParam){
		SearchParam param = new SearchParam();
		
		param.setType(rptSetting.getDeviceType());
		param.setStatus(rptSetting.getStatus());
		param.setCategory(0);
		param.setIp(rptSetting.getIpAddress());
		param.setFirmware(rptSetting.getFirmware());
		param.setModel(rptSetting.getDeviceModel());
		param.setName(rptSetting.getDisplayName());
		param.setMapid(rptSetting.getMap().getId());
		
		TimeRange tr = new TimeRange();
		tr.setLastType(Byte.parseByte(rptSetting.getLastType()));
		// A user-defined range keeps only the day part, formatted with an English locale so the
		// pattern output does not vary with the server locale.
		if("9".equals(rptSetting.getLastType())){
			// User Define time
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			tr.setStartDate(df.format(rptSetting.getBeginDate()));
			tr.setEndDate(df.format(rptSetting.getEndDate()));
		}
		TimeRangeUtil.setTimeParamFull(tr);
		param.setTimeRange(tr);
		
		param.setTableBean(conditionParam);
		
		return param;
	}
	
	/**
	 * Only device filters are copied here. No time range or table bean is set, unlike the list
	 * report.
	 */
	public static SearchParam initSearchParam4CustomizedInventorySummaryReport(InventorySummaryReports rptSetting){
		SearchParam param = new SearchParam();
		
		param.setType(rptSetting.getDeviceType());
		param.setStatus(rptSetting.getStatus());
		param.setIp(rptSetting.getIpAddress());
		param.setName(rptSetting.getDisplayName());
		param.setFirmware(rptSetting.getFirmware());
		param.setMapid(rptSetting.getMap().getId());
		param.setModel(rptSetting.getDeviceModel());
		
		return param;
	}
	
	/**
	 * No device type or group is copied, unlike the summary variant. User-defined ranges keep time
	 * of day to the second, unlike the date-only inventory list range.
	 */
	public static EventViewParam initEventViewParam4EventListReport(EventAlarmListViewReports rptSetting) {
		EventViewParam toServerParam = new EventViewParam();
		
		toServerParam.setCategory(rptSetting.getCategory());
        toServerParam.setSeverityFlag(rptSetting.getSeverityOperator());
        toServerParam.setSeverity(rptSetting.getSeverityLevel());
        toServerParam.setSource(rptSetting.getSource());
		toServerParam.setStatus(Byte.parseByte(rptSetting.getStatus()));
		
		TimeRange tr = new TimeRange();
		tr.setLastType(Byte.parseByte(rptSetting.getPeriod()));
		if("9".equals(rptSetting.getPeriod())){
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			tr.setStartDate(df.format(rptSetting.getStartDate()));
			tr.setEndDate(df.format(rptSetting.getEndDate()));
		}
		TimeRangeUtil.setTimeParamFull(tr);
		toServerParam.setTimeRange(tr);
		
		toServerParam.setCurrentMapId(rptSetting.getMap().getId());
		
		return toServerParam;
	}
	
	/**
	 * Same as the list builder, but it also copies the device type, parsed as an integer. The map
	 * id is set before the time range rather than after.
	 */
	public static EventViewParam initEventViewParam4EventSummaryReport(
			EventAlarmSummaryReports rptSetting) {
		EventViewParam toServerParam = new EventViewParam();
		
		toServerParam.setCategory(rptSetting.getCategory());
        toServerParam.setSeverityFlag(rptSetting.getSeverityOperator());
        toServerParam.setSeverity(rptSetting.getSeverityLevel());
        toServerParam.setSource(rptSetting.getSource());
		toServerParam.setStatus(Byte.parseByte(rptSetting.getStatus()));
		toServerParam.setCurrentMapId(rptSetting.getMap().getId());
        toServerParam.setDeviceTypeId(Integer.valueOf(rptSetting.getDeviceType()));
		
		TimeRange tr = new TimeRange();
		tr.setLastType(Byte.parseByte(rptSetting.getPeriod()));
		if("9".equals(rptSetting.getPeriod())){
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			tr.setStartDate(df.format(rptSetting.getStartDate()));
			tr.setEndDate(df.format(rptSetting.getEndDate()));
		}
		TimeRangeUtil.setTimeParamFull(tr);
		toServerParam.setTimeRange(tr);
		
		return toServerParam;
	}
	
}
