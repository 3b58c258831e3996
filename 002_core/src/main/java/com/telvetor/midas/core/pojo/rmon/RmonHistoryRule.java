/*
 * Mirrors one RMON history control row for a device, plus the device id and the acting user. The
 * number of buckets is kept twice: the amount asked for and the amount the agent actually
 * allotted. The two can differ, so readers of stored history should go by the granted count.
 */
package com.telvetor.midas.core.pojo.rmon;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * One row of a device's RMON history control table; dataSource is the interface index. loginUser
 * is only carried for the system log.
 */
public class RmonHistoryRule extends Persistent {

	private Integer index;
	private String dataSource;
	/**
	 * The number of history buckets asked of the agent when the row is created.
	 */
	private Integer bucketRequested;
	/**
	 * The agent may allot fewer buckets than requested, so this can be smaller than
	 * bucketRequested.
	 */
	private Integer bucketGranted;
	/**
	 * In the RMON history control table, the sampling interval in seconds for each bucket.
	 */
	private Integer interval;
	private String owner;
	private Integer status;
	/**
	 * A primitive int, so it is 0 rather than null until set.
	 */
	private int deviceId;
	private String loginUser;

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public Integer getBucketRequested() {
		return bucketRequested;
	}

	public void setBucketRequested(Integer bucketRequested) {
		this.bucketRequested = bucketRequested;
	}

	public Integer getBucketGranted() {
		return bucketGranted;
	}

	public void setBucketGranted(Integer bucketGranted) {
		this.bucketGranted = bucketGranted;
	}

	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}
}
