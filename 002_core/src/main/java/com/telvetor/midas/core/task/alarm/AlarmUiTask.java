/*
 * Serves alarm screens by delegating to AlarmManage and writing each answer back into the incoming
 * UiData. A list request reads paging from the bean's condition, fetches one page of matching
 * alarms plus the total count, and attaches a topology path from DeviceSummaryDao to each alarm
 * that has a device. Other requests are routed by op type to acknowledge, summary, line-report and
 * export handlers, and any other type falls through to the base class. Both collaborators come in
 * through setters and must be set before any request is handled.
 */
package com.telvetor.midas.core.task.alarm;

import com.telvetor.midas.core.bean.event.AlarmBean;
import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.bean.report.AlarmReportMultiLine;
import com.telvetor.midas.core.bean.report.EventSummaryBean;
import com.telvetor.midas.core.bean.report.EventSummaryDetailBean;
import com.telvetor.midas.core.dao.DeviceSummaryDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.core.service.fault.AlarmManage;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmUiTask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory.getLogger(AlarmUiTask.class);
	
	private AlarmManage alarmManager;
	private DeviceSummaryDao deviceJdbcDao;
	
	public void setAlarmManager(AlarmManage alarmManager) {
		this.alarmManager = alarmManager;
	}
	
	public void setDeviceJdbcDao(DeviceSummaryDao deviceJdbcDao) {
		this.deviceJdbcDao = deviceJdbcDao;
	}
	
	@Override
	protected UiData uiGetList(UiData uiData) {
		logger.debug("get alarm list");
		AlarmBean bean = (AlarmBean)uiData.getData();
		TableBean tableParam = bean.getCondition().getTableBean();
		int pageSize = tableParam.getRows();
		// Pages are one-based while the offset is zero-based: page 3 with 20 rows gives (3-1)*20 =
		// 40, so rows 40 to 59 are requested.
		int firstRow = (tableParam.getPage()-1)*tableParam.getRows();
		logger.debug("page : "+tableParam.getPage());
		logger.debug("page size :  : "+tableParam.getTotalPages());
		logger.debug("firstRow : "+firstRow);
		List<Alarm> resultAlarms = alarmManager.getAlarmsByCondition(bean.getCondition(), firstRow, pageSize);
		logger.debug("alarm page size : "+resultAlarms.size());
		// The total is counted separately from the page so the grid can work out its page count;
		// it is stored on both the bean and the table parameters.
		int amount = alarmManager.getAmountByCondition(bean.getCondition());
		logger.debug("alarm amout : "+amount);
		bean.setAmount(amount);
		tableParam.setTotalRows(amount);
		for(Alarm item : resultAlarms){
			// Alarms with no device id get no path; every other alarm costs one DAO lookup, so a
			// page with 20 device alarms makes 20 queries.
			if(item.getDeviceId()!=null){
				String topoPath = deviceJdbcDao.getTopologyPathForSingleDevice(item.getDeviceId());
				item.setDevicePath(topoPath);
			}
		}
		bean.setAlarms(resultAlarms);
		return uiData;
	}

	@Override
	protected UiData customOperation(UiData uiData) {
		// Op types are compared in order, and the first match decides the handler.
		if(uiData.getOpType() == OpType.OP_ALARM_ACKNOWLEDGE){
			return uiAckAlarm(uiData);
		}
		if(uiData.getOpType() == OpType.OP_ALARM_SUMMARY){
			return uiSummaryAlarm(uiData);
		}
		if(uiData.getOpType() == OpType.OP_ALARM_SUMMARY_LINE){
			return uiSummaryAlarmLine(uiData);
		}
		if(uiData.getOpType() == OpType.OP_EXPORT){
			return uiExportCSV(uiData);
		}
		if(uiData.getOpType() == OpType.OP_ALARM_EXPORT){
			return uiExportAlarm(uiData);
		}		
		return (UiData)super.customOperation(uiData);
	}

	private UiData uiAckAlarm(UiData uiData) {
		logger.debug("uiAckAlarm");
		// The payload is the list of alarms the user selected, handed to the manager as one batch.
		List<Alarm> ackedAlarmList = (List<Alarm>)uiData.getData();
		if(alarmManager==null)
			logger.debug("alarmManager null");
		alarmManager.acknowledgeAlarmList(ackedAlarmList);
		return uiData;
	}
	
	private UiData uiExportCSV(UiData data) {
		logger.debug("uiExportCSV");
		EventViewParam param = (EventViewParam)data.getData();
		String filePath = alarmManager.exportCSV(param);
		data.setData(filePath);
		return data;
	}	
	
	private UiData uiExportAlarm(UiData data) {
		logger.debug("uiExportAlarm");
		// The payload is a map whose "param" key holds the filter and whose "type" key must be
		// present. Exactly "csv" yields a file path, and any other value yields the map returned
		// for a PDF.
		HashMap hm = (HashMap)data.getData();
		EventViewParam param = (EventViewParam)hm.get("param");
		if(((String)hm.get("type")).equals("csv")){
			String filePath = alarmManager.exportAlarmCSV(param);
			data.setData(filePath);
		}else{
			HashMap hmData = alarmManager.exportAlarmPDF(param);
			data.setData(hmData);			
		}
		return data;
	}	
	
	private UiData uiSummaryAlarm(UiData data) {
		logger.debug("uiSummaryAlarm");
		EventSummaryBean param = (EventSummaryBean)data.getData();
		// The summary bean selects the report, and the UiData payload is replaced by the detail
		// rows.
		List<EventSummaryDetailBean> records = alarmManager.getAlarmSummaryForReport(param);
		data.setData(records);
		return data;
	}
	
	private UiData uiSummaryAlarmLine(UiData data) {
		logger.debug("get alarm line");
		AlarmReportMultiLine param = (AlarmReportMultiLine)data.getData();
		// The line-report bean goes in as the query and a filled bean of the same type comes back
		// as the payload.
		AlarmReportMultiLine records = alarmManager.getAlarmSummaryForLineReport(param);
		data.setData(records);
		return data;
	}
	
}
