/*
 * Stores the filters of an event summary report and the attributes its alarm counts are grouped
 * by. Reports supplies its name, owner, map and scope. Every member only stores or returns a
 * value, with no checks or defaults, so a setter keeps whatever it is given, null included.
 */
package com.telvetor.midas.core.pojo.report;

import java.util.Date;
import java.util.List;

/**
 * Event summary report: alarm filters and the attributes the alarms are counted by. Period "9" is a user-defined range given by startDate and endDate.
 */
public class EventAlarmSummaryReports extends Reports {

	private String category;
	/**
	 * The severity fields are boxed Byte and Short, so unlike primitives both may be null when no
	 * value has been set.
	 */
	private Byte severityLevel;
	private Short severityOperator;
	private String source;
	private String status;
	private String period;
	/**
	 * The two dates are stored as given. No order between them is enforced, and setting period
	 * does not touch either one.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * groupByAttrs has no initial value and stays null until setGroupByAttrs runs. Callers that
	 * loop over it must check for null first.
	 */
	private List<String> groupByAttrs;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Byte getSeverityLevel() {
		return severityLevel;
	}

	public void setSeverityLevel(Byte severityLevel) {
		this.severityLevel = severityLevel;
	}

	public Short getSeverityOperator() {
		return severityOperator;
	}

	public void setSeverityOperator(Short severityOperator) {
		this.severityOperator = severityOperator;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public List<String> getGroupByAttrs() {
		return groupByAttrs;
	}

	public void setGroupByAttrs(List<String> groupByAttrs) {
		this.groupByAttrs = groupByAttrs;
	}
}
