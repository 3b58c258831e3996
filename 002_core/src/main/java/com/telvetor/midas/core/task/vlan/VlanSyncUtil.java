/*
 * Reads and writes VLAN settings on network devices over SNMP and mirrors what it reads into the
 * database through VlanDao. Each device method opens its own SnmpManager from an IP and
 * SnmpProtocol, does its gets or sets, destroys the manager and reports failure by return value
 * (null, false, 0 or a response with nonzero errorStatus) rather than by throwing. Model-specific
 * OIDs are looked up by name and device model through mibManager; fixed OIDs sit in static fields.
 * On the read side, getTotalVID lists VLAN ids, getVlanGroupTable expands one VLAN's port bitmaps
 * into per-port VlanGroup rows, and getPortSettingTable stores one port's settings. The *2Bind
 * methods only build SnmpVarbinds, which SetAllPortSetting2Device can send in a single set;
 * mibManager and dao must be injected through their setters before any method that uses them.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.bean.vlan.VlanMgmtPortInfoDetailBean;
import com.telvetor.midas.core.common.util.HexConvertor;
import com.telvetor.midas.core.dao.VlanDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.core.pojo.vlan.VlanGroup;
import com.telvetor.midas.core.pojo.vlan.VlanSyncInfo;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.service.startup.DeviceMgmtInit;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.varbind;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpVarbind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VlanSyncUtil {
	public final static Logger logger = LoggerFactory.getLogger(VlanSyncUtil.class);
	/**
	 * Resolves OIDs by symbolic name and device model name; callers treat an empty result as the
	 * object being unavailable for that model.
	 */
	public MibbleBrowserManagerService mibManager;
	/**
	 * Persistence for PortSetting, VlanGroup and VlanSyncInfo rows; getPortSettingTable,
	 * getVlanGroupTable and updateSyncFlag2Db all need it set.
	 */
	public VlanDao dao;
	/**
	 * Static but assigned through an instance setter, so the last value set on any instance is
	 * what every instance and the static isSupportVlan see.
	 */
	private static DeviceMgmtInit devMgmtInit;
	
	public DeviceMgmtInit getDevMgmtInit() {
		return devMgmtInit;
	}

	public void setDevMgmtInit(DeviceMgmtInit devMgmtInit) {
		VlanSyncUtil.devMgmtInit = devMgmtInit;
	}

	public void setMibManager(MibbleBrowserManagerService mibManager) {
		this.mibManager = mibManager;
	}
	    
    public void setDao(VlanDao dao) {
		this.dao = dao;
	}
	
	static String OID_GLOBALISOLATION = "1.3.6.1.4.1.890.1.5.8.13.13.3";
	static String[] OID_GLOBALISOLATION_TABLE = {OID_GLOBALISOLATION};
	
	static String OID_GLOBALINGRESSCHECK = "1.3.6.1.4.1.890.1.5.8.13.13.5";
	static String[] OID_GLOBALINGRESSCHECK_TABLE = {OID_GLOBALINGRESSCHECK};
	
	static String OID_DOT1QGVRPSTATE = "1.3.6.1.2.1.17.7.1.1.5";
	static String[] OID_DOT1QGVRPSTATE_TABLE = {OID_DOT1QGVRPSTATE};
	
	static String OID_IFINDEX = "1.3.6.1.2.1.2.2.1.1";
	/**
	 * Wrapped in one-element arrays because getTable and getTableInstance take an array of column
	 * OIDs.
	 */
	static String[] OID_IFINDEX_TABLE = {OID_IFINDEX};
	
	static String OID_VLAN_PORT_SETTING_PVID = "1.3.6.1.2.1.17.7.1.4.5.1.1";
	static String OID_VLAN_PORT_SETTING_INGRESSCHEDK = "1.3.6.1.2.1.17.7.1.4.5.1.3";
	static String OID_VLAN_PORT_SETTING_GVRP = "1.3.6.1.2.1.17.7.1.4.5.1.4";
	static String OID_VLAN_PORT_SETTING_FRAMETYPE = "1.3.6.1.2.1.17.7.1.4.5.1.2";
	static String OID_VLAN_PORT_SETTING_ISOLATION = "1.3.6.1.4.1.890.1.5.8.16.112.1.1";
	static String OID_VLAN_PORT_SETTING_TRUNKING = "1.3.6.1.4.1.890.1.5.8.17.5.1.1.1";
	static String[] OID_VLAN_PORT_SETTING_TABLE1 = {OID_VLAN_PORT_SETTING_PVID,
		                                          OID_VLAN_PORT_SETTING_GVRP,
		                                          OID_VLAN_PORT_SETTING_FRAMETYPE,
		                                          OID_VLAN_PORT_SETTING_TRUNKING,
		                                          OID_VLAN_PORT_SETTING_ISOLATION
												  };
	static String[] OID_VLAN_PORT_SETTING_TABLE2 = {OID_VLAN_PORT_SETTING_PVID,
        OID_VLAN_PORT_SETTING_INGRESSCHEDK,
        OID_VLAN_PORT_SETTING_GVRP,
        OID_VLAN_PORT_SETTING_FRAMETYPE,
        OID_VLAN_PORT_SETTING_TRUNKING,
		};
	static String[] OID_VLAN_PORT_SETTING_TABLE3 = {OID_VLAN_PORT_SETTING_PVID,
        OID_VLAN_PORT_SETTING_INGRESSCHEDK,
        OID_VLAN_PORT_SETTING_GVRP,
        OID_VLAN_PORT_SETTING_FRAMETYPE,
        OID_VLAN_PORT_SETTING_TRUNKING,
        OID_VLAN_PORT_SETTING_ISOLATION,
		};
	static String[] OID_VLAN_PORT_SETTING_TABLE = {OID_VLAN_PORT_SETTING_PVID,
        OID_VLAN_PORT_SETTING_INGRESSCHEDK,
        OID_VLAN_PORT_SETTING_GVRP,
        OID_VLAN_PORT_SETTING_FRAMETYPE,
		};
	/**
	 * Column order fixes the indices read in getPortSettingTable: 0 PVID, 1 GVRP, 2 frame type, 3
	 * trunking; slot 3 is overwritten at run time with a model-specific OID.
	 */
	static String[] OID_VLAN_PORT_SETTING_TABLE4 = {OID_VLAN_PORT_SETTING_PVID,
        OID_VLAN_PORT_SETTING_GVRP,
        OID_VLAN_PORT_SETTING_FRAMETYPE,
        OID_VLAN_PORT_SETTING_TRUNKING,
		};

	static String OID_VLAN_GROUP_NAME = "1.3.6.1.2.1.17.7.1.4.3.1.1";
	static String OID_VLAN_GROUP_JOIN = "1.3.6.1.2.1.17.7.1.4.3.1.2";
	static String OID_VLAN_GROUP_FORBIDDEN = "1.3.6.1.2.1.17.7.1.4.3.1.3";
	static String OID_VLAN_GROUP_TAG = "1.3.6.1.2.1.17.7.1.4.3.1.4";
	static String OID_VLAN_GROUP_STATUS = "1.3.6.1.2.1.17.7.1.4.3.1.5";
	
	/**
	 * getTableInstance returns values in this order, so getVlanGroupTable reads index 0 as name, 1
	 * join, 2 forbidden, 3 tag and 4 status.
	 */
	static String[] OID_VLAN_GROUP_TABLE = {OID_VLAN_GROUP_NAME,
		                                      OID_VLAN_GROUP_JOIN,
		                                      OID_VLAN_GROUP_FORBIDDEN,
		                                      OID_VLAN_GROUP_TAG,
		                                      OID_VLAN_GROUP_STATUS
	                                          };
	
	/**
	 * Every device method gets its manager here; the caller owns it and has to destroy it on each
	 * exit path.
	 */
	public SnmpManager getSnmpMgt(String inIp, SnmpProtocol inSnmp) {
		return DiscoverUtil.getSnmpManager(inIp, inSnmp);
	}
	
	public SnmpResponse CheckDeviceOK(String inIp, SnmpProtocol inSnmp) {
		SnmpResponse snmpResponse = null;
		int totalports = 0;
		try {
			SnmpManager snmpManager = getSnmpMgt(inIp, inSnmp);
			List<List<String>> entries = snmpManager.getTable(OID_IFINDEX_TABLE);
			for (List<String> values : entries) {
				totalports++;
			}
			if (0<totalports) {
				snmpResponse.errorStatus = 0;
			}
			snmpManager.destroy();
			return snmpResponse;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Collects the first column of each ifIndex row into the bean's port list, in table order; any
	 * exception yields null instead of a partial bean.
	 */
	public VlanGroup getIfIndex(String inIp, SnmpProtocol inSnmp) {
		VlanGroup bean = new VlanGroup();
		List<String> table = new ArrayList<String>();
		try {
			SnmpManager snmpManager = getSnmpMgt(inIp, inSnmp);
			List<List<String>> entries = snmpManager.getTable(OID_IFINDEX_TABLE);
			for (List<String> values : entries) {
				table.add(values.get(0));
			}
			bean.setPortList(table);
			snmpManager.destroy();
			
			return bean;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Counts ifIndex rows; a null or empty table and any exception both give 0, so callers cannot
	 * tell a failure from a device with no rows.
	 */
	public int getTotalPorts(String inIp, SnmpProtocol inSnmp) {
		int totalports = 0;
		try {
			SnmpManager snmpManager = getSnmpMgt(inIp, inSnmp);
			List<List<String>> entries = snmpManager.getTable(OID_IFINDEX_TABLE);
			if(entries != null && !entries.isEmpty()){
				totalports = entries.size();
			}
			
			logger.debug("SNMP getTotalPorts->"+totalports);
			snmpManager.destroy();
			return totalports;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Reads one port's row from the shared TABLE4 columns, combines it with the device-wide
	 * ingress-check and isolation values, and inserts a PortSetting only if none exists yet for
	 * that port and device id. It returns true even when the row comes back empty and nothing is
	 * stored; false means a lookup failed or an exception, such as a non-numeric value, was
	 * thrown.
	 */
	public boolean getPortSettingTable(String inIp, SnmpProtocol inSnmp, Device device, int port, int deviceId) {
		logger.debug("Enter no version getPortSettingTable method.");
		String devModel = device.getDeviceModel().getName();
		try {
			SnmpManager snmpManager = getSnmpMgt(inIp, inSnmp);

			logger.debug("Device model: " + devModel);

            // Both global lookups come first so that a missing OID or value aborts before any
            // per-port read.
            Boolean globalIngressCheck = getGrobalIngressCheck(devModel, snmpManager);
            if(globalIngressCheck == null){
            	snmpManager.destroy();
				return false;
            }

            Integer globalIso = getGrobalIsolation(devModel, snmpManager);
            if(globalIso==null){
            	snmpManager.destroy();
            	return false;
            }

			String strVlanTrunkPortState = mibManager.getOidByNameAndModel("vlanTrunkPortState", device.getDeviceModel().getName());
			if (strVlanTrunkPortState.equals("")) {
				snmpManager.destroy();
				return false;
			}
			logger.debug("strVlanTrunkPortState: " + strVlanTrunkPortState);
			// Writes into the static array, so the model's trunk OID stays in place for every
			// later call and every instance until the next call replaces it.
			OID_VLAN_PORT_SETTING_TABLE4[3] = strVlanTrunkPortState;
			List<String> entries = snmpManager.getTableInstance(OID_VLAN_PORT_SETTING_TABLE4, port);
			if (entries.size() > 0) {
				PortSetting entry = new PortSetting();
				// An empty or null PVID means the port row is treated as absent and nothing is
				// saved.
				if(!"".equals(entries.get(0)) && entries.get(0)!=null)
				{
				entry.setdeviceid(deviceId);
				entry.setindex(port);
				entry.setpvid(Integer.valueOf(entries.get(0)));
				// A device value of 2 is stored as 0 and any other value is kept as read; for
				// example GVRP 1 stays 1 and GVRP 2 becomes 0.
				int vlaue = Integer.valueOf(entries.get(1));
				if (vlaue == 2) {
					entry.setgvrp(0);
				} else {
					entry.setgvrp(vlaue);
				}
				logger.debug("-------------------frametype: " + entries.get(3));
				// Frame type is kept as the raw string, unlike the integer columns around it.
				entry.setframetype(entries.get(2));
				vlaue = Integer.valueOf(entries.get(3));
				if (vlaue == 2) {
					entry.settrunking(0);
				} else {
					entry.settrunking(vlaue);
				}
				// Isolation and ingress check are the device-wide values from the two global
				// lookups, copied into every port's row.
				entry.setisolation(globalIso);
				entry.setingresscheck(globalIngressCheck);
				// An existing row for the same port index and device id is left untouched, so
				// repeated syncs never update stored settings.
				if (dao.countTotalAmount("select count(*) FROM PortSetting WHERE index = ? and deviceid =? ",
						new Object[] { entry.getindex(), entry.getdeviceid() }) == 0) {
					dao.save(entry);
				}
					}
			}
			
			snmpManager.destroy();
			return true;
		} catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Resolves the model's ingress-check OID, reads it and maps "1" to true and every other value
	 * to false. A null return means the OID or value is missing or an exception was thrown; in the
	 * two missing cases this method also destroys the caller's manager.
	 */
	public Boolean getGrobalIngressCheck(String devModel, SnmpManager snmpManager){
		try{
			String strGlobalIngressCheck = mibManager.getOidByNameAndModel("tagVlanIngressCheckState", devModel);
			if (strGlobalIngressCheck.equals("")) {
	    		snmpManager.destroy();
	    		return null;
			}

			SnmpResponse response = snmpManager.get(strGlobalIngressCheck);
			String strGlobalIngressvalue = response.getValue(strGlobalIngressCheck);
			boolean globalIngChk = false;
        
    		logger.debug("strGlobalIngressvalue: " + strGlobalIngressvalue);
    		if (strGlobalIngressvalue == null){
            	snmpManager.destroy();
            	return null;
    		}

			if (strGlobalIngressvalue.equals("1"))
				globalIngChk = true;
			else
				globalIngChk = false;
    		logger.debug("  Global Ingress Check=" + globalIngChk);
    		
    		return globalIngChk;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Same flow as getGrobalIngressCheck but returns 1 for "1" and 0 otherwise, and never destroys
	 * the manager itself; null signals a missing OID, a missing value or an exception.
	 */
	public Integer getGrobalIsolation(String devModel, SnmpManager snmpManager){
		try{
			String strGlobalPortIsolationState = mibManager.getOidByNameAndModel("tagVlanPortIsolationState", devModel);
			logger.debug("strGlobalPortIsolationState: " + strGlobalPortIsolationState);
			if (strGlobalPortIsolationState.equals("")) {
				return null;
			}

			SnmpResponse response = snmpManager.get(strGlobalPortIsolationState);
			String strGlobalIsovalue = response.getValue(strGlobalPortIsolationState);
			int globalIso = 0;
        
    		logger.debug("strGlobalIsovalue: " + strGlobalIsovalue);
    		if (strGlobalIsovalue == null){
            	return null;
    		}

			if (strGlobalIsovalue.equals("1"))
			{
				globalIso = 1;
			}
			else
			{
				globalIso = 0;
			}
    		logger.debug("globalIso: " + globalIso);
    		return globalIso;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads one VLAN row (VID) and turns its join, forbidden and tag port bitmaps into VlanGroup
	 * rows, one per port, plus a leading row for port 0 with join and tagging set to 0. All rows
	 * are saved in one saveOrUpdateVlanGroup call and returned; if an exception occurs the list
	 * built so far is returned and nothing is saved. For TotalPort 3 the rows are ports 0, 1, 2
	 * and 3.
	 */
	public List<VlanGroup> getVlanGroupTable(String inIp, SnmpProtocol inSnmp, int VID, int deviceId, int TotalPort) {
		int iSize = OID_VLAN_GROUP_TABLE.length;
		// Fixed at 64 entries, so a TotalPort above 64 throws inside the loops and the method
		// falls back to its exception path.
		Integer[] tagArray = new Integer[64];
		Integer[] joinArray = new Integer[64];
		List<VlanGroup> dataList = new ArrayList<VlanGroup>();
		String strHexJoin = "";
		String strHexTag = "";
		String strHexForbidden = "";
		long portForbiddenValue = 0;
		long portJoinValue = 0;
		long portTagValue = 0;
		int ShiftJoinPos = 0;
		int ShiftForbiddenPos = 0;
		int ShiftTagPos = 0;
		SnmpManager snmpManager = null;
		try {

			portForbiddenValue = 0;
			portJoinValue = 0;
			portTagValue = 0;
			
			char[] portJoinCharArray;
			char[] portTagCharArray;
			char[] portForbiddenCharArray;

			snmpManager = getSnmpMgt(inIp, inSnmp);
			List<String> entries = snmpManager.getTableInstance(OID_VLAN_GROUP_TABLE, VID);
			HexConvertor convertor = new HexConvertor();
			logger.debug("Get from device, Join: " + entries.get(1));
			logger.debug("-----------------------add by kira, 2011/03/09, join value from device: " + entries.get(1));
			// Each bitmap is decoded the same way: an empty value becomes 0, otherwise colons are
			// stripped and the rest is read by length and prefix.
			if(entries.get(1).equals("")) {
				logger.debug("Get from device, join is empty String.");
				portJoinValue = 0;
				portJoinCharArray = HexConvertor.longToCharArray(portJoinValue);
			} else {
				strHexJoin = entries.get(1).replace(":", "");
				logger.debug("Get from device, strHexJoin: " + strHexJoin);
				// A value made only of colons is empty after stripping and maps to 32.
				if(strHexJoin.length()==0) {
					portJoinValue = 32;
					portJoinCharArray = HexConvertor.longToCharArray(portJoinValue);
				}  else if(strHexJoin.length()==1) {
					// A single remaining character is used by its character code; "A" becomes 65.
					char AsciiChar = strHexJoin.charAt(0);
				    portJoinValue = ((int) AsciiChar);
				    portJoinCharArray = HexConvertor.longToCharArray(portJoinValue);
				} else {
					String strSub = "";
					strSub = strHexJoin.substring(0,2);
					logger.debug("Get from device, strSub: " + strSub);
					// Unlike the forbidden and tag branches, this prefix test ignores case.
					if(strSub.equalsIgnoreCase("0x")){
						portJoinCharArray = HexConvertor.hexStringToCharArray(strHexJoin);
					} else {
						// Without a 0x prefix the text is taken as raw octets and hex-encoded
						// first; "AB" becomes "0x4142" before parsing.
						strHexJoin = Ascii2Hex(strHexJoin);
						logger.debug("Enter Ascii2Hex,strHexJoin: " + strHexJoin);
						portJoinCharArray = HexConvertor.hexStringToCharArray(strHexJoin);
					}
				}
				logger.debug("-----------------------add by kira, 2011/03/09, portJoinCharArray length: " + portJoinCharArray.length);
				logger.debug("Get from device, portJoinValue: " + portJoinValue);
			}
			
			logger.debug("Get from device, forbidden: " + entries.get(2));
			logger.debug("-----------------------add by kira, 2011/03/09, forbidden value from device: " + entries.get(2));
			if(entries.get(2).equals("")) {
				logger.debug("Get from device, forbidden is empty String.");
				portForbiddenValue = 0;
				portForbiddenCharArray = HexConvertor.longToCharArray(portForbiddenValue);
			} else {
				strHexForbidden = entries.get(2).replace(":", "");
				logger.debug("Get from device, strHexForbidden: " + strHexForbidden);
				if(strHexForbidden.length()==0) {
					portForbiddenValue = 32;
					portForbiddenCharArray = HexConvertor.longToCharArray(portForbiddenValue);
				} else if(strHexForbidden.length() == 1) {
					char AsciiChar = strHexForbidden.charAt(0);
				    portForbiddenValue = ((int) AsciiChar);
				    portForbiddenCharArray = HexConvertor.longToCharArray(portForbiddenValue);
				} else {
					String strSub = "";
					strSub = strHexForbidden.substring(0,2);
					logger.debug("Get from device, strSub: " + strSub);
					if(strSub.equals("0x")) {
						portForbiddenCharArray = HexConvertor.hexStringToCharArray(strHexForbidden);
					} else {
						strHexForbidden = Ascii2Hex(strHexForbidden);
						logger.debug("Enter Ascii2Hex,strHexForbidden: " + strHexForbidden);
						portForbiddenCharArray = HexConvertor.hexStringToCharArray(strHexForbidden);
					}
				}
				logger.debug("-----------------------add by kira, 2011/03/09, portForbiddenCharArray length: " + portForbiddenCharArray.length);
				logger.debug("Get from device, portForbiddenValue: " + portForbiddenValue);
			}

			logger.debug("Get from device, tag: " + entries.get(3));
			logger.debug("-----------------------add by kira, 2011/03/09, tag value from device: " + entries.get(3));
			if(entries.get(3).equals("")) {
				logger.debug("Get from device, tag is empty String.");
				portTagValue = 0;
				portTagCharArray = HexConvertor.longToCharArray(portTagValue);
			} else {
				strHexTag = entries.get(3).replace(":", "");
				logger.debug("Get from device, strHexTag: " + strHexTag);
				if(strHexTag.length()==0) {
					portTagValue=32;
					portTagCharArray = HexConvertor.longToCharArray(portTagValue);
				} else if(strHexTag.length()==1) {
					char AsciiChar = strHexTag.charAt(0);
				    portTagValue = ((int) AsciiChar);
				    portTagCharArray = HexConvertor.longToCharArray(portTagValue);
				} else {
					String strSub = "";
					strSub = strHexTag.substring(0,2);
					logger.debug("Get from device, strSub: " + strSub);
					if(strSub.equals("0x")) {
						portTagCharArray = HexConvertor.hexStringToCharArray(strHexTag);
					} else {
						strHexTag = Ascii2Hex(strHexTag);
						logger.debug("Enter Ascii2Hex,strHexTag:" + strHexTag);
						portTagCharArray = HexConvertor.hexStringToCharArray(strHexTag);
					}
				}
				logger.debug("-----------------------add by kira, 2011/03/09, portTagCharArray length: " + portTagCharArray.length);
				logger.debug("Get from device, portTagValue: " + portTagValue);
			}
			
			// Each convertor must return at least TotalPort beans, or the loop below throws and
			// nothing is saved.
			List<VlanMgmtPortInfoDetailBean> Joinreuslt = VlanPortJoinConvertor.getInstance().getDetailBean(portJoinCharArray);
			List<VlanMgmtPortInfoDetailBean> Forbiddenreuslt = VlanPortForbiddenConvertor.getInstance().getDetailBean(portForbiddenCharArray);
			List<VlanMgmtPortInfoDetailBean> Tagreuslt = VlanPortTagConvertor.getInstance().getDetailBean(portTagCharArray);

			// Defaults: a port not reported as joined has join 0 and one not reported as tagged
			// has tagging 1.
			Arrays.fill(joinArray,0);
			Arrays.fill(tagArray,1);
			
			logger.debug("Get from device, ShiftJoinPos: " + ShiftJoinPos + ",ShiftForbiddenPos: " + ShiftForbiddenPos);

			
			// The shift offsets start at 0 and are not changed in this method, so port i maps to
			// array index i.
			for(int i=0; i < TotalPort; i++) {	
				logger.debug("Get from device, i: " + i + ", is Joined: " + Joinreuslt.get(i).isJoined() + ", is forbidden: " + Forbiddenreuslt.get(i).isForbidden() + ", is unTag: " + Tagreuslt.get(i).isTagged());
				if (Joinreuslt.get(i).isJoined()){
					joinArray[i+ShiftJoinPos] = 1;
				}
				
				// Forbidden is checked after joined, so a port set in both bitmaps ends with 2.
				if (Forbiddenreuslt.get(i).isForbidden()){
					joinArray[i+ShiftForbiddenPos] = 2;
				}
				
				// Tagging is inverted relative to the bitmap: a tagged port stores 0 and an
				// untagged one stores 1.
				if (Tagreuslt.get(i).isTagged()){
					tagArray[i+ShiftTagPos] = 0;
				} else{
					tagArray[i+ShiftTagPos] = 1;
				}
			}
			
			logger.debug("Get from device, TotalPort: " + TotalPort);
			for (int j = 0; j<TotalPort; j++) {
				logger.debug("Get from device, j: " + j + ", tagArray[j]: " + tagArray[j] + ", joinArray[j]: " + joinArray[j]);
				if(j == 0) {
					VlanGroup entry0 = new VlanGroup();
					// A name already stored for this VID wins over the device's name; this lookup
					// runs again for every row.
					List<VlanGroup> vlanGroupList = dao.getByGroupId(VID);
					if(vlanGroupList.isEmpty()){
						entry0.setname(entries.get(0));
					} else {
						entry0.setname(vlanGroupList.get(0).getname());
					}

					entry0.setgroupid(VID);
					entry0.setdeviceid(deviceId);
					// Status is true only when the device reports 1; a non-numeric status throws
					// and sends the method to its exception path.
					if(Integer.valueOf(entries.get(4)) == 1) {
						entry0.setstatus(true);
					} else {
						entry0.setstatus(false);
					}
					entry0.setport(j);
					entry0.setportvlanjoin(0);
					entry0.setporttxtagging(0);
					dataList.add(entry0);
				}
				VlanGroup entry = new VlanGroup();

				List<VlanGroup> vlanGroupList = dao.getByGroupId(VID);
				if(vlanGroupList.isEmpty()){
					entry.setname(entries.get(0));
				} else {
					entry.setname(vlanGroupList.get(0).getname());
				}
				entry.setgroupid(VID);
				entry.setdeviceid(deviceId);

				if(Integer.valueOf(entries.get(4)) == 1) {
					entry.setstatus(true);
				} else {
					entry.setstatus(false);
				}
		
				// Database ports are 1-based here because port 0 is taken by the leading row.
				entry.setport(j+1);
				entry.setportvlanjoin(joinArray[j]);
				entry.setporttxtagging(tagArray[j]);
				logger.debug("Save to DB, port: " + entry.getport() + ",join: " + entry.getportvlanjoin() + ", txtagging: " + entry.getporttxtagging());
				dataList.add(entry);
			}
			// Rows are persisted only after all ports have been built, so an exception inside the
			// loop saves none of them.
			dao.saveOrUpdateVlanGroup(dataList);
			snmpManager.destroy();
			
			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
			DiscoverUtil.destroySnmpManager(snmpManager);
			return dataList;
		}
	}

	/**
	 * Creates the VLAN by setting its status column, indexed by VID, to "4"; the response is
	 * returned either way, or null if an exception was thrown.
	 */
	public SnmpResponse CreateVlanGroup2Device(String inIp, SnmpProtocol inSnmp, int VID) {
		SnmpResponse snmpResponse = null;
		SnmpManager snmpManager = null;
		try {
			snmpManager = getSnmpMgt(inIp, inSnmp);
			String strVID = String.valueOf(VID);
			String strTmp = OID_VLAN_GROUP_STATUS + "." + strVID;
			snmpResponse = snmpManager.set(strTmp, "4", (byte)1);
			if(snmpResponse.errorStatus != 0) {
				snmpManager.destroy();
				return snmpResponse;
			}	
			snmpManager.destroy();
			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);

			return snmpResponse;
		}
	}


	/**
	 * Deletes the VLAN by setting the same status cell to "6"; errors come back in the response
	 * rather than as exceptions.
	 */
	public SnmpResponse DeleteVlanGroup2Device(String inIp, SnmpProtocol inSnmp, int VID) {
		SnmpResponse snmpResponse = null;
		SnmpManager snmpManager = null;
		try {
			snmpManager = getSnmpMgt(inIp, inSnmp);
			String strVID = String.valueOf(VID);
			String strTmp = OID_VLAN_GROUP_STATUS + "." + strVID;
			snmpResponse = snmpManager.set(strTmp, "6", (byte)1);
			if(snmpResponse.errorStatus != 0) {
				logger.debug("SNMP DeleteVlanGroup2Device Error");
				snmpManager.destroy();
				return snmpResponse;
			}	
			logger.debug("SNMP DeleteVlanGroup2Device OK");
			snmpManager.destroy();
			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);

			return snmpResponse;
		}	
	}

	/**
	 * Writes the PVID for one port, indexed by port number; value is passed through as given.
	 */
	public SnmpResponse SetPVID2Device(String inIp, SnmpProtocol inSnmp, int port, String value) {
		SnmpResponse snmpResponse = null;
		SnmpManager snmpManager = null;
		try {
			snmpManager = getSnmpMgt(inIp, inSnmp);
			String strPort = String.valueOf(port);
			String strTmp = OID_VLAN_PORT_SETTING_PVID + "." + strPort;
			logger.debug("SNMP SetPVID2Device" + strTmp + " " + value);
			snmpResponse = snmpManager.set(strTmp, value, (byte)1);
			if(snmpResponse.errorStatus != 0) {
				logger.debug("SNMP SetPVID2Device Error");
				snmpManager.destroy();
				return snmpResponse;
			}
			logger.debug("SNMP SetPVID2Device OK");
			snmpManager.destroy();

			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);

			return snmpResponse;
		}	
		
	}
	/**
	 * Builds the PVID varbind for a port without contacting any device.
	 */
	public SnmpVarbind SetPVID2Bind(int port, String value) {

			String strPort = String.valueOf(port);
			String strTmp = OID_VLAN_PORT_SETTING_PVID + "." + strPort;
			logger.debug("SNMP SetPVID2Bind" + strTmp + " " + value);
			SnmpVarbind vbs = new SnmpVarbind(strTmp, value, (byte)1);
    
    		
			
			return vbs;
	
}


	    public SnmpResponse SetGlobalIngressCheck2Device(String inIp, SnmpProtocol inSnmp, Device device, String value) 
	    {
		SnmpResponse snmpResponse = null;
	    	try {
	    	logger.debug("==========SetGlobalIngressCheck2Device,Model Name=========" + device.getDeviceModel().getName());
			logger.debug("==========snmpResponse,ErrorCode.OK=========");
			snmpResponse.errorStatus = 0;
			return snmpResponse;
		}catch (Exception e) {
			return snmpResponse;
		}	
	}


	/**
	 * Despite the port argument, writes the model's global ingress-check OID as resolved, without
	 * a port suffix; port is not used.
	 */
	public SnmpResponse SetIngressCheck2Device(String inIp, SnmpProtocol inSnmp, Device device, int port, String value) 
	{
		SnmpResponse snmpResponse = null;
		SnmpManager snmpManager = null;
		try {
			logger.debug("==========SetIngressCheck2Device,Model Name=========" + device.getDeviceModel().getName());
			snmpManager = getSnmpMgt(inIp, inSnmp);
			//get tagVlanIngressCheckState OID in mib
			String strGlobalIngressCheck = mibManager.getOidByNameAndModel("tagVlanIngressCheckState", device.getDeviceModel().getName());
			logger.debug("\r\n  getOidByNameAndModel,tagVlanIngressCheckState=======" + strGlobalIngressCheck);

		
			logger.debug("SNMP global - SetIngressCheck2Device" + strGlobalIngressCheck + " " + value);
			snmpResponse = snmpManager.set(strGlobalIngressCheck, value, (byte)1);
			if(snmpResponse.errorStatus != 0) {
				logger.debug("SNMP SetGlobalIngressCheck2Device Error");
				snmpManager.destroy();
				return snmpResponse;
			}
			logger.debug("SNMP SetGlobalIngressCheck2Device OK");
			snmpManager.destroy();

			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);
			return snmpResponse;
		}	    

	}



	/**
	 * Builds a per-port ingress-check varbind on the fixed ingress column without contacting any
	 * device.
	 */
	public SnmpVarbind SetIngressCheck2Bind(int port, String value) {

			String strPort = String.valueOf(port);
			String strTmp = OID_VLAN_PORT_SETTING_INGRESSCHEDK + "." + strPort;
			logger.debug("SNMP SetIngressCheck2Bind" + strTmp + " " + value);
			SnmpVarbind vbs = new SnmpVarbind(strTmp, value, (byte)1);
    
    		
			
			return vbs;
	}


	    /**
	     * Writes the global GVRP state at instance .0 of its OID.
	     */
	    public SnmpResponse SetGlobalGvrp2Device(String inIp, SnmpProtocol inSnmp, String value) 
	    {
			SnmpResponse snmpResponse = null;
			SnmpManager snmpManager = null;
     	    try {
			snmpManager = getSnmpMgt(inIp, inSnmp);


			String strTmp = OID_DOT1QGVRPSTATE_TABLE[0] + "." + "0";
			logger.debug("SNMP SetGvrp2Device" + strTmp + " " + value);
			snmpResponse = snmpManager.set(strTmp, value, (byte)1);

			if(snmpResponse.errorStatus != 0) {
				logger.debug("SNMP SetGlobalGvrp2Device Error");
				snmpManager.destroy();
				return snmpResponse;
			}
			logger.debug("SNMP SetGlobalGvrp2Device OK");
			snmpManager.destroy();

			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);
			return snmpResponse;
		}	    
	}


	/**
	 * Performs two sets in order: the port's GVRP value, then global GVRP state to "1". If the
	 * first fails, the method returns early and the global state is left unchanged.
	 */
	public SnmpResponse SetGvrp2Device(String inIp, SnmpProtocol inSnmp, int port, String value) 
	{
		SnmpResponse snmpResponse = null;
		SnmpManager snmpManager = null;
		try {
			snmpManager = getSnmpMgt(inIp, inSnmp);
			String strPort = String.valueOf(port);
			String strTmp = OID_VLAN_PORT_SETTING_GVRP + "." + strPort;
			logger.debug("SNMP SetGvrp2Device" + strTmp + " " + value);
			snmpResponse = snmpManager.set(strTmp, value, (byte)1);
			if(snmpResponse.errorStatus != 0) {
				logger.debug("SNMP SetGvrp2Device Error");
				snmpManager.destroy();
				return snmpResponse;
			}
			//set dot1qGvrpStatus as 1
			strTmp = OID_DOT1QGVRPSTATE_TABLE[0] + "." + "0";
			logger.debug("SNMP SetGvrp2Device" + strTmp + " " + "1");
			snmpResponse = snmpManager.set(strTmp, "1", (byte)1);

			if(snmpResponse.errorStatus != 0) {
				logger.debug("SNMP SetGlobalGvrp2Device Error");
				snmpManager.destroy();
				return snmpResponse;
			}
			logger.debug("SNMP SetGvrp2Device OK");
			snmpManager.destroy();

			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);
			return snmpResponse;
		}	
		
	}


	    /**
	     * Builds a per-port GVRP varbind only; unlike SetGvrp2Device it does not also set the
	     * global state.
	     */
	    public SnmpVarbind SetGvrp2Bind(int port, String value) {

			String strPort = String.valueOf(port);
			String strTmp = OID_VLAN_PORT_SETTING_GVRP + "." + strPort;
			logger.debug("SNMP SetGvrp2Bind" + strTmp + " " + value);
			SnmpVarbind vbs = new SnmpVarbind(strTmp, value, (byte)1);
    
    		
			
			return vbs;
	}


    public SnmpResponse SetGlobalIsolation2Device(String inIp, SnmpProtocol inSnmp, Device device, String value) 
    {
    	SnmpResponse snmpResponse = null;
    	try {
			snmpResponse.errorStatus = 0;
			return snmpResponse;
		}catch (Exception e) {
			return snmpResponse;
		}	
	}



	/**
	 * Writes the model's global isolation OID with value; port is not used and no port suffix is
	 * appended.
	 */
	public SnmpResponse SetIsolation2Device(String inIp, SnmpProtocol inSnmp, Device device, int port, String value) {
		SnmpResponse snmpResponse = null;
		SnmpManager snmpManager = null;
		try {
			snmpManager = getSnmpMgt(inIp, inSnmp);

			String strGlobalPortIsolationState = mibManager.getOidByNameAndModel("tagVlanPortIsolationState", device.getDeviceModel().getName());
			logger.debug("\r\n  global - getOidByNameAndModel,tagVlanPortIsolationState=======" + strGlobalPortIsolationState + " value=" + value);

			snmpResponse = snmpManager.set(strGlobalPortIsolationState, value, (byte)1);
			if(snmpResponse.errorStatus != 0) {
				logger.debug("SNMP SetGlobalIsolation Error");
				snmpManager.destroy();
				return snmpResponse;
			}
			logger.debug("SNMP SetGlobalIsolation OK");
			snmpManager.destroy();

			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);
			return snmpResponse;
		}	
	    }


	/**
	 * Appends the port to the model's per-port isolation OID and wraps it in a varbind; the
	 * manager is opened and destroyed around the lookup without any SNMP traffic, and any
	 * exception yields null.
	 */
	public SnmpVarbind SetIsolation2Bind(String inIp, SnmpProtocol inSnmp, Device device, int port, String value) {
		SnmpResponse snmpResponse = null;
		SnmpVarbind vbs = null;
		try {
			SnmpManager snmpManager = getSnmpMgt(inIp, inSnmp);
				String strPortIsolationState = mibManager.getOidByNameAndModel("portIsolationState", device.getDeviceModel().getName());
				logger.debug("\r\n  getOidByNameAndModel,strPortIsolationState=======" + strPortIsolationState);
				String strPort = String.valueOf(port);
				String strTmp = strPortIsolationState + "." + strPort;
				logger.debug("SNMP SetIsolation2Bind" + strTmp + " " + value);
				vbs = new SnmpVarbind(strTmp, value, (byte)1);
			snmpManager.destroy();	
		}catch (Exception e) { }
		return vbs;
	}


	/**
	 * Writes one port's frame type on the fixed frame-type column.
	 */
	public SnmpResponse SetFrameType2Device(String inIp, SnmpProtocol inSnmp, int port, String value) 
	{
		SnmpResponse snmpResponse = null;
		SnmpManager snmpManager = null;
		try {
			snmpManager = getSnmpMgt(inIp, inSnmp);
			String strPort = String.valueOf(port);
			String strTmp = OID_VLAN_PORT_SETTING_FRAMETYPE + "." + strPort;
			logger.debug("SNMP SetFrameType2Device" + strTmp + " " + value);
			snmpResponse = snmpManager.set(strTmp, value, (byte)1);
			if(snmpResponse.errorStatus != 0) {
				logger.debug("SNMP SetFrameType2Device Error");
				snmpManager.destroy();
				return snmpResponse;
			}
			logger.debug("SNMP SetFrameType2Device OK");
			snmpManager.destroy();

			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);
			return snmpResponse;
		}	    
	}



	/**
	 * Builds the frame-type varbind for a port without contacting any device.
	 */
	public SnmpVarbind SetFrameType2Bind(int port, String value) {
			String strPort = String.valueOf(port);
			String strTmp = OID_VLAN_PORT_SETTING_FRAMETYPE + "." + strPort;
			logger.debug("SNMP SetFrameType2Bind" + strTmp + " " + value);
			SnmpVarbind vbs = new SnmpVarbind(strTmp, value, (byte)1);
    
    		
			
			return vbs;
	}


	    /**
	     * Resolves the model's trunk-state OID, appends the port and writes value.
	     */
	    public SnmpResponse SetTrunking2Device(String inIp, SnmpProtocol inSnmp, Device device,int port, String value) 
	    {
		    SnmpResponse snmpResponse = null;
		    SnmpManager snmpManager = null;
    	 	try {
			snmpManager = getSnmpMgt(inIp, inSnmp);
			String strPort = String.valueOf(port);
			String strVlanTrunkPortState = mibManager.getOidByNameAndModel("vlanTrunkPortState", device.getDeviceModel().getName());
			logger.debug("\r\n  getOidByNameAndModel,vlanTrunkPortState=======" + strVlanTrunkPortState);

			String strTmp = strVlanTrunkPortState + "." + strPort;
			logger.debug("SNMP SetTrunking2Device" + strTmp + " " + value);
			snmpResponse = snmpManager.set(strTmp, value, (byte)1);
			if(snmpResponse.errorStatus != 0) {
				logger.debug("SNMP SetTrunking2Device Error");
				snmpManager.destroy();
				return snmpResponse;
			}
			logger.debug("SNMP SetTrunking2Device OK");
			snmpManager.destroy();

			return snmpResponse;
    	 	}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);
			return snmpResponse;
		}	

	    }


	    /**
	     * Same OID construction as SetTrunking2Device but only returns the varbind; any exception
	     * yields null.
	     */
	    public SnmpVarbind SetTrunking2Bind(String inIp, SnmpProtocol inSnmp, Device device,int port, String value) {

    	 	SnmpResponse snmpResponse = null;
    	 	SnmpVarbind vbs = null;
    	 	try {
    	 		SnmpManager snmpManager = getSnmpMgt(inIp, inSnmp);
    			String strPort = String.valueOf(port);
    			String strVlanTrunkPortState = mibManager.getOidByNameAndModel("vlanTrunkPortState", device.getDeviceModel().getName());
    			logger.debug("\r\n  getOidByNameAndModel,vlanTrunkPortState=======" + strVlanTrunkPortState);

    			String strTmp = strVlanTrunkPortState + "." + strPort;
    			logger.debug("SNMP SetTrunking2Bind" + strTmp + " " + value);
    			vbs = new SnmpVarbind(strTmp, value, (byte)1);
    			snmpManager.destroy();
    			}catch (Exception e) { }
			return vbs;
	}


	/**
	 * Walks the VLAN status column with repeated getNext calls and returns each row's index suffix
	 * as a VID string. If getAll on the same column finds as many rows as the walk, the device is
	 * marked synced in the database; a mismatch leaves the stored flag as it was. Any exception
	 * returns the VIDs collected so far.
	 */
	public List<String> getTotalVID(Device device, SnmpProtocol inSnmp) {
		int totalports = 0;
		int vidSize = 0;
		List<String> VIDList = new ArrayList<String>();
		SnmpManager snmpManager = null;
		try {
			snmpManager = getSnmpMgt(device.getDeviceIp(), inSnmp);
			SnmpResponse response = snmpManager.getNext(OID_VLAN_GROUP_STATUS);
			List<String> oidsList = response.getOids();
			String strOID = "";
			String strVID = "";
			logger.debug("\r\n OID -> substring \r\n" + oidsList.get(0).substring(0, 26));	
			// walk the VLAN status column while the OID stays inside it and advances
			while(oidsList.get(0).substring(0, 26).equals("1.3.6.1.2.1.17.7.1.4.3.1.5") && !oidsList.get(0).equals(strOID)){
				strOID = oidsList.get(0);
				logger.debug("SNMP getTotalVID VID_1 size->"+ vidSize +",VID ->"+ strVID);
				// Example: "1.3.6.1.2.1.17.7.1.4.3.1.5.10" yields the VID "10".
				strVID = strOID.replace("1.3.6.1.2.1.17.7.1.4.3.1.5.", "");
				logger.debug("\r\n parse strVID \r\n" + strVID);
				logger.debug("SNMP getTotalVID VID size->"+ vidSize +",VID ->"+ strVID);
				VIDList.add(strVID);
				logger.debug("\r\n strOID \r\n" + strOID);
				response = snmpManager.getNext(strOID);
				oidsList = response.getOids();							
				logger.debug("\r\n OID -> getnext OID \r\n" + oidsList.get(0));	
			}
			logger.debug("SNMP getTotalVID VID finish->");	 
			
			Vector<varbind> statusOids = snmpManager.getAll(OID_VLAN_GROUP_STATUS);
			if(statusOids.size() == VIDList.size()){
                logger.debug("--------------set sync flag to database device ip:"+device.getDeviceIp());
                updateSyncFlag2Db(device.getId(), true);
            }			
			
			snmpManager.destroy();
			
			return VIDList;
		} catch (Exception e) {
		DiscoverUtil.destroySnmpManager(snmpManager);
		return VIDList;
		}
	}


	/**
	 * Writes the VLAN name for a VID, using type code 2 as the join, forbidden and tag writes
	 * below do.
	 */
	public SnmpResponse SetVlanName2Device(String inIp, SnmpProtocol inSnmp, int VID, String value) {
		SnmpResponse snmpResponse = null;
		SnmpManager snmpManager = null;
		try {
			snmpManager = getSnmpMgt(inIp, inSnmp);
			String strVID = String.valueOf(VID);
			String strTmp = OID_VLAN_GROUP_NAME + "." + strVID;
			snmpResponse = snmpManager.set(strTmp, value, (byte)2);
			if(snmpResponse.errorStatus != 0) {
				snmpManager.destroy();
				return snmpResponse;
			}	
			snmpManager.destroy();
			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);

			return snmpResponse;
		}	
	}
	
	/**
	 * Writes the whole join port list for a VID in one set; value must already be in the form the
	 * device expects.
	 */
	public SnmpResponse SetVlanPortJoin2Device(String inIp, SnmpProtocol inSnmp, int VID, String value) {
		SnmpResponse snmpResponse = null;
		SnmpManager snmpManager = null;
		try {
			snmpManager = getSnmpMgt(inIp, inSnmp);
			String strVID = String.valueOf(VID);
			String strTmp = OID_VLAN_GROUP_JOIN + "." + strVID;
			logger.debug("SNMP SetVlanPortJoin2Device" + strTmp + " " + value);
			snmpResponse = snmpManager.set(strTmp, value, (byte)2);
			if(snmpResponse.errorStatus != 0) {
				logger.debug("SNMP SetVlanPortJoin2Device Error");
				snmpManager.destroy();
				return snmpResponse;
			}
			logger.debug("SNMP SetVlanPortJoin2Device OK");
			snmpManager.destroy();

			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);

			return snmpResponse;
		}
	}

	/**
	 * Writes the forbidden port list for a VID the same way as the join list.
	 */
	public SnmpResponse SetVlanPortForbidden2Device(String inIp, SnmpProtocol inSnmp, int VID, String value) {
        SnmpResponse snmpResponse = null;
        SnmpManager snmpManager = null;
        try {
		snmpManager = getSnmpMgt(inIp, inSnmp);
		String strVID = String.valueOf(VID);
		String strTmp = OID_VLAN_GROUP_FORBIDDEN + "." + strVID;
		
        logger.debug("SNMP SetVlanPortForbidden2Device"+strTmp+"-"+value+"-");
		snmpResponse = snmpManager.set(strTmp, value, (byte)2);
		if(snmpResponse.errorStatus != 0) {
			logger.debug("SNMP SetVlanPortForbidden2Device Error");
				snmpManager.destroy();
				return snmpResponse;
		}
		logger.debug("SNMP SetVlanPortForbidden2Device OK");
			snmpManager.destroy();

			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);

			return snmpResponse;
		}
	}

	/**
	 * Writes the tag port list for a VID the same way as the join list.
	 */
	public SnmpResponse SetVlanPortTag2Device(String inIp, SnmpProtocol inSnmp, int VID, String value) {
		SnmpResponse snmpResponse = null;
		SnmpManager snmpManager = null;
		try {
			snmpManager = getSnmpMgt(inIp, inSnmp);

			String strVID = String.valueOf(VID);
			String strTmp = OID_VLAN_GROUP_TAG + "." + strVID;
			logger.debug("SNMP SetVlanPortTag2Device" + strTmp + " " + value);
			snmpResponse = snmpManager.set(strTmp, value, (byte)2);
			if(snmpResponse.errorStatus != 0) {
				logger.debug("SNMP SetVlanPortTag2Device Error");
				snmpManager.destroy();
				return snmpResponse;
			}
			logger.debug("SNMP SetVlanPortTag2Device OK");
			snmpManager.destroy();

			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);

			return snmpResponse;
		}
	}
    /**
     * Writes any status value for a VID; Create and Delete are the fixed-value cases of this
     * write.
     */
    public SnmpResponse SetVlanStatus2Device(String inIp, SnmpProtocol inSnmp, int VID, String value) {
		SnmpResponse snmpResponse = null;
		SnmpManager snmpManager = null;
		try {
			snmpManager = getSnmpMgt(inIp, inSnmp);

			String strVID = String.valueOf(VID);
			String strTmp = OID_VLAN_GROUP_STATUS + "." + strVID;
			
			snmpResponse = snmpManager.set(strTmp, value, (byte)1);
			if(snmpResponse.errorStatus != 0) {
				snmpManager.destroy();
				return snmpResponse;
			}
			snmpManager.destroy();
			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);
			return snmpResponse;
		}
	}
	/**
	 * Sends every varbind in vbs in a single set request, so one error status covers the whole
	 * batch.
	 */
	public SnmpResponse SetAllPortSetting2Device(String inIp, SnmpProtocol inSnmp, ArrayList<SnmpVarbind> vbs) {
		SnmpResponse snmpResponse = null;
		logger.debug("===**** enter SetAllPortSetting2Device");
		SnmpManager snmpManager = null;
		try {
			snmpManager = getSnmpMgt(inIp, inSnmp);

			snmpResponse = snmpManager.set(vbs);
			if(snmpResponse.errorStatus != 0) {
				logger.debug("===**** SetAllPortSetting2Device Error");
				snmpManager.destroy();
				return snmpResponse;
			}
			snmpManager.destroy();
			logger.debug("===**** SetAllPortSetting2Device OK");

			return snmpResponse;
		}catch (Exception e) {
			DiscoverUtil.destroySnmpManager(snmpManager);

			return snmpResponse;
		}
	}	
	/**
	 * Converts each character's code to two lowercase hex digits and prefixes "0x"; for example
	 * "\n" (code 10) becomes "0a", so "\nA" gives "0x0a41". Codes above 255 give more than two
	 * digits.
	 */
	public String Ascii2Hex(String strAscii) {
		 String hexstr="";
		 String unitHex="";
		 //convert ascii to hex.
		 for (int i=0;i<strAscii.length();i++)
		 {
			  char c=strAscii.charAt(i);
			  int k=(int) c;
			  unitHex=Integer.toString(k,16);
			  if (unitHex.length()==1)
			   unitHex="0"+unitHex;
			  hexstr=hexstr+unitHex;
		 }
		 hexstr="0x"+hexstr; 
		 logger.debug("Ascii2Hex = " + hexstr);
		 return hexstr;

	}
	
	/**
	 * Returns 8 times the largest even count of leading zero hex digits, from 16 down to 2,
	 * provided at least two more digits follow. Example: "0x0000000012ab" becomes "0000000012ab"
	 * (12 digits); the first check that passes is length at least 10 with "00000000" leading,
	 * giving 32.
	 */
	public int GetShiftPos(String strHex) {
		int ShiftPos = 0;
		String subStr = "";
		// Every "0x" is removed, not just a leading one.
		strHex = strHex.replace("0x","");
		//16
		if(strHex.length()>=18){
			subStr = strHex.substring(0,16);
			if(subStr.equals("0000000000000000")){
				ShiftPos = 64;
				logger.debug("===**** shoftPos="+ ShiftPos+" o string="+subStr);
				return ShiftPos;
			}
		}
		//14
		if(strHex.length()>=16){
			subStr = strHex.substring(0,14);
			if(subStr.equals("00000000000000")){
				ShiftPos = 56;
				logger.debug("===**** shoftPos="+ ShiftPos+" o string="+subStr);
				return ShiftPos;
			}
		}
		//12
		if(strHex.length()>=14){
			subStr = strHex.substring(0,12);
			if(subStr.equals("000000000000")){
				ShiftPos = 48;
				logger.debug("===**** shoftPos="+ ShiftPos+" o string="+subStr);
				return ShiftPos;
			}
		}
		//10
		if(strHex.length()>=12){
			subStr = strHex.substring(0,10);
			if(subStr.equals("0000000000")){
				ShiftPos = 40;
				logger.debug("===**** shoftPos="+ ShiftPos+" o string="+subStr);
				return ShiftPos;
			}
		}
		// 8
		if(strHex.length()>=10){
			subStr = strHex.substring(0,8);
			if(subStr.equals("00000000")){
				ShiftPos = 32;
				logger.debug("===**** shoftPos="+ ShiftPos+" o string="+subStr);
				return ShiftPos;
			}
		}
		//6
		if(strHex.length()>=8){
			subStr = strHex.substring(0,6);
			if(subStr.equals("000000")){
				ShiftPos = 24;
				logger.debug("===**** shoftPos="+ ShiftPos+" o string="+subStr);
				return ShiftPos;
			}
		}
		//4
		if(strHex.length()>=6){
			subStr = strHex.substring(0,4);
			if(subStr.equals("0000")){
				ShiftPos = 16;
				logger.debug("===**** shoftPos="+ ShiftPos+" o string="+subStr);
				return ShiftPos;
			}
		}
		//2
		if(strHex.length()>=4){
			subStr = strHex.substring(0,2);
			if(subStr.equals("00")){
				ShiftPos = 8;
				logger.debug("===**** shoftPos="+ ShiftPos+" o string="+subStr);
				return ShiftPos;
			}
		}
		//others
		return ShiftPos; 
	}

	/**
	 * Updates the first stored sync record for the device, or creates one when none exists, then
	 * saves it with the given flag.
	 */
	public void updateSyncFlag2Db(int deviceid, boolean syncFlag) {
		VlanSyncInfo syncInfo = null;
		List<VlanSyncInfo> syncInfoItems = dao.getSynFlagByDeviceId(deviceid);
		if(syncInfoItems != null && !syncInfoItems.isEmpty()){
			syncInfo = syncInfoItems.get(0);
		} else {
			syncInfo = new VlanSyncInfo();
			syncInfo.setDeviceid(deviceid);
		}
		syncInfo.setSyncOK(syncFlag);
		
		logger.debug("--------------set sync flag to database"+syncInfo.isSyncOK());
		dao.saveOrUpdateVlanSyncInfo(syncInfo);
		
	}

	/**
	 * Triggers the device's configuration save by writing "1" to the model's save OID; failures
	 * are logged and not reported to the caller.
	 */
	protected void saveConfiguration(Device device) {
		SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
		String modelname = device.getDeviceModel().getName();
		String saveOid = this.mibManager.getOidByNameAndModel("sysMgmtConfigSave", modelname);

		try {
			snmp.set(saveOid, String.valueOf("1"), (byte)1);
			logger.info("****Success to save configurations*****");
			snmp.destroy();

		} catch (Exception e) {
			e.printStackTrace();
			logger.error("****Fail to save configurations*****");
			DiscoverUtil.destroySnmpManager(snmp);

		}
	}
	
	/**
	 * Any nonzero feature version counts as supported; devMgmtInit must have been set through an
	 * instance setter before this static call.
	 */
	public static boolean isSupportVlan(Device dev) {
		boolean isSupport = true;
		// 70002: VLAN feature id
		if (devMgmtInit.getFeatureVersionByDevice(dev.getId(), 70002) == 0) {
			isSupport = false;
		}
		return isSupport;
	}
	
	/**
	 * The firmware string is compared numerically, so "3.9" passes (3.9 ≥ 3.80) while "3.10"
	 * parses as 3.1 and fails; a null or unparsable firmware also fails.
	 */
	public static boolean isFirmwareVersionMet(Device dev) {
		boolean ifFirmwareVersionMet = true;
		try {
			if(dev.getFirmware() ==null || new Double(dev.getFirmware())<3.80){
				ifFirmwareVersionMet = false;
			}
		} catch (NumberFormatException nfe) {
			ifFirmwareVersionMet = false;
		}
		
		return ifFirmwareVersionMet;
	}
}
