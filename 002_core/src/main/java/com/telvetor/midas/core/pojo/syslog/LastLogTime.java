/*
 * Persistent record of a single timestamp, the last purge time, which defaults to the moment the
 * object is created.
 */
package com.telvetor.midas.core.pojo.syslog;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.Date;

public class LastLogTime extends Persistent {

	private Date lastPurgeTime;

	public LastLogTime() {
		this.lastPurgeTime = new Date();
	}

	public Date getLastPurgeTime() {
		return lastPurgeTime;
	}

	public void setLastPurgeTime(Date lastPurgeTime) {
		this.lastPurgeTime = lastPurgeTime;
	}
}
