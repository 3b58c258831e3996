package com.telvetor.midas.core.pojo.uam;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.Date;

/**
 * Failed login attempts of one account from one IP address: how many, and when the last one was.
 */
public class Retry extends Persistent {
	private String accountName;
	private String ip;
	private int retryTimes;
	private Date lastTime;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
}
