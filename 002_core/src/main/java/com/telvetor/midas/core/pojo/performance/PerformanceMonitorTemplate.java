/*
 * Describes a monitor template: its name, description, numeric type id, MIB node name and node,
 * and the monitors built from it. The four boolean helpers classify a template by comparing typeid
 * with ViewReportBeanConstants values. PerformanceMonitor repeats the CPU and memory test inline
 * on its own template.
 */
package com.telvetor.midas.core.pojo.performance;

import com.telvetor.midas.core.bean.performance.ViewReportBeanConstants;
import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;

import java.util.Set;

public class PerformanceMonitorTemplate extends Persistent {
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getMibNodeName() {
        return mibNodeName;
    }

    public void setMibNodeName(String mibNodeName) {
        this.mibNodeName = mibNodeName;
    }

    public MibTreeNode getMibNode() {
        return mibNode;
    }

    public void setMibNode(MibTreeNode mibNode) {
        this.mibNode = mibNode;
    }

    public Set<PerformanceMonitor> getMonitors() {
        return monitors;
    }

    public void setMonitors(Set<PerformanceMonitor> monitors) {
        this.monitors = monitors;
    }

    private String name;
    private String description;
    private int typeid;
    private String mibNodeName;

    /**
     * The test is strict less-than, so a type id equal to the customized constant counts as
     * custom; a new template, whose typeid is 0, counts as default.
     */
    public boolean isDefaultMonitor(){
        // type ids below 99 are the built-in monitors
        if(typeid<ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_CUSTOMIZED)
            return true;
        else
            return false;
    }

    /**
     * Gives the same answer as isCpuMonitor() || isMemoryMonitor().
     */
    public boolean isCpuOrMemoryMonitor(){
        if(typeid==ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU||typeid==ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_MEMORY)
            return true;
        else
            return false;
    }

    public boolean isCpuMonitor(){
        if(typeid==ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU)
            return true;
        else
            return false;
    }

    public boolean isMemoryMonitor(){
        if(typeid==ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_MEMORY)
            return true;
        else
            return false;
    }

    /**
     * Created with the template, so getMibNode returns null only after setMibNode(null).
     */
    private MibTreeNode mibNode = new MibTreeNode();
    /**
     * Stays null until setMonitors is called.
     */
    private Set<PerformanceMonitor> monitors;

}
