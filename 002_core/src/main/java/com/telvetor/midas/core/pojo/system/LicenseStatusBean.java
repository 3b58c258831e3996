package com.telvetor.midas.core.pojo.system;

import com.telvetor.midas.core.common.util.DateUtil;

import java.util.Calendar;

public class LicenseStatusBean {

	private byte status;

	private String account;

	private String authCode;

	/**
	 * Held as a count of days from now, as getExpiringDay reads it, not as a calendar date.
	 */
	private int expiringDate;

	private int deviceNumLimitation;

	private int deviceNumPresent;

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @param account
	 *            the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * @return the authCode
	 */
	public String getAuthCode() {
		return authCode;
	}

	/**
	 * @param authCode
	 *            the authCode to set
	 */
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	/**
	 * @return the deviceNumLimitation
	 */
	public int getDeviceNumLimitation() {
		return deviceNumLimitation;
	}

	/**
	 * @param deviceNumLimitation
	 *            the deviceNumLimitation to set
	 */
	public void setDeviceNumLimitation(int deviceNumLimitation) {
		this.deviceNumLimitation = deviceNumLimitation;
	}

	/**
	 * @return the deviceNumPresent
	 */
	public int getDeviceNumPresent() {
		return deviceNumPresent;
	}

	/**
	 * @param deviceNumPresent
	 *            the deviceNumPresent to set
	 */
	public void setDeviceNumPresent(int deviceNumPresent) {
		this.deviceNumPresent = deviceNumPresent;
	}

	/**
	 * @return the expiringDate
	 */
	public int getExpiringDate() {
		return expiringDate;
	}

	/**
	 * @param expiringDate
	 *            the expiringDate to set
	 */
	public void setExpiringDate(int expiringDate) {
		this.expiringDate = expiringDate;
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
	 * Equal counts pass: 50 present of 50 allowed is valid, 51 of 50 is not.
	 */
	public boolean isValidDeviceNumber() {
		return this.deviceNumLimitation >= this.deviceNumPresent;
	}

	/**
	 * @return the statusName
	 */
	public String getStatusName() {
		// Codes 0, 1 and 2 match TRIAL, STANDARD and TRIAL_EXPIRED; any other status,
		// FIRST_INSTALL (3) included, gives an empty string.
		String statusName = "";
		switch (status) {
			case 0 :
				statusName = "Trial";
				break;
			case 1 :
				statusName = "Standard";
				break;
			case 2 :
				statusName = "Trial Expired";
				break;
		}
		return statusName;
	}

	/**
	 * @return the expiringDay
	 */
	public String getExpiringDay() {
		// Every status other than STANDARD, expired trials included, gets a date counted from
		// today.
		if (this.status != LicenseStatusConstants.STANDARD) {
			Calendar cal = Calendar.getInstance();
			Long times = cal.getTimeInMillis();
			// The 24L keeps the product in long arithmetic so large day counts do not overflow
			// int; e.g. 30 days adds 30 * 86,400,000 = 2,592,000,000 ms.
			Long expireTimes = times + (24L * 60 * 60 * 1000 * this.expiringDate);
			return DateUtil.format(expireTimes, "yyyy-MM-dd");
		} else {
			return "unlimited";
		}
	}

}
