/*
 * Holds the settings LineChart reads to draw a line chart: whether the x axis is time-based, the
 * date label format, tick unit and tick interval for that axis, the XY dataset, and whether data
 * points are drawn. The constructor defaults to a tick every minute with a day-hour-minute label
 * format. The date, tick and point settings only take effect on the time-line path.
 */
package com.telvetor.midas.core.schedulereport.pdf;

import com.telvetor.midas.core.schedulereport.util.Keys;

import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.data.xy.XYDataset;

public class LineChartModel extends ChartModel {

	/**
	 * When true, LineChart builds a time-series chart on a DateAxis. When false, it builds a plain
	 * XY line chart that ignores the date, tick and point settings.
	 */
	private boolean isTimeLine=false;
	private Keys.DateFormats dateFormat;
	private DateTickUnitType tickUnitType;
	/**
	 * Number of tick units between ticks; with the MINUTE default, 1 gives a tick every minute and
	 * 5 would give one every five minutes.
	 */
	private int displayInterval;
	/**
	 * Must be set before MyChart.generateChart runs, because that method reads its series count.
	 */
	private XYDataset data;
	private boolean showPoint=false;
	
	public LineChartModel(){
		dateFormat=Keys.DateFormats.DAY_HOUR_MINUTE;
		tickUnitType=DateTickUnitType.MINUTE;
		displayInterval=1;
	}
		
	public boolean isTimeLine() {
		return isTimeLine;
	}
	public void setTimeLine(boolean isTimeLine) {
		this.isTimeLine = isTimeLine;
	}
	public Keys.DateFormats getDateFormat() {
		return dateFormat;
	}
	public void setDateFormat(Keys.DateFormats dateFormat) {
		this.dateFormat = dateFormat;
	}
	public DateTickUnitType getTickUnitType() {
		return tickUnitType;
	}
	public void setTickUnitType(DateTickUnitType tickUnitType) {
		this.tickUnitType = tickUnitType;
	}
	public int getDisplayInterval() {
		return displayInterval;
	}
	public void setDisplayInterval(int displayInterval) {
		this.displayInterval = displayInterval;
	}
	public XYDataset getData() {
		return data;
	}
	public void setData(XYDataset data) {
		this.data = data;
	}
	public boolean isShowPoint() {
		return showPoint;
	}
	public void setShowPoint(boolean showPoint) {
		this.showPoint = showPoint;
	}
}
