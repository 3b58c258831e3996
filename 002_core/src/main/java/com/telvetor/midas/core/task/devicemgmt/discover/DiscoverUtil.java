/*
 * Gathers device details by SNMP and by TCP port probes, and writes them onto Device objects. The
 * three fetchSnmpInfo overloads chain: an auto-discovery setting becomes a list of candidate
 * SnmpProtocol copies, the list is tried in order, and each try reads the system group, the IP
 * address table and the interface table of one host. Methods that open their own SnmpManager
 * through getSnmpManager destroy it in a finally block. The table readers instead use a manager
 * supplied by the caller and never destroy it. Small helpers convert numeric strings and do dotted
 * IPv4 arithmetic for subnet membership, and getSnmpContext builds the separate ISnmpContext
 * objects.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.bean.devicemgmt.RFC1213;
import com.telvetor.midas.core.common.util.StringUtil;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Dot1TpFdbStatus;
import com.telvetor.midas.core.pojo.devicemgmt.Dot1qTpFdbEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IfEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IpAddrEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IpNetToMediaEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IpRouteEntry;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpEnabledComponent;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.devicemgmt.TcpConnEntry;
import com.telvetor.midas.core.pojo.devicemgmt.TcpPort;
import com.telvetor.midas.core.pojo.devicemgmt.UdpEntry;
import com.telvetor.midas.protocol.discovery.PortScanner;
import com.telvetor.midas.protocol.snmp.ISnmpContext;
import com.telvetor.midas.protocol.snmp.SnmpContext;
import com.telvetor.midas.protocol.snmp.SnmpContextv2c;
import com.telvetor.midas.protocol.snmp.SnmpContextv3;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * <p>
 * Utility class for SNMP fetching and discovering
 * </p>
 * 
 * 
 */
public class DiscoverUtil {

	private static final Logger logger = LoggerFactory.getLogger(DiscoverUtil.class);
	
	private static final String IP_SPLIT = ".";
	/**
	 * String.split takes a regex, so the dot must be escaped; an unescaped "." matches every
	 * character and the split yields no octets.
	 */
	private static final String IP_SPLIT_REGX = "\\.";
	/**
	 * A read community in an auto-discovery setting may hold several names separated by commas,
	 * each tried in turn.
	 */
	private static final String COMMUNITY_SPLIT_REGX = ",";

	/**
	 * Addresses and masks that fetchSnmpInfo drops from a device's IP address table.
	 */
	static final String IP_ROUTE_LOCAL = "127.0.0.1";
	static final String IP_ROUTE_MASK_ALL = "0.0.0.0";
	static final String IP_ROUTE_MASK_SUBNET = "255.255.255.0";
	static final String IP_ROUTE_MASK_ONE = "255.255.255.255";
	
	/**
	 * Matched with contains rather than equals, so any physical address holding this text is
	 * skipped when a MAC is chosen.
	 */
	static final String INVALID_MAC = "00:00:00:00:00:00";

	/**
	 * Any unparsable input gives 0 instead of an exception, because Integer.valueOf throws
	 * NumberFormatException for null as well: "12" gives 12, while "abc", "" and "3000000000"
	 * (past int range) all give 0.
	 */
	public static int toInt(final String val) {
		int intVal = 0;
		try {
			intVal = Integer.valueOf(val);
		} catch (final NumberFormatException e) {
			intVal = 0;
		}
		return intVal;
	}

	/**
	 * Same rule as toInt for long: null, non-numeric or out-of-range text gives 0.
	 */
	public static long toLong(final String val) {
		long longVal = 0;
		try {
			longVal = Long.valueOf(val);
		} catch (final NumberFormatException e) {
			longVal = 0;
		}
		return longVal;
	}

