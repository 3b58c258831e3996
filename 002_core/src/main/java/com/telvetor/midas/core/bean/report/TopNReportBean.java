/*
 * Holds a top-N report request and its result for a view. The caller sets the report, then calls
 * setStartEndTime to turn the report's period into an epoch-millisecond window. The ranked
 * TxRxTableBean rows and the selected device, monitor and interface are filled through setters.
 */
package com.telvetor.midas.core.bean.report;

import com.telvetor.midas.core.bean.performance.TxRxTableBean;
import com.telvetor.midas.core.bean.performance.ViewReportBeanConstants;
import com.telvetor.midas.core.pojo.report.PerformanceTopnReports;

import java.util.List;

/**
 * A top-N performance report request (report, time range, and the device, monitor and interface of
 * a selected entry) and its ranked rows.
 */
public class TopNReportBean {

	private PerformanceTopnReports topNReport;

	private long startTime;

	private long endTime;

	/**
	 * Null until setTopNData is called; the list is kept as given.
	 */
	private List<TxRxTableBean> topNData;

	private int deviceId;

	private int monitorId;

	private int interfaceIndex;

	/**
	 * Sets the range to the report's period (codes PerformanceTopnReports.PERIOD_*) ending now. An
	 * unknown period leaves the start at 0.
	 */
	public void setStartEndTime() {
		// Zero marks a period code with no match, which later yields a start of 0 instead of a
		// window of zero length.
		long hours = 0;
		// The period is stored as text holding a byte code, so text that is not a number in the
		// byte range throws NumberFormatException. topNReport must be set before this call, or the
		// dereference fails.
		switch (Byte.parseByte(topNReport.getPeriod())) {
		case PerformanceTopnReports.PERIOD_LAST_1_HOUR:
			hours = 1;
			break;
		case PerformanceTopnReports.PERIOD_LAST_12_HOURS:
			hours = 12;
			break;
		case PerformanceTopnReports.PERIOD_LAST_24_HOURS:
			hours = 24;
			break;
		case PerformanceTopnReports.PERIOD_LAST_48_HOURS:
			hours = 48;
			break;
		case PerformanceTopnReports.PERIOD_LAST_7_DAYS:
			// 7 days is 168 hours.
			hours = 24 * 7;
			break;
		case PerformanceTopnReports.PERIOD_LAST_30_DAYS:
			// 30 days is 720 hours; hours is a long, so the product below is computed in long
			// arithmetic.
			hours = 24 * 30;
			break;
		default:
			break;
		}
		// Both ends come from one clock reading, so the window is exactly the period long. For
		// example, 48 hours gives start = end - 48 * ONE_HOUR_MILLION.
		endTime = System.currentTimeMillis();
		startTime = hours == 0 ? 0 : endTime - hours * ViewReportBeanConstants.ONE_HOUR_MILLION;
	}

	public PerformanceTopnReports getTopNReport() {
		return topNReport;
	}

	public void setTopNReport(PerformanceTopnReports topNReport) {
		this.topNReport = topNReport;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public List<TxRxTableBean> getTopNData() {
		return topNData;
	}

	public void setTopNData(List<TxRxTableBean> topNData) {
		this.topNData = topNData;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(int monitorId) {
		this.monitorId = monitorId;
	}

	public int getInterfaceIndex() {
		return interfaceIndex;
	}

	public void setInterfaceIndex(int interfaceIndex) {
		this.interfaceIndex = interfaceIndex;
	}
}
