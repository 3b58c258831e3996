/*
 * Carries one Y-value series for a chart line, tied to a severity byte and an EventViewParam
 * filter. isRightLine checks that the declared point count matches the stored Y values, and
 * toString renders the whole line as text.
 */
package com.telvetor.midas.core.bean.report;

import com.telvetor.midas.core.bean.event.EventViewParam;

import java.util.ArrayList;
import java.util.List;

public class AlarmReportLine {
	
	private Byte severity;
	
	private EventViewParam eventParam;
	
	// this value is also as the total number of each line's point
	private int pointNumber;
	
	private List<String> yPoints = new ArrayList<String>();

	public Byte getSeverity() {
		return severity;
	}

	public void setSeverity(Byte severity) {
		this.severity = severity;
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

	public List<String> getYPoints() {
		return yPoints;
	}

	public void setYPoints(List<String> points) {
		yPoints = points;
	}
	
	/**
	 * True only when pointNumber equals the list size. For example, pointNumber 5 with four Y
	 * points gives false, and an empty list matches a count of 0.
	 */
	public boolean isRightLine() {
		return this.pointNumber == this.yPoints.size();
	}
	
	public String toString() {
		StringBuilder strBuider = new StringBuilder(16);
		
		// eventParam must be set before this runs, because its toString is called directly. Each Y
		// point is followed by a comma, so "a","b" gives "a,b,".
		strBuider.append("severity :").append(this.getSeverity())
						  .append(" condition : ").append(this.eventParam.toString())
						  .append(" point number : ").append(this.pointNumber)
						  .append(" point details : ");
		
		for(String point : this.yPoints) {
			strBuider.append(point.toString()).append(",");
		}
		
		return strBuider.toString();
	}
}
