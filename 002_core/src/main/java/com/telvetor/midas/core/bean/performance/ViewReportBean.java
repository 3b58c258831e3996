/*
 * Carries everything one performance report view needs: the monitor, tx and rx table rows,
 * min/max/avg/total summaries, line chart values, chart strings and the report time window. The
 * derived methods read the monitor's template type id, its period and its delta flag. From these
 * they choose the JSP layout, the delta mode, the Y-axis unit, the PDF table columns, the chart
 * step and the start/end window. jfreeChartTableModel sets one of the header constants on a
 * TableModel and then asks each TxRxTableBean to render against that model, so the header choice
 * and the row shape always agree.
 */
package com.telvetor.midas.core.bean.performance;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.schedulereport.pdf.TableModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * View report JSP Bean
 *
 */
public class ViewReportBean extends Persistent {

	/**
	 * Starts as a fresh monitor so the getters work before setPerformanceMonitor is called. The
	 * derived methods still null-check it, because the setter may store null. getIntervalTime and
	 * setStartEndTime are the exceptions: they dereference it directly.
	 */
	private PerformanceMonitor performanceMonitor = new PerformanceMonitor();
	
	private List<String> variableValues;

	private List<TxRxTableBean> txList; // TX list

	private List<TxRxTableBean> rxList; // RX list
	
	private MinMaxAvgTotalBean txMinMaxAvaValue; // TX minimum max avarage total value

	private MinMaxAvgTotalBean rxMinMaxAvaValue; // RX minimum max avarage total value

	private List<LineChartValuesBean> txLineChartValues; // TX line chart values

	private List<LineChartValuesBean> rxLineChartValues; // RX line chart values

	private String txGraph; // TX line chart parameters

	private String rxGraph; // RX line chart parameters

	private String txXXML; // TX MAX VALUE line XXML

	private String rxXXML; // RX MAX VALUE line XXML

	/**
	 * Epoch milliseconds, filled by setStartEndTime or by the setters.
	 */
	private Long startTime; // start time

	private Long endTime; // end time

	private boolean isRetrieve; // Is retrieve

	private boolean isDashboard;

	private String exportType; // Export type
	
	
	private List<String> filePaths;

	private int functionId;
	
	private boolean onlyGetSelected;
	
	public boolean isOnlyGetSelected() {
		return onlyGetSelected;
	}

	public void setOnlyGetSelected(boolean onlyGetSelected) {
		this.onlyGetSelected = onlyGetSelected;
	}

	public int getFunctionId() {
		return functionId;
	}

	public void setFunctionId(int functionId) {
		this.functionId = functionId;
	}
	
	public List<String> getFilePaths() {
		return filePaths;
	}

	public void setFilePaths(List<String> filePaths) {
		this.filePaths = filePaths;
	}

	public String getExportType() {
		return exportType;
	}

	public void setExportType(String exportType) {
		this.exportType = exportType;
	}

	public boolean isDashboard() {
		return isDashboard;
	}

	public void setDashboard(boolean isDashboard) {
		this.isDashboard = isDashboard;
	}

	public boolean isRetrieve() {
		return isRetrieve;
	}

	public void setRetrieve(boolean isRetrieve) {
		this.isRetrieve = isRetrieve;
	}

	public String getTxXXML() {
		return txXXML;

	}

	public void setTxXXML(String txXXML) {
		this.txXXML = txXXML;
	}

	public String getRxXXML() {
		return rxXXML;
	}

