/*
 * Holds one managed network device as discovery and polling fill it in: SNMP system values
 * (sysDescr, sysOid, sysServices, uptime and the like), status-polling settings, a list of TCP
 * ports to watch, and wireless AP details. Setters store these values and derived checks read them
 * back. Vendor and product checks match the device's sysOid, or the attached Model's sysOid,
 * against the Telvetor prefixes. isRouter decodes sysServices, and passPollingCriteria compares a
 * polled value with statusValue using the operator kept in statusEpr. getSysInfo and
 * getWirelessInfo render the current state as small XML documents, and the constructor seeds eight
 * TCP port entries that setTcpPorts can later replace.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.common.util.MACUtils;
import com.telvetor.midas.core.pojo.apmanager.APManagerConstants;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.pojo.script.ScriptSchedule;
import com.telvetor.midas.core.pojo.uam.AccountGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Device extends SnmpEnabledComponent {

	private static final Logger logger = LoggerFactory.getLogger(Device.class) ;
	public static final String IANA_PRIVATE_ENTERPRISE = "1.3.6.1.4.1" ;
	/**
	 * isTelvetorDevice matches TELVETOR_OID as a dotted prefix. The other vendor checks below match
	 * these prefixes with contains(), so they can match anywhere in a sysOid.
	 */
	public static final String TELVETOR_OID							=	"1.3.6.1.4.1.890" ;
	public static final String TELVETOR_SWITCH 					= 	TELVETOR_OID + ".1.5" ;
	public static final String TELVETOR_WIRELESS_AP			=	TELVETOR_OID + ".1.9" ;
	public static final String TELVETOR_NWA1300N_SERIES	=	TELVETOR_OID + ".1.15" ;
	public static final String TELVETOR_FIREWALL 				= 	TELVETOR_OID + ".1.6" ;
	
	/**
	 * Starts as the unknown type rather than null, so getDeviceType and isNWA1300NSeries get an
	 * object until a real type is set.
	 */
	private DeviceType deviceType = DeviceType.newUnknownType();
	private Model deviceModel ;
	private String vendorName = "";
	private String sysDescr = "";
	private String sysOid = "";
	private String sysName = "";
	private String sysContact = "";
	private String sysLocation = "";
	/**
	 * Raw uptime text; getUpTime reads it as a count of hundredths of a second.
	 */
	private String sysUptime = "";
	private String sysService = "";
	/**
	 * Must stay non-null, because isRouter unboxes it in a numeric comparison.
	 */
	private Integer ifaceSize = 0;
	private Integer portNumber = 0;
	
	
	private String loginUsername = "admin";
	private String loginPassword = "1234";
	private Byte upgradeStatus;
	private Short fwId;
	private String firmware;
	private Byte alarmStatus;
	private Byte performanceMonitorStatus;
	
	/**
	 * Read by needConfigureProfile; the inventory variant decides from wlanBasicInfo instead.
	 */
	private boolean associatedProfile ;
	
	private boolean enableStatusPolling = true ;
	private boolean enableServicePolling = false ;
	private String statusVar ;
	/**
	 * Holds an ordinal of PollingStatusExpression rather than the enum; passPollingCriteria
	 * indexes values() with it, so it must stay non-null and within 0 to 2. The default
	 * GreaterThan is 0.
	 */
	private Integer statusEpr = PollingStatusExpression.GreaterThan.ordinal() ;
	private String statusValue ;
	private String mac ;
	private List<TcpPort> tcpPorts = new ArrayList<TcpPort>() ;
	private String roomNumber ;
	private WirelessBasicInfo wlanBasicInfo;
	
	public Device() {
		// Field initializers, including the empty tcpPorts list, run before this body even though
		// some fields are declared further down, so createDefaultTcpPorts sees an empty list here
		// and adds its defaults.
		createDefaultTcpPorts() ;
	}

	private Set<AccountGroup> accountGroupList = new HashSet<AccountGroup>() ;
	/**
	 * Marked transient, so Java serialization of a Device leaves these two tables out.
	 */
	private transient List<IfEntry> ifTable = new ArrayList<IfEntry>() ;
	private transient List<IpAddrEntry> ipAddrTable = new ArrayList<IpAddrEntry>() ;
	private boolean supportPortMgmt ;
	private boolean supportRMON ;
	/**
	 * Set from outside; isSNMPSupported reads it.
	 */
	private boolean snmpReachable ;

	public enum PollingStatusExpression {
		GreaterThan, Equals, LessThan
	}
	public boolean isSnmpReachable() {
		return snmpReachable;
	}

	public void setSnmpReachable(boolean snmpReachable) {
		this.snmpReachable = snmpReachable;
	}

	public boolean isSupportPortMgmt() {
		return supportPortMgmt;
	}

	public boolean isSupportRMON() {
		return supportRMON;
	}

	public void setSupportRMON(boolean supportRMON) {
		this.supportRMON = supportRMON;
	}


	public void setSupportPortMgmt(boolean supportPortMgmt) {
		this.supportPortMgmt = supportPortMgmt;
	}

	public Set<AccountGroup> getAccountGroupList() {
		return accountGroupList;
	}

	private List<ScriptSchedule> scriptScriptList = new ArrayList<ScriptSchedule>() ;
	
	private Set<PerformanceMonitoring> performanceMonitorSet = new HashSet<PerformanceMonitoring>() ;

	public void setAccountGroupList(Set<AccountGroup> accountGroupList) {
		this.accountGroupList = accountGroupList;
	}

	public Model getDeviceModel() {
		return deviceModel;
	}
	
	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void setDeviceModel(Model deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getSysDescr() {
		return sysDescr;
	}

	public void setSysDescr(String sysDescr) {
		this.sysDescr = sysDescr;
	}
	

	public String getSysOid() {
		return sysOid;
	}

	public void setSysOid(String sysOid) {
		this.sysOid = sysOid;
	}

	public String getSysName() {
		return sysName;
	}

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}

	public String getSysContact() {
		return sysContact;
	}

	public void setSysContact(String sysContact) {
		this.sysContact = sysContact;
	}

	public String getSysLocation() {
		return sysLocation;
	}

	public void setSysLocation(String sysLocation) {
		this.sysLocation = sysLocation;
	}

	public String getSysUptime() {
		return sysUptime;
	}

	public void setSysUptime(String sysUptime) {
		this.sysUptime = sysUptime;
	}

	/**
	 * Converts sysUptime from hundredths of a second to milliseconds and formats that with
	 * DateUtil; for example "360000" becomes 3,600,000 ms, one hour. Null, empty or non-numeric
	 * text yields "" instead of an exception, and a parse failure is only logged at debug level.
	 */
	public String getUpTime() {
		if (this.sysUptime==null || this.sysUptime.equals("")) {
			return "";
		} else {
			try {
				long uptime = Long.parseLong(this.sysUptime) * 10L;
				return DateUtil.getPeriodByTimeMillis(uptime);
			}
			catch (NumberFormatException e) {
				logger.debug(e.getMessage()) ;
				return "" ;
			}
		}
	}

	public String getSysService() {
		return sysService;
	}

	public void setSysService(String sysService) {
		this.sysService = sysService;
	}

	@Override
	public Date getDiscoveredDate() {
		return discoveredDate;
	}

	@Override
	public void setDiscoveredDate(Date discoveredDate) {
		this.discoveredDate = discoveredDate;
	}

	@Override
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	@Override
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public Integer getIfaceSize() {
		return ifaceSize;
	}

	public void setIfaceSize(Integer ifaceSize) {
		this.ifaceSize = ifaceSize;
	}



	
	public Integer getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(Integer portNumber) {
		this.portNumber = portNumber;
	}


	public Byte getUpgradeStatus() {
		return upgradeStatus;
	}

	public void setUpgradeStatus(Byte upgradeStatus) {
		this.upgradeStatus = upgradeStatus;
	}


	public Short getFwId() {
		return fwId;
	}

	public void setFwId(Short fwId) {
		this.fwId = fwId;
	}

	public String getFirmware() {
		return firmware;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public String getLoginUsername() {
		return loginUsername ;
	}

	public void setLoginUsername(String loginUsername) {
		this.loginUsername = loginUsername;
	}

	public String getLoginPassword() {
		return loginPassword ;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public List<IfEntry> getIfTable() {
		return ifTable;
	}

	public void setIfTable(List<IfEntry> ifTable) {
		this.ifTable = ifTable;
	}

	public List<IpAddrEntry> getIpAddrTable() {
		return ipAddrTable;
	}

	public void setIpAddrTable(List<IpAddrEntry> ipAddrTable) {
		this.ipAddrTable = ipAddrTable;
	}



	public List<TcpPort> getTcpPorts() {
		return tcpPorts;
	}

	public void setTcpPorts(List<TcpPort> tcpPorts) {
		this.tcpPorts = tcpPorts;
	}

	public void addPort(TcpPort port) {
		tcpPorts.add(port) ;
	}

	public boolean isEnableStatusPolling() {
		return enableStatusPolling;
	}

	public void setEnableStatusPolling(boolean enableStatusPolling) {
		this.enableStatusPolling = enableStatusPolling;
	}

	public boolean isEnableServicePolling() {
		return enableServicePolling;
	}

	public void setEnableServicePolling(boolean enableServicePolling) {
		this.enableServicePolling = enableServicePolling;
	}

	public String getStatusVar() {
		return statusVar;
	}

	public void setStatusVar(String statusVar) {
		this.statusVar = statusVar;
	}

	public Integer getStatusEpr() {
		return statusEpr;
	}

	public void setStatusEpr(Integer statusEpr) {
		this.statusEpr = statusEpr;
	}

	public String getStatusValue() {
		return statusValue;
	}

	public void setStatusValue(String statusValue) {
		this.statusValue = statusValue;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		// Stores the result of MACUtils.converterMAC rather than the argument, so getMac returns
		// the converted form.
		this.mac = MACUtils.converterMAC(mac) ;
	}

	public Byte getAlarmStatus() {
		return alarmStatus;
	}


	public void setAlarmStatus(Byte alarmStatus) {
		this.alarmStatus = alarmStatus;
	}


	public Byte getPerformanceMonitorStatus() {
		return performanceMonitorStatus;
	}


	public void setPerformanceMonitorStatus(Byte performanceMonitorStatus) {
		this.performanceMonitorStatus = performanceMonitorStatus;
	}


	public List<ScriptSchedule> getScriptScriptList() {
		return scriptScriptList;
	}

	public void setScriptScriptList(List<ScriptSchedule> scriptScriptList) {
		this.scriptScriptList = scriptScriptList;
	}

	
	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

	public WirelessBasicInfo getWlanBasicInfo() {
		return wlanBasicInfo;
	}

	public void setWlanBasicInfo(WirelessBasicInfo wlanBasicInfo) {
		this.wlanBasicInfo = wlanBasicInfo;
	}

	@Override
	public String toString() {
		// deviceIp and deviceStatus come from the superclass; only identity and SNMP system fields
		// are listed.
		return "[deviceIp]=" + deviceIp + ",[deviceType]=" + deviceType
				+ ",[vendorName]=" + vendorName + ",[sysName]=" + sysName
				+ ",[sysContact]=" + sysContact + ",[sysLocation]="
				+ sysLocation + ",[sysUptime]=" + sysUptime
				+ ",[deviceStatus]=" + deviceStatus ;
 	}


	/**
	 * Joins the port numbers of tcpPorts with commas and removes the trailing comma, so ports 80
	 * and 21 give "80,21" and an empty list gives "".
	 */
	public String getTcpPort() {
		StringBuffer buffer = new StringBuffer() ;
		for(TcpPort port:tcpPorts) {
			buffer.append(port.getPortNumber() + ",") ;
		}
		if (buffer.length() > 0) {
			buffer = buffer.deleteCharAt(buffer.length() - 1) ;
		}
		return buffer.toString() ;
	}
	
	/**
	 * Falls back to a fixed OID when statusVar is null or empty, so status polling always has an
	 * OID to query.
	 */
	public String getPollingOid() {
		if(StringUtils.isEmpty(statusVar))
			return "1.3.6.1.2.1.1.1.0" ;
		else 
			return this.statusVar ;
	}
	
	/**
	 * Computes a signed difference between pollingValue and statusValue, then checks its sign
	 * against the operator in statusEpr. When both strings are digits only they are parsed as
	 * longs, so "10" against "9" gives 1 and passes GreaterThan; otherwise they are compared as
	 * strings, where "10" against "9" gives a negative result. pollingValue must be non-null on
	 * the string path.
	 */
	public boolean passPollingCriteria(String pollingValue) {
		long result = 0L ;
		// isNumeric accepts digits only, so a sign or decimal point, as in "-5" or "1.5", sends
		// both values to the string comparison.
		if(StringUtils.isNumeric(pollingValue) && StringUtils.isNumeric(this.statusValue)) {
			try{
				long v1 = Long.valueOf(pollingValue) ;
				long v2 = Long.valueOf(this.statusValue) ;
				result = v1 - v2 ;
			} catch(Exception e) {
				return true ;
			}
		} else {
			result = pollingValue.compareTo(this.statusValue) ;
		}
		
		// Ordinal 0 is GreaterThan, 1 Equals and 2 LessThan; each case returns false when the sign
		// of result disagrees and otherwise falls through to true.
		PollingStatusExpression exp = PollingStatusExpression.values()[statusEpr] ;
		switch (exp) {
		case GreaterThan:
			if(result <= 0) {
				return false ;
			}			
			break ;
		case Equals:
			if(result != 0) {
				return false ;
			}
			break ;
		case LessThan:
			if(result >= 0) {
				return false ;
			}
			break ;
		default:
			return true ;
		}
		
		return true ;
	}
	
	/**
	 * With ifaceSize 4 and sysService "78", layers 2, 3, 4 and 7 are decoded, so the layer-3 test
	 * and the two-interface minimum both hold and the result is true.
	 */
	public boolean isRouter() {
		return this.ifaceSize >= 2 && decodeSysServices().contains(3) ;
	}
	
	/**
	 * Treats sysService as a bit mask in which bit n-1 marks layer n; "78" is binary 1001110,
	 * giving layers 2, 3, 4 and 7. Empty or non-numeric text gives an empty list, while a digit
	 * string beyond int range makes Integer.valueOf throw.
	 */
	public List<Integer> decodeSysServices() {
		List<Integer> services = new ArrayList<Integer>() ;
		if(!StringUtils.isEmpty(this.sysService) && StringUtils.isNumeric(this.sysService)) {
			int sysServices = Integer.valueOf(this.sysService) ;
			for(int layer = 1 ; layer <= 7 ; layer ++) {
				// Math.pow returns a double, so it is rounded back to the int masks 1, 2, 4 up to
				// 64.
				int base = (int) Math.round(Math.pow(2, layer - 1)) ;
				if( (sysServices & base) != 0 ) {
					services.add(layer) ;
				}
			}	
		}

		return services ;
	}
	
	/**
	 * True when snmpReachable is set, or when the superclass's polling method has the SNMP type
	 * ordinal even if the device is not reachable; the polling method must be non-null.
	 */
	public boolean isSNMPSupported() {
		int type = this.getPollingMethod().getPollingType();
		return this.isSnmpReachable() || type == PollingMethod.PollingType.SNMP.ordinal();
	}
	
	public boolean isTelvetorDevice() {
		if (StringUtils.isEmpty(this.sysOid)) {
			return false;
		}
		// For example "1.3.6.1.4.1.890.1.5.8" passes, while "1.3.6.1.4.1.8901.2" fails because the
		// character after the prefix is not a dot.
		return this.sysOid.equals(Device.TELVETOR_OID) || this.sysOid.startsWith(Device.TELVETOR_OID + ".");
	}

	
	/**
	 * Checks the device's own sysOid, then the Model's; either match is enough, so a device with
	 * an empty sysOid can still be classed by its model. A Model, when present, must have a
	 * non-null sysOid or contains throws.
	 */
	public boolean isTelvetorSwitch() {
		return (!StringUtils.isEmpty(this.sysOid) && this.sysOid.contains(Device.TELVETOR_SWITCH)) || 
			   (this.deviceModel != null && this.deviceModel.getSysOid().contains(Device.TELVETOR_SWITCH));
	}

	/**
	 * Same two-source check as isTelvetorSwitch, using the wireless AP prefix.
	 */
	public boolean isTelvetorWirelessAp() {
		return (!StringUtils.isEmpty(this.sysOid) && this.sysOid.contains(Device.TELVETOR_WIRELESS_AP)) ||
				(this.deviceModel != null && this.deviceModel.getSysOid().contains(Device.TELVETOR_WIRELESS_AP));
	}
	
	public boolean isTelvetorFirewall() {
		// The guard avoids building the message string when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("Device's sysOid: " + this.sysOid + ", and deviceModel: "
					+ this.deviceModel);
		}
		// Same two-source check as isTelvetorSwitch, using the firewall prefix.
		return (!StringUtils.isEmpty(this.sysOid) && this.sysOid.contains(Device.TELVETOR_FIREWALL)) 
		|| (this.deviceModel != null && this.deviceModel.getSysOid().contains(Device.TELVETOR_FIREWALL));
	}

	public boolean isTelvetorNWA1300NSeries() {
		// Same two-source check as isTelvetorSwitch, using the NWA1300N series prefix.
		return (!StringUtils.isEmpty(this.sysOid) && this.sysOid.contains(Device.TELVETOR_NWA1300N_SERIES))
				|| (this.deviceModel != null && this.deviceModel.getSysOid().contains(Device.TELVETOR_NWA1300N_SERIES));
	}
	
    /**
     * True only for a Telvetor firewall whose model has a non-empty name and is not ZyNOS. Without a
     * model it stays false.
     */
    public boolean isZLD() {
        boolean result = false;
        if (this.isTelvetorFirewall()) {
            Model model = this.deviceModel;
            if (logger.isDebugEnabled()) {
                    logger.debug("This device is telvetor firewall, and model is: "
                                    + model);
            }
            if (model != null && model.getName() != null
                            && !model.getName().equals("")) {
                    if (logger.isDebugEnabled()) {
                            logger.debug("Model name: "
                                            + model.getName());
                    }
                    result = !model.isZyNos();
            }
        }
        return result;
    }
	
	/**
	 * Resets the SNMP system fields to "" rather than null, matching their initial values, so
	 * getUpTime and the XML output keep getting strings; vendor, firmware and type are left as
	 * they are.
	 */
	public void clearSysinfo() {
		this.sysDescr = "" ;
		this.sysContact = "" ;
		this.sysLocation = "" ;
		this.sysName = "";
		this.sysOid = "";
		this.sysService = "";
		this.sysUptime = "";
	}
	
	/**
	 * Return sysinfo as an XML snippet, with a flag telling whether any field has data.
	 * @return
	 */
	public String getSysInfo() {
		StringBuilder sb = new StringBuilder();
		// id, deviceStatus and getStatus come from the superclass. The status goes inside CDATA
		// instead of being escaped, a null firmware gives an empty element, and isOffline is true
		// only when deviceStatus equals the offline ordinal.
		sb.append("<root>")
			.append("<deviceId>")
			.append(id)
			.append("</deviceId>")
			.append("<hasInfo>")
			.append(sysDescr != null || sysOid != null || getUpTime() != null 
					|| sysContact != null || sysName != null || sysLocation != null 
					|| sysService != null || getStatus() != null)
			.append("</hasInfo>")
			.append("<sysdescr>")
			.append(StringEscapeUtils.escapeXml(sysDescr))
			.append("</sysdescr>")
			.append("<sysoid>")
			.append(StringEscapeUtils.escapeXml(sysOid))
			.append("</sysoid>")
			.append("<sysuptime>")
			.append(getUpTime())
			.append("</sysuptime>")
			.append("<syscontact>")
			.append(StringEscapeUtils.escapeXml(sysContact))
			.append("</syscontact>")
			.append("<sysname>")
			.append(StringEscapeUtils.escapeXml(sysName))
			.append("</sysname>")
			.append("<syslocation>")
			.append(StringEscapeUtils.escapeXml(sysLocation))
			.append("</syslocation>")
			.append("<sysservice>")
			.append(StringEscapeUtils.escapeXml(sysService))
			.append("</sysservice>")
			.append("<devicestatus>")
			.append("<![CDATA[").append(getStatus()).append("]]>")
			.append("</devicestatus>")
			.append("<firmware>")
			.append(firmware==null?"":StringEscapeUtils.escapeXml(firmware))
			.append("</firmware>")
			.append("<isOffline>")
			.append(this.deviceStatus==MapComponent.MapComponentStatus.offline.ordinal())
			.append("</isOffline>")
			.append("</root>");
		
		return sb.toString();
	}
	
	/**
	 * Emits the same four elements whether or not wlanBasicInfo is set, so the XML keeps a fixed
	 * shape; a missing wlanBasicInfo, or any missing field in it, shows "N/A".
	 */
	public String getWirelessInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("<root>")
			.append("<deviceId>")
			.append(id)
			.append("</deviceId>");

		if ( wlanBasicInfo == null ) {
			sb.append("<wlanssid>").append("N/A").append("</wlanssid>")
				.append("<wlanMode>").append("N/A").append("</wlanMode>")
				.append("<wlanChannel>").append("N/A").append("</wlanChannel>")
				.append("<wlanPower>").append("N/A").append("</wlanPower>") ;
		} else {
			sb.append("<wlanssid>").append( wlanValue(wlanBasicInfo.getWlanssid())).append("</wlanssid>")
				.append("<wlanMode>").append( wlanValue(wlanBasicInfo.getWlanMode())).append("</wlanMode>")
				.append("<wlanChannel>").append( wlanValue(wlanBasicInfo.getWlanChannel())).append("</wlanChannel>")
				.append("<wlanPower>").append( wlanValue(wlanBasicInfo.getWlanPower())).append("</wlanPower>") ;

		}
		
		sb.append("</root>") ;
						
		return sb.toString();
	}

	/**
	 * Goes through String.valueOf, so non-string values such as numbers are escaped the same way
	 * as text; null becomes "N/A".
	 */
	private static String wlanValue(Object value) {
		return value == null ? "N/A" : StringEscapeUtils.escapeXml(String.valueOf(value));
	}

	public Set<PerformanceMonitoring> getPerformanceMonitorSet() {
		return performanceMonitorSet;
	}


	public void setPerformanceMonitorSet(
			Set<PerformanceMonitoring> performanceMonitorSet) {
		this.performanceMonitorSet = performanceMonitorSet;
	}


	/**
	 * Adds four named ports (80 Web, 21 FTP, 23 Telnet, 25 SMTP) and then four blank entries
	 * marked customized and inactive, eight in total; a list that already has entries is left
	 * alone.
	 */
	private void createDefaultTcpPorts() {
		if(tcpPorts.size() < 1) {
			tcpPorts.add(new TcpPort(80, "Web", false, false)) ;
			tcpPorts.add(new TcpPort(21, "FTP", false, false)) ;
			tcpPorts.add(new TcpPort(23, "Telnet", false, false)) ;
			tcpPorts.add(new TcpPort(25, "SMTP", false, false)) ;
			
			for(int i = 0 ; i < 4 ; i++) {
				TcpPort port = new TcpPort() ;
				port.setCustomized(true) ;
				port.setActive(false) ;
				tcpPorts.add(port) ;
			}
		}
	}

	/**
	 * Only the model named "NWA1300-NJ" can need a profile; for it the answer is the inverse of
	 * associatedProfile, and any other model, or no model, gives false.
	 */
	public boolean needConfigureProfile() {
		boolean result = false;
		if (this.getDeviceModel() != null && "NWA1300-NJ".equals(this.getDeviceModel().getName())) {
			if (this.associatedProfile){
				result =false;
			}else{
				result = true;
			}
			
		}
		return result;
	}
	
	/**
	 * Same model test as needConfigureProfile, but it decides from the wireless data: true when
	 * wlanBasicInfo, its AP configuration or its profile is missing.
	 */
	public boolean getNeedConfigureProfileForInventory() {
		boolean result = false;
		if (this.getDeviceModel() != null && "NWA1300-NJ".equals(this.getDeviceModel().getName())) {
			if (wlanBasicInfo == null || wlanBasicInfo.getApCfg() == null || wlanBasicInfo.getApCfg().getApProfile() == null ){
				result =true;
			}else{
				result = false;
			}
			
		}
		return result;
		
	}
	
	public boolean isUnManagedDevice() {
		// Compares the inherited deviceStatus with the unmanaged ordinal.
		return MapComponent.MapComponentStatus.unmanaged.ordinal() == this.deviceStatus?true:false;
	}
	
	/**
	 * Walks wlanBasicInfo, its AP configuration and its profile, and returns "N/A" when any link
	 * is null or the profile name is empty.
	 */
	public String getProfileNameStr(){
		if(this.wlanBasicInfo != null
				&& this.wlanBasicInfo.getApCfg() != null
				&& this.wlanBasicInfo.getApCfg().getApProfile() != null){
			if(!"".equals(this.wlanBasicInfo.getApCfg().getApProfile().getProfileName())){
				return this.wlanBasicInfo.getApCfg().getApProfile().getProfileName();
			}
		}
		return "N/A";
	}
	
	/**
	 * Maps the AP configuration's apply status to a display word; a missing wlanBasicInfo or
	 * configuration, or an unrecognized code, gives "".
	 */
	public String getStatusString(){
		if(this.wlanBasicInfo != null
				&& this.wlanBasicInfo.getApCfg() != null){
			switch(this.wlanBasicInfo.getApCfg().getApplyStatus()){
				case APManagerConstants.FAIL:
					return "Fail";
				case APManagerConstants.RUNNING:
					return "Running";
				case APManagerConstants.SUCCESS:
					return "Success";
				case APManagerConstants.WAITING:
					return "Waiting";
				default :
					return "";
			}
		}else{
			return "";
		}
	}
	
	 @Deprecated
	 public boolean isINWALLAP(){
		 // Delegates to the model; without a model the result is false.
		 return getDeviceModel() !=null && this.getDeviceModel().isINWALLAP();
	 }
		/**
		 * Matches the device type name exactly, whereas isTelvetorNWA1300NSeries matches on sysOid.
		 */
		public boolean isNWA1300NSeries() {
			return (getDeviceType() != null &&  "NWA1300-N Series".equals(getDeviceType().getName()));
		}


	public boolean isAssociatedProfile() {
		return associatedProfile;
	}


	public void setAssociatedProfile(boolean associatedProfile) {
		this.associatedProfile = associatedProfile;
	}
}
