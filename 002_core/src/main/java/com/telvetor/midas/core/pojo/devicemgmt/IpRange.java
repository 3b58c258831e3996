package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * A range of addresses to discover, from startIp to endIp inclusive, with the netmask of their
 * subnets. All are kept as strings and are not parsed or checked here.
 */
public class IpRange extends Persistent {

	private String startIp;

	private String endIp;

	private String netMask;

	public IpRange() {
	}

	public IpRange(String startIp, String endIp) {
		this.startIp = startIp;
		this.endIp = endIp;
	}

	public String getStartIp() {
		return startIp;
	}

	public void setStartIp(String startIp) {
		this.startIp = startIp;
	}

	public String getEndIp() {
		return endIp;
	}

	public void setEndIp(String endIp) {
		this.endIp = endIp;
	}

	public String getNetMask() {
		return netMask;
	}

	public void setNetMask(String netMask) {
		this.netMask = netMask;
	}
}
