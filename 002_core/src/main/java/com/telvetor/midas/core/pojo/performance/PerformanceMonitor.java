/*
 * Holds one performance monitor's settings and ties it to a device, a template, the interfaces it
 * watches and its threshold entries. addInstance and addThreshold add a child to this monitor's
 * collection and point the child back at this monitor, so both sides of each link agree. The
 * checkbox strings hold up to five comma-joined interface indices built by initCheckBoxListValue.
 * The initializers that fill them skip CPU and memory templates.
 */
package com.telvetor.midas.core.pojo.performance;

import com.telvetor.midas.core.bean.performance.ViewReportBeanConstants;
import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.devicemgmt.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceMonitor extends Persistent {

    private final static Logger logger = LoggerFactory.getLogger(PerformanceMonitor.class);

    private boolean status;
    private String name;
    public String getCheckBoxList1() {
        return checkBoxList1;
    }
    public void setCheckBoxList1(String checkBoxList1) {
        this.checkBoxList1 = checkBoxList1;
    }
    public String getCheckBoxList2() {
        return checkBoxList2;
    }
    public void setCheckBoxList2(String checkBoxList2) {
        this.checkBoxList2 = checkBoxList2;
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
    public PerformanceMonitorTemplate getMonitorTemp() {
        return monitorTemp;
    }
    public void setMonitorTemp(PerformanceMonitorTemplate monitorTemp) {
        this.monitorTemp = monitorTemp;
    }
    public int getStoredays() {
        return storedays;
    }
    public void setStoredays(int storedays) {
        this.storedays = storedays;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public int getPoollingInterval() {
        return poollingInterval;
    }
    public void setPoollingInterval(int poollingInterval) {
        this.poollingInterval = poollingInterval;
    }
    public Device getDevice() {
        return device;
    }
    public void setDevice(Device device) {
        this.device = device;
    }
    public List<DeviceMonitorInterface> getSelectedInstance() {
        return selectedInstance;
    }
    public void setSelectedInstance(List<DeviceMonitorInterface> selectedInstance) {
        this.selectedInstance = selectedInstance;
    }
    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public boolean isDeltaValue() {
        return deltaValue;
    }

    public void setDeltaValue(boolean isDeltaValue) {
        this.deltaValue = isDeltaValue;
    }
    public Set<ThresholdConfig> getThresholdItems() {
        return thresholdItems;
    }
    public void setThresholdItems(Set<ThresholdConfig> thresholdItems) {
        this.thresholdItems = thresholdItems;
    }

    /**
     * Created up front so the type id checks in the checkbox initializers need no null test; a new
     * template reports type id 0.
     */
    private PerformanceMonitorTemplate monitorTemp = new PerformanceMonitorTemplate();
    private int storedays;
    private String description;
    private int poollingInterval;
    /**
     * A HashSet, so adding a ThresholdConfig equal to one already held leaves the set unchanged.
     */
    private Set<ThresholdConfig> thresholdItems = new HashSet<>();

    private Device device;
    private List<DeviceMonitorInterface> selectedInstance = new ArrayList<>();
    private int period;
    private String variable;
    private boolean deltaValue;

    /**
     * Comma-joined interface indices such as "3,7,9"; the initializers replace only a null or
     * empty value.
     */
    private String checkBoxList1;
    private String checkBoxList2;

    /**
     * Keeps any value already present and fills checkBoxList1 from the given list only when it is
     * null or empty.
     */
    private void initCheckboxList1(List<DeviceMonitorInterface> selectedInstanceList){
        // type ids 1 and 2 are the CPU and memory monitors
        if((monitorTemp.getTypeid()== ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU || monitorTemp.getTypeid()==ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_MEMORY))
            return ;
        if(checkBoxList1 == null || checkBoxList1.isEmpty()){
            this.checkBoxList1 = initCheckBoxListValue(selectedInstanceList);
        }
    }

    /**
     * Same rule as initCheckboxList1, applied to checkBoxList2.
     */
    private void initCheckboxList2(List<DeviceMonitorInterface> selectedInstanceList){
        // type ids 1 and 2 are the CPU and memory monitors
        if((monitorTemp.getTypeid()== ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU || monitorTemp.getTypeid()==ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_MEMORY))
            return ;
        if(checkBoxList2 == null || checkBoxList2.isEmpty()){
            this.checkBoxList2 = initCheckBoxListValue(selectedInstanceList);
        }
    }

    /**
     * Joins the indices of at most the first five interfaces, in list order, with commas. For
     * example, indices 3, 7, 9, 12, 15, 20 give "3,7,9,12,15", and an empty list gives an empty
     * string. A null list throws from the loop.
     */
    public String initCheckBoxListValue(List<DeviceMonitorInterface> selectedInstanceList){
        StringBuffer buffer = new StringBuffer();
        int count = 0;
        for (DeviceMonitorInterface inter : selectedInstanceList)
        {
            if(count++<5)
                buffer.append(inter.getIndex()).append(',');
        }
        String value = buffer.toString();
        // Drops the trailing comma; the empty check skips substring when nothing was appended,
        // because length minus one would then be -1.
        if (!value.isEmpty())
            value=value.substring(0, value.length() - 1);
        return value;
    }


    /**
     * Returns a new list sorted by ascending index, or an empty list for null or empty input. The
     * parameter shadows the field of the same name, and this method neither reads nor changes that
     * field.
     */
    public List<DeviceMonitorInterface> sortByInstance(Set<DeviceMonitorInterface> selectedInstance){

        List<DeviceMonitorInterface> list = new ArrayList<DeviceMonitorInterface>();
        if(selectedInstance==null || selectedInstance.isEmpty())
            return list;
        list.addAll(selectedInstance);
        if(selectedInstance.size()==1)
            return list;
        Collections.sort(list, new Comparator(){
            public int compare(Object o1,Object o2){
                DeviceMonitorInterface interface1= (DeviceMonitorInterface)o1;
                DeviceMonitorInterface interface2= (DeviceMonitorInterface)o2;
                int interfaceIndex1 = interface1.getIndex();
                int interfaceIndex2 = interface2.getIndex();
                // The result is negative, zero or positive as index1 is below, equal to or above
                // index2; for indices {5, 2, 9} the list becomes [2, 5, 9].
                return interfaceIndex1 - interfaceIndex2;
            }
        });
        return list;
    }

    public void addThreshold(ThresholdConfig ths){
        thresholdItems.add(ths);
        // Sets the back reference after the add, so even a ThresholdConfig the set already held
        // ends up pointing at this monitor.
        ths.setMonitor(this);
    }

    public void addInstance(DeviceMonitorInterface instance){
        selectedInstance.add(instance);
        // Same two-sided link as addThreshold, applied to the interface list.
        instance.setMonitor(this);
    }
}
