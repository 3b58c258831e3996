/*
 * Holds inbound and outbound bandwidth for one interface of a device at one timeString, each
 * direction as a current value plus a minimum and maximum, all shorts. Its identity is device,
 * timeString and interfaceIndex. interfaceName is carried along but ignored by equals and
 * hashCode, so a different name alone does not make a record distinct.
 */
package com.telvetor.midas.core.pojo.dashboard;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class InterfaceTrafficMerged extends MergedBasic implements Serializable {

	/**
	 * Numeric interface key; unlike interfaceName, it takes part in equality.
	 */
	private int interfaceIndex;
	private String interfaceName;	
	private short maxBandwidthIn;
	private short minBandwidthIn;	
	private short bandwidthIn;
	private short maxBandwidthOut;
	private short minBandwidthOut;
	private short bandwidthOut;

	public int getInterfaceIndex() {
		return interfaceIndex;
	}
	public void setInterfaceIndex(int interfaceIndex) {
		this.interfaceIndex = interfaceIndex;
	}
	public String getInterfaceName() {
		return interfaceName;
	}
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}
	public short getMaxBandwidthIn() {
		return maxBandwidthIn;
	}
	public void setMaxBandwidthIn(short maxBandwidthIn) {
		this.maxBandwidthIn = maxBandwidthIn;
	}
	public short getMinBandwidthIn() {
		return minBandwidthIn;
	}
	public void setMinBandwidthIn(short minBandwidthIn) {
		this.minBandwidthIn = minBandwidthIn;
	}
	public short getBandwidthIn() {
		return bandwidthIn;
	}
	public void setBandwidthIn(short bandwidthIn) {
		this.bandwidthIn = bandwidthIn;
	}
	public short getMaxBandwidthOut() {
		return maxBandwidthOut;
	}
	public void setMaxBandwidthOut(short maxBandwidthOut) {
		this.maxBandwidthOut = maxBandwidthOut;
	}
	public short getMinBandwidthOut() {
		return minBandwidthOut;
	}
	public void setMinBandwidthOut(short minBandwidthOut) {
		this.minBandwidthOut = minBandwidthOut;
	}
	public short getBandwidthOut() {
		return bandwidthOut;
	}
	public void setBandwidthOut(short bandwidthOut) {
		this.bandwidthOut = bandwidthOut;
	}


	/**
	 * Adds interfaceIndex to the base key, so each interface of a device gets its own record per
	 * timeString; bandwidth fields never affect the result.
	 */
	@Override
	public boolean equals(final Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof InterfaceTrafficMerged)) return false;
        InterfaceTrafficMerged o = (InterfaceTrafficMerged) obj;
        return new EqualsBuilder().append(getDevice(), o.getDevice())
                .append(getTimeString(), o.getTimeString())
                .append(interfaceIndex, o.getInterfaceIndex()).isEquals();
    }

    /**
     * Hashes exactly the three fields equals compares, keeping equal records in the same bucket.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getDevice()).append(getTimeString())
        		.append(interfaceIndex).toHashCode();
    }
}
