/*
 * Carries the system log view's filter and paging choices to the query. severity and condition
 * work as a pair: condition picks the comparison and severity the value it is compared against.
 * Because severity is a boxed Byte it can be null, and the comparison is then skipped. timeRange
 * starts non-null, while tableBean stays null until set.
 */
package com.telvetor.midas.core.pojo.system;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.TimeRange;

/**
 * Filter of the system log view. condition is the comparison ("=", "<=", ">=" ...) applied to
 * severity; a null or non-positive severity and empty texts match all.
 */
public class LogViewParam {
	private String category;
	private String event;
	/**
	 * Boxed, so null is a valid match-all value; a condition without a severity has no effect.
	 */
	private Byte severity;
	/**
	 * Used only together with severity; for example "<=" with 3 matches entries of severity 3 or
	 * lower.
	 */
	private String condition;
	private String keyword;
	/**
	 * Created at construction, so getTimeRange never returns null unless setTimeRange is given
	 * null.
	 */
	private TimeRange timeRange = new TimeRange();
	private TableBean tableBean;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public Byte getSeverity() {
		return severity;
	}

	public void setSeverity(Byte severity) {
		this.severity = severity;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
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
