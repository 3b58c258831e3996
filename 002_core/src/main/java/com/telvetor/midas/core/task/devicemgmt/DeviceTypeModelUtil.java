package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.WirelessBasicInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceTypeModelUtil {

	private static final Logger logger = LoggerFactory.getLogger(DeviceTypeModelUtil.class);

	/**
	 * Keeps the wireless info row in step with the device's series. It creates a row for an
	 * NWA1300N series device that has none, and removes the row from any other device that has
	 * one. Otherwise it does nothing.
	 */
	public static void assureWlanInfoTable(DeviceMgmtDao deviceMgmtDao, Device device) {
        // if this device is NWA1300N Serials
        // which will have the Wireless info
        if (device.isNWA1300NSeries() && device.getWlanBasicInfo() == null) {
        	logger.debug("add wireless info table for device:" + device.getDisplayName());
            WirelessBasicInfo wlan = new WirelessBasicInfo();
            wlan.setDevice(device);
            deviceMgmtDao.save(wlan);
        } else if (!device.isNWA1300NSeries() && device.getWlanBasicInfo() != null) {
            logger.debug("remove wireless info table for device:" + device.getDisplayName());
            WirelessBasicInfo wlaninfo = device.getWlanBasicInfo();
            // The link is cleared and the device saved before the row is deleted, so the saved
            // device no longer points at that row.
            device.setWlanBasicInfo(null);
            deviceMgmtDao.saveOrUpdate(device);
            deviceMgmtDao.delete(wlaninfo);
        }
    }

    /**
     * Order matters: the row is removed while the old type and model are still set, then added
     * against the new ones. The final saveOrUpdate persists the change.
     */
    public static void changeDeviceTypeAndModel(DeviceMgmtDao deviceMgmtDao, Device movedDevice, DeviceType changedDeviceType, Model deviceMode) {
    	// This decides on the device's current type and model, so it must run before the setters.
    	removeWlanInfo(deviceMgmtDao, movedDevice);
        movedDevice.setDeviceType(changedDeviceType);
        movedDevice.setDeviceModel(deviceMode);
        // This is checked against the new type and model, so it must run after the setters.
        addWlanInfo(deviceMgmtDao, movedDevice);
        deviceMgmtDao.saveOrUpdate(movedDevice);
    }

    /**
     * @param movedDevice
     *
     * This method will check this device's modal type.
     * if the modal type is NWA1300N series modal
     * it will auto add wlan info into the WirelessBasicInfo table
     */
    private static void addWlanInfo(DeviceMgmtDao deviceMgmtDao, Device movedDevice) {
        if(movedDevice.isNWA1300NSeries() && movedDevice.getWlanBasicInfo() == null) {
            WirelessBasicInfo wirelessInfo = new WirelessBasicInfo();
            wirelessInfo.setDevice(movedDevice);
            deviceMgmtDao.save(wirelessInfo);
        }
    }

    /**
     * @param movedDevice
     *
     * This method will check this device's modal type.
     * if the modal type is NWA1300N series modal
     * it will remove the wlan information row from the WirelessBasicInfo table
     */
    private static void removeWlanInfo(DeviceMgmtDao deviceMgmtDao, Device movedDevice) {
        if(movedDevice.isNWA1300NSeries() && movedDevice.getWlanBasicInfo() != null) {
            WirelessBasicInfo wlaninfo = movedDevice.getWlanBasicInfo();
            // Unlike assureWlanInfoTable, this does not save the device. changeDeviceTypeAndModel
            // persists the cleared link afterwards.
            movedDevice.setWlanBasicInfo(null);
            deviceMgmtDao.delete(wlaninfo);
        }
    }
}
