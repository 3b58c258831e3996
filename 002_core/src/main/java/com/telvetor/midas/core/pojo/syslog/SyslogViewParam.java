/*
 * Carries the syslog view's filter and paging choices from a request to the query. facility and
 * severity start at -1, so a fresh instance filters on neither. timeRange starts as a new
 * TimeRange and so is never null unless set to null. tableBean stays null until the grid's paging
 * state is put in.
 */
package com.telvetor.midas.core.pojo.syslog;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.TimeRange;

/**
 * Filter of the syslog view. A negative facility or severity means any; an empty source or keyword
 * matches all.
 */
public class SyslogViewParam {
	/**
	 * A primitive int, so -1 serves as the match-any value in place of null.
	 */
	private int facility = -1;
	private int severity = -1;
	private String source;
	private String keyword;
	/**
	 * Built up front so callers can fill the range through getTimeRange without a null check.
	 */
	private TimeRange timeRange = new TimeRange();
	/**
	 * Null until set; readers must handle a request that has no paging data.
	 */
	private TableBean tableBean;

	public int getFacility() {
		return facility;
	}

	public void setFacility(int facility) {
		this.facility = facility;
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public TimeRange getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(TimeRange timeRange) {
		this.timeRange = timeRange;
	}

	public TableBean getTableBean() {
		return tableBean;
	}

	public void setTableBean(TableBean tableBean) {
		this.tableBean = tableBean;
	}
}
