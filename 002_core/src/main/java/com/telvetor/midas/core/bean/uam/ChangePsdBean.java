/*
 * Holds an expiry flag and an int change period; getIfExpired and isIfExpired both return the same
 * flag.
 */
package com.telvetor.midas.core.bean.uam;

public class ChangePsdBean {
	
	private boolean ifExpired;
	
	private int psdChangePeriod; 

	public boolean getIfExpired() {
		return ifExpired;
	}

	public boolean isIfExpired() {
		return ifExpired;
	}


	public void setIfExpired(boolean ifExpired) {
		this.ifExpired = ifExpired;
	}

	public int getPsdChangePeriod() {
		return psdChangePeriod;
	}

	public void setPsdChangePeriod(int psdChangePeriod) {
		this.psdChangePeriod = psdChangePeriod;
	}
}
