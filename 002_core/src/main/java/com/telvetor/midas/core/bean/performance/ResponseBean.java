/*
 * Holds one polled result for a monitor instance and writes it as a pipe-separated text record.
 * toString emits the ids, the send time and the values, and ends the record with CRLF.
 */
package com.telvetor.midas.core.bean.performance;

import java.util.ArrayList;
import java.util.List;

public class ResponseBean {

    private int libraryId;
    private int monitorId;
    private int deviceId;
    private int instanceIndex;
    private long sendTime;
    private int interval;
    private int storeDay;
    /**
     * Package-private, unlike the other fields; isDelta, libraryId, interval and storeDay do not
     * appear in the record.
     */
    boolean isDelta;
    private List<Double> valueList = new ArrayList<Double>();

    public ResponseBean() {
    }

    @Override
    public String toString() {

        // Field order is deviceId, monitorId, instanceIndex, sendTime, sendTime in whole hours,
        // sendTime in whole days, then a fixed false and 1, then each value. Long division
        // truncates: deviceId 5, monitorId 7, index 2, sendTime 90000000 and values [1.5,
        // Double.MAX_VALUE] give 5|7|2|90000000|25|1|false|1|1.5|\N followed by CRLF.
        StringBuffer sb = new StringBuffer();
        sb.append(this.deviceId).append("|").append(this.monitorId).append("|").append(this.instanceIndex).append("|").append(this.sendTime).append("|").append(this.sendTime / (3600 * 1000)).append("|").append(this.sendTime / (86400 * 1000)).append("|").append(false).append("|").append(1);
        // Each element is unboxed, so a null entry in valueList throws NullPointerException.
        for (double value : valueList) {
            // Double.MAX_VALUE marks a missing value, written as NULL
            if (value == Double.MAX_VALUE) {
                sb.append("|").append("\\N");
            } else {
                sb.append("|").append(value);
            }
        }
        sb.append("\r\n");
        return sb.toString();

    }

    public int getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(int monitorId) {
        this.monitorId = monitorId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getInstanceIndex() {
        return instanceIndex;
    }

    public void setInstanceIndex(int instanceIndex) {
        this.instanceIndex = instanceIndex;
    }

    public int getLibraryId() {
        return libraryId;
    }

    public void setLibraryId(int libraryId) {
        this.libraryId = libraryId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public List<Double> getValueList() {
        return valueList;
    }

    public void setValueList(List<Double> valueList) {
        this.valueList = valueList;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getStoreDay() {
        return storeDay;
    }

    public void setStoreDay(int storeDay) {
        this.storeDay = storeDay;
    }

    public boolean isDelta() {
        return isDelta;
    }

    public void setDelta(boolean isDelta) {
        this.isDelta = isDelta;
    }
}
