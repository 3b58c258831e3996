package com.telvetor.midas.core.pojo.applicationmgmt;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * One bundle file of an application: where it lies and, once installed, the framework's bundle id,
 * symbolic name and state.
 */
public class BundleBean extends Persistent {
	private String location;
	private long bundleId;
	private String symbolicName;
	private int state;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getBundleId() {
		return bundleId;
	}

	public void setBundleId(long bundleId) {
		this.bundleId = bundleId;
	}

	public String getSymbolicName() {
		return symbolicName;
	}

	public void setSymbolicName(String symbolicName) {
		this.symbolicName = symbolicName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
