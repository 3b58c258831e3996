package com.telvetor.midas.core.pojo.system;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * One system log event name under its category, as read from systemlog/logevent.xml.
 */
public class SystemLogEvent extends Persistent {
	private String category;
	private String event;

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
}
