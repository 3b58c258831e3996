package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

/**
 * This interface is a dao for the FirmwareUpgrade class.
 */
public interface FirmwareUpgradeDao extends BaseDao {

    /**
     * Takes a device id as a String, while the overload-like sibling below takes a Device.
     */
    List getFirmwareUpgradeListByDeviceType(String currentDeviceId);

    List getFirmwareUpgradeListByDevice(Device currentDevice);

    /**
     * Get firmware upgrade list that is not finished.
     *
     * @return firmwareUpgradeList - The list of firmware upgrade that is not finished.
     */
    List getNotFinishList();

    /**
     * Get firmware upgrade list that is not finished by device.
     *
     * @param  dev the device.
     *
     * @return Firmware upgrade list.
     */
    List getNotFinishFirmwareUpgradeListByDevice(Device dev);

    /**
     * Keyed by an int device id, not by a Device object.
     */
    void deleteFirmwareUpgrade(int deviceId);
}
