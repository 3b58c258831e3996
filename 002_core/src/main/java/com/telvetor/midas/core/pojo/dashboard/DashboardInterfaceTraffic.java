/*
 * Holds one interface's traffic sample for a device at a given time, relying on DashboardDataBasic
 * for the device and the time. calculateIfInBW and calculateIfOutBW work out utilisation
 * percentages on demand from the octet counts and the speed. The formatted getters use those
 * results, not the stored ifInBW and ifOutBW fields.
 */
package com.telvetor.midas.core.pojo.dashboard;

import com.telvetor.midas.core.common.util.DataUtil;

import java.util.Date;

public class DashboardInterfaceTraffic extends DashboardDataBasic {
    private static final int maxInterfaceNameLength = 30;
    private static final String separator = ":";
    private int interfaceIndex;
    private String interfaceName;
    private String interfaceIndexNameComb; // {index + name}
    private long ifInOctets;
    private long ifOutOctets;
    private long ifSpeed;
    private double ifInBW;
    private double ifOutBW;

    public DashboardInterfaceTraffic() {

    }

    public DashboardInterfaceTraffic(int deviceId, int interfaceIndex, Date time) {
        super(deviceId, time);
        this.interfaceIndex = interfaceIndex;
    }

    public int getInterfaceIndex() {
        return interfaceIndex;
    }

    public void setInterfaceIndex(int interfaceIndex) {
        this.interfaceIndex = interfaceIndex;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    /**
     * A name longer than 30 characters is cut to its first 30 and marked with a trailing star, so
     * a 35-character name is stored as 31 characters. A null name throws a NullPointerException at
     * the length check.
     */
    public void setInterfaceName(String interfaceName) {
        if (interfaceName.length() > maxInterfaceNameLength) {
            // Plus * to represent this name is abbreviated
            this.interfaceName = interfaceName.substring(0, maxInterfaceNameLength) + "*";
        } else {
            this.interfaceName = interfaceName;
        }
    }

    public String getInterfaceIndexNameComb() {
        return interfaceIndexNameComb;
    }

    public void setInterfaceIndexNameComb(String interfaceIndexNameComb) {
        this.interfaceIndexNameComb = interfaceIndexNameComb;
    }

    /**
     * Joins the index and the name with a colon, so index 3 and name eth0 give 3:eth0. The result
     * is not stored in interfaceIndexNameComb.
     */
    public String combineInterfaceIndexName() {
        return this.interfaceIndex + DashboardInterfaceTraffic.separator + this.interfaceName;
    }

    public long getIfInOctets() {
        return ifInOctets;
    }

    public void setIfInOctets(long ifInOctets) {
        this.ifInOctets = ifInOctets;
    }

    public long getIfOutOctets() {
        return ifOutOctets;
    }

    public void setIfOutOctets(long ifOutOctets) {
        this.ifOutOctets = ifOutOctets;
    }

    public long getIfSpeed() {
        return ifSpeed;
    }

    public void setIfSpeed(long ifSpeed) {
        this.ifSpeed = ifSpeed;
    }

    public double getIfInBW() {
        return ifInBW;
    }

    public void setIfInBW(double ifInBW) {
        this.ifInBW = ifInBW;
    }

    public double getIfOutBW() {
        return ifOutBW;
    }

    public void setIfOutBW(double ifOutBW) {
        this.ifOutBW = ifOutBW;
    }

    public String getDeviceInterfaceCombination() {
        return super.getDevice() + "_" + interfaceIndex;
    }

    /**
     * Returns the in-octet count as a percentage of the speed, so 250 octets at speed 1000 gives
     * 25.0. A speed of 0 returns 0 instead of dividing by zero. No upper bound applies, so a count
     * above the speed gives more than 100.
     */
    public double calculateIfInBW() {
        if (this.ifSpeed == 0) {
            return 0;
        }
        return ((double) this.ifInOctets / (double) this.ifSpeed) * 100;
    }

    public double calculateIfOutBW() {
        if (this.ifSpeed == 0) {
            return 0;
        }
        return ((double) this.ifOutOctets / (double) this.ifSpeed) * 100;
    }

    public String getFormattedIfInBW() {
        return DataUtil.formatDouble(this.calculateIfInBW(), 2);
    }

    public String getFormattedIfOutBW() {
        return DataUtil.formatDouble(this.calculateIfOutBW(), 2);
    }
}
