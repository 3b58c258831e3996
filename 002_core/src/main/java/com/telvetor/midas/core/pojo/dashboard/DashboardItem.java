/*
 * Describes one dashboard widget: its name, whether it is placed in the dashboard, its height, url
 * and priority, and whether it is a system widget. Ten name constants sit beside ten priority
 * constants numbered 1 to 10. equals and hashCode use the name alone, so items are matched and
 * deduplicated by name whatever their other fields hold.
 */
package com.telvetor.midas.core.pojo.dashboard;

import com.telvetor.midas.core.pojo.Persistent;

public class DashboardItem extends Persistent {

    public static final String SYSTEM_STATUS = "dashboard.system.title";
    public static final String SYSTEM_SETTINGS = "system.settings.title";
    public static final String DEVICE_SUMMARY = "device.summary";
    public static final String MAP = "map";
    public static final String EVENT_SUMMARY = "event.summary";
    public static final String TOP_N_DEVICE_TRAFFIC = "topn_device_traffic";
    public static final String TOP_N_INTERFACE_TRAFFIC = "topn_interface_traffic";
    public static final String TOP_N_INTERFACE_BACDWIDTH_UTILIZATION = "topn_interface_bandwidth_utilization";
    public static final String TOP_N_DEVICE_CPU_UTILIZATION = "topn_device_cpu_utiliztion";
    public static final String TOP_N_DEVICE_EVENT = "topn_device_event";

    public static final int SYSTEM_STATUS_PRIORITY = 1;
    public static final int SYSTEM_SETTINGS_PRIORITY = 2;
    public static final int DEVICE_SUMMARY_PRIORITY = 3;
    public static final int MAP_PRIORITY = 4;
    public static final int EVENT_SUMMARY_PRIORITY = 5;
    public static final int TOP_N_DEVICE_TRAFFIC_PRIORITY = 6;
    public static final int TOP_N_INTERFACE_TRAFFIC_PRIORITY = 7;
    public static final int TOP_N_INTERFACE_BACDWIDTH_UTILIZATION_PRIORITY = 8;
    public static final int TOP_N_DEVICE_CPU_UTILIZATION_PRIORITY = 9;
    public static final int TOP_N_DEVICE_EVENT_PRIORITY = 10;

    /**
     * Larger than every fixed priority, since those run from 1 to 10.
     */
    public static int DATAULT_PRIORITY = 10000;

    private String dashboardName;

    private Boolean isInDashboard;

    private Integer height;

    private String url;

    private Integer priority;

    private Boolean isSystemDashboard;

    public DashboardItem() {
    }

    public DashboardItem(String dashboardName) {
        this.dashboardName = dashboardName;
    }

    /**
     * Leaves isInDashboard and height null and boxes the boolean argument into the
     * isSystemDashboard field.
     */
    public DashboardItem(String dashboardName, Integer priority, String url, boolean isSystemDashboard) {
        this.dashboardName = dashboardName;
        this.priority = priority;
        this.url = url;
        this.isSystemDashboard = isSystemDashboard;
    }

    public DashboardItem(String dashboardName, Boolean isInDashboard, Integer height, String url, Integer priority, boolean isSystemDashboard) {
        this.dashboardName = dashboardName;
        this.isInDashboard = isInDashboard;
        this.height = height;
        this.url = url;
        this.priority = priority;
        this.isSystemDashboard = isSystemDashboard;
    }

    public String getDashboardName() {
        return dashboardName;
    }

    public void setDashboardName(String dashboardName) {
        this.dashboardName = dashboardName;
    }

    public Boolean getIsInDashboard() {
        return isInDashboard;
    }

    public void setIsInDashboard(Boolean isInDashboard) {
        this.isInDashboard = isInDashboard;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /**
     * Reads a null field, as left by the one-argument and default constructors, as false, so
     * callers always get a plain boolean.
     */
    public boolean getIsSystemDashboard() {
        return Boolean.TRUE.equals(isSystemDashboard);
    }

    public void setIsSystemDashboard(boolean isSystemDashboard) {
        this.isSystemDashboard = isSystemDashboard;
    }

    /**
     * Hashes only dashboardName, to match equals. Two items with the same name share a hash code,
     * and a null name hashes to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dashboardName == null) ? 0 : dashboardName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DashboardItem other = (DashboardItem) obj;
        if (dashboardName == null) {
            if (other.dashboardName != null)
                return false;
        } else if (!dashboardName.equals(other.dashboardName))
            return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("dashboardName : " + dashboardName).append(',');
        sb.append("isInDashboard:" + isInDashboard).append(',');
        sb.append("height : " + height).append(',');
        sb.append("url : " + url).append(',');
        sb.append("priority : " + priority).append(',');
        sb.append("isSystemDashboard : " + isSystemDashboard);
        return sb.toString();
    }
}
