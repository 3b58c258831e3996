/*
 * Holds the result of a DownloadResponse or UploadResponse. status is a primitive int that starts
 * at 0, while both times are Date references that stay null until they are set.
 */
package com.telvetor.midas.protocol.soap.tr069.struct;

import java.util.Date;

/**
 * The status and times of a DownloadResponse or UploadResponse.
 */
public class DownloadUploadResponseStruct {

	private int status;

	/**
	 * The Date is stored as given, not copied, so changing it afterwards also changes this struct.
	 */
	private Date startTime;

	private Date completeTime;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

}
