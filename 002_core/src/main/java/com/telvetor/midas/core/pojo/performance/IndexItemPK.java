/*
 * Keys an IndexItem by a pair of monitoring and device. equals and hashCode both read the pair
 * through monitoringId and deviceId, so they always agree, and two keys built from separately
 * loaded instances of the same pair match.
 */
package com.telvetor.midas.core.pojo.performance;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Composite key of IndexItem: a monitoring and a device, compared by their ids.
 */
public class IndexItemPK implements Serializable {

	private PerformanceMonitoring performanceMonitoring;
	private Device device;

	public PerformanceMonitoring getPerformanceMonitoring() {
		return performanceMonitoring;
	}

	public void setPerformanceMonitoring(PerformanceMonitoring performanceMonitoring) {
		this.performanceMonitoring = performanceMonitoring;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof IndexItemPK))
			return false;
		IndexItemPK o = (IndexItemPK) obj;
		// If neither key has a monitoring or a device set, both ids are null and EqualsBuilder
		// counts null against null as equal, so such keys match.
		return new EqualsBuilder().append(monitoringId(), o.monitoringId()).append(deviceId(), o.deviceId()).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(monitoringId()).append(deviceId()).toHashCode();
	}

	/**
	 * Null when no monitoring is set or it has no id yet. Both builders accept null, so a key with
	 * unset parts can still be compared and hashed without throwing.
	 */
	private Integer monitoringId() {
		return performanceMonitoring == null ? null : performanceMonitoring.getId();
	}

	private Integer deviceId() {
		return device == null ? null : device.getId();
	}
}
