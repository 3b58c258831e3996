/*
 * Runs one firmware upgrade for one device as a Callable. call stamps the upgrade record, then
 * stops at the first step that fails: no device, a device that is not online, no upgrade file name
 * for the device type, the FTP connect, or the upload. Each outcome sets the record's status and
 * is reported through ScheduleFirmwareUpgradeManager, and on success the device's new firmware
 * version is stored. The finished flag becomes true on every path that returns normally.
 */
package com.telvetor.midas.core.service.firmwareupgrade;

import com.telvetor.midas.core.bean.firmwareupgrade.FirmwareUpgradeBean;
import com.telvetor.midas.core.common.util.FtpTool;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.firmwareupgrade.FirmwareUpgrade;
import com.telvetor.midas.core.pojo.firmwareupgrade.ScheduleFirmwareUpgrade;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmwareUpgradeThread implements Callable<FirmwareUpgrade> {
    private static final Logger logger = LoggerFactory.getLogger(FirmwareUpgradeThread.class);

    /**
     * Supplies the device DAO, the file-name conversion and the result reporting.
     */
    private ScheduleFirmwareUpgradeManager managerHolder;

    private DeviceMgmtDao deviceMgmtDao;

    private ScheduleFirmwareUpgrade schefwUpgrade;
    /**
     * The per-device record that this task fills in and returns.
     */
    private FirmwareUpgrade tempfwUpgrade;

    private String fileName;
    private String filePath;
    private String fwVersion;
    /**
     * Stays false until call reaches one of its returns; if call throws, it stays false.
     */
    private boolean finished;
    private FtpTool ftptool;

    public FirmwareUpgradeThread(ScheduleFirmwareUpgradeManager managerHolder, ScheduleFirmwareUpgrade schefwUpgrade,
                                 FirmwareUpgrade tempfwUpgrade, String fileName, String filePath, String fwVersion) {
        this.managerHolder = managerHolder;
        this.deviceMgmtDao = managerHolder.getDeviceMgmtDao();
        this.schefwUpgrade = schefwUpgrade;
        this.tempfwUpgrade = tempfwUpgrade;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fwVersion = fwVersion;
        this.finished = false;
        ftptool = new FtpTool();
    }

    public boolean isFinished() {
        return finished;
    }

    public FirmwareUpgrade getTempfwUpgrade() {
        return tempfwUpgrade;
    }

    @Override
    public FirmwareUpgrade call() throws Exception {
        // The action time is set before any check, so failed attempts also carry a timestamp.
        tempfwUpgrade.setActionTime(System.currentTimeMillis());
        tempfwUpgrade.setScheFwUpgrade(schefwUpgrade);

        Device device = tempfwUpgrade.getDevice();
        if (device == null) {
            //device does not exist
            logger.debug("device is null...");
            // With no device there is also no id, so null is passed for both.
            tempfwUpgrade.setStatus(FirmwareUpgradeBean.FAIL);
            // reasons[0] to reasons[4] are used in this order: no device, offline, unsupported
            // type, upload failure and connect failure.
            managerHolder.resultEvent(device, fwVersion, ScheduleFirmwareUpgradeManager.reasons[0],
                    514, null);
            finished = true;
            return tempfwUpgrade;
        }


        // Only the online status counts; any other status fails the upgrade without connecting.
        if (device.getDeviceStatus() != MapComponent.MapComponentStatus.online.ordinal()) {
            logger.debug("device is offline...");
            tempfwUpgrade.setStatus(FirmwareUpgradeBean.FAIL);
            managerHolder.resultEvent(device, fwVersion, ScheduleFirmwareUpgradeManager.reasons[1],
                    514, device.getId());
            finished = true;
            return tempfwUpgrade;
        }
        String ip = device.getDeviceIp();
        String user = device.getLoginUsername();
        String password = device.getLoginPassword();
        String deviceType = device.getDeviceType().getName();
        Model model = device.getDeviceModel();
        // The manager rewrites the file name for the device type and model; an empty result means
        // the type has no upgrade support.
        fileName = managerHolder.convertFileName(fileName, deviceType, model);
        logger.debug("device ip " + ip + " " + user + " modelType " + deviceType + "filename.." + fileName);

        if (fileName.equals("")) {
            //don't support this device type for firmware upgrade
            logger.debug("don't support this device type...");
            tempfwUpgrade.setStatus(FirmwareUpgradeBean.FAIL);
            managerHolder.resultEvent(device, fwVersion, ScheduleFirmwareUpgradeManager.reasons[2],
                    514,
                    device.getId());
            finished = true;
            return tempfwUpgrade;
        }

        // The FTP session uses the device's own stored login username and password.
        if (ftptool.connect(ip, user, password)) {
            //upload firmware
            if (ftptool.uploadSingleFile(filePath, fileName)) {
                logger.debug("firmware upload finish success!");
                // The connection is closed before the database update, so a failing update does
                // not leave the session open.
                ftptool.disconnect();
                tempfwUpgrade.setStatus(FirmwareUpgradeBean.SUCCESS);
                device.setFirmware(fwVersion);
                logger.debug("new fw version ....." + fwVersion);
                // The device is written back only when it still exists in the database, e.g. when
                // it was not removed while the upload ran.
                Device devInDb = deviceMgmtDao.findById(Device.class, device.getId());
                if (devInDb != null) {
                    deviceMgmtDao.update(device);
                }
                // successResultEvent takes no reason text, unlike resultEvent.
                managerHolder.successResultEvent(device, fwVersion, 513, device.getId());
            } else {
                logger.debug("upload firmware to device fail!");
                tempfwUpgrade.setStatus(FirmwareUpgradeBean.FAIL);
                ftptool.disconnect();
                managerHolder.resultEvent(device, fwVersion, ScheduleFirmwareUpgradeManager.reasons[3], 514,
                        device.getId());
            }
        } else {
            logger.debug("FTP connect fail!");
            tempfwUpgrade.setStatus(FirmwareUpgradeBean.FAIL);
            managerHolder.resultEvent(device, fwVersion, ScheduleFirmwareUpgradeManager.reasons[4], 514,
                    device.getId());
        }

        finished = true;
        return tempfwUpgrade;
    }

    /**
     * Includes the file name and path; toString2 gives only the record and the finished flag.
     */
    @Override
    public String toString() {
        return "FirmwareUpgradeThread{" +
                "\ntempfwUpgrade=" + tempfwUpgrade +
                "\nfileName=" + fileName +
                "\nfilePath=" + filePath +
                "\nfwVersion=" + fwVersion +
                "\nfinished=" + finished +
                "\nftptool=" + ftptool +
                '}';
    }

    public String toString2() {
        return "FirmwareUpgradeThread{" +
                "\ntempfwUpgrade=" + tempfwUpgrade +
                "\nfinished=" + finished +
                "\n}";
    }
}