	/**
	 * The optional flag picks the community: no flag or true uses the read community, false uses
	 * the write community. Versions 0, 1 and 2 map to SNMPv1, v2c and v3; v3 ignores the community
	 * and uses the user, auth and privacy settings. Any other version, or any exception while
	 * building, returns null, which callers treat as "no SNMP".
	 */
	public static SnmpManager getSnmpManager(final String host, final SnmpProtocol protocol,
	        final boolean... getPdu) {
		SnmpManager manager = null;
		try {
			final int port = protocol.getSnmpPort();
			String community = "public";
			if (getPdu.length == 0 || getPdu[0]) {
				community = protocol.getReadCommunity();
			} else {
				community = protocol.getWriteCommunity();
			}
			switch (protocol.getSnmpVersion()) {
				case 0:
					// SNMPv1 requires read community
					manager = SnmpManager.createSNMPv1(host, port, community);
					break;
				case 1:
					// SNMPv2c also requires read community
					manager =
					        SnmpManager.createSNMPv2c(host, port, community);
					break;
				case 2:
					manager = SnmpManager.createSNMPv3(host, port,
					        protocol.getContextName(),
					        protocol.getUsername(), protocol.isEnableAuth(),
					        protocol.getAuthMethod(),
					        protocol.getAuthPassword(),
					        protocol.isEnablePrivacy(),
					        protocol.getPrivacyMode(),
					        protocol.getPrivacyPassword());
					break;
			}
		} catch (final Exception e) {
			logger.warn("Fail to create snmp context for host: "
			        + host + " : " + e.getMessage());
		}
		return manager;
	}

	/**
	 * Releases a manager got from getSnmpManager, if any. A manager already released only logs.
	 */
	public static void destroySnmpManager(final SnmpManager manager) {
		if (manager == null) {
			return;
		}
		try {
			manager.destroy();
		} catch (final Exception e) {
			logger.debug("SNMP manager destroy failed", e);
		}
	}

