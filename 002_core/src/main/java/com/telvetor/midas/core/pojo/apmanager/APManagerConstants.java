/*
 * Gathers the fixed codes and labels the access-point manager works with: radio band, channel
 * selection, transmit power, security mode with its WEP and WPA options, profile apply mode and
 * status, reason messages, and SNMP object names and OIDs. Most numeric codes have a display
 * string of matching name, so a value and its label are used side by side. Only constants are
 * declared and nothing here maps a code to its label, so callers must keep each pair in step.
 */
package com.telvetor.midas.core.pojo.apmanager;

public class APManagerConstants
{
    /**
     * Band codes 1 and 2, paired with MODE_2_4G_STRING and MODE_5G_STRING below.
     */
    public static final int MODE_2_4G = 1;
    public static final int MODE_5G = 2;

    public static final String MODE_2_4G_STRING = "mode_2_4G";
    public static final String MODE_5G_STRING = "mode_5G";

    /**
     * Selects whether the channel comes from one of the auto channel sets (0) or is fixed (1) to
     * one of the MANUAL_MODE_VALUE_CHANNEL codes.
     */
    public static final int CHANNEL_MODE_VALUE_AUTO = 0;
    public static final int CHANNEL_MODE_VALUE_MANUAL = 1;

    /**
     * Auto set codes run 0 to 2. Each one has a label and an array listing the same channels; for
     * example, code 1 goes with "Channel: 1, 4, 7, 11" and AUTOCHANNEL1_4_7_11_ARRAY.
     */
    public static final int AUTO_MODE_VALUE_CHANNEL1_6_11 = 0;
    public static final int AUTO_MODE_VALUE_CHANNEL1_4_7_11 = 1;
    public static final int AUTO_MODE_VALUE_CHANNEL1_5_9_13 = 2;

    public static final String AUTO_MODE_STRING_CHANNEL1_6_11 = "Channel: 1, 6, 11";
    public static final String AUTO_MODE_STRING_CHANNEL1_4_7_11 = "Channel: 1, 4, 7, 11";
    public static final String AUTO_MODE_STRING_CHANNEL1_5_9_13 = "Channel: 1, 5, 9, 13";

    /**
     * Channel lists for the auto sets in ascending order, the same numbers as in the labels above.
     */
    public static final Integer[] AUTOCHANNEL1_6_11_ARRAY = { 1, 6, 11 };
    public static final Integer[] AUTOCHANNEL1_4_7_11_ARRAY = { 1, 4, 7, 11 };
    public static final Integer[] AUTOCHANNEL1_5_9_13_ARRAY = { 1, 5, 9, 13 };

    /**
     * Each manual code equals the channel number itself, so 1 to 13 are the 2.4 GHz channels and
     * 36 to 165 the 5 GHz ones. The gaps, such as nothing between 64 and 100 or between 140 and
     * 149, match the labels below.
     */
    public static final int MANUAL_MODE_VALUE_CHANNEL01 = 1;
    public static final int MANUAL_MODE_VALUE_CHANNEL02 = 2;
    public static final int MANUAL_MODE_VALUE_CHANNEL03 = 3;
    public static final int MANUAL_MODE_VALUE_CHANNEL04 = 4;
    public static final int MANUAL_MODE_VALUE_CHANNEL05 = 5;
    public static final int MANUAL_MODE_VALUE_CHANNEL06 = 6;
    public static final int MANUAL_MODE_VALUE_CHANNEL07 = 7;
    public static final int MANUAL_MODE_VALUE_CHANNEL08 = 8;
    public static final int MANUAL_MODE_VALUE_CHANNEL09 = 9;
    public static final int MANUAL_MODE_VALUE_CHANNEL10 = 10;
    public static final int MANUAL_MODE_VALUE_CHANNEL11 = 11;
    public static final int MANUAL_MODE_VALUE_CHANNEL12 = 12;
    public static final int MANUAL_MODE_VALUE_CHANNEL13 = 13;
    public static final int MANUAL_MODE_VALUE_CHANNEL36 = 36;
    public static final int MANUAL_MODE_VALUE_CHANNEL40 = 40;
    public static final int MANUAL_MODE_VALUE_CHANNEL44 = 44;
    public static final int MANUAL_MODE_VALUE_CHANNEL48 = 48;
    public static final int MANUAL_MODE_VALUE_CHANNEL52 = 52;
    public static final int MANUAL_MODE_VALUE_CHANNEL56 = 56;
    public static final int MANUAL_MODE_VALUE_CHANNEL60 = 60;
    public static final int MANUAL_MODE_VALUE_CHANNEL64 = 64;
    public static final int MANUAL_MODE_VALUE_CHANNEL100 = 100;
    public static final int MANUAL_MODE_VALUE_CHANNEL104 = 104;
    public static final int MANUAL_MODE_VALUE_CHANNEL108 = 108;
    public static final int MANUAL_MODE_VALUE_CHANNEL112 = 112;
    public static final int MANUAL_MODE_VALUE_CHANNEL116 = 116;
    public static final int MANUAL_MODE_VALUE_CHANNEL120 = 120;
    public static final int MANUAL_MODE_VALUE_CHANNEL124 = 124;
    public static final int MANUAL_MODE_VALUE_CHANNEL128 = 128;
    public static final int MANUAL_MODE_VALUE_CHANNEL132 = 132;
    public static final int MANUAL_MODE_VALUE_CHANNEL136 = 136;
    public static final int MANUAL_MODE_VALUE_CHANNEL140 = 140;
    public static final int MANUAL_MODE_VALUE_CHANNEL149 = 149;
    public static final int MANUAL_MODE_VALUE_CHANNEL153 = 153;
    public static final int MANUAL_MODE_VALUE_CHANNEL157 = 157;
    public static final int MANUAL_MODE_VALUE_CHANNEL161 = 161;
    public static final int MANUAL_MODE_VALUE_CHANNEL165 = 165;

