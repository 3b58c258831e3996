/*
 * Orders DeviceMonitorInterface objects by ascending index, boxing each index so that
 * Integer.compareTo does the comparison.
 */
package com.telvetor.midas.core.pojo.performance;

import java.util.Comparator;

public class DeviceMonitorInterfaceComparator implements Comparator<DeviceMonitorInterface> {

    @Override
    public int compare(DeviceMonitorInterface o1, DeviceMonitorInterface o2) {
        return ((Integer)o1.getIndex()).compareTo((Integer)o2.getIndex());
    }

}
