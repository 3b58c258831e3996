/*
 * Reads a device's wireless settings over SNMP and stores them in the device's WirelessBasicInfo.
 * fetchWirelessInfo resolves each symbolic name in APManagerConstants.WIRELESS_INFO_OID to an OID
 * for the device model through mibManager, then sends one GET for all of them. It reads the reply
 * by position: value 0 is the SSID, value 2 the channel, value 3 a mode code decoded by
 * WirelessModel, and value 4 a power code decoded by WirelessPower. setMibManager must be called
 * before fetching. The SNMP manager is destroyed on every return path.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.pojo.apmanager.APManagerConstants;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.devicemgmt.WirelessBasicInfo;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WirelessManager {
    /**
     * Resolves MIB object names to OIDs for a device model; fetchWirelessInfo uses it for every
     * name, so it must be set first.
     */
    private MibbleBrowserManagerService mibManager;
    private final static Logger logger = LoggerFactory.getLogger(WirelessManager.class);

    public void setMibManager(MibbleBrowserManagerService mibManager) {
        this.mibManager = mibManager;
    }

    /**
     * Returns true only when the GET succeeds with a non-empty result and the info is attached to
     * the device; every other outcome returns false, including exceptions such as a non-numeric
     * mode value.
     */
    public boolean fetchWirelessInfo(Device device, SnmpProtocol protocol) {
        SnmpManager snmpManager = DiscoverUtil.getSnmpManager(device.getDeviceIp(), protocol);
        // Without a device model no model-specific OIDs can be resolved, so a manager that was
        // opened is destroyed before returning.
        if (snmpManager == null || device.getDeviceModel() == null) {
            if (snmpManager != null) {
                snmpManager.destroy();
            }
            return false;
        }
        SnmpResponse response = null;
        String deviceIp = device.getDeviceIp();
        try {
            // oids keeps the order of WIRELESS_INFO_OID, so response.getValue(i) below lines up
            // with the i-th name.
            String[] oids = new String[APManagerConstants.WIRELESS_INFO_OID.length];
            for (int i = 0; i < APManagerConstants.WIRELESS_INFO_OID.length; i++) {
                String oid = mibManager.getOidByNameAndModel(APManagerConstants.WIRELESS_INFO_OID[i], device.getDeviceModel().getName());
                oids[i] = oid;
            }
            response = snmpManager.get(oids);
            if (response.errorStatus == 0) {
                String values = response.getOidsAndValues();
                if (StringUtils.isEmpty(values)) {
                    logger.error("Empty SNMP response for device:" + deviceIp);
                    return false;
                }
                logger.debug("Get wireless info for " + deviceIp + " successfully!");
                for (int i = 0; i < APManagerConstants.WIRELESS_INFO_OID.length; i++) {
                    logger.debug(APManagerConstants.WIRELESS_INFO_OID[i] + "-" + response.getValue(i));
                    System.out.println(APManagerConstants.WIRELESS_INFO_OID[i] + "-" + response.getValue(i));
                }
                // Init wireless info.
                WirelessBasicInfo wlanInfo = device.getWlanBasicInfo();
                // Reuses the device's existing info object when there is one, so fields not set
                // below keep their earlier values.
                if (wlanInfo == null) {
                    wlanInfo = new WirelessBasicInfo();
                }
                // WLAN SSID
                wlanInfo.setWlanssid(response.getValue(0));
                // WLAN Channel
                wlanInfo.setWlanChannel(response.getValue(2));
                // WLAN Mode
                int modelValue = Integer.valueOf(response.getValue(3));
                // Maps the numeric mode code to its label, for example 4 becomes "802.11n only"; a
                // code with no match leaves the mode unchanged.
                WirelessModel[] models = WirelessModel.values();
                for (WirelessModel model : models) {
                    if (model.responseValue == modelValue) {
                        wlanInfo.setWlanMode(model.value);
                    }
                }
                // WLAN Power
                int wirelessPower = 0;
                // A non-numeric power value is stored as the raw string. wirelessPower then stays
                // 0, which matches no WirelessPower entry, so the raw string is kept. A numeric 2
                // becomes "50%"; an unmatched number leaves the power unchanged.
                try {
                    wirelessPower = Integer.valueOf(response.getValue(4));
                } catch (Exception e) {
                    wlanInfo.setWlanPower(response.getValue(4));
                }
                WirelessPower[] powers = WirelessPower.values();
                for (WirelessPower power : powers) {
                    if (power.responseValue == wirelessPower) {
                        wlanInfo.setWlanPower(power.value);
                    }
                }
                // Links the info and the device in both directions.
                wlanInfo.setDevice(device);
                device.setWlanBasicInfo(wlanInfo);
                return true;
            } else {
                // An error status of 5 is not logged, while other non-zero statuses are; all of
                // them fall through to return false.
                if (response.errorStatus != 5) {
                    logger.error("Get wireless info for " + deviceIp + " fail: " + response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Get wireless info for single device fail:", e);
        } finally {
            if (snmpManager != null) {
                snmpManager.destroy();
            }
        }
        return false;
    }

    /**
     * Maps the numeric transmit-power code read from the device to a percentage label.
     */
    public enum WirelessPower {
        txpower_25(1, "25%"), txpower_50(2, "50%"), txpower_100(3, "100%"),;
        public String value = "";
        public int responseValue = 0;

        WirelessPower(int responseValue, String value) {
            this.responseValue = responseValue;
            this.value = value;
        }
    }

    /**
     * Maps the numeric wireless-mode code read from the device to a label naming the supported
     * 802.11 standards.
     */
    public enum WirelessModel {
        mode802_11bgn(1, "802.11n+802.11g+802.11b"), mode802_11ng(2, "802.11n+802.11g"), mode802_11bg(3, "802.11g+802.11b"), mode802_11n(4, "802.11n only"), mode802_11g(5, "802.11g only"), mode802_11b(6, "802.11b only");
        public String value = "";
        public int responseValue = 0;

        WirelessModel(int responseValue, String value) {
            this.responseValue = responseValue;
            this.value = value;
        }
    }
}
