/*
 * Single-method contract for recording a device not yet under management.
 */
package com.telvetor.midas.core.service.devicemgmt;

import com.telvetor.midas.core.pojo.devicemgmt.UnManagedDevice;

public interface UnManageDeviceService
{
    public void addUnManagedDevice(UnManagedDevice unManagedDevice);
}