	/**
	 * <p>
	 * Fetch details of one SNMP device based on the IP address.
	 * </p>
	 * <p>
	 * Get sysName, deviceIp and information like ifDescr using the given SnmpProtocol
	 * </p>
	 * 
	 * @param device
	 * @param protocol
	 * @return
	 */
	public static boolean fetchSnmpInfo(final Device device, final SnmpProtocol protocol, final boolean... overwriteMac) {
		// Returns true once the system group reads back with error status 0 and non-empty values,
		// even if the later table reads yield nothing. A non-zero status, a null manager or any
		// exception gives false. The optional flag, when exactly one true value is passed, forces
		// the device MAC to be replaced.
		SnmpManager snmpManager = getSnmpManager(device.getDeviceIp(), protocol);
		if (snmpManager != null) {
			SnmpResponse response = null;
			final String deviceIp = device.getDeviceIp();
			try {
				// The seven system values are read by position, so their order in OID_SYS_ARRAY
				// must match the setters below: index 0 is sysDescr through index 6 sysService.
				response = snmpManager.get(RFC1213.OID_SYS_ARRAY);
				if (response.errorStatus == 0) {
					final String values = response.getOidsAndValues();
					if (StringUtils.isEmpty(values)) {
						return false;
					} else {
						logger.info("*****SNMP Device discovered******" + deviceIp);
						device.setSysDescr(response.getValue(0));
						device.setSysOid(response.getValue(1));
						device.setSysUptime(response.getValue(2));
						device.setSysContact(response.getValue(3));
						device.setSysName(response.getValue(4));
						device.setSysLocation(response.getValue(5));
						device.setSysService(response.getValue(6));
						device.setDeviceStatus(MapComponent.MapComponentStatus.online.ordinal());
					}
				} else {
					// Error status 5 still returns false but is not logged as an error.
					if (response.errorStatus != 5) {
						logger.error(deviceIp + " discover fail for *******************"
						        + response);
					}
					return false;
				}

				//***** Get Ip address table *********************
				snmpManager.destroy();
				snmpManager = getSnmpManager(deviceIp, protocol);
				final List<IpAddrEntry> ipAddrTable = getIpAddrTable(snmpManager);
				if (!CollectionUtils.isEmpty(ipAddrTable)) {
					Iterator<IpAddrEntry> it = ipAddrTable.iterator();
					while (it.hasNext()) {
						IpAddrEntry entry = it.next();
						if (entry.getIpAdEntAddr().isEmpty()
						        || entry.getIpAdEntNetMask().isEmpty()
						        || entry.getIpAdEntAddr().equals(IP_ROUTE_LOCAL)
						        || entry.getIpAdEntAddr().equals(IP_ROUTE_MASK_ALL)
						        || entry.getIpAdEntAddr().equals(IP_ROUTE_MASK_ONE)
						        || entry.getIpAdEntNetMask().equals(IP_ROUTE_MASK_ALL)
						        || entry.getIpAdEntNetMask().equals(IP_ROUTE_MASK_ONE)) {
							it.remove();
						}
					}
				}
				// ipAddrTable is null when the table read threw, so the device can receive null
				// here; the interface size is then left unchanged.
				device.setIpAddrTable(ipAddrTable);
				if (!CollectionUtils.isEmpty(ipAddrTable)) {
					int ifaceSize = ipAddrTable.size();
					logger.debug(deviceIp + "***iface size*******" + ifaceSize);
					device.setIfaceSize(ifaceSize);
				}

				if (snmpManager != null) {
					snmpManager.destroy();
				}
				snmpManager = getSnmpManager(deviceIp, protocol);
				final List<IfEntry> ifTable = getIfTable(snmpManager);
				if (!CollectionUtils.isEmpty(ifTable)) {
					// Distinct formatted MACs from every interface, collected before any interface
					// is removed below.
					List<String> macAddrs = new ArrayList<>();
					Iterator<IfEntry> it = ifTable.iterator();
					while (it.hasNext()) {
						IfEntry iface = it.next();

						//Extract MAC
						String descr = iface.getIfDescr();
						final String physicalAddr = iface.getIfPhysAddress();
						// Empty physical addresses and those containing the all-zero MAC are not
						// candidates.
						if (!StringUtils.isEmpty(physicalAddr) && !physicalAddr.contains(INVALID_MAC)) {
							String mac = StringUtil.formatMacAddress(physicalAddr);
							if (!macAddrs.contains(mac))
								macAddrs.add(mac);
						}

						//Ignore switch mgmt port
						if (device.isTelvetorSwitch()
						        && !StringUtils.isEmpty(descr) && descr.indexOf("swp") == -1) {
							logger.debug(deviceIp + "*********Ignore switch mgmt port********" + descr);
							// For this switch type only interfaces whose description contains
							// "swp" are kept. A MAC from a removed port still stays among the
							// candidates.
							it.remove();
						}

					}

					//Replace MAC if it is null or when overwriteMac=true
					if ((StringUtils.isEmpty(device.getMac())
					        || (overwriteMac.length == 1 && overwriteMac[0])) && !CollectionUtils.isEmpty(macAddrs)) {
						// Sorting makes the choice deterministic: the lexicographically smallest
						// MAC wins, e.g. "00:1a:..." is picked over "3c:...".
						Collections.sort(macAddrs);
						device.setMac(macAddrs.get(0));
						logger.info("*****Overwrite MAC****" + device.getMac());
					}

					device.setIfTable(ifTable);
					// Port count is the interface count after management ports were removed.
					device.setPortNumber(ifTable.size());
				}

				// SNMP discover successes
				return true;

			} catch (final Exception e) {
				e.printStackTrace();
				logger.error("Discover single device fail:", e);
			} finally {
				// Runs on every path, including the early false returns, so no manager outlives
				// this call.
				if (snmpManager != null) {
					snmpManager.destroy();
				}
			}
		}
		return false;
	}

	/**
	 * <p>
	 * Fetch details of one SNMP device based on the IP address with a list of SnmpProtocol
	 * </p>
	 * <p>
	 * Get sysName, deviceIp and information like ifDescr trying each SnmpProtocol in turn
	 * </p>
	 * 
	 * @param device
	 * @param protocols
	 * @return effective SnmpProtocol
	 */
	public static SnmpProtocol fetchSnmpInfo(final Device device, final List<SnmpProtocol> protocols) {
		// Protocols are tried in list order and the first one whose fetch succeeds is returned; an
		// empty list, or no success, gives null. The device keeps whatever the successful attempt
		// wrote.
		for (SnmpProtocol protocol : protocols) {
			if (fetchSnmpInfo(device, protocol)) {
				return protocol;
			}
		}

		return null;
	}

