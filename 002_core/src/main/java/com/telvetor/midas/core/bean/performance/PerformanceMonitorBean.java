/*
 * Holds the settings of one performance monitor: id, status flag, name, device, template, stored
 * days, polling interval and description, plus the selected and available instances and the
 * threshold configurations. The template and every collection start as new objects, so getters do
 * not return null until a setter replaces them. toString reports every field through reflection.
 */
package com.telvetor.midas.core.bean.performance;

import com.telvetor.midas.core.pojo.performance.DeviceMonitorInterface;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.pojo.performance.ThresholdConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.FactoryUtils;
import org.apache.commons.collections.list.LazyList;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Covers the raw ArrayList assignments and the cast of the decorated threshold list below.
 */
@SuppressWarnings("unchecked")
public class PerformanceMonitorBean implements Serializable {

    private int monitorId;
    private boolean status;
    private String name;
    private int deviceId;

    private int templateId; //template id
    private int storedDays;
    private int pollingInterval;
    private String description;
    private PerformanceMonitorTemplate template = new PerformanceMonitorTemplate();
    /**
     * selectedInstances holds instances as strings, while selectedInstancesList holds them as
     * DeviceMonitorInterface objects; nothing in this class keeps the two in step.
     */
    private List<String> selectedInstances = new ArrayList();
    private List<DeviceMonitorInterface> selectedInstancesList = new ArrayList();
    private List<DeviceMonitorInterface> availabeInstances = new ArrayList();
    // grows on demand, creating ThresholdConfig entries for unset indexes
    private List<ThresholdConfig> tcis = (List<ThresholdConfig>) LazyList.decorate(new ArrayList<ThresholdConfig>(), FactoryUtils.instantiateFactory(ThresholdConfig.class));

    public int getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(int monitorId) {
        this.monitorId = monitorId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getStoredDays() {
        return storedDays;
    }

    public void setStoredDays(int storedDays) {
        this.storedDays = storedDays;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(int pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PerformanceMonitorTemplate getTemplate() {
        return template;
    }

    public void setTemplate(PerformanceMonitorTemplate template) {
        this.template = template;
    }

    public List<String> getSelectedInstances() {
        return selectedInstances;
    }

    public void setSelectedInstances(List<String> selectedInstances) {
        this.selectedInstances = selectedInstances;
    }

    public List<DeviceMonitorInterface> getSelectedInstancesList() {
        return selectedInstancesList;
    }

    public void setSelectedInstancesList(List<DeviceMonitorInterface> selectedInstancesList) {
        this.selectedInstancesList = selectedInstancesList;
    }

    public List<DeviceMonitorInterface> getAvailabeInstances() {
        return availabeInstances;
    }

    public void setAvailabeInstances(List<DeviceMonitorInterface> availabeInstances) {
        this.availabeInstances = availabeInstances;
    }

    /**
     * While the lazy list is in place, get with an index at or past the end pads the list and
     * returns a new ThresholdConfig made by its no-argument constructor, instead of throwing
     * IndexOutOfBoundsException.
     */
    public List<ThresholdConfig> getTcis() {
        return tcis;
    }

    /**
     * Storing a plain list here drops the lazy growth, so a read past its end then throws as it
     * would for any list.
     */
    public void setTcis(List<ThresholdConfig> tcis) {
        this.tcis = tcis;
    }

    @Override
    public String toString() {
        // Uses commons-lang reflection, so every field, including the lists and the template,
        // appears in the output with no field named here.
        return ToStringBuilder.reflectionToString(this);
    }
}
