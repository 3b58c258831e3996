package com.telvetor.midas.core.pojo.performance;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * A threshold of a device monitor on one entry (entryVariable of instance entryIndex). type is
 * "threshold_trigger" (condition against value, raised after occurrence hits in a row, count
 * being the running tally) or "status_change_trigger" (raised when the value changes).
 */
public class ThresholdConfig extends Persistent {

	private String entryName;
	private String entryVariable;
	private int entryIndex;
	private String type;
	private String condition;
	private double value;
	private boolean deltaValue;
	private int count;
	private int occurrence;
	private PerformanceMonitor monitor;

	public String getEntryName() {
		return entryName;
	}

	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}

	public String getEntryVariable() {
		return entryVariable;
	}

	public void setEntryVariable(String entryVariable) {
		this.entryVariable = entryVariable;
	}

	public int getEntryIndex() {
		return entryIndex;
	}

	public void setEntryIndex(int entryIndex) {
		this.entryIndex = entryIndex;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public boolean isDeltaValue() {
		return deltaValue;
	}

	public void setDeltaValue(boolean deltaValue) {
		this.deltaValue = deltaValue;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getOccurrence() {
		return occurrence;
	}

	public void setOccurrence(int occurrence) {
		this.occurrence = occurrence;
	}

	public PerformanceMonitor getMonitor() {
		return monitor;
	}

	public void setMonitor(PerformanceMonitor monitor) {
		this.monitor = monitor;
	}
}
