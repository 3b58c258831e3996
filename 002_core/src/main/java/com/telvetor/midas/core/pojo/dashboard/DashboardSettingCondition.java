/*
 * Holds one user's settings for a named dashboard as nullable Byte codes taken from the constant
 * groups below, and turns the period code into a time window. getPeriodInMillis maps period to a
 * length in milliseconds, and getStartTime subtracts that length from getEndTime, which reads the
 * current clock, so the window ends at the moment of the call. getDeviceTypeString turns the
 * device code into a display label.
 */
package com.telvetor.midas.core.pojo.dashboard;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.Calendar;

public class DashboardSettingCondition extends Persistent {
    /**
     * Alarm threshold codes start at 2, not 0, so a threshold byte of 0 or 1 matches none of these
     * names.
     */
    public static final byte ALARM_INFO = 2;
    public static final byte ALARM_WARNING = 3;
    public static final byte ALARM_MINOR = 4;
    public static final byte ALARM_MAJOR = 5;
    public static final byte ALARM_CRITICAL = 6;

    /**
     * Polling interval values are ordinal codes, not minute counts: POLLING_INTERVAL_FIVE_MINS is
     * 4, not 5.
     */
    public static final byte POLLING_INTERVAL_NONE = 0;
    public static final byte POLLING_INTERVAL_ONE_MIN = 1;
    public static final byte POLLING_INTERVAL_TWO_MINS = 2;
    public static final byte POLLING_INTERVAL_THREE_MINS = 3;
    public static final byte POLLING_INTERVAL_FIVE_MINS = 4;
    public static final byte POLLING_INTERVAL_TEM_MINS = 5;

    /**
     * Period codes read by getPeriodInMillis; any value outside 0 to 4 falls back to 30 minutes
     * there.
     */
    public static final byte PERIOD_LAST_30_MINS = 0;
    public static final byte PERIOD_LAST_1_HOUR = 1;
    public static final byte PERIOD_LAST_6_HOURS = 2;
    public static final byte PERIOD_LAST_12_HOURS = 3;
    public static final byte PERIOD_LAST_24_HOURS = 4;

    /**
     * Device category codes turned into labels by getDeviceTypeString(byte); DEVICE_ALL has no
     * label of its own and yields the empty string.
     */
    public static final byte DEVICE_ALL = 0;
    public static final byte DEVICE_SWITCH = 1;
    public static final byte DEVICE_ROUTER_GATEWAY = 2;
    public static final byte DEVICE_FIREWALL = 3;
    public static final byte DEVICE_WIRELESS_AP = 4;
    public static final byte DEVICE_HOST = 5;
    public static final byte DEVICE_OHTERS = 6;
    public static final byte DEVICE_NWA1300 = 7;

    /**
     * Unlike the other groups, each top-N code equals the count it names, so it can be used
     * directly as a row limit.
     */
    public static final byte TOP_N_5 = 5;
    public static final byte TOP_N_10 = 10;
    public static final byte TOP_N_15 = 15;
    public static final byte TOP_N_20 = 20;
    public static final byte TOP_N_25 = 25;
    
    public static final byte MAP_VIEW_ROOT = 0;
    public static final byte MAP_VIEW_SEGMENT = 1;
    public static final byte MAP_VIEW_DEVICE = 2;
    public static final byte MAP_VIEW_GROUP = 3;

    private String dashboardName;
    private String userName;
    private Byte thresholdOfAlarmStatistics;
    private Byte pollingInterval;
    private Byte period;
    private Byte device;
    private Byte topN;
    private Byte mapView;
    /**
     * networkId and groupId are primitive ints and read as 0 when never set, while the Byte
     * settings read as null.
     */
    private int networkId;
    private Byte deviceType;
    private int groupId;
    private String deviceTypeString;

    
    
    public DashboardSettingCondition() {
        super();
    }

    public String getDashboardName() {
        return dashboardName;
    }

    public void setDashboardName(String dashboardName) {
        this.dashboardName = dashboardName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Byte getThresholdOfAlarmStatistics() {
        return thresholdOfAlarmStatistics;
    }

    public void setThresholdOfAlarmStatistics(Byte thresholdOfAlarmStatistics) {
        this.thresholdOfAlarmStatistics = thresholdOfAlarmStatistics;
    }

    public Byte getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(Byte pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public Byte getPeriod() {
        return period;
    }

    public void setPeriod(Byte period) {
        this.period = period;
    }

    public Byte getDevice() {
        return device;
    }

    public void setDevice(Byte device) {
        this.device = device;
    }

    public Byte getTopN() {
        return topN;
    }

    public void setTopN(Byte topN) {
        this.topN = topN;
    }

    public Byte getMapView() {
        return mapView;
    }

    public void setMapView(Byte mapView) {
        this.mapView = mapView;
    }
    
    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public Byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Byte deviceType) {
        this.deviceType = deviceType;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
    
    /**
     * Derives the label from the device field on each call; device must be set, because a null
     * Byte cannot be unboxed into the byte parameter and throws NullPointerException.
     */
    public String getDeviceTypeString() {
    	return getDeviceTypeString(this.getDevice());
    }
    
    /**
     * Compares the code against each category in turn; for example DEVICE_FIREWALL (3) gives
     * "Firewall", while DEVICE_ALL (0) or any unknown code falls through to the empty string.
     */
    public String getDeviceTypeString(byte device) {
    	if (device == DashboardSettingCondition.DEVICE_SWITCH) {
    		return "Switch";
    	} else if (device == DEVICE_ROUTER_GATEWAY) {
    		return "Router/Gateway";
    	} else if (device == DEVICE_FIREWALL) {
    		return "Firewall";
    	} else if (device == DEVICE_WIRELESS_AP) {
    		return "Wireless AP";
    	} else if (device == DEVICE_HOST) {
    		return "Host";
    	} else if (device == DEVICE_OHTERS) {
    		return "Others";
    	} else if (device == DEVICE_NWA1300) {
        	return "NWA1300-N Series";
        } 
    	
    	return "";
    }

    public void setDeviceTypeString(String deviceTypeString) {
        this.deviceTypeString = deviceTypeString;
    }
    
    /**
     * Switching on the Byte period unboxes it, so period must be set before calling. Each product
     * stays within int range, the largest being 24*60*60*1000 = 86,400,000, before it is widened
     * to long; for example PERIOD_LAST_6_HOURS (2) gives 21,600,000 ms.
     */
    public long getPeriodInMillis() {
        long rst = 30*60*1000;
        
        switch(period) {
            case PERIOD_LAST_30_MINS:
                rst = 30*60*1000;
                break;
            case PERIOD_LAST_1_HOUR:
                rst = 60*60*1000;
                break;
            case PERIOD_LAST_6_HOURS:
                rst = 6*60*60*1000;
                break;
            case PERIOD_LAST_12_HOURS:
                rst = 12*60*60*1000;
                break;
            case PERIOD_LAST_24_HOURS:
                rst = 24*60*60*1000;
                break;
            default:
                rst = 30*60*1000;
                break;
        }
        
        return rst;
    }
    
    /**
     * Because getEndTime reads the clock again on every call, a separate getEndTime call made
     * after this one can be a few milliseconds later than the end used here.
     */
    public long getStartTime() {
        return getEndTime() - getPeriodInMillis();
    }
    
    public long getEndTime() {
        return Calendar.getInstance().getTimeInMillis();
    }
}
