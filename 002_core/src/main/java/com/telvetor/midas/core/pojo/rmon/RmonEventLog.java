/*
 * Holds one RMON log entry as read from a device, with no logic. eventIndex ties the entry to the
 * event rule that wrote it, and logIndex orders entries within that event. All fields are boxed or
 * text and stay null until filled.
 */
package com.telvetor.midas.core.pojo.rmon;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * One entry of a device's RMON log table, read from the agent for an alarm rule's events.
 */
public class RmonEventLog extends Persistent {

	/**
	 * Matches the index of an event rule, which groups entries by the event that produced them.
	 */
	private Integer eventIndex;
	private Integer logIndex;
	/**
	 * Kept as text, so no date parsing or time-zone handling happens here.
	 */
	private String logTime;
	private String type;
	private String variable;
	private String logDescription;

	public Integer getEventIndex() {
		return eventIndex;
	}

	public void setEventIndex(Integer eventIndex) {
		this.eventIndex = eventIndex;
	}

	public Integer getLogIndex() {
		return logIndex;
	}

	public void setLogIndex(Integer logIndex) {
		this.logIndex = logIndex;
	}

	public String getLogTime() {
		return logTime;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public String getLogDescription() {
		return logDescription;
	}

	public void setLogDescription(String logDescription) {
		this.logDescription = logDescription;
	}
}