    /**
     * Each label gives the channel number and its centre frequency. For 2.4 GHz the frequency is
     * 2407 + 5 × channel, so channel 6 is 2437 MHz. For 5 GHz it is 5000 + 5 × channel, so channel
     * 36 is 5180 MHz and channel 149 is 5745 MHz.
     */
    public static final String MANUAL_MODE_STRING_CHANNEL01 = "Channel-01 2412MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL02 = "Channel-02 2417MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL03 = "Channel-03 2422MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL04 = "Channel-04 2427MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL05 = "Channel-05 2432MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL06 = "Channel-06 2437MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL07 = "Channel-07 2442MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL08 = "Channel-08 2447MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL09 = "Channel-09 2452MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL10 = "Channel-10 2457MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL11 = "Channel-11 2462MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL12 = "Channel-12 2467MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL13 = "Channel-13 2472MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL36 = "Channel-36 5180MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL40 = "Channel-40 5200MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL44 = "Channel-44 5220MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL48 = "Channel-48 5240MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL52 = "Channel-52 5260MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL56 = "Channel-56 5280MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL60 = "Channel-60 5300MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL64 = "Channel-64 5320MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL100 = "Channel-100 5500MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL104 = "Channel-104 5520MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL108 = "Channel-108 5540MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL112 = "Channel-112 5560MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL116 = "Channel-116 5580MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL120 = "Channel-120 5600MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL124 = "Channel-124 5620MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL128 = "Channel-128 5640MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL132 = "Channel-132 5660MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL136 = "Channel-136 5680MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL140 = "Channel-140 5700MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL149 = "Channel-149 5745MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL153 = "Channel-153 5765MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL157 = "Channel-157 5785MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL161 = "Channel-161 5805MHz";
    public static final String MANUAL_MODE_STRING_CHANNEL165 = "Channel-165 5825MHz";

    /**
     * Power codes are not ordered by level: 25% is 1, 50% is 2, 100% is 3 and 12.5% is 4, so
     * comparing codes numerically does not rank transmit power.
     */
    public static final int POWER_100_PERCENT = 3;
    public static final int POWER_50_PERCENT = 2;
    public static final int POWER_25_PERCENT = 1;
    public static final int POWER_12_5_PERCENT = 4;

    public static final String POWER_100_PERCENT_STRING = "100%";
    public static final String POWER_50_PERCENT_STRING = "50%";
    public static final String POWER_25_PERCENT_STRING = "25%";
    public static final String POWER_12_5_PERCENT_STRING = "12.5%";

    /**
     * Security mode codes 1 to 5. SECURITY_WPA_WPA2 (4) is a code of its own, not a bit mask built
     * from WPA (2) and WPA2 (3).
     */
    public static final int SECURITY_NONE = 1;
    public static final int SECURITY_WPA = 2;
    public static final int SECURITY_WPA2 = 3;
    public static final int SECURITY_WPA_WPA2 = 4;
    public static final int SECURITY_WEP = 5;

    public static final String SECURITY_NONE_STRING = "None";
    public static final String SECURITY_WPA_STRING = "WPA";
    public static final String SECURITY_WPA2_STRING = "WPA2";
    public static final String SECURITY_WPA_WPA2_STRING = "WPA/WPA2";
    public static final String SECURITY_WEP_STRING = "WEP";

