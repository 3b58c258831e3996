/*
 * Holds a device's CPU value with its minimum and maximum, as shorts, for one timeString inherited
 * from MergedBasic; device and timeString alone form its identity.
 */
package com.telvetor.midas.core.pojo.dashboard;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class DeviceCPUMerged extends MergedBasic implements Serializable {

	private short maxValue;
	private short minValue;
	private short value;
	
    public short getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(short maxValue) {
		this.maxValue = maxValue;
	}
	public short getMinValue() {
		return minValue;
	}
	public void setMinValue(short minValue) {
		this.minValue = minValue;
	}
	public short getValue() {
		return value;
	}
	public void setValue(short value) {
		this.value = value;
	}


	/**
	 * Two records with the same device and timeString are equal even if their readings differ;
	 * hashCode uses the same two fields so hashed collections stay consistent.
	 */
	@Override
	public boolean equals(final Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof DeviceCPUMerged)) return false;
        DeviceCPUMerged o = (DeviceCPUMerged) obj;
        return new EqualsBuilder().append(getDevice(), o.getDevice())
                .append(getTimeString(), o.getTimeString()).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getDevice()).append(getTimeString()).toHashCode();
    }
}
