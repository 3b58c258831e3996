/*
 * Turns a performance monitor's view-report bean into PDF and CSV exports. exportPdfModel picks a
 * layout from the report template number: one or two line charts with tables, or one chart with
 * min/max/average text rows. Each chart comes from lineChartModel, which joins shared settings
 * (axis labels, a date format derived from the monitor's period) with a time-series collection in
 * which polling points that have no value are filled with nulls. On the CSV side, entries are
 * built from file names under the configured CSV directory and passed to CsvExport. The class
 * keeps no state beyond its static logger.
 */
package com.telvetor.midas.core.service.performance.devicemonitor;

import com.telvetor.midas.core.bean.performance.LineChartValuesBean;
import com.telvetor.midas.core.bean.performance.LineChartXYBean;
import com.telvetor.midas.core.bean.performance.MinMaxAvgTotalBean;
import com.telvetor.midas.core.bean.performance.TxRxTableBean;
import com.telvetor.midas.core.bean.performance.ViewReportBean;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.schedulereport.csv.CsvExport;
import com.telvetor.midas.core.schedulereport.csv.CsvFile;
import com.telvetor.midas.core.schedulereport.csv.CsvModel;
import com.telvetor.midas.core.schedulereport.pdf.LineChartModel;
import com.telvetor.midas.core.schedulereport.pdf.PdfExport;
import com.telvetor.midas.core.schedulereport.pdf.PdfModel;
import com.telvetor.midas.core.schedulereport.pdf.TableModel;
import com.telvetor.midas.core.schedulereport.util.Keys;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import com.telvetor.midas.core.service.report.ReportExportUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewReportPDFUtils {

	private static final Logger logger = LoggerFactory.getLogger(ViewReportPDFUtils.class);

	/**
	 * The download name is the monitor name plus ".pdf"; all layout decisions are made in
	 * exportPdfModel.
	 */
	public static PdfExport exportPDF(HttpServletResponse response, ViewReportBean rawData) {
		return new PdfExport(ViewReportPDFUtils.exportPdfModel(rawData), response, rawData.getPerformanceMonitor().getName() + "." + "pdf");
	}

	public static PdfModel exportPdfModel(ViewReportBean rawData) {
		PdfModel pdf = new PdfModel();
		LineChartModel txChart;
		LineChartModel rxChart;
		TableModel txTable;
		TableModel rxTable;
		List<LineChartValuesBean> lineValues;
		List<TxRxTableBean> list;
		// Heading has the form "MonitorName(DeviceDisplayName)" and is shared by every layout.
		String title = rawData.getPerformanceMonitor().getName() + "(" + rawData.getPerformanceMonitor().getDevice().getDisplayName() + ")";
		String subtitle = "";
		String footer = "";
		TableModel table;
		LineChartModel chart;
		List<String[]> chartTexts;
		// Template values other than 1 to 4 match no case, so the empty PdfModel created above is
		// returned.
		switch (rawData.getViewReportJSPTemplate()) {
		case 1:
			// The comparisons are case-sensitive; "Both" yields two charts and two tables, and a
			// null variable throws NullPointerException here.
			if (rawData.getPerformanceMonitor().getVariable().equals("Both")) {
				txChart = lineChartModel(rawData, "Tx", rawData.getTxLineChartValues());
				rxChart = lineChartModel(rawData, "Rx", rawData.getRxLineChartValues());
				txTable = tableModel(rawData, rawData.getTxList());
				rxTable = tableModel(rawData, rawData.getRxList());
				pdf = new PdfModel(title, subtitle, txChart, rxChart, txTable, rxTable, footer);
			} else if (rawData.getPerformanceMonitor().getVariable().equals("Rx") || rawData.getPerformanceMonitor().getVariable().equals("Tx")) {
				// Tx data is the default and is replaced only when the variable is exactly "Rx".
				lineValues = rawData.getTxLineChartValues();
				list = rawData.getTxList();
				if (rawData.getPerformanceMonitor().getVariable().equals("Rx")) {
					lineValues = rawData.getRxLineChartValues();
					list = rawData.getRxList();
				}
				// The chart is titled with the variable string itself, so "Rx" or "Tx" appears as
				// the chart title.
				chart = lineChartModel(rawData, rawData.getPerformanceMonitor().getVariable(), lineValues);
				table = tableModel(rawData, list);
				pdf = new PdfModel(title, subtitle, chart, table, footer);
			} else {
				// any other variable falls back to the Tx data
				lineValues = rawData.getTxLineChartValues();
				list = rawData.getTxList();
				chart = lineChartModel(rawData, rawData.getPerformanceMonitor().getVariable(), lineValues);
				table = tableModel(rawData, list);
				pdf = new PdfModel(title, subtitle, chart, table, footer);
			}
			break;
		case 2:
		case 3:
			// Templates 2 and 3 chart only the Tx line values, titled with the monitor template
			// name, and show statistics as text rows instead of a table.
			chart = lineChartModel(rawData, rawData.getPerformanceMonitor().getMonitorTemp().getName(), rawData.getTxLineChartValues());
			chartTexts = chartText(rawData);
			pdf = new PdfModel(title, subtitle, chart, chartTexts, footer);
			break;
		// Template 4 always uses the Tx data, whatever the variable is.
		case 4:
			lineValues = rawData.getTxLineChartValues();
			list = rawData.getTxList();
			chart = lineChartModel(rawData, rawData.getPerformanceMonitor().getVariable(), lineValues);
			table = tableModel(rawData, list);
			pdf = new PdfModel(title, subtitle, chart, table, footer);
			break;
		}

		return pdf;
	}

	public static void exportCSV(HttpServletResponse response, List<CsvFile> csvFiles) {
		CsvModel model = exportCsvModel(csvFiles);
		// Unlike the PDF path, this writes the report to the response immediately through
		// generateReport.
		new CsvExport(model, response).generateReport();
	}

	public static CsvModel exportCsvModel(List<CsvFile> csvFiles) {
		return new CsvModel(csvFiles);
	}

	/**
	 * Builds one CSV file entry per file name and collects the file paths.
	 */
	public static List<CsvFile> toCsvFileList(PerformanceMonitor monitor, List<String> fileNames, List<String> filePaths, List<CsvFile> csvFiles) {
		CsvFile csvFile;
		String filePath = "";
		// Both passed-in lists are mutated and the returned list is the same csvFiles object; an
		// empty fileNames leaves them unchanged.
		for (String fileName : fileNames) {
			// The directory is concatenated directly, so it must already end with a separator;
			// e.g. dir "/data/csv/" and name "m1" give "/data/csv/m1.csv".
			filePath = CommonInfo.getInstance().getCsvDir() + fileName + ".csv";
			// Every entry carries the current time as text from Date.toString, taken separately
			// for each file.
			csvFile = new CsvFile(monitor.getName() + "(" + monitor.getDevice().getDisplayName() + ")", filePath, "Generated at : " + new Date().toString());
			filePaths.add(filePath);
			csvFiles.add(csvFile);
		}
		return csvFiles;
	}

	public static LineChartModel lineChartModel(ViewReportBean rawData, String title, List<LineChartValuesBean> values) {
		LineChartModel result = setLineChartCommonInfo(rawData, title);
		// The polling interval is read in minutes; getTimeSeries converts it to milliseconds for
		// its step.
		result.setData(getTimeSeries(values, rawData.getStartTime(), rawData.getEndTime(), rawData.getPerformanceMonitor().getPoollingInterval()));
		return result;
	}

	/**
	 * Maps the codes "1" to "8" to chart date formats; null, empty or any other code gives null.
	 */
	private static Keys.DateFormats changeDateFromatFromFlashToPDF(String flashDateFormat) {
		if (flashDateFormat != null && !flashDateFormat.equals("")) {
			if (flashDateFormat.equals("1")) {
				return Keys.DateFormats.HOUR_MINUTE;
			} else if (flashDateFormat.equals("2")) {
				return Keys.DateFormats.DAY_HOUR_MINUTE;
			} else if (flashDateFormat.equals("3")) {
				return Keys.DateFormats.MONTH_DAY_HOUR_MINUTE;
			} else if (flashDateFormat.equals("4")) {
				return Keys.DateFormats.YEAR_MONTH_DAY_HOUR_MINUTE;
			} else if (flashDateFormat.equals("5")) {
				return Keys.DateFormats.HOUR_MINUTE_SECOND;
			} else if (flashDateFormat.equals("6")) {
				return Keys.DateFormats.DAY_HOUR_MINUTE_SECOND;
			} else if (flashDateFormat.equals("7")) {
				return Keys.DateFormats.MONTH_DAY_HOUR_MINUTE_SECOND;
			} else if (flashDateFormat.equals("8")) {
				return Keys.DateFormats.YEAR_MONTH_DAY_HOUR_MINUTE_SECOND;
			}
			return null;
		}
		return null;
	}

	/**
	 * Period 0 or 1 gives "1" (hour and minute), 2 to 5 give "3" (month, day, hour, minute), and
	 * any other period gives "", which the mapping turns into a null date format.
	 */
	public static String getDateLabelFromat(int period) {
		if (period == 0 || period == 1) {
			return "1";
		} else if (period == 2 || period == 3 || period == 4 || period == 5) {
			return "3";
		} else {
			return "";
		}
	}

	private static LineChartModel setLineChartCommonInfo(ViewReportBean rawData, String title) {
		LineChartModel chart = new LineChartModel();
		chart.setTimeLine(true);
		chart.setChartType((byte) 1);
		chart.setTitle(title);
		chart.setXAxisLabel("");
		int performanceTemplateId = rawData.getPerformanceMonitor().getMonitorTemp().getTypeid();
		logger.debug("----------------------------------performanceTemplateId: " + performanceTemplateId);
		// Template type ids 1, 2, 3 and 99 get no Y-axis unit; every other type is labelled in
		// bytes.
		if (performanceTemplateId == 3 || performanceTemplateId == 1
				|| performanceTemplateId == 2 || performanceTemplateId == 99) {
			chart.setYAxisLabel("");
		} else {
			chart.setYAxisLabel("Byte");
		}
		chart.setTickUnitType(DateTickUnitType.MINUTE);
		// The long interval is narrowed with intValue, so values beyond the int range wrap.
		chart.setDisplayInterval(Long.valueOf(rawData.getIntervalTime()).intValue());
		chart.setDateFormat(changeDateFromatFromFlashToPDF(getDateLabelFromat(rawData.getPerformanceMonitor().getPeriod())));

		logger.debug("--------period: " + rawData.getPerformanceMonitor().getPeriod());
		chart.setShowPoint(false);
		if (logger.isDebugEnabled()) {
			logger.debug("display interval: " + chart.getDisplayInterval());
			logger.debug("data fromat: " + chart.getDateFormat());
		}
		return chart;
	}

	/**
	 * Table layout is delegated entirely to the bean.
	 */
	public static TableModel tableModel(ViewReportBean bean, List<TxRxTableBean> list) {
		return bean.jfreeChartTableModel(list);
	}

	public static List<String[]> chartText(ViewReportBean reports) {
		List<String[]> chartTexts = new ArrayList<String[]>();
		MinMaxAvgTotalBean txMinMaxAvaValue = reports.getTxMinMaxAvaValue();
		int jspType = reports.getViewReportJSPTemplate();
		boolean hasDelta = reports.hasDeltaValue();
		// Only template 2 labels its blocks; template 3 gets the Tx statistics with no "Tx:"
		// header and no Rx block.
		if (jspType == 2) {
			chartTexts.add(new String[] { "Tx:", "" });
		}
		setChartText(hasDelta, reports.getPerformanceMonitor().getMonitorTemp().getTypeid(), reports.getPerformanceMonitor().isDeltaValue(), txMinMaxAvaValue, chartTexts);
		if (jspType == 2) {
			MinMaxAvgTotalBean rxMinMaxAvaValue = reports.getRxMinMaxAvaValue();
			chartTexts.add(new String[] { "Rx:", "" });
			setChartText(hasDelta, reports.getPerformanceMonitor().getMonitorTemp().getTypeid(), reports.getPerformanceMonitor().isDeltaValue(), rxMinMaxAvaValue, chartTexts);
		}
		return chartTexts;
	}

	private static void setChartText(boolean hasDelta, int templatedId, boolean isDelta, MinMaxAvgTotalBean minMaxAvaValue, List<String[]> chartTexts) {
		// A delta monitor with delta data gets a single-element row with label and total joined,
		// unlike the two-column rows below.
		if (hasDelta && isDelta) {
			chartTexts.add(new String[] { " Total Value:" + (minMaxAvaValue.getTotal() == null ? "" : minMaxAvaValue.getTotal()) });
		} else if (templatedId == 1 || templatedId == 2) {
			chartTexts.add(
					new String[] { " Min Value(%):", minMaxAvaValue.getMin() == null ? "" : (minMaxAvaValue.getMin() + " (" + minMaxAvaValue.getMinTime() + ")") });
			chartTexts.add(
					new String[] { " Max Value(%):", minMaxAvaValue.getMax() == null ? "" : (minMaxAvaValue.getMax() + " (" + minMaxAvaValue.getMaxTime() + ")") });
			chartTexts.add(new String[] { " Avg Value(%):", minMaxAvaValue.getAvarage() == null ? "" : String.valueOf(minMaxAvaValue.getAvarage()) });
		} else {
			chartTexts.add(
					new String[] { " Min Value:", minMaxAvaValue.getMin() == null ? "" : (minMaxAvaValue.getMin() + " (" + minMaxAvaValue.getMinTime() + ")") });
			chartTexts.add(
					new String[] { " Max Value:", minMaxAvaValue.getMax() == null ? "" : (minMaxAvaValue.getMax() + " (" + minMaxAvaValue.getMaxTime() + ")") });
			chartTexts.add(new String[] { " Avg Value:", minMaxAvaValue.getAvarage() == null ? "" : String.valueOf(minMaxAvaValue.getAvarage()) });
		}
	}

	/**
	 * Builds one time series per line; polling points without a value between
	 * startTime and endTime are filled with null.
	 */
	private static TimeSeriesCollection getTimeSeries(List<LineChartValuesBean> values, long startTime, long endTime, int pollingInterval) {
		TimeSeriesCollection result = new TimeSeriesCollection();
		// Null or empty input gives a collection with no series, so no null padding is produced.
		if (values == null || values.isEmpty()) {
			return result;
		}
		TimeSeries timeseries;
		List<LineChartXYBean> chartXYs;
		long tempStartTime;
		for (LineChartValuesBean bean : values) {
			timeseries = new TimeSeries(bean.getLineName());
			chartXYs = bean.getValues();
			// The cursor restarts at startTime for every line, so each series is laid on the same
			// grid startTime + k * interval.
			tempStartTime = startTime;
			for (LineChartXYBean chartXY : chartXYs) {
				// Points outside [startTime, endTime] are skipped; once the cursor passes endTime,
				// later points are ignored as well.
				if (chartXY.getX() >= startTime && chartXY.getX() <= endTime) {
					if (tempStartTime >= startTime && tempStartTime <= endTime) {
						// Each grid slot before the point gets a null, which leaves a gap in the
						// drawn line. pollingInterval must be positive, or the cursor never
						// advances.
						while (tempStartTime < chartXY.getX()) {
							timeseries.addOrUpdate(getSecond(tempStartTime), null);
							tempStartTime = tempStartTime + (pollingInterval * 60 * 1000);
						}
						// A value is stored only when x falls exactly on a grid slot. Example:
						// start 0, interval 5 min (300000 ms), points at 0 and 900000: the first
						// is stored and the cursor moves to 300000; the second adds nulls at
						// 300000 and 600000, then stores its value. A point at 400000 would add a
						// null at 300000, move the cursor to 600000 and be dropped.
						if (tempStartTime == chartXY.getX()) {
							timeseries.addOrUpdate(getSecond(chartXY.getX()), chartXY.getY());
							tempStartTime = tempStartTime + (pollingInterval * 60 * 1000);
						}
					}
				}
			}
			// Pads the tail with nulls up to and including endTime, so every line spans the full
			// range.
			while (tempStartTime <= endTime) {
				timeseries.addOrUpdate(getSecond(tempStartTime), null);
				tempStartTime = tempStartTime + (pollingInterval * 60 * 1000);
			}
			result.addSeries(timeseries);
		}
		// Tells JFreeChart to treat x values as instants rather than periods.
		result.setDomainIsPointsInTime(true);
		return result;
	}

	private static Second getSecond(long time) {
		// Uses the default time zone; Calendar months start at 0, hence the +1 for Day.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.MILLISECOND, 0);
		// Times are truncated to whole seconds, so two values within the same second overwrite
		// each other through addOrUpdate.
		return new Second(c.get(Calendar.SECOND),
				new Minute(c.get(Calendar.MINUTE), new Hour(c.get(Calendar.HOUR_OF_DAY), new Day(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR)))));
	}
}
