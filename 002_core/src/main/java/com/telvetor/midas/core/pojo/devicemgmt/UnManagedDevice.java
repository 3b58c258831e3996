/*
 * Records a network device that was seen but is not managed: its address, MAC, type and model,
 * plus when it was discovered and last updated. The two time getters turn the stored dates into
 * display strings through DateUtil, and toString gives a one-line summary.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.pojo.Persistent;

import java.util.Date;

public class UnManagedDevice extends Persistent {
    private String deviceIp;
    private String mac;
    private String deviceType;
    private String deviceModel;
    private Date discoveredDate;
    /**
     * Starts as the construction instant, so a new object has a last-update time before any setter
     * runs; discoveredDate has no such default and stays null until set.
     */
    private Date lastUpdateDate = new Date();

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public Date getDiscoveredDate() {
        return discoveredDate;
    }

    public void setDiscoveredDate(Date discoveredDate) {
        this.discoveredDate = discoveredDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
    
    /**
     * Returns the empty string rather than null when no discovery date is set, so callers can show
     * the result directly.
     */
    public String getDiscoveredTime() {
        if(discoveredDate!=null){
            return DateUtil.format(discoveredDate, "yyyy-MM-dd HH:mm:ss");
        }
        return "";
    }


    public String getLastUpdateTime() {
        if(lastUpdateDate!=null){
            return DateUtil.format(lastUpdateDate, "yyyy-MM-dd HH:mm:ss");
        }
        return "";
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Each label is followed straight by its value with no separator, so a deviceType of
        // switch prints as deviceTypeswitch; the summary ends with a newline.
        sb.append("deviceIP").append(deviceIp).append(",mac").append(mac).append(",deviceType").append(deviceType)
         .append(",deviceModel").append(deviceModel).append("\n");

        return sb.toString();
    }
}
