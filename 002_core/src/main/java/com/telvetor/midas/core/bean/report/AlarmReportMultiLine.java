package com.telvetor.midas.core.bean.report;

import com.telvetor.midas.core.bean.event.EventViewParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One AlarmReportLine per severity, all sharing the xPoints time series; each line's Y values pair
 * with xPoints by position.
 */
public class AlarmReportMultiLine {
	
	// Byte : severity, AlarmReportLine: value of Y coordinates of each line
	private Map<Byte, AlarmReportLine> multiLine;
	
	private EventViewParam eventParam;
	
	// this is the total number of each line's points
	private int pointNumber;
	
	// time series for x coordinates
	private List<Long> xPoints = new ArrayList<Long>();
	
	/**
	 * Null until setMultiLine is called; unlike xPoints it has no default value.
	 */
	public Map<Byte, AlarmReportLine> getMultiLine() {
		return multiLine;
	}

	public void setMultiLine(Map<Byte, AlarmReportLine> multiLine) {
		this.multiLine = multiLine;
	}

	public EventViewParam getEventParam() {
		return eventParam;
	}

	public void setEventParam(EventViewParam eventParam) {
		this.eventParam = eventParam;
	}

	public int getPointNumber() {
		return pointNumber;
	}

	public void setPointNumber(int pointNumber) {
		this.pointNumber = pointNumber;
	}
	
	public List<Long> getXPoints() {
		return xPoints;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show up here.
	 */
	public void setXPoints(List<Long> points) {
		xPoints = points;
	}
}
