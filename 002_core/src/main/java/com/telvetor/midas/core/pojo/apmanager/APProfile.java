/*
 * Holds one wireless access point profile: its name, SSID, channel, transmit power and security
 * type, the settings each security type uses, and a list of WirelessBasicInfo devices. Apart from
 * plain accessors, four getters turn numeric codes into display text. In getChannelStr,
 * channelMode decides whether autoMode or manualMode is read, while power and security are matched
 * against APManagerConstants. Each of these text getters returns an empty string for a code it
 * does not match, so an unknown code never throws. No setter checks its value, so keeping the mode
 * fields consistent is left to callers.
 */
package com.telvetor.midas.core.pojo.apmanager;

import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.pojo.devicemgmt.WirelessBasicInfo;

import java.util.ArrayList;
import java.util.List;

public class APProfile extends Persistent {

    private String profileName;

    private String ssid;

    /**
     * Decides which of autoMode and manualMode getChannelStr reads; a value that matches neither
     * channel-mode constant gives an empty channel string.
     */
    private int channelMode;

    /**
     * Read only when channelMode equals the auto constant, where it picks one of three fixed
     * channel sets; in manual mode it is ignored.
     */
    private int autoMode;

    /**
     * Holds the channel number itself, not a list index: 6 means channel 6 and 36 means channel
     * 36, as the cases in getChannelStr show. Only the listed 2.4 GHz and 5 GHz numbers produce
     * text.
     */
    private int manualMode;

    /**
     * Matched by getPowerStr against four APManagerConstants values; any other value, including
     * the default 0 if no constant equals it, displays as an empty string.
     */
    private int power;

    private int security; // 1 None / 2 WPA / 3 WPA2 / 4 WPA/WPA2 / 5 WEP

    private String systemName;
    /**
     * When true, getSsidStr appends a fixed room-number suffix to ssid. getSsidStr reads only this
     * flag, not useDisplayName.
     */
    private boolean useRoomNo;
    private boolean useDisplayName;
    /**
     * Kept as text and returned unchanged; this class never parses or formats it.
     */
    private String updateTime;
    /**
     * Starts as an empty list, so getDeviceList returns non-null until setDeviceList is given
     * null.
     */
    private List<WirelessBasicInfo> deviceList = new ArrayList<WirelessBasicInfo>();

    /**
     * groupKey and authPort are Integer, so null can mean unset; the int fields beside them
     * default to 0 instead.
     */
    private Integer groupKey; // For EAP
    private int useWpaMode; // For EAP
    private String psk; // For EAP
    private String serverIpOrDomain; // For EAP
    private Integer authPort; // For EAP
    private String ssk; // For EAP

    private int authMethod; // For WEP
    private int encryption; // For WEP
    private int mode; // For WEP
    private int wepKeyMode; // For WEP
    private String wepKey1; // For WEP
    private String wepKey2; // For WEP
    private String wepKey3; // For WEP
    private String wepKey4; // For WEP

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(int channelMode) {
        this.channelMode = channelMode;
    }

    public int getAutoMode() {
        return autoMode;
    }

    public void setAutoMode(int autoMode) {
        this.autoMode = autoMode;
    }

    public int getManualMode() {
        return manualMode;
    }

