/*
 * Groups an EventViewParam filter, the attribute names results are grouped by, and summary rows as
 * EventSummaryDetailBean records. records has package access, while the other two fields are
 * protected and so also open to subclasses.
 */
package com.telvetor.midas.core.bean.report;

import com.telvetor.midas.core.bean.event.EventViewParam;

import java.util.List;

public class EventSummaryBean {

	protected EventViewParam eventParam;

	protected List<String> groupByAttrs;

	List<EventSummaryDetailBean> records;

	public EventViewParam getEventParam() {
		return eventParam;
	}

	public void setEventParam(EventViewParam eventParam) {
		this.eventParam = eventParam;
	}

	public List<String> getGroupByAttrs() {
		return groupByAttrs;
	}

	public void setGroupByAttrs(List<String> groupByAttrs) {
		this.groupByAttrs = groupByAttrs;
	}

	public List<EventSummaryDetailBean> getRecords() {
		return records;
	}

	public void setRecords(List<EventSummaryDetailBean> records) {
		this.records = records;
	}

}
