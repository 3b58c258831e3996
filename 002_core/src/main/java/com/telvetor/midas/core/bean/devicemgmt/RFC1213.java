package com.telvetor.midas.core.bean.devicemgmt;

/**
 * MIB-II (RFC 1213) object identifiers the discovery and polling read. The table arrays list
 * column OIDs; callers read the values by position, so the order of each array is fixed.
 */
public class RFC1213 {

	/** sysDescr, sysObjectID, sysUpTime, sysContact, sysName, sysLocation, sysServices (instance 0). */
	public static final String[] OID_SYS_ARRAY = {
		"1.3.6.1.2.1.1.1.0", "1.3.6.1.2.1.1.2.0", "1.3.6.1.2.1.1.3.0", "1.3.6.1.2.1.1.4.0",
		"1.3.6.1.2.1.1.5.0", "1.3.6.1.2.1.1.6.0", "1.3.6.1.2.1.1.7.0" };

	/** ifTable columns ifIndex (1) to ifSpecific (22). */
	public static final String[] OID_IF_TABLE = {
		"1.3.6.1.2.1.2.2.1.1", "1.3.6.1.2.1.2.2.1.2", "1.3.6.1.2.1.2.2.1.3", "1.3.6.1.2.1.2.2.1.4",
		"1.3.6.1.2.1.2.2.1.5", "1.3.6.1.2.1.2.2.1.6", "1.3.6.1.2.1.2.2.1.7", "1.3.6.1.2.1.2.2.1.8",
		"1.3.6.1.2.1.2.2.1.9", "1.3.6.1.2.1.2.2.1.10", "1.3.6.1.2.1.2.2.1.11", "1.3.6.1.2.1.2.2.1.12",
		"1.3.6.1.2.1.2.2.1.13", "1.3.6.1.2.1.2.2.1.14", "1.3.6.1.2.1.2.2.1.15", "1.3.6.1.2.1.2.2.1.16",
		"1.3.6.1.2.1.2.2.1.17", "1.3.6.1.2.1.2.2.1.18", "1.3.6.1.2.1.2.2.1.19", "1.3.6.1.2.1.2.2.1.20",
		"1.3.6.1.2.1.2.2.1.21", "1.3.6.1.2.1.2.2.1.22" };

	/** ipAddrTable: ipAdEntAddr, ipAdEntIfIndex, ipAdEntNetMask, ipAdEntBcastAddr, ipAdEntReasmMaxSize. */
	public static final String[] OID_IPADDR_TABLE = {
		"1.3.6.1.2.1.4.20.1.1", "1.3.6.1.2.1.4.20.1.2", "1.3.6.1.2.1.4.20.1.3", "1.3.6.1.2.1.4.20.1.4",
		"1.3.6.1.2.1.4.20.1.5" };

	/** ipRouteTable columns ipRouteDest (1) to ipRouteInfo (13). */
	public static final String[] OID_IPROUTE_TABLE = {
		"1.3.6.1.2.1.4.21.1.1", "1.3.6.1.2.1.4.21.1.2", "1.3.6.1.2.1.4.21.1.3", "1.3.6.1.2.1.4.21.1.4",
		"1.3.6.1.2.1.4.21.1.5", "1.3.6.1.2.1.4.21.1.6", "1.3.6.1.2.1.4.21.1.7", "1.3.6.1.2.1.4.21.1.8",
		"1.3.6.1.2.1.4.21.1.9", "1.3.6.1.2.1.4.21.1.10", "1.3.6.1.2.1.4.21.1.11", "1.3.6.1.2.1.4.21.1.12",
		"1.3.6.1.2.1.4.21.1.13" };

	/** ipNetToMediaTable: ifIndex, physAddress, netAddress, type. */
	public static final String[] OID_IPNETTOMEDIA_TABLE = {
		"1.3.6.1.2.1.4.22.1.1", "1.3.6.1.2.1.4.22.1.2", "1.3.6.1.2.1.4.22.1.3", "1.3.6.1.2.1.4.22.1.4" };

	/** tcpConnTable: localAddress, localPort, remAddress, remPort, then state. */
	public static final String[] OID_TCP_TABLE = {
		"1.3.6.1.2.1.6.13.1.2", "1.3.6.1.2.1.6.13.1.3", "1.3.6.1.2.1.6.13.1.4", "1.3.6.1.2.1.6.13.1.5",
		"1.3.6.1.2.1.6.13.1.1" };

	/** udpTable: udpLocalAddress, udpLocalPort. */
	public static final String[] OID_UDP_TABLE = { "1.3.6.1.2.1.7.5.1.1", "1.3.6.1.2.1.7.5.1.2" };

	/**
	 * Q-BRIDGE-MIB dot1qTpFdbTable: dot1qTpFdbPort, dot1qTpFdbStatus, dot1qTpFdbPort. The third
	 * entry is the column whose index (fdb id, MAC) SnmpManager.getTableVlanMac splits into the
	 * first two cells, giving rows of fdb id, MAC, port, status.
	 */
	public static final String[] OID_DOT1TPFDB_TABLE = {
		"1.3.6.1.2.1.17.7.1.2.2.1.2", "1.3.6.1.2.1.17.7.1.2.2.1.3", "1.3.6.1.2.1.17.7.1.2.2.1.2" };
}
