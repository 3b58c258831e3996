/*
 * Holds the wireless settings read for one device: SSID, mode, channel and power as strings, plus
 * links to the owning Device and to an APConfiguration. Only accessors and a toString are defined,
 * and the strings are stored as given without parsing.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.apmanager.APConfiguration;

public class WirelessBasicInfo extends Persistent {
    private Device device;
    private String wlanssid;
    private String wlanMode;
    private String wlanChannel;
    private String wlanPower;

    private APConfiguration apCfg;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getWlanssid() {
        return wlanssid;
    }

    public void setWlanssid(String wlanssid) {
        this.wlanssid = wlanssid;
    }

    public String getWlanMode() {
        return wlanMode;
    }

    public void setWlanMode(String wlanMode) {
        this.wlanMode = wlanMode;
    }

    public String getWlanChannel() {
        return wlanChannel;
    }

    public void setWlanChannel(String wlanChannel) {
        this.wlanChannel = wlanChannel;
    }

    public String getWlanPower() {
        return wlanPower;
    }

    public void setWlanPower(String wlanPower) {
        this.wlanPower = wlanPower;
    }

    public APConfiguration getApCfg() {
        return apCfg;
    }

    public void setApCfg(APConfiguration apCfg) {
        this.apCfg = apCfg;
    }

    /**
     * Prints only the four WLAN strings; device and apCfg are left out, so toString never walks
     * into those objects.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("wlanssid").append(wlanssid)
        .append(",wlanChannel").append(wlanChannel)
        .append(",wlanMode").append(wlanMode)
        .append(",wlanPower").append(wlanPower).append("\n");

        return sb.toString();
    }
}