	/**
	 * <p>
	 * Fetch details of one SNMP device based on the IP address with auto-discovery setting
	 * </p>
	 * <p>
	 * Get sysName, deviceIp and information like ifDescr using the enabled SNMP versions and community names of the setting
	 * </p>
	 * 
	 * @param device
	 * @param setting
	 * @return effective SnmpProtocol
	 */
	public static SnmpProtocol fetchSnmpInfo(final Device device, final AutoDiscoverSetting setting) {
		SnmpProtocol protocol = setting.getSnmpProtocol();
		String community = protocol.getReadCommunity();
		String[] communities = null;
		// An empty read community returns null without any attempt, unless SNMPv3 is enabled.
		if (StringUtils.isEmpty(community) && !setting.isEnableSnmpV3())
			return null;
		else if (StringUtils.isEmpty(community))
			communities = new String[] { community };
		else
			communities = community.split(COMMUNITY_SPLIT_REGX);

		//Construct SnmpProtocol as per auto discovery setting
		List<SnmpProtocol> proList = new ArrayList<>();
		// Candidates are ordered by community first, then v1, v2c, v3. For example
		// "public,private" with v1 and v2c enabled gives public/v1, public/v2c, private/v1,
		// private/v2c. Names are not trimmed, so "public, private" tries " private". Each copy
		// carries every other property of the setting's protocol, so v3 credentials repeat once
		// per community. With no version enabled the list is empty and the result is null.
		for (String cmt : communities) {
			if (setting.isEnableSnmpV1()) {
				SnmpProtocol v1 = new SnmpProtocol();
				BeanUtils.copyProperties(protocol, v1);
				v1.setSnmpVersion(SnmpProtocol.SnmpVersion.snmpV1.ordinal());
				v1.setReadCommunity(cmt);
				proList.add(v1);
			}
			if (setting.isEnableSnmpV2()) {
				SnmpProtocol v2 = new SnmpProtocol();
				BeanUtils.copyProperties(protocol, v2);
				v2.setSnmpVersion(SnmpProtocol.SnmpVersion.snmpV2c.ordinal());
				v2.setReadCommunity(cmt);
				proList.add(v2);
			}
			if (setting.isEnableSnmpV3()) {
				SnmpProtocol v3 = new SnmpProtocol();
				BeanUtils.copyProperties(protocol, v3);
				v3.setSnmpVersion(SnmpProtocol.SnmpVersion.snmpV3.ordinal());
				v3.setReadCommunity(cmt);
				proList.add(v3);
			}
		}

		return fetchSnmpInfo(device, proList);
	}

	/**
	 * <p>
	 * Poll one SNMP device based on the IP address and oid.
	 * </p>
	 * 
	 * @param device
	 * @param oid
	 * @return
	 */
	public static MapComponent.MapComponentStatus pollWithOid(final Device device, final String oid) {
		// Uses the device's own SnmpProtocol. Only error status 0 counts as online; a null
		// manager, a non-zero status or an exception all give offline, never unknown.
		SnmpManager snmpManager = getSnmpManager(device.getDeviceIp(), device.getSnmp());
		if (snmpManager != null) {
			SnmpResponse response = null;
			try {

				response = snmpManager.get(oid);
				if (response.errorStatus == 0) {
					return MapComponent.MapComponentStatus.online;
				}
			} catch (final Exception e) {
				e.printStackTrace();
				logger.error("Poll single device fail:", e);
			} finally {
				if (snmpManager != null) {
					snmpManager.destroy();
				}
			}
		}
		return MapComponent.MapComponentStatus.offline;
	}

	//====================================================
	// SNMPv1  Mib-II tables

