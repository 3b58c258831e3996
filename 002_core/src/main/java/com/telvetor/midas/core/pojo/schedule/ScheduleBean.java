package com.telvetor.midas.core.pojo.schedule;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * A named schedule (the name is its Quartz trigger's, e.g. "backupTrigger"): when active it fires
 * daily, or weekly on a day, at hour:minute. generateCron turns these into the stored cron.
 */
public class ScheduleBean extends Persistent {

	/**
	 * scheduleType holds these ordinals.
	 */
	public enum ScheduleType {
		Daily,
		Weekly;
	}

	private String name;
	private boolean active;
	private int scheduleType;
	// 0 is Sunday
	private int day;
	private int hour;
	private int minute;
	private String cron;

	public ScheduleBean() {
	}

	/**
	 * The default schedule of a name not stored yet: inactive, daily at 0:00.
	 */
	public ScheduleBean(String name) {
		this.name = name;
		generateCron();
	}

	/**
	 * Seconds-first Quartz order: weekly on day 2 at 3:30 gives "0 30 3 ? * 3", daily "0 30 3 ? * *".
	 */
	public void generateCron() {
		StringBuilder sb = new StringBuilder();
		sb.append("0 ").append(minute).append(" ").append(hour).append(" ? * ");
		if (scheduleType == ScheduleType.Weekly.ordinal()) {
			sb.append(day + 1);
		} else {
			sb.append("*");
		}
		cron = sb.toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getCron() {
		return cron;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}
}
