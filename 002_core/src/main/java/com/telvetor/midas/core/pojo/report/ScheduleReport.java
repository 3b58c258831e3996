/*
 * Holds one mailed report schedule as plain state. The cron text, subject, recipients and formats
 * say when and how it goes out. Map and deviceId pick its scope, which decides which collection is
 * read. reports is read at map level and deviceMonitors at device level. All four collections
 * start as empty sets, so a fresh instance can be filled through its getters without a setter
 * call.
 */
package com.telvetor.midas.core.pojo.report;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;

import java.util.HashSet;
import java.util.Set;

/**
 * A report run on a cron expression and mailed. deviceId 0 marks a map-level schedule over
 * reports; any other id a device-level one over that device's monitors.
 */
public class ScheduleReport extends Persistent {

	private String name;
	private Map map;
	/**
	 * A primitive int that starts at 0, so a new instance is a map-level schedule until a device
	 * id is set.
	 */
	private int deviceId;
	private String expression;
	private String subject;
	/**
	 * A HashSet, so adding the same address twice keeps one copy.
	 */
	private Set<String> emails = new HashSet<String>();
	private Set<String> formats = new HashSet<String>();
	/**
	 * Membership of reports and deviceMonitors uses those classes' own equals and hashCode, so
	 * duplicates are dropped only as far as those methods say.
	 */
	private Set<Reports> reports = new HashSet<Reports>();
	private Set<PerformanceMonitor> deviceMonitors = new HashSet<PerformanceMonitor>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Set<String> getEmails() {
		return emails;
	}

	/**
	 * The setters store the given set itself rather than a copy; passing null makes the matching
	 * getter return null.
	 */
	public void setEmails(Set<String> emails) {
		this.emails = emails;
	}

	public Set<String> getFormats() {
		return formats;
	}

	public void setFormats(Set<String> formats) {
		this.formats = formats;
	}

	public Set<Reports> getReports() {
		return reports;
	}

	public void setReports(Set<Reports> reports) {
		this.reports = reports;
	}

	public Set<PerformanceMonitor> getDeviceMonitors() {
		return deviceMonitors;
	}

	public void setDeviceMonitors(Set<PerformanceMonitor> deviceMonitors) {
		this.deviceMonitors = deviceMonitors;
	}
}