	public static List<IpAddrEntry> getIpAddrTable(final SnmpManager snmpManager) {
		// Returns an empty list when the manager is null but null when the read or row parsing
		// throws, so callers can tell "no SNMP" from "read failed". Columns are taken by position
		// 0 to 4 in MIB-II ipAddrEntry order.
		final List<IpAddrEntry> table = new ArrayList<>();
		if (snmpManager != null) {
			try {
				final List<List<String>> entries = snmpManager.getTable(RFC1213.OID_IPADDR_TABLE);
				for (final List<String> values : entries) {
					IpAddrEntry entry = new IpAddrEntry();
					entry.setIpAdEntAddr(values.get(0));
					entry.setIpAdEntIfIndex(toInt(values.get(1)));
					entry.setIpAdEntNetMask(values.get(2));
					entry.setIpAdEntBcastAddr(toInt(values.get(3)));
					entry.setIpAdEntReasmMaxSize(toInt(values.get(4)));
					table.add(entry);
				}
			} catch (final Exception e) {
				e.printStackTrace();
				logger.error("Fail to get ipAddrTable:" + e);
				// A row with fewer than five columns also lands here, through
				// IndexOutOfBoundsException.
				return null;
			}
		}
		return table;
	}

	public static List<IpNetToMediaEntry> getIpNetToMediaTable(final SnmpManager snmpManager) {
		final List<IpNetToMediaEntry> table = new ArrayList<>();
		if (snmpManager != null) {
			try {
				final List<List<String>> entries = snmpManager.getTable(RFC1213.OID_IPNETTOMEDIA_TABLE);
				for (final List<String> values : entries) {
					// Skip entries whose physical address is 12 characters or shorter
					if (values.get(1).length() <= 12) {
						continue;
					}
					IpNetToMediaEntry entry = new IpNetToMediaEntry();
					entry.setIpNetToMediaIfIndex(toInt(values.get(0)));
					entry.setIpNetToMediaPhysAddress(values.get(1));
					entry.setIpNetToMediaNetAddress(values.get(2));
					entry.setIpNetToMediaType(toInt(values.get(3)));
					table.add(entry);
				}
			} catch (final Exception e) {
				// Any failure, including a short row, discards the rows already parsed and returns
				// null.
				return null;
			}
		}
		return table;
	}

	/*
	 * ==============IpRouteEntry==============
	 */
	public static List<IpRouteEntry> getIpRouteTable(final SnmpManager snmpManager) {
		final List<IpRouteEntry> table = new ArrayList<>();
		if (snmpManager != null) {
			try {
				// Thirteen positional columns are expected; numeric ones go through toInt, so a
				// non-numeric value becomes 0 rather than failing the row.
				final List<List<String>> entries = snmpManager.getTable(RFC1213.OID_IPROUTE_TABLE);
				for (final List<String> values : entries) {
					IpRouteEntry entry = new IpRouteEntry();
					entry.setIpRouteDest(values.get(0));
					entry.setIpRouteIfIndex(toInt(values.get(1)));
					entry.setIpRouteMetric1(toInt(values.get(2)));
					entry.setIpRouteMetric2(toInt(values.get(3)));
					entry.setIpRouteMetric3(toInt(values.get(4)));
					entry.setIpRouteMetric4(toInt(values.get(5)));
					entry.setIpRouteNextHop(values.get(6));
					entry.setIpRouteType(toInt(values.get(7)));
					entry.setIpRouteProto(toInt(values.get(8)));
					entry.setIpRouteAge(toInt(values.get(9)));
					entry.setIpRouteMask(values.get(10));
					entry.setIpRouteMetric5(toInt(values.get(11)));
					entry.setIpRouteInfo(values.get(12));
					table.add(entry);
				}
			} catch (final Exception e) {
				return null;
			}
		}
		return table;
	}

