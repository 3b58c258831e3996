/*
 * Turns report data into chart XML strings for bar charts of top-N traffic and line charts of
 * alarm counts per severity. generateBarXmlData works out whether labels carry the interface name
 * and which metric to plot. It passes those choices to transfer2BarChartElement and hands the
 * resulting elements to BarChartParam. generateLineXmlData relies on getInterval, which divides a
 * period's span by the point count from ReportDataUtil, to label the x axis and build per-point
 * drill-down links. Both chart builders take colours from Color.colors by position, so series
 * order decides colour.
 */
package com.telvetor.midas.core.service.report;

import com.telvetor.midas.core.bean.performance.TxRxTableBean;
import com.telvetor.midas.core.bean.performance.ViewReportBeanConstants;
import com.telvetor.midas.core.bean.report.AlarmReportLine;
import com.telvetor.midas.core.bean.report.AlarmReportMultiLine;
import com.telvetor.midas.core.common.data.Color;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.flashsetting.BarChartParam;
import com.telvetor.midas.core.flashsetting.LineChartParam;
import com.telvetor.midas.core.flashsetting.LineValueBean;
import com.telvetor.midas.core.flashsetting.SinglePointBean;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.core.pojo.report.PerformanceTopnReports;
import com.telvetor.midas.core.schedulereport.pdf.ChartElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportChartUtil {

	private static final Logger logger = LoggerFactory.getLogger(ReportChartUtil.class);
	
	/**
	 * Builds one element per bean, in input order. The label is the display name, extended with
	 * ".interfaceName" when is4Interface is set. Default top-N reports plot the total when isDelta
	 * is true and the average otherwise; customized reports always plot the average, so isDelta
	 * only matters when isDefaultTopN is true. The colour index grows with each bean, so data must
	 * not hold more beans than Color.colors has entries, or the array access throws.
	 */
	public static List<ChartElement> transfer2BarChartElement(List<TxRxTableBean> data, boolean is4Interface, boolean isDelta, boolean isDefaultTopN){
		
		List<ChartElement> elementList = new ArrayList<ChartElement>();
		String[] defaultColors = Color.colors;
		int i = 0;
		for(TxRxTableBean bean : data){
			String label = bean.getDisplayName();
			if(is4Interface)
				label = label + "." + bean.getInterfaceName();
			
			String value = "";
			if (isDefaultTopN) {
				value = isDelta ? bean.getTotal().toString() : bean.getAvg().toString();
			} else {
				value = bean.getAvg().toString();
			}
			ChartElement e = new ChartElement(label, value, defaultColors[i++]);
			elementList.add(e);
		}
		return elementList;
	}
	
	public static String generateBarXmlData(PerformanceTopnReports report, List<TxRxTableBean> txList, boolean isDefaultTopN) {
		
		long startTime = System.currentTimeMillis();
		boolean is4Interface = true;
		boolean isDelta = report.isDelta();
		// Default top-N reports start as per-interface and drop interface labels only for the two
		// device-level traffic types. Customized reports decide from the monitor template type and
		// never use delta totals.
		if (isDefaultTopN) {
			byte reportType = report.getReportType();
			// report types 5 and 6 are not per interface
			if(reportType == ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_RX_TRAFFIC ||
					reportType == ReportsConstants.DEFAULT_REPORT_TYPE_TOP_DEVICE_TX_TRAFFIC)
				is4Interface = false;
		} else {
			int monitorType = report.getPmTemplate().getTypeid();
			if (monitorType == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_TRAFFIC)
				is4Interface = false;
			isDelta = false;
		}
		List<ChartElement> data = transfer2BarChartElement(txList, is4Interface, isDelta,isDefaultTopN);
		HashMap<String, String> paramHash = new HashMap<String, String>();
		// Default top-N values are byte counts, so they get a 1024 scale factor and a "Byte"
		// y-axis title; customized reports are left unscaled and untitled.
		paramHash.put("Kvalue", (isDefaultTopN == true) ? "1024" : "1");
		paramHash.put("xAxisName", "");
		logger.debug("---------------------isDefaultTopN: "+isDefaultTopN);
		paramHash.put("yAxisName", (isDefaultTopN == true) ? "Byte" : "");
		long endTime = System.currentTimeMillis();
		String barChartStr = BarChartParam.barChartXML(data, paramHash);
		logger.info("-----generate bar chart cost time----"+(endTime-startTime));
		return barChartStr;
	}
	
	public static String generateLineXmlData(String period, AlarmReportMultiLine data, String xTitle, String yTitle){
		// interval is the spacing between consecutive x points in milliseconds; it also sets the
		// length of each drill-down window below.
		long interval = getInterval(period);
		List<Long> xPoints = data.getXPoints();
		List<String> xAxisValue = new ArrayList<String>(); // string x
		for (Long x : xPoints) {
			String xStr = DateUtil.getSubTimeValue(x, DateUtil.SUBTIME[2]);
			xAxisValue.add(xStr);
		}

		byte[] arr = ReportDataUtil.severityArr;
		List<LineValueBean> yAxisValue = new ArrayList<LineValueBean>();
		Map<Byte, AlarmReportLine> yPoints = data.getMultiLine();
		String[] defaultColors = Color.colors;
		// One line is built per entry of severityArr, in that order, and line i takes colour i.
		// The map must hold a line for every listed severity, or line.getYPoints() fails on null.
		for (int i = 0; i < arr.length; i++) {
			byte severity = arr[i];
			AlarmReportLine line = yPoints.get(severity);
			LineValueBean bean = new LineValueBean();
			bean.setLineName(Alarm.getSeverityStrByByte(severity));
			bean.setLineColor(defaultColors[i]);
			List<SinglePointBean> points = new ArrayList<SinglePointBean>();
			int j = 0;
			// The j-th y value is paired with the j-th x timestamp, so a line must not have more y
			// values than there are x points.
			for(String yPoint : line.getYPoints()) {
				long endTime = xPoints.get(j++);
				long startTime = endTime - interval;
				SinglePointBean point = new SinglePointBean();
				point.setValue(yPoint);
				// Only non-zero counts get a click action. The action names the severity and the
				// window [endTime - interval, endTime] that ends at this point. A value that is
				// not an integer string makes Integer.valueOf throw.
				if(yPoint!= null && Integer.valueOf(yPoint) > 0){
					point.setApi("toEventsDetail:" + line.getSeverity() + ',' + startTime + ',' + endTime);
				}
				points.add(point);
			}
			bean.setLineValue(points);
			yAxisValue.add(bean);
		}

		HashMap<String, String> paramHash = new HashMap<String, String>();
		// The x spacing is passed in minutes, e.g. 3600000 ms / 60000 = 60.
		paramHash.put("Xinterval", Long.valueOf(interval / (1000 * 60)).toString());
		paramHash.put("showPoint", "true");
		String dateLabelFormat = "3";
		paramHash.put("dateLabelFormat", dateLabelFormat);
		String resultStr = LineChartParam.lineChartXML(xAxisValue, yAxisValue, paramHash);
		return resultStr;
	}
	
	/**
	 * Returns the time between adjacent chart points. The period span is divided by (points - 1)
	 * because N points cover N - 1 gaps. For period "1", 86400000 ms is split evenly across the
	 * 24-hour point count. An unknown period code gets 3600000 ms and a point count of 0, so that
	 * span is returned undivided. A non-numeric period throws NumberFormatException.
	 */
	public static long getInterval(String period){
		long rst = 0;
		// total span of the period in milliseconds
		switch(Byte.valueOf(period)){
			case 1: rst = 86400000L; break;
			case 2: rst = 172800000L; break;
			case 3: rst = 432000000L; break;
			case 4: rst = 604800000L; break;
			case 5: rst = 2592000000L; break;
			default: rst = 3600000L; break;
		}
		long points = ReportDataUtil.getPointNumberByPeriod(period);
		return points > 1 ? rst/(points - 1) : rst;
	}
		
}
