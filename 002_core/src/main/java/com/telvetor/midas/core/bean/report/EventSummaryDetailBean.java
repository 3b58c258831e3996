/*
 * Holds one row of an alarm summary: the amount, its percentage, and the severity, status, name,
 * category, source and device type of the group. The grouping fields are boxed types or strings so
 * they can stay null, and nothing here computes the percentage from the amount.
 */
package com.telvetor.midas.core.bean.report;

/**
 * One group of an alarm summary: the grouped values (null when not grouped by them), the alarm
 * amount and its share in percent.
 */
public class EventSummaryDetailBean {

	private Integer amount;

	/**
	 * This is a primitive double, so it reads 0.0 until set, while amount reads null.
	 */
	private double percentage;

	private Byte severity;

	private Byte status;

	private String name;

	private String category;

	private String source;

	private String deviceType;

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public Byte getSeverity() {
		return severity;
	}

	public void setSeverity(Byte severity) {
		this.severity = severity;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