	public void setRxXXML(String rxXXML) {
		this.rxXXML = rxXXML;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public MinMaxAvgTotalBean getTxMinMaxAvaValue() {
		return txMinMaxAvaValue;
	}

	public void setTxMinMaxAvaValue(MinMaxAvgTotalBean txMinMaxAvaValue) {
		this.txMinMaxAvaValue = txMinMaxAvaValue;
	}

	/**
	 * Get RX minimum max value
	 * 
	 * @return
	 */
	public MinMaxAvgTotalBean getRxMinMaxAvaValue() {
		return rxMinMaxAvaValue;
	}

	/**
	 * Set RX minimum max value
	 * 
	 * @param rxMinMaxAvaValue
	 */
	public void setRxMinMaxAvaValue(MinMaxAvgTotalBean rxMinMaxAvaValue) {
		this.rxMinMaxAvaValue = rxMinMaxAvaValue;
	}

	public List<TxRxTableBean> getTxList() {
		return txList;
	}

	public void setTxList(List<TxRxTableBean> txList) {
		this.txList = txList;
	}

	public List<TxRxTableBean> getRxList() {
		return rxList;
	}

	public void setRxList(List<TxRxTableBean> rxList) {
		this.rxList = rxList;
	}

	public List<String> getVariableValues() {
		return variableValues;
	}

	public void setVariableValues(List<String> variableValues) {
		this.variableValues = variableValues;
	}

	/**
	 * Add txTableBean object to txList
	 *
	 * @param txTableBean
	 *            A line of txTableBean
	 */
	public void addTxList(TxRxTableBean txTableBean) {
		// Created on first add. If setTxList stored a caller's list, adds go into that same list
		// object.
		if (txList == null) {
			txList = new ArrayList<TxRxTableBean>();
		}
		txList.add(txTableBean);

	}

	/**
	 * Add rxTableBean object to rxList
	 * 
	 * @param rxTableBean
	 *            A line of rxTableBean
	 */
	public void addRxList(TxRxTableBean rxTableBean) {
		// Same lazy creation and shared-reference behavior as addTxList.
		if (rxList == null) {
			rxList = new ArrayList<TxRxTableBean>();
		}
		rxList.add(rxTableBean);
	}

	/**
	 * Get interval time
	 *
	 * @return time
	 */
	public long getIntervalTime() {
		// Returns the minutes per chart step for the monitor's period; for example, PERIOD_24_HOUR
		// (2) gives 180. An unrecognised period gives 0.
		switch (getPerformanceMonitor().getPeriod()) {
		case ViewReportBeanConstants.PERIOD_1_HOUR:
			return ViewReportBeanConstants.INTERVAL_OF_1_HOURS;
		case ViewReportBeanConstants.PERIOD_12_HOUR:
			return ViewReportBeanConstants.INTERVAL_OF_12_HOURS;
		case ViewReportBeanConstants.PERIOD_24_HOUR:
			return ViewReportBeanConstants.INTERVAL_OF_24_HOURS;
		case ViewReportBeanConstants.PERIOD_48_HOUR:
			return ViewReportBeanConstants.INTERVAL_OF_48_HOURS;
		case ViewReportBeanConstants.PERIOD_7_DAYS:
			return ViewReportBeanConstants.INTERVAL_OF_7_DAYS;
		case ViewReportBeanConstants.PERIOD_30_DAYS:
			return ViewReportBeanConstants.INTERVAL_OF_30_DAYS;
		default:
			return 0;
		}
	}

	/**
	 * Set start time and end time
	 *
	 * @param currentTime
	 *            Long time
	 * @param pollingInterval
	 *            <int> Minute
	 */
	public void setStartEndTime(long currentTime, int pollingInterval) {
		// Calendar.getInstance uses the default time zone, so the minute rounding below happens in
		// local time.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(currentTime);
		// Reset millisecond and second
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		// Round minute down to the polling interval
		c.set(Calendar.MINUTE, (c.get(Calendar.MINUTE) / pollingInterval) * pollingInterval);

		long startTime = 0L;
		// The rounded instant becomes the end: 10:37:42.500 with pollingInterval 5 becomes
		// 10:35:00.000, since 37 / 5 * 5 = 35. A pollingInterval of 0 throws ArithmeticException
		// in that division.
		long endTime = c.getTimeInMillis();

		// startTime is endTime minus the period length. With PERIOD_12_HOUR and the 10:35 end
		// above, startTime is 22:35 on the previous day. An unknown period leaves startTime at 0,
		// the epoch.
		switch (getPerformanceMonitor().getPeriod()) {
		case ViewReportBeanConstants.PERIOD_1_HOUR:
			startTime = endTime - 60 * ViewReportBeanConstants.ONE_MINUTE_MILLION;
			break;
		case ViewReportBeanConstants.PERIOD_12_HOUR:
			startTime = endTime - 12 * ViewReportBeanConstants.ONE_HOUR_MILLION;
			break;
		case ViewReportBeanConstants.PERIOD_24_HOUR:
			startTime = endTime - 24 * ViewReportBeanConstants.ONE_HOUR_MILLION;
			break;
		case ViewReportBeanConstants.PERIOD_48_HOUR:
			startTime = endTime - 48 * ViewReportBeanConstants.ONE_HOUR_MILLION;
			break;
		case ViewReportBeanConstants.PERIOD_7_DAYS:
			startTime = endTime - 24 * 7 * ViewReportBeanConstants.ONE_HOUR_MILLION;
			break;
		case ViewReportBeanConstants.PERIOD_30_DAYS:
			// 24 * 30 is the int 720, but multiplying it by the long constant keeps the
			// 2,592,000,000 ms span in long arithmetic, so it does not overflow.
			startTime = endTime - 24 * 30 * ViewReportBeanConstants.ONE_HOUR_MILLION;
			break;
		default:
			break;
		}
		// Both fields are written only after both values are computed, replacing any times set
		// earlier.
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * Is e delta value
	 *
	 * @return
	 */
	public boolean hasDeltaValue() {
		// Returns false when the monitor or its template is missing.
		if (getPerformanceMonitor() != null && getPerformanceMonitor().getMonitorTemp() != null) {

			int performanceTemplateId = getPerformanceMonitor().getMonitorTemp().getTypeid();
			// Bandwidth, CPU and memory (type ids 3, 1, 2) are not deltas. Every other id,
			// including customized 99 and unknown ids, counts as a delta. Unlike
			// jfreeChartTableModel, this method ignores the monitor's own isDeltaValue flag.
			if (performanceTemplateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_BANDWIDTH
					|| performanceTemplateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU
					|| performanceTemplateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_MEMORY) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Get JFreeChart Y axis unit name
	 * 
	 * @return
	 */
	public String getJfreeChartYAxisLabel() {
		if (getPerformanceMonitor() != null && getPerformanceMonitor().getMonitorTemp() != null) {

			int performanceTemplateId = getPerformanceMonitor().getMonitorTemp().getTypeid();
			// The same three type ids chart in percent, and all other types use the byte unit. A
			// missing monitor or template gives an empty label.
			if (performanceTemplateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_BANDWIDTH
					|| performanceTemplateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU
					|| performanceTemplateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_MEMORY) {
				return ViewReportBeanConstants.PDF_UNIT_PERCENT;
			}
			return ViewReportBeanConstants.PDF_UNIT_BYTE;
		}
		return "";
	}

	/**
	 * Get report table data model for JFreeChart (PDF)
	 * 
	 * @return
	 */
	public TableModel jfreeChartTableModel(List<TxRxTableBean> list) {
		TableModel result = new TableModel();
		// Chooses the headers and widths first, then renders each row with
		// TxRxTableBean.toArray(result). That call keys on these exact constant arrays, so the
		// headers must be set before the loop.
		if (getPerformanceMonitor() != null && getPerformanceMonitor().getMonitorTemp() != null) {
			int performanceTemplateId = getPerformanceMonitor().getMonitorTemp().getTypeid();
			// Example: type id 4 with a monitor whose isDeltaValue is true gets {Interface Name,
			// Total} headers and 0.6/0.4 widths, and each row becomes {name, total}. Type id 99,
			// or a non-delta monitor, falls to the min/max/avg headers.
			if (performanceTemplateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_BANDWIDTH
					|| performanceTemplateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU
					|| performanceTemplateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_MEMORY) {
				result.setHeaders(ViewReportBeanConstants.INTERFACENAME_MIN_MAX_AVARG_PERCENT);
				result.setWidths(ViewReportBeanConstants.INTERFACENAME_MIN_MAX_AVARG_WIDTH);
			} else if (performanceTemplateId != ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_CUSTOMIZED
					&& getPerformanceMonitor().isDeltaValue()) {
				if (getPerformanceMonitor().isDeltaValue()) {
					result.setHeaders(ViewReportBeanConstants.INTERFACENAME_TOTAL);
					result.setWidths(ViewReportBeanConstants.INTERFACENAME_TOTAL_WIDTH);
				}
			} else {
				result.setHeaders(ViewReportBeanConstants.INTERFACENAME_MIN_MAX_AVARG);
				result.setWidths(ViewReportBeanConstants.INTERFACENAME_MIN_MAX_AVARG_WIDTH);
			}
			List<String[]> items = new ArrayList<String[]>();
			// A null or empty list yields a model that has headers but no lines.
			if (list != null && !list.isEmpty()) {
				for (TxRxTableBean b : list) {
					items.add(b.toArray(result));
				}
			}
			
			result.setLines(items);
			return result;
		} else {
			// Without a monitor or template, the model gets empty headers and widths, and no lines
			// are set.
			result.setHeaders(new String[] {});
			result.setWidths(new float[] {});
			return result;
		}
	}

	/**
	 * Get view report JSP template type<br>
	 * - ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES<br>
	 * - ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_1_GRAPH_0_TABLE<br>
	 * - ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_NO_TX_RX_1_GRAPH_0_TABLE
	 * 
	 * @return
	 */
	public int getViewReportJSPTemplate() {
		// Maps the template type id to a JSP layout. Ids 1, 2 and 3 give the no-tx/rx single-graph
		// layout, and 4 to 7 give two graphs and two tables. Id 8 gives one graph and no table,
		// and 99 gives the customized layout. Unknown ids, or a missing monitor or template,
		// return -1.
		if (getPerformanceMonitor() != null && getPerformanceMonitor().getMonitorTemp() != null) {
			int typeId = getPerformanceMonitor().getMonitorTemp().getTypeid();
			switch (typeId) {
			case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_BANDWIDTH:
				return ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_NO_TX_RX_1_GRAPH_0_TABLE;
			case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_TRAFFIC:
				return ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES;
			case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_UNICAST_TRAFFIC:
				return ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES;
			case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_NON_UNICAST_TRAFFIC:
				return ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES;
			case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_ERRORS:
				return ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES;
			case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU:
				return ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_NO_TX_RX_1_GRAPH_0_TABLE;
			case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_MEMORY:
				return ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_NO_TX_RX_1_GRAPH_0_TABLE;
			case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_TRAFFIC:
				return ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_1_GRAPH_0_TABLE;
			case ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_CUSTOMIZED:
				return ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_CUSTOMIZED_1_GRAPH_1_TABLE;
			default:
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * @return the performanceMonitor
	 */
	public PerformanceMonitor getPerformanceMonitor() {
		return performanceMonitor;
	}

	/**
	 * @param performanceMonitor
	 *            the performanceMonitor to set
	 */
	public void setPerformanceMonitor(PerformanceMonitor performanceMonitor) {
		// After storing null here, the null-checking methods return their empty, false or -1
		// results. getIntervalTime and setStartEndTime throw NullPointerException instead.
		this.performanceMonitor = performanceMonitor;
	}

	/**
	 * @return the txGraph
	 */
	public String getTxGraph() {
		return txGraph;
	}

	/**
	 * @param txGraph
	 *            the txGraph to set
	 */
	public void setTxGraph(String txGraph) {
		this.txGraph = txGraph;
	}

	/**
	 * @return the rxGraph
	 */
	public String getRxGraph() {
		return rxGraph;
	}

	/**
	 * @param rxGraph
	 *            the rxGraph to set
	 */
	public void setRxGraph(String rxGraph) {
		this.rxGraph = rxGraph;
	}

	/**
	 * @return the txLineChartValues
	 */
	public List<LineChartValuesBean> getTxLineChartValues() {
		return txLineChartValues;
	}

	/**
	 * @param txLineChartValues
	 *            the txLineChartValues to set
	 */
	public void setTxLineChartValues(List<LineChartValuesBean> txLineChartValues) {
		this.txLineChartValues = txLineChartValues;
	}

	/**
	 * @return the rxLineChartValues
	 */
	public List<LineChartValuesBean> getRxLineChartValues() {
		return rxLineChartValues;
	}

	/**
	 * @param rxLineChartValues
	 *            the rxLineChartValues to set
	 */
	public void setRxLineChartValues(List<LineChartValuesBean> rxLineChartValues) {
		this.rxLineChartValues = rxLineChartValues;
	}

}