    public void setManualMode(int manualMode) {
        this.manualMode = manualMode;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * Builds the channel label in two steps: channelMode chooses the branch, then the sub-mode
     * picks the text. For example, channelMode manual with manualMode 11 gives "Channel-11
     * 2462MHz", and channelMode auto with the 1-6-11 constant gives "Channel: 1, 6, 11".
     */
    public String getChannelStr() {
        // Stays empty when no branch or case matches, so callers always get a non-null string.
        String str = "";
        // The auto branch is tested first; if both constants were equal, the manual branch could
        // never be reached.
        if (this.channelMode == APManagerConstants.CHANNEL_MODE_VALUE_AUTO) {
            switch (this.autoMode) {
            case APManagerConstants.AUTO_MODE_VALUE_CHANNEL1_6_11:
                str = "Channel: 1, 6, 11";
                break;
            case APManagerConstants.AUTO_MODE_VALUE_CHANNEL1_4_7_11:
                str = "Channel: 1, 4, 7, 11";
                break;
            case APManagerConstants.AUTO_MODE_VALUE_CHANNEL1_5_9_13:
                str = "Channel: 1, 5, 9, 13";
                break;
            default:
                break;
            }
        } else if (this.channelMode == APManagerConstants.CHANNEL_MODE_VALUE_MANUAL) {
            // Cases 1 to 13 cover 2.4 GHz in 5 MHz steps starting at 2412 MHz, so channel n shows
            // 2407 + 5n MHz; for n = 7 that is 2442 MHz. Numbers below 10 are zero-padded to two
            // digits.
            switch (this.manualMode) {
            case 1:
                str = "Channel-01 2412MHz";
                break;
            case 2:
                str = "Channel-02 2417MHz";
                break;
            case 3:
                str = "Channel-03 2422MHz";
                break;
            case 4:
                str = "Channel-04 2427MHz";
                break;
            case 5:
                str = "Channel-05 2432MHz";
                break;
            case 6:
                str = "Channel-06 2437MHz";
                break;
            case 7:
                str = "Channel-07 2442MHz";
                break;
            case 8:
                str = "Channel-08 2447MHz";
                break;
            case 9:
                str = "Channel-09 2452MHz";
                break;
            case 10:
                str = "Channel-10 2457MHz";
                break;
            case 11:
                str = "Channel-11 2462MHz";
                break;
            case 12:
                str = "Channel-12 2467MHz";
                break;
            case 13:
                str = "Channel-13 2472MHz";
                break;
            // The 5 GHz cases follow 5000 + 5n MHz; for n = 100 that is 5500 MHz. Only the listed
            // numbers match: there is no case between 64 and 100 or between 140 and 149, and those
            // values fall through to the empty default.
            case 36:
                str = "Channel-36 5180MHz";
                break;
            case 40:
                str = "Channel-40 5200MHz";
                break;
            case 44:
                str = "Channel-44 5220MHz";
                break;
            case 48:
                str = "Channel-48 5240MHz";
                break;
            case 52:
                str = "Channel-52 5260MHz";
                break;
            case 56:
                str = "Channel-56 5280MHz";
                break;
            case 60:
                str = "Channel-60 5300MHz";
                break;
            case 64:
                str = "Channel-64 5320MHz";
                break;
            case 100:
                str = "Channel-100 5500MHz";
                break;
            case 104:
                str = "Channel-104 5520MHz";
                break;
            case 108:
                str = "Channel-108 5540MHz";
                break;
            case 112:
                str = "Channel-112 5560MHz";
                break;
            case 116:
                str = "Channel-116 5580MHz";
                break;
            case 120:
                str = "Channel-120 5600MHz";
                break;
            case 124:
                str = "Channel-124 5620MHz";
                break;
            case 128:
                str = "Channel-128 5640MHz";
                break;
            case 132:
                str = "Channel-132 5660MHz";
                break;
            case 136:
                str = "Channel-136 5680MHz";
                break;
            case 140:
                str = "Channel-140 5700MHz";
                break;
            case 149:
                str = "Channel-149 5745MHz";
                break;
            case 153:
                str = "Channel-153 5765MHz";
                break;
            case 157:
                str = "Channel-157 5785MHz";
                break;
            case 161:
                str = "Channel-161 5805MHz";
                break;
            case 165:
                str = "Channel-165 5825MHz";
                break;
            default:
                break;
            }
        }
        // Returns "" when channelMode or the chosen sub-mode is unknown; callers cannot tell this
        // apart from a profile whose channel is not set.
        return str;
    }

    public String getSsidStr() {
        // With useRoomNo set, ssid "Guest" becomes "Guest-Room No."; a null ssid becomes
        // "null-Room No." through string concatenation. Without the flag, ssid is returned as is
        // and may be null.
        return this.useRoomNo ? this.ssid + "-" + "Room No." : this.ssid;
    }

    /**
     * Maps power to a percentage label; the 12.5% case comes last in the switch, but switch order
     * does not affect matching. Unmatched values give "".
     */
    public String getPowerStr() {
        String str = "";
        switch (this.power) {
        case APManagerConstants.POWER_25_PERCENT:
            str = "25%";
            break;
        case APManagerConstants.POWER_50_PERCENT:
            str = "50%";
            break;
        case APManagerConstants.POWER_100_PERCENT:
            str = "100%";
            break;
        case APManagerConstants.POWER_12_5_PERCENT:
            str = "12.5%";
            break;
        default:
            break;
        }
        return str;
    }

    /**
     * Maps security to the same labels listed on the field; an unmatched value, such as a default
     * 0 that no constant equals, gives "".
     */
    public String getSecurityStr() {
        String str = "";
        switch (this.security) {
        case APManagerConstants.SECURITY_NONE:
            str = "None";
            break;
        case APManagerConstants.SECURITY_WPA:
            str = "WPA";
            break;
        case APManagerConstants.SECURITY_WPA2:
            str = "WPA2";
            break;
        case APManagerConstants.SECURITY_WPA_WPA2:
            str = "WPA/WPA2";
            break;
        case APManagerConstants.SECURITY_WEP:
            str = "WEP";
            break;
        default:
            break;
        }
        return str;
    }

    public boolean isUseRoomNo() {
        return useRoomNo;
    }

    public void setUseRoomNo(boolean useRoomNo) {
        this.useRoomNo = useRoomNo;
    }

    public boolean isUseDisplayName() {
        return useDisplayName;
    }

    public void setUseDisplayName(boolean useDisplayName) {
        this.useDisplayName = useDisplayName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the profile's own list, not a copy, so changes a caller makes to it change this
     * profile.
     */
    public List<WirelessBasicInfo> getDeviceList() {
        return deviceList;
    }

    /**
     * Replaces the list reference outright; passing null makes getDeviceList return null.
     */
    public void setDeviceList(List<WirelessBasicInfo> deviceList) {
        this.deviceList = deviceList;
    }

    public Integer getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(Integer groupKey) {
        this.groupKey = groupKey;
    }

    public int getUseWpaMode() {
        return useWpaMode;
    }

    public void setUseWpaMode(int useWpaMode) {
        this.useWpaMode = useWpaMode;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getServerIpOrDomain() {
        return serverIpOrDomain;
    }

    public void setServerIpOrDomain(String serverIpOrDomain) {
        this.serverIpOrDomain = serverIpOrDomain;
    }

    public Integer getAuthPort() {
        return authPort;
    }

    public void setAuthPort(Integer authPort) {
        this.authPort = authPort;
    }

    public String getSsk() {
        return ssk;
    }

    public void setSsk(String ssk) {
        this.ssk = ssk;
    }

    public int getAuthMethod() {
        return authMethod;
    }

    public void setAuthMethod(int authMethod) {
        this.authMethod = authMethod;
    }

    public int getEncryption() {
        return encryption;
    }

    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getWepKey1() {
        return wepKey1;
    }

    public void setWepKey1(String wepKey1) {
        this.wepKey1 = wepKey1;
    }

    public String getWepKey3() {
        return wepKey3;
    }

    public void setWepKey3(String wepKey3) {
        this.wepKey3 = wepKey3;
    }

    public String getWepKey4() {
        return wepKey4;
    }

    public void setWepKey4(String wepKey4) {
        this.wepKey4 = wepKey4;
    }

    public int getWepKeyMode() {
        return wepKeyMode;
    }

    public void setWepKeyMode(int wepKeyMode) {
        this.wepKeyMode = wepKeyMode;
    }

    public String getWepKey2() {
        return wepKey2;
    }

    public void setWepKey2(String wepKey2) {
        this.wepKey2 = wepKey2;
    }

}
