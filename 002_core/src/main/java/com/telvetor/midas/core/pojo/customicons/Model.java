/*
 * A named BindObject for one device model, holding its DeviceType, its sysOid, fwOid and cpuOid
 * strings, a model type number and the devices of that model. It also has name checks that place
 * the model in fixed name groups.
 */
package com.telvetor.midas.core.pojo.customicons;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Model extends BindObject {
    private DeviceType deviceType;
    private int modelType;
    private String sysOid;
    private String fwOid;
    private String cpuOid;

    private Set<Device> deviceSet = new HashSet<Device>();
    private int deviceAmount;

    /**
     * Matches the model name exactly, case included, against five names in a list built again on
     * each call. A null name is not in the list and gives false.
     */
    public boolean isZyNos() {
        List<String> zyNosList = new ArrayList<String>();
        zyNosList.add("ZyWALL 2WG");
        zyNosList.add("ZyWALL 2 Plus");
        zyNosList.add("ZyWALL 5");
        zyNosList.add("ZyWALL 35");
        zyNosList.add("ZyWALL 70");
        if (zyNosList.contains(getName())) {
            return true;
        } else {
            return false;
        }
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getSysOid() {
        return sysOid;
    }

    public void setSysOid(String sysOid) {
        this.sysOid = sysOid;
    }

    public String getFwOid() {
        return fwOid;
    }

    public void setFwOid(String fwOid) {
        this.fwOid = fwOid;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public Set<Device> getDeviceSet() {
        return deviceSet;
    }

    public void setDeviceSet(Set<Device> deviceSet) {
        this.deviceSet = deviceSet;
    }

    /**
     * Counts deviceSet on each call and does not read the deviceAmount field, so neither
     * setDeviceAmount overload changes what this returns.
     */
    public int getDeviceAmount() {
        return deviceSet.size();
    }

    public void setDeviceAmount() {
        this.deviceAmount = deviceSet.size();
    }

    public void setDeviceAmount(int deviceAmount) {
        this.deviceAmount = deviceAmount;
    }

    public String getCpuOid() {
        return cpuOid;
    }

    public void setCpuOid(String cpuOid) {
        this.cpuOid = cpuOid;
    }

    /**
     * An exact, case-sensitive match on one model name. Because equals is called on the literal, a
     * null name gives false instead of throwing.
     */
    public boolean isINWALLAP() {
        return "NWA1300-NJ".equals(this.getName());
    }
}
