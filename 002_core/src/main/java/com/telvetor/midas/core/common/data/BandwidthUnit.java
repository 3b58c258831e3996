/*
 * Picks a readable unit for a byte count and formats the count in it. getUnit chooses Bytes,
 * KBytes, MBytes or GBytes by binary thresholds. parseUnit divides the count by the chosen unit's
 * value and passes the quotient to DataUtil.formatDouble with the requested precision, so the two
 * are normally called in that order.
 */
package com.telvetor.midas.core.common.data;

import com.telvetor.midas.core.common.util.DataUtil;

public class BandwidthUnit {
    public static final String BYTES ="Bytes";
    public static final String KBYTES ="KBytes";
    public static final String MBYTES ="MBytes";
    public static final String GBYTES ="GBytes";
    /**
     * Binary multiples: K is 2^10, M is 2^20 and G is 2^30 bytes.
     */
    public static final long K =1024L;
    public static final long M =1048576L;
    public static final long G =1073741824L;

    private String unitName;
    private long unitValue;

    //==================================================================
    public BandwidthUnit( String unitName,long unitValue) {
        this.unitName =unitName;
        this.unitValue =unitValue;
    }

    //==================================================================
    public static BandwidthUnit getUnit( long bw) {
        BandwidthUnit rst =new BandwidthUnit(BandwidthUnit.BYTES,1);
        // Each branch picks the largest unit that does not exceed bw; e.g. 1536 is at least K but
        // below M, so it yields KBytes with value 1024, and negative counts fall into Bytes.
        if (bw < BandwidthUnit.K) {
            rst =new BandwidthUnit(BandwidthUnit.BYTES,1);
        } else if (bw < BandwidthUnit.M) {
            rst =new BandwidthUnit(BandwidthUnit.KBYTES,BandwidthUnit.K);
        } else if (bw < BandwidthUnit.G) {
            rst =new BandwidthUnit(BandwidthUnit.MBYTES,BandwidthUnit.M);
        } else {
            rst =new BandwidthUnit(BandwidthUnit.GBYTES,BandwidthUnit.G);
        }

        return rst;
    }

    //==================================================================
    public static String parseUnit( long bw,BandwidthUnit unit,int precision) {
        // The cast to double keeps the fraction, so 1536 in KBytes gives 1.5 before formatting
        // rather than 1.
        double d =(double)bw / unit.getUnitValue();
        return DataUtil.formatDouble(d ,precision);
    }

    //==================================================================
    // getter/setter
    //==================================================================
    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public long getUnitValue() {
        return unitValue;
    }

    public void setUnitValue(long unitValue) {
        this.unitValue = unitValue;
    }
}
