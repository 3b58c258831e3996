/*
 * A value pair of network address and mask whose equals and hashCode both use exactly these two
 * fields, so it can serve as a key in hashed collections. Both fields can be changed through
 * setters. Do not change an instance while it sits in a hashed set or map, or lookups will miss
 * it.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Subnet {

	private String deviceIp;
	private String netMask;

	public Subnet(String deviceIp, String netMask) {
		this.deviceIp = deviceIp;
		this.netMask = netMask;
	}

	/**
	 * @return the deviceIp
	 */
	public String getDeviceIp() {
		return deviceIp;
	}

	/**
	 * @param deviceIp
	 *            the deviceIp to set
	 */
	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	/**
	 * @return the netMask
	 */
	public String getNetMask() {
		return netMask;
	}

	/**
	 * @param netMask
	 *            the netMask to set
	 */
	public void setNetMask(String netMask) {
		this.netMask = netMask;
	}

	@Override
	public boolean equals(Object object) {
		// A null or non-Subnet argument is unequal, and a subclass instance with the same fields
		// counts as equal. Two null fields compare as equal.
		if (!(object instanceof Subnet)) {
			return false;
		}
		Subnet rhs = (Subnet) object;
		return new EqualsBuilder().append(this.deviceIp, rhs.deviceIp).append(this.netMask, rhs.netMask).isEquals();
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal subnets always get equal hash
		// codes.
		return new HashCodeBuilder(414821111, 1697336295).append(deviceIp).append(netMask).toHashCode();
	}

}