	/*
	 * ==============TcpConnEntry==============
	 */
	public static List<TcpConnEntry> getTcpConnTable(final SnmpManager snmpManager) {
		final List<TcpConnEntry> table = new ArrayList<>();
		if (snmpManager != null) {
			try {

				final List<List<String>> entries = snmpManager.getTable(RFC1213.OID_TCP_TABLE);
				String localAddr = "";
				for (final List<String> values : entries) {
					localAddr = values.get(0);
					// Rows without a local address are skipped instead of producing entries with
					// empty keys.
					if (localAddr == null || localAddr.equals("")) {
						continue;
					}
					TcpConnEntry entry = new TcpConnEntry();
					entry.setTcpConnLocalAddress(values.get(0));
					entry.setTcpConnLocalPort(toInt(values.get(1)));
					entry.setTcpConnRemAddress(values.get(2));
					entry.setTcpConnRemPort(toInt(values.get(3)));
					entry.setTcpConnState(toInt(values.get(4)));
					table.add(entry);
				}
			} catch (final Exception e) {
				return null;
			}
		}
		return table;
	}

	/*
	 * ============== UdpEntry==============
	 */
	public static List<UdpEntry> getUDPTable(final SnmpManager snmpManager) {
		// Only the local address and port columns are read; failure returns null as in the other
		// readers.
		final List<UdpEntry> table = new ArrayList<>();
		if (snmpManager != null) {
			try {
				final List<List<String>> entries = snmpManager.getTable(RFC1213.OID_UDP_TABLE);
				for (final List<String> values : entries) {
					UdpEntry entry = new UdpEntry();
					entry.setUdpLocalAddress(values.get(0));
					entry.setUdpLocalPort(toInt(values.get(1)));
					table.add(entry);
				}
			} catch (final Exception e) {
				return null;
			}
		}
		return table;
	}

	/*
	 * ==============IfEntry==============
	 */
	public static List<IfEntry> getIfTable(final SnmpManager snmpManager) {
		final List<IfEntry> table = new ArrayList<IfEntry>();
		if (snmpManager != null) {
			try {
				// Twenty-two positional columns; counters and speed use toLong so 32-bit unsigned
				// values above Integer.MAX_VALUE are not reduced to 0.
				final List<List<String>> entries = snmpManager.getTable(RFC1213.OID_IF_TABLE);
				for (final List<String> values : entries) {
					IfEntry entry = new IfEntry();
					entry.setIfIndex(toInt(values.get(0)));
					entry.setIfDescr(values.get(1));
					entry.setIfType(toInt(values.get(2)));
					entry.setIfMtu(toInt(values.get(3)));
					entry.setIfSpeed(toLong(values.get(4)));
					entry.setIfPhysAddress(values.get(5));
					entry.setIfAdminStatus(toInt(values.get(6)));
					entry.setIfOperStatus(toInt(values.get(7)));
					entry.setIfLastChange(values.get(8));
					entry.setIfInOctets(toLong(values.get(9)));
					entry.setIfInUcastPkts(toLong(values.get(10)));
					entry.setIfInNUcastPkts(toLong(values.get(11)));
					entry.setIfInDiscards(toLong(values.get(12)));
					entry.setIfInErrors(toLong(values.get(13)));
					entry.setIfInUnknownProtos(toLong(values.get(14)));
					entry.setIfOutOctets(toLong(values.get(15)));
					entry.setIfOutUcastPkts(toLong(values.get(16)));
					entry.setIfOutNUcastPkts(toLong(values.get(17)));
					entry.setIfOutDiscards(toLong(values.get(18)));
					entry.setIfOutErrors(toLong(values.get(19)));
					entry.setIfOutQLen(toLong(values.get(20)));
					entry.setIfSpecific(values.get(21));
					table.add(entry);
				}
			} catch (final Exception e) {
				return null;
			}
		}
		return table;
	}

	public static List<Dot1qTpFdbEntry> getMacTable(final SnmpManager snmpManager) {
		final List<Dot1qTpFdbEntry> table = new ArrayList<>();
		if (snmpManager != null) {
			try {
				// Columns are VLAN id, MAC, port and status. Unlike the vlan column, port and
				// status use Integer.valueOf directly, so a non-numeric value throws
				// NumberFormatException, which this method does not catch.
				final List<List<String>> values = snmpManager.getTableVlanMac(RFC1213.OID_DOT1TPFDB_TABLE);
				for (List<String> value : values) {
					Dot1qTpFdbEntry entry = new Dot1qTpFdbEntry();
					entry.setVlanId(toInt(value.get(0)));
					entry.setMacAddress(StringUtil.formatMacAddress(value.get(1)));
					entry.setPort(Integer.valueOf(value.get(2)));

					int status = Integer.valueOf(value.get(3));
					entry.setStatus(Dot1TpFdbStatus.getStatus(status));
					table.add(entry);
				}
			} catch (final SnmpException e) {
				e.printStackTrace();
			}
		}
		return table;
	}

