/*
 * Carries one performance reading between the code that fills it and the code that shows or
 * serializes it. Each field has a plain getter and setter, and no method computes, checks or links
 * one field to another, so value, min, max, avg and delta agree only as far as the caller sets
 * them. The doubles start at 0, so an unset statistic cannot be told from a real zero. Java
 * serialization of an item also writes the Device it refers to.
 */
package com.telvetor.midas.core.task.performance;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

import java.io.Serializable;
import java.util.Date;

/**
 * One sample or summary of a performance monitoring: the device id, the variable and its value
 * (or min/max/avg over a period), and the chart line it belongs to.
 */
@SuppressWarnings("serial")
public class PerformanceMonitoringDataItem implements Serializable {

	/** device id */
	private Integer id;
	private String displayname;
	private String performanceName;
	private String variable;
	private String line;
	/**
	 * The Date and its text form in dateStr are set separately and nothing here formats one from
	 * the other, so a caller that changes one must set the other too.
	 */
	private Date rec_time;
	private String dateStr;
	private double value;
	private double min;
	private double max;
	private double avg;
	private double delta;
	private double time;
	/**
	 * The device object sits beside the id field, and the setters do not keep the two in step.
	 */
	private Device device;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getPerformanceName() {
		return performanceName;
	}

	public void setPerformanceName(String performanceName) {
		this.performanceName = performanceName;
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public Date getRec_time() {
		return rec_time;
	}

	public void setRec_time(Date rec_time) {
		this.rec_time = rec_time;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getAvg() {
		return avg;
	}

	public void setAvg(double avg) {
		this.avg = avg;
	}

	public double getDelta() {
		return delta;
	}

	public void setDelta(double delta) {
		this.delta = delta;
	}

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}
}
