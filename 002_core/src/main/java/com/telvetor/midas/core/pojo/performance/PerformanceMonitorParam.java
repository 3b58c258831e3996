/*
 * Groups a TableBean, a map id, a device name and the ifFromOTV flag so they travel as one object.
 * mapId starts at 0, the references start at null and the flag starts at false.
 */
package com.telvetor.midas.core.pojo.performance;

import com.telvetor.midas.core.bean.jqgrid.TableBean;

public class PerformanceMonitorParam {
    private TableBean tableBean;;
    private int mapId;
    private String deviceName;
    private boolean ifFromOTV = false;

    public TableBean getTableBean() {
        return tableBean;
    }

    public void setTableBean(TableBean tableBean) {
        this.tableBean = tableBean;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean getIfFromOTV() {
        return ifFromOTV;
    }

    public void setIfFromOTV(boolean ifFromOTV) {
        this.ifFromOTV = ifFromOTV;
    }
}