	public static int getIfStatus(final List<IfEntry> ifaces, int ifIndex) {
		// Scans all entries with the given index and returns the first operational status of 1 or
		// 2. Any other status, no matching index, or an empty list yields the ordinal of unknown.
		for (IfEntry iface : ifaces) {
			if (iface.getIfIndex() == ifIndex) {
				int status = iface.getIfOperStatus();
				if (status == 1 || status == 2) {
					return status;
				}
			}
		}
		return MapComponent.MapComponentStatus.unknown.ordinal();
	}

	/**
	 * <p>
	 * Discover device based on TCP port scanning, with the given number of retries
	 * </p>
	 * 
	 * @param device
	 * @param enabled
	 * @param ports
	 * @param retry
	 * @return
	 */
	public static boolean discoverByTcpPorts(final Device device, final boolean enabled,
	        final List<TcpPort> ports, final int retry) {

		boolean isPortsReachable = false;
		String ip = device.getDeviceIp();

		// When disabled, nothing is scanned, the device status is untouched and the result is
		// false.
		if (enabled) {
			if (!CollectionUtils.isEmpty(ports)) {
				for (TcpPort port : ports) {
					int number = port.getPortNumber();

					// Ignore inactive or unset port
					if (!port.isActive() || number == 0) {
						continue;
					}

					// Try scan port up to retry + 1 times, stop as soon as
					// the port is in service
					for (int i = 0; i < retry + 1; i++) {
						// With retry 2 a port gets at most three attempts; a negative retry gives
						// none. All active ports are scanned; success on one port does not end the
						// outer loop.
						if (PortScanner.scan(ip, number)) { // Discover device if
															// one port
															// is in service
							isPortsReachable = true;

							//Copy port info into a new port
							final TcpPort p = new TcpPort();
							BeanUtils.copyProperties(port, p);
							// The copy gets a null id so it is stored as a new port of this device
							// instead of reusing the id of the configured port.
							p.setId(null);
							device.addPort(p);

							break;
						}
					}

				}
			}
			// Only a success changes the status; an unreachable device keeps its previous status.
			if (isPortsReachable) {
				logger.debug("*********TCP Port scan success*******" + ip);
				device.setDeviceStatus(MapComponent.MapComponentStatus.online.ordinal());
			}
		}

		return isPortsReachable;
	}

