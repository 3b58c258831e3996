/*
 * Pushes an access point's edited profile to the device over SNMP. setToDevice loads the device
 * and picks private MIB names by the profile's security mode. It resolves those names to OIDs for
 * the device model through the inherited getMibOids, then appends the standard system-name OID and
 * a config-save OID. setAPProfile walks that OID array by position, building one varbind per
 * setting, with setSecurityWPA or setSecurityWEP adding mode-specific ones, and sends them all in
 * one snmpSetList call. Each call creates its own SNMP manager and destroys it before returning.
 */
package com.telvetor.midas.core.synctask.apmanager;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.apmanager.APConfiguration;
import com.telvetor.midas.core.pojo.apmanager.APManagerConstants;
import com.telvetor.midas.core.pojo.apmanager.APProfile;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpVarbind;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on the parent class for getMibOids and the injected mibManager, which must both be in
 * place before setToDevice runs.
 */
public class APConfigurationSyncAction extends AbstractAPConfigurationSyncAction
{
	private static final Logger logger = LoggerFactory.getLogger(APConfigurationSyncAction.class);
	/**
	 * Injected through setDevDao and used only to load the target device by id.
	 */
	private DeviceMgmtDao devDao;
	
	 /*
     * Convert the setting object and set it to the device.
     * 
     */

	@Override
	public boolean setToDevice(int deviceId, Object setting, int optype) {
	    // A null devDao or an unknown id makes the following lines throw before the try block, so
	    // the caller gets an exception rather than false.
	    Device device = devDao.findById(Device.class, deviceId);
	    String modelname = device.getDeviceModel().getName();
	    SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp(), false);

	    // The setting must be an APConfiguration; any other type fails this cast outside the try
	    // block.
	    APConfiguration apCfg = (APConfiguration) setting;

	    APProfile apProfile = apCfg.getApProfile();
	    
	    logger.debug("----------------security mode, set to DB: " + apProfile.getSecurity());
	    
	    // The private OIDs come first in the final array, so the fixed positions used by
	    // setAPProfile (0 to 3 for basic settings, 4 and up for security) match the order that
	    // getPrivateMibNames returns.
	    String[] privateOids = getMibOids(getPrivateMibNames(apProfile), modelname);
	    String[] publicOids = {"1.3.6.1.2.1.1.5.0"};
	    String[] oids = (String[]) ArrayUtils.addAll(privateOids, publicOids);
	    
	    String[] configSaveOid = { "1.3.6.1.4.1.890.1.15.3.2.2.0" };
	    
	    // Resulting layout is private OIDs, then the system-name OID, then the save OID;
	    // setAPProfile reads the last two by length - 2 and length - 1, so this order must be
	    // kept.
	    String[] allOids = (String[]) ArrayUtils.addAll(oids, configSaveOid);
	    
	    // Logs the private and system-name OIDs only; the save OID appended to allOids is not
	    // included.
	    if (logger.isDebugEnabled()) {
            for (int i = 0; i < oids.length; i ++) {
                logger.debug("Set approfile, oid[" + i + "]: " + oids[i]);
            }
        }
	    
	    try {
	        // Only edits are pushed; any other optype skips the SNMP set and still returns true.
	        if (optype == OpType.OP_EDIT)
	            setAPProfile(apProfile, allOids, snmp, device, apCfg.getCurrentChannel());
	    } catch (Exception e) {
	        // Any failure while building or sending the varbinds is reduced to a false result,
	        // with only the message logged.
	        logger.warn("------------Exception: " + e.getMessage());
	        return false;
	    } finally {
	        // Runs on success, failure and the skipped case, so the manager created above is
	        // always released.
	        snmp.destroy();
	    }
	    
