/*
 * Callback contract through which listeners learn of a device added, a device removed, or all
 * devices cleared.
 */
package com.telvetor.midas.core.service.devicemgmt;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

public interface DeviceListener {
    public void addDevice(Device device, int... mapId);
    public void removeDevice(int deviceId, int mapId);
    public void clearAllDevices(int... mapId);
}