    /**
     * Sub-options used with WEP or WPA security: the authentication method, where BOTH is its own
     * code 3, and how WPA gets its key, with a shared key or a RADIUS server.
     */
    public static final int AUTH_METHOD_OPEN_SYSTEM = 1;
    public static final int AUTH_METHOD_SHARED_KEY = 2;
    public static final int AUTH_METHOD_BOTH = 3;

    public static final int USE_WPA_WITH_SHARED_KEY = 1;
    public static final int USE_WPA_WITH_RADIUS = 2;

    /**
     * WEP key length, the format the key is entered in (hex or ASCII), and which of the four WEP
     * keys is selected, numbered from 1.
     */
    public static final int ENCRY_64_BIT = 1;
    public static final int ENCRY_128_BIT = 2;

    public static final int MODE_HEX = 1;
    public static final int MODE_ASCII = 2;

    public static final int WEP_KEY_1 = 1;
    public static final int WEP_KEY_2 = 2;
    public static final int WEP_KEY_3 = 3;
    public static final int WEP_KEY_4 = 4;

    /**
     * Byte flags in which "not configured" is 0, so a byte field that was never set reads as not
     * configured.
     */
    public static final byte CONFIG_FLAG_CONFIGURED = 1;
    public static final byte CONFIG_FLAG_NON_CONFIGURED = 0;

    /**
     * Apply mode: run at once (0) or wait until the device is available (1).
     */
    public static final byte APPLY_NOW = 0;
    public static final byte APPLY_WHEN_AVAILABLE = 1;

    /**
     * Apply status codes start at 1, so 0 matches none of them; each pairs with the label of the
     * same name below.
     */
    public static final byte WAITING = 1;
    public static final byte RUNNING = 2;
    public static final byte SUCCESS = 3;
    public static final byte FAIL = 4;

    public static final String WAITING_STRING = "Waiting";
    public static final String RUNNING_STRING = "Running";
    public static final String SUCCESS_STRING = "Success";
    public static final String FAIL_STRING = "Fail";

    /**
     * Reason sentences, each starting with "Because" and ending with a full stop, so they read as
     * the second half of a message.
     */
    public static final String DEVICE_NOT_ONLINE = "Because the device is not online.";
    public static final String PROFILE_APPLYINT_WAITING = "Because one profile is waiting or applying to the device.";
    public static final String DEVICE_NOT_EXIST = "Because the device is not exist.";

    public static final String ROOM_NO = "Room No.";
    /**
     * Prefix for a WEP key written in hex form.
     */
    public static final String WEPKEY_HEX_PREFIX = "0x";

    /**
     * MIB object names grouped by security mode. The no-security list holds the base wireless
     * settings (ESSID, channel, power, security mode). The WPA and WEP lists hold the key and
     * server settings of their own mode.
     */
    public static final String[] PROFILE_PRIBATE_MIB_NAME_SECURITY_NONE =
    { "wlanESSID", "wlanChannel",
            "wlanTransmitPower", "wlanSecMode" };
    public static final String[] PROFILE_PRIBATE_MIB_NAME_SECURITY_WPA =
    { "wlanWPAGroupKeyRekey", "wlan8021xSupport",
            "wlanWPAPreSharedKey", "wlanRadiusSrvInfo", "wlanRadiusSrvAuthPort", "wlanRadiusSrvSharedSecretKey" };
    public static final String[] PROFILE_PRIBATE_MIB_NAME_SECURITY_WEP =
    { "wlanWEPEncryption", "wlanWEPMode",
            "wlanWEPKeyIndex", "wlanWEPKey1", "wlanWEPKey2", "wlanWEPKey3", "wlanWEPKey4", "wlanWEPAuthMethod" };

    /**
     * The configuration-save object is given both by name and as a numeric OID under the private
     * enterprise arc 1.3.6.1.4.1, with 1 as its value.
     */
    public static final String SYS_MGMT_CONFIG_SAVE = "sysMgmtConfigSave";
    public static final String NWA1300_NJ_SYS_MGMT_CONFIG_SAVE_OID = "1.3.6.1.4.1.890.1.15.3.2.2.0";
    public static final Integer SYS_MGMT_CONFIG_SAVE_VALUE = 1;

    /**
     * MIB object names for the current wireless settings, with the ESSID first and the channel
     * width next to the channel.
     */
    public static final String[] WIRELESS_INFO_OID =
    { "wlanESSID", "wlanChannelWidth", "wlanChannel", "wlanRadioMode", "wlanTransmitPower" };
    /**
     * Standard MIB-II sysName.0 object from the system group, which holds the device's
     * administrative name.
     */
    public static final String SYSTEM_NAME_MIB_OID = "1.3.6.1.2.1.1.5.0";

    /**
     * Boxed Integer of 32, the 802.11 limit of 32 octets for an SSID.
     */
    public static final Integer SSID_MAX_LENGTH = 32;
}