	    return true;

	}

	private String[] getPrivateMibNames(APProfile apProfile) {
        // The none-security name list always comes first, so indices 0 to 3 mean the same thing in
        // every mode and mode-specific names start at index 4.
        switch (apProfile.getSecurity()) {
        case APManagerConstants.SECURITY_NONE:
            return APManagerConstants.PROFILE_PRIBATE_MIB_NAME_SECURITY_NONE;
        case APManagerConstants.SECURITY_WPA:
        case APManagerConstants.SECURITY_WPA2:
        case APManagerConstants.SECURITY_WPA_WPA2:
            return (String[]) ArrayUtils.addAll(APManagerConstants.PROFILE_PRIBATE_MIB_NAME_SECURITY_NONE, APManagerConstants.PROFILE_PRIBATE_MIB_NAME_SECURITY_WPA);
        case APManagerConstants.SECURITY_WEP:
            return (String[]) ArrayUtils.addAll(APManagerConstants.PROFILE_PRIBATE_MIB_NAME_SECURITY_NONE, APManagerConstants.PROFILE_PRIBATE_MIB_NAME_SECURITY_WEP);
        // Unknown security values fall back to the basic list, so only the common settings get
        // OIDs.
        default:
            return APManagerConstants.PROFILE_PRIBATE_MIB_NAME_SECURITY_NONE;
        }
    }
	
	private void setAPProfile(APProfile apProfile, String[] apProfileOids, SnmpManager snmp, Device device, int currentChannel) throws SnmpException {
	    // An empty or null array sends nothing; in practice allOids always holds at least the two
	    // appended OIDs.
	    if (apProfileOids == null || apProfileOids.length == 0)
	        return;
	    ArrayList<SnmpVarbind> snmpVarbindList = new ArrayList<SnmpVarbind>();
	    
	    // ssid
	    SnmpVarbind ssid = new SnmpVarbind(apProfileOids[0], getSsid(apProfile, device), (byte) 2);
	    snmpVarbindList.add(ssid);
	    logger.debug("------------SSID oid: " + apProfileOids[0] + ", value: " + getSsid(apProfile, device));
	    // channel
	    SnmpVarbind channel = new SnmpVarbind(apProfileOids[1], String.valueOf(currentChannel), (byte) 1);
	    snmpVarbindList.add(channel);
	    logger.debug("------------Channel oid: " + apProfileOids[1] + ", value: " + String.valueOf(currentChannel));
	    // power
	    SnmpVarbind power = new SnmpVarbind(apProfileOids[2], String.valueOf(apProfile.getPower()), (byte) 1);
	    snmpVarbindList.add(power);
	    logger.debug("------------Power oid: " + apProfileOids[2] + ", value: " + String.valueOf(apProfile.getPower()));
	    // security mode
	    SnmpVarbind securityMode = new SnmpVarbind(apProfileOids[3], String.valueOf(apProfile.getSecurity()), (byte) 1);
	    snmpVarbindList.add(securityMode);
	    logger.debug("------------Security Mode oid: " + apProfileOids[3] + ", value: " + String.valueOf(apProfile.getSecurity()));
	    
	    // set security infomation
	    if (apProfile.getSecurity() != APManagerConstants.SECURITY_NONE) {
	        // 1: none, 2-4: WPA, 5: WEP
	        switch (apProfile.getSecurity()) {
	        case APManagerConstants.SECURITY_WPA:
	        case APManagerConstants.SECURITY_WPA2:
	        case APManagerConstants.SECURITY_WPA_WPA2:
	            snmpVarbindList.addAll(setSecurityWPA(apProfile, apProfileOids));
	            break;
	        case APManagerConstants.SECURITY_WEP:
	            snmpVarbindList.addAll(setSecurityWEP(apProfile,apProfileOids));
	            break;
	        }
	    }
	    // system name
	    SnmpVarbind systemName = new SnmpVarbind(apProfileOids[apProfileOids.length - 2], apProfile.isUseDisplayName() ? device.getDisplayName() : apProfile.getSystemName(), (byte) 2);
	    
	    snmpVarbindList.add(systemName);
	    logger.debug("------------System Name oid: " + apProfileOids[apProfileOids.length - 2] + ", value: " + (apProfile.isUseDisplayName() ? device.getDisplayName() : apProfile.getSystemName()));
	    // save config
	    SnmpVarbind saveConfig = new SnmpVarbind(apProfileOids[apProfileOids.length - 1], String.valueOf(APManagerConstants.SYS_MGMT_CONFIG_SAVE_VALUE), (byte) 1);
	    snmpVarbindList.add(saveConfig);
	    logger.debug("------------saveConfig oid: 1.3.6.1.4.1.890.1.15.3.2.2.0, value: 1");
	    
	    // The whole profile goes out as one list, so all settings share one SNMP set request.
	    snmpSetList(snmp, snmpVarbindList);
	}
	
	
	/**
	 * Fills positions 4 and 5, then either position 6 for a pre-shared key or positions 7 to 9 for
	 * a RADIUS server.
	 */
	private List<SnmpVarbind> setSecurityWPA(APProfile apProfile, String[] apProfileOids) throws SnmpException {
	    List<SnmpVarbind> snmpVarbindList = new ArrayList<SnmpVarbind>();
	    // group key Rekeying
	    SnmpVarbind groupKeyRekeying = new SnmpVarbind(apProfileOids[4], String.valueOf(apProfile.getGroupKey()), (byte) 1);
	    snmpVarbindList.add(groupKeyRekeying);
	    logger.debug("------------Group Key Rekeying oid: " + apProfileOids[4] + ", value: " + String.valueOf(apProfile.getGroupKey()));
	    // wpa server
	    SnmpVarbind wpaServer = new SnmpVarbind(apProfileOids[5], String.valueOf(apProfile.getUseWpaMode()), (byte) 1);
	    snmpVarbindList.add(wpaServer);
	    logger.debug("------------Use WPA with Pre-shared key or RADIUS Server oid: " + apProfileOids[5] + ", value: " + String.valueOf(apProfile.getUseWpaMode()));
	    // set setting infomation
	    switch (apProfile.getUseWpaMode()) {
	    case APManagerConstants.USE_WPA_WITH_SHARED_KEY:
	        // pre shared key
	        SnmpVarbind preSharedKey = new SnmpVarbind(apProfileOids[6], String.valueOf(apProfile.getPsk()), (byte) 2);
	        snmpVarbindList.add(preSharedKey);
	        // Only the OID is logged here, never the key value; the shared secret below is handled
	        // the same way.
	        logger.debug("------------Pre-shared Key oid: " + apProfileOids[6]);
	        break;
	    case APManagerConstants.USE_WPA_WITH_RADIUS:
	        // server ip/ domain
	        SnmpVarbind ipOrDomain = new SnmpVarbind(apProfileOids[7], String.valueOf(apProfile.getServerIpOrDomain()), (byte) 2);
	        snmpVarbindList.add(ipOrDomain);
	        logger.debug("------------Server IP/Domain oid: " + apProfileOids[7] + ", value: " + String.valueOf(apProfile.getServerIpOrDomain()));
	        // authentication port
	        SnmpVarbind authPort = new SnmpVarbind(apProfileOids[8], String.valueOf(apProfile.getAuthPort()), (byte) 1);
	        snmpVarbindList.add(authPort);
	        logger.debug("------------Authentication Port oid: " + apProfileOids[8] + ", value: " + String.valueOf(apProfile.getAuthPort()));
	        // shared secret key
	        SnmpVarbind sharedSecretKey = new SnmpVarbind(apProfileOids[9], String.valueOf(apProfile.getSsk()), (byte) 2);
	        snmpVarbindList.add(sharedSecretKey);
	        logger.debug("------------Shared Secret Key oid: " + apProfileOids[9]);
	        break;
	        
	    }
	    return snmpVarbindList;
	}
	
	/**
	 * Reads positions 4 to 11, so the WEP name list must supply at least eight entries after the
	 * four basic ones.
	 */
	private List<SnmpVarbind> setSecurityWEP(APProfile apProfile, String[] apProfileOids) throws SnmpException {
	    List<SnmpVarbind> snmpVarbindList = new ArrayList<SnmpVarbind>();
	    // Encryption 0: disable, 1: 64bits, 2: 128bits
	    SnmpVarbind encryption = new SnmpVarbind(apProfileOids[4], String.valueOf(apProfile.getEncryption()), (byte) 1);
	    snmpVarbindList.add(encryption);
	    logger.debug("------------Encryption oid: " + apProfileOids[4] + ", value: " + String.valueOf(apProfile.getEncryption()));
	    // mode 1:hex|2:ASCII
	    SnmpVarbind mode = new SnmpVarbind(apProfileOids[5], String.valueOf(apProfile.getMode()), (byte) 1);
	    snmpVarbindList.add(mode);
	    logger.debug("------------Mode oid: " + apProfileOids[5] + ", value: " + String.valueOf(apProfile.getMode()));
	    // wep key index 1-4
	    SnmpVarbind wepKeyIndex = new SnmpVarbind(apProfileOids[6], String.valueOf(apProfile.getWepKeyMode()), (byte) 1);
	    snmpVarbindList.add(wepKeyIndex);
	    String wepKey = "";
	    logger.debug("------------WEP Key Index oid: " + apProfileOids[6] + ", value: " + String.valueOf(apProfile.getWepKeyMode()));
	    // keys
	    switch (apProfile.getWepKeyMode()) {
	    case APManagerConstants.WEP_KEY_1:
	        wepKey = getWEPKey(apProfile.getWepKey1(), apProfile.getMode());
	        SnmpVarbind wepKey1 = new SnmpVarbind(apProfileOids[7], wepKey, (byte) 2);
	        snmpVarbindList.add(wepKey1);
	        logger.debug("------------WEP Key 1 oid: " + apProfileOids[7]);
	        break;
	    case APManagerConstants.WEP_KEY_2:
	        wepKey = getWEPKey(apProfile.getWepKey2(), apProfile.getMode());
	        SnmpVarbind wepKey2 = new SnmpVarbind(apProfileOids[8], wepKey, (byte) 2);
	        snmpVarbindList.add(wepKey2);
	        logger.debug("------------WEP Key 2 oid: " + apProfileOids[8]);
	        break;
	    case APManagerConstants.WEP_KEY_3:
	        wepKey = getWEPKey(apProfile.getWepKey3(), apProfile.getMode());
	        SnmpVarbind wepKey3 = new SnmpVarbind(apProfileOids[9], wepKey, (byte) 2);
	        snmpVarbindList.add(wepKey3);
	        logger.debug("------------WEP Key 3 oid: " + apProfileOids[9]);
	        break;
	    case APManagerConstants.WEP_KEY_4:
	        wepKey = getWEPKey(apProfile.getWepKey4(), apProfile.getMode());
	        SnmpVarbind wepKey4 = new SnmpVarbind(apProfileOids[10], wepKey, (byte) 2);
	        snmpVarbindList.add(wepKey4);
	        logger.debug("------------WEP Key 4 oid: " + apProfileOids[10]);
	        break;
	    }
	    // Auth mode 1: Open System 2: Shared Key 3: Open & Shared Key
	    SnmpVarbind authMode = new SnmpVarbind(apProfileOids[11], String.valueOf(apProfile.getAuthMethod()), (byte) 1);
	    snmpVarbindList.add(authMode);
	    logger.debug("------------Auth mode oid: " + apProfileOids[11] + ", value: " + String.valueOf(apProfile.getAuthMethod()));
	    
	    return snmpVarbindList;
	}
	
	/**
	 * Returns null; this class chooses MIB names per profile through getPrivateMibNames instead.
	 */
	@Override
    protected String[] getPrivateMibsName() {
        return null;
    }
	
	private String getSsid(APProfile apProfile, Device device) {
	    // When the room-number option is set, the number is joined with a hyphen before
	    // truncation: "Guest" with room 101 becomes "Guest-101", and with a limit of 8 it is cut
	    // to "Guest-10".
	    String ssid = apProfile.getSsid();
	    if (apProfile.isUseRoomNo()) {
	        ssid += "-" + device.getRoomNumber();
	    }
	    // The room suffix can push an SSID over the limit, so the length check comes after it is
	    // appended.
	    return ssid.length() <= APManagerConstants.SSID_MAX_LENGTH.intValue() ? ssid : ssid.substring(0, APManagerConstants.SSID_MAX_LENGTH.intValue());
	}
	
	/**
	 * Get correct WEP key for send to device
	 * @param wepKey Origin wep key
	 * @param mode ASCII or HEX
	 * @return the key, prefixed with "0x" in hex mode
	 */
	private String getWEPKey(String wepKey, int mode) {
	    // With hex mode, "A1B2C3D4E5" is sent as "0xA1B2C3D4E5"; in any other mode the key is sent
	    // unchanged.
	    if (mode == APManagerConstants.MODE_HEX) {
	        return "0x" + wepKey;
	    }
	    return wepKey;
	}

    /**
     * Must be called before setToDevice, which reads devDao with no null check.
     */
    public void setDevDao(DeviceMgmtDao devDao) {
        this.devDao = devDao;
    }

}
