/*
 * Holds one bandwidth sample: a long time value with the outbound and inbound octet counts read
 * for it, both kept as doubles, and all three zero until set.
 */
package com.telvetor.midas.core.bean.performance;

public class BandwidthBean {

    private long time;
    private double ifOutOctets;
    private double ifInOctets;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getIfOutOctets() {
        return ifOutOctets;
    }

    public void setIfOutOctets(double ifOutOctets) {
        this.ifOutOctets = ifOutOctets;
    }

    public double getIfInOctets() {
        return ifInOctets;
    }

    public void setIfInOctets(double ifInOctets) {
        this.ifInOctets = ifInOctets;
    }
}
