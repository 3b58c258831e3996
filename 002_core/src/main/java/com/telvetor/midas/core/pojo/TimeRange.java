package com.telvetor.midas.core.pojo;

/**
 * A query period: lastType (a TimeLastType code) selects it, TimeRangeUtil fills the start and end
 * as "yyyy-MM-dd HH:mm:ss" text and as epoch millis; startDate/endDate hold a custom range's days.
 */
public class TimeRange {

	private byte lastType;
	private String startTime;
	private String endTime;
	private String startDate;
	private String endDate;
	private long startMillis;
	private long endMillis;

	public byte getLastType() {
		return lastType;
	}

	public void setLastType(byte lastType) {
		this.lastType = lastType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public long getStartMillis() {
		return startMillis;
	}

	public void setStartMillis(long startMillis) {
		this.startMillis = startMillis;
	}

	public long getEndMillis() {
		return endMillis;
	}

	public void setEndMillis(long endMillis) {
		this.endMillis = endMillis;
	}
}
