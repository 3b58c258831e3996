/*
 * Groups a MIB node string and its type with the device instances and entry variable names offered
 * for it. The type field is meant to hold one of the two constants: 1, named HAS_INSTANCE, or 2,
 * named HASNO_INSTANCE.
 */
package com.telvetor.midas.core.bean.performance;

import com.telvetor.midas.core.pojo.performance.DeviceMonitorInterface;

import java.util.ArrayList;
import java.util.List;

public class MonitorLibraryChangeBean {

    public final static Integer MIBNODETYPE_HAS_INSTANCE = 1;
    public final static Integer MIBNODETYPE_HASNO_INSTANCE = 2;
    /**
     * Both lists start empty, so the getters return an empty list rather than null unless a setter
     * stores null.
     */
    private List<DeviceMonitorInterface> availableInstances = new ArrayList<DeviceMonitorInterface>();
    private List<String> entryVariableList = new ArrayList<String>();
    private String mibNode;
    private Integer mibNodeType;

    public List<DeviceMonitorInterface> getAvailableInstances() {
        return availableInstances;
    }

    public void setAvailableInstances(List<DeviceMonitorInterface> availableInstances) {
        this.availableInstances = availableInstances;
    }

    public List<String> getEntryVariableList() {
        return entryVariableList;
    }

    public void setEntryVariableList(List<String> entryVariableList) {
        this.entryVariableList = entryVariableList;
    }

    public String getMibNode() {
        return mibNode;
    }

    public void setMibNode(String mibNode) {
        this.mibNode = mibNode;
    }

    public Integer getMibNodeType() {
        return mibNodeType;
    }

    public void setMibNodeType(Integer mibNodeType) {
        this.mibNodeType = mibNodeType;
    }
}
