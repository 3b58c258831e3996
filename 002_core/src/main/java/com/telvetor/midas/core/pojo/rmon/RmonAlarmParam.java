/*
 * Holds one threshold side of an RMON alarm together with the event it fires, so one object
 * carries both the limit and the action. type tells which side the threshold belongs to. The
 * event* fields repeat the columns of an event rule, so the event can be shown without a separate
 * lookup.
 */
package com.telvetor.midas.core.pojo.rmon;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * A rising or falling side of an alarm rule (type "Rising" or "Falling") with its threshold
 * and the event rule it triggers.
 */
public class RmonAlarmParam extends Persistent {

	private String type;
	/**
	 * Boxed, so it is null until set; unboxing it into an int while unset throws a
	 * NullPointerException.
	 */
	private Integer threshold;
	/**
	 * The index of the event rule this side fires; it is the same number an event rule keeps in
	 * its own index field.
	 */
	private Integer eventIndex;
	private String eventDescription;
	private String eventType;
	private String eventCommunity;
	private String eventOwner;
	private Integer eventStatus;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getThreshold() {
		return threshold;
	}

	public void setThreshold(Integer threshold) {
		this.threshold = threshold;
	}

	public Integer getEventIndex() {
		return eventIndex;
	}

	public void setEventIndex(Integer eventIndex) {
		this.eventIndex = eventIndex;
	}

	public String getEventDescription() {
		return eventDescription;
	}

	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getEventCommunity() {
		return eventCommunity;
	}

	public void setEventCommunity(String eventCommunity) {
		this.eventCommunity = eventCommunity;
	}

	public String getEventOwner() {
		return eventOwner;
	}

	public void setEventOwner(String eventOwner) {
		this.eventOwner = eventOwner;
	}

	public Integer getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(Integer eventStatus) {
		this.eventStatus = eventStatus;
	}
}
