/*
 * Serializable holder that pairs a grid TableBean with an integer map id through plain getters and
 * setters, with no logic of its own.
 */
package com.telvetor.midas.core.bean.wirelessmonitor;

import com.telvetor.midas.core.bean.jqgrid.TableBean;

import java.io.Serializable;

public class WirelessMonitorTableBean implements Serializable {
    private TableBean tableBean;
    private int mapId;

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
}