	/**
	 * Discover FW version by SNMP
	 * 
	 * @param device
	 * @param fwOids
	 */
	public static void discoverFirmwareInfo(final Device device,
	        final List<String> fwOids) {
		if (CollectionUtils.isEmpty(fwOids)) {
			return;
		}

		SnmpManager snmpManager = getSnmpManager(device.getDeviceIp(), device.getSnmp());
		if (snmpManager != null) {
			SnmpResponse response = null;
			try {
				// All firmware OIDs go in one request, and values are looked up by OID, so the
				// response order does not matter.
				final String[] oids = fwOids.toArray(new String[0]);
				//Send SNMP request
				response = snmpManager.get(oids);
				if (response.errorStatus == 0) {
					StringBuilder fw = new StringBuilder();
					for (int i = 0; i < oids.length; i++) {
						String value = response.getValue(oids[i]);
						if (!StringUtils.isEmpty(value)) {
							// The separator goes only between non-empty values, so "1", "2", ""
							// gives "1.2" and "1", "", "3" gives "1.3".
							if (fw.length() > 0)
								fw.append(".");
							fw.append(value);
						}
					}

					String firmware = fw.toString();
					logger.debug("***************Get FW version********" + fw);
					// A joined value holding SNMP error text such as "No such object" or "AsnNull"
					// is not stored, so the previous firmware stays.
					if (!StringUtils.isEmpty(firmware)
					        && !StringUtils.containsIgnoreCase(firmware, "No such object")
					        && !StringUtils
					                .containsIgnoreCase(firmware, "AsnNull")) {
						device.setFirmware(firmware);
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
				logger.error("Fail to get FW version:", e);
			} finally {
				if (snmpManager != null) {
					snmpManager.destroy();
				}
			}
		}
	}

	public static String getNetAddress(String ip, String netmask) {
		int[] srcIp = getIntegerArray(ip);
		int[] mask = getIntegerArray(netmask);
		for (int i = 0; i < 4; i++) {
			srcIp[i] &= mask[i];
		}
		return getIpAddress(srcIp);
	}

	public static int[] getIntegerArray(String ip) {
		int[] array = new int[4];
		// Fewer than four parts throw ArrayIndexOutOfBoundsException and a non-numeric part throws
		// NumberFormatException; parts beyond the fourth are ignored. Nothing checks the 0-255
		// range.
		String[] strs = ip.split(IP_SPLIT_REGX);

		for (int i = 0; i < 4; i++) {
			array[i] = Integer.valueOf(strs[i]);
		}
		return array;
	}

	public static String getIpAddress(int[] ip) {
		StringBuilder buf = new StringBuilder(16);
		// Only the first four elements are used; a shorter array throws.
		buf.append(ip[0]).append(IP_SPLIT).append(ip[1]).append(IP_SPLIT).append(ip[2]).append(IP_SPLIT).append(ip[3]);
		return buf.toString();
	}

	public static boolean isBelongTo(String ip, Network subnet) {
		String na = getNetAddress(ip, subnet.getNetMask());
		return na.equalsIgnoreCase(subnet.getDeviceIp());
	}

	public static ISnmpContext getSnmpContext(final MapComponent comp) {
		// A null or non-SNMP component yields null, since instanceof is false for null.
		if (comp instanceof SnmpEnabledComponent) {
			SnmpEnabledComponent component = (SnmpEnabledComponent) comp;
			final SnmpProtocol protocol = component.getSnmp();
			final String deviceIp = component.getDeviceIp();
			return getSnmpContext(deviceIp, protocol);
		}
		return null;
	}

	public static ISnmpContext getSnmpContext(final String deviceIp, final SnmpProtocol protocol) {
		ISnmpContext ctx = null;
		try {
			int port = protocol.getSnmpPort();
			String community = protocol.getReadCommunity();
			// Version 0 and any unknown version build a v1 context, unlike getSnmpManager, which
			// returns null for unknown versions. Version 2 sets authentication and privacy
			// settings only when each is enabled.
			switch (protocol.getSnmpVersion()) {
				case 0:
					ctx = new SnmpContext(deviceIp, port);
					break;
				case 1:
					ctx = new SnmpContextv2c(deviceIp, port);
					break;
				case 2:
					ctx = new SnmpContextv3(deviceIp, port);
					SnmpContextv3 v3 = (SnmpContextv3) ctx;
					v3.setContextName(protocol.getContextName());
					v3.setUserName(protocol.getUsername());
					v3.setUseAuthentication(protocol.isEnableAuth());
					v3.setUsePrivacy(protocol.isEnablePrivacy());
					if (protocol.isEnableAuth()) {
						v3.setAuthenticationProtocol(protocol
						        .getAuthMethod());
						v3.setUserAuthenticationPassword(protocol
						        .getAuthPassword());
					}
					if (protocol.isEnablePrivacy()) {
						v3.setPrivacyProtocol(protocol.getPrivacyMode());
						v3.setUserPrivacyPassword(protocol
						        .getPrivacyPassword());
					}
					break;
				default:
					ctx = new SnmpContext(deviceIp, port);
					break;
			}
			// The read community is set on every context type, the v3 one included.
			ctx.setCommunity(community);

		} catch (Exception e) {

			logger.error("Fail to create snmp context for host: "
			        + deviceIp + " : " + e.getMessage(), e);
			// Any failure, including a null protocol, is logged with its stack trace and gives
			// null.
			return null;
		}
		return ctx;
	}
}
