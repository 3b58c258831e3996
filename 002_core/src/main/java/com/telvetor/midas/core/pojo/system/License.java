package com.telvetor.midas.core.pojo.system;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.Date;

/**
 * The stored licence record: the installation's auth code and its trial.
 */
public class License extends Persistent {
	private String authCode;
	// when the row was first stored: the trial counts its days from it
	private Date installDate = new Date();
	// LicenseStatusConstants.TRIAL until trialDayUpdate stores TRIAL_EXPIRED
	private byte status = LicenseStatusConstants.TRIAL;

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public Date getInstallDate() {
		return installDate;
	}

	public void setInstallDate(Date installDate) {
		this.installDate = installDate;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
