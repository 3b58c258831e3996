package com.telvetor.midas.core.pojo.system;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Holds a license status byte with its remaining days and device count.
 */
public class LicenseSKU {

	private byte status;
	
	private int restDays;
	
	private int devNumber;

	/**
	 * Default constructor
	 */
	public LicenseSKU() {
	}

	/**
	 * Assigned constructor
	 * 
	 * @param status
	 */
	public LicenseSKU(byte status, int restDays, int devNumber) {
		// Values are stored as given; days and device count get no range check.
		this.status = status;
		this.restDays = restDays;
		this.devNumber = devNumber;
	}
	
	/**
	 * @return the status
	 */
	public byte getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(byte status) {
		this.status = status;
	}

	/**
	 * @return the restDays
	 */
	public int getRestDays() {
		return restDays;
	}

	/**
	 * @param restDays the restDays to set
	 */
	public void setRestDays(int restDays) {
		this.restDays = restDays;
	}

	/**
	 * @return the devNumber
	 */
	public int getDevNumber() {
		return devNumber;
	}

	/**
	 * @param devNumber the devNumber to set
	 */
	public void setDevNumber(int devNumber) {
		this.devNumber = devNumber;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The first label includes a colon, so with the default style the output reads like
		// [status:=1,restDays=30,devNumber=50].
		return new ToStringBuilder(this).
				append("status:", status).
				append("restDays", restDays).
				append("devNumber", devNumber).
				toString();
	}	

}
