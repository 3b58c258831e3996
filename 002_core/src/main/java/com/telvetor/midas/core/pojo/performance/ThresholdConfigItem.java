/*
 * Stores one threshold rule: a property name, a bottom value and a top value, a delta-value flag,
 * and the device and performance monitoring it applies to. Values are kept as given; no setter
 * compares bottomValue with topValue.
 */
package com.telvetor.midas.core.pojo.performance;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.devicemgmt.Device;

public class ThresholdConfigItem extends Persistent {
    public final static String STRING_IN = "in";
    public final static String STRING_OUT = "out";
    private String propertyName;
    private double bottomValue;
    private double topValue;
    /**
     * Starts as a new Device rather than null. deviceId is a separate string, and no setter keeps
     * the two in step.
     */
    private Device device = new Device();
    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public double getBottomValue() {
        return bottomValue;
    }

    public void setBottomValue(double bottomValue) {
        this.bottomValue = bottomValue;
    }

    public double getTopValue() {
        return topValue;
    }
    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public PerformanceMonitoring getPerformanceMonitoring() {
        return performanceMonitoring;
    }

    public void setPerformanceMonitoring(PerformanceMonitoring performanceMonitoring) {
        this.performanceMonitoring = performanceMonitoring;
    }

    public void setTopValue(double topValue) {
        this.topValue = topValue;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean getIsDeltaValue() {
        return isDeltaValue;
    }

    public void setIsDeltaValue(boolean isDeltaValue) {
        this.isDeltaValue = isDeltaValue;
    }

    private boolean isDeltaValue;
    private String deviceId;

    /**
     * Also created up front, so getPerformanceMonitoring returns an object before any setter runs.
     */
    private PerformanceMonitoring performanceMonitoring = new PerformanceMonitoring();
}
