/*
 * Records one placement of a DashboardItem: a status byte, column information, a position and the
 * admin string stored with it. A dashboardName and a checked flag are also kept, separate from the
 * linked item. All fields are boxed and start null, so readers must allow for unset values.
 */
package com.telvetor.midas.core.pojo.dashboard;

import com.telvetor.midas.core.pojo.Persistent;

public class DashboardSetting extends Persistent {
    /**
     * Byte constants 0 and 1; the status field is a Byte, but nothing here limits it to these two
     * values.
     */
    public static final byte MIN = 0;
    public static final byte MAX = 1;

    private Byte status;

    private Byte columnInfo;

    private Integer position;

    private DashboardItem dashboardItem;

    private String admin;

    private String dashboardName;
    private Boolean checked;

    public DashboardSetting() {

    }

    /**
     * Leaves dashboardName and checked null. dashboardName is not copied from the item passed in,
     * so it has to be set separately wherever it is needed.
     */
    public DashboardSetting(Byte status, Byte columnInfo, Integer position, DashboardItem dashboardItem, String admin) {
        this.status = status;
        this.columnInfo = columnInfo;
        this.position = position;
        this.dashboardItem = dashboardItem;
        this.admin = admin;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public DashboardItem getDashboardItem() {
        return dashboardItem;
    }

    public void setDashboardItem(DashboardItem dashboardItem) {
        this.dashboardItem = dashboardItem;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Byte getColumnInfo() {
        return columnInfo;
    }

    public void setColumnInfo(Byte columnInfo) {
        this.columnInfo = columnInfo;
    }

    public String getDashboardName() {
        return dashboardName;
    }

    public void setDashboardName(String dashboardName) {
        this.dashboardName = dashboardName;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

}
