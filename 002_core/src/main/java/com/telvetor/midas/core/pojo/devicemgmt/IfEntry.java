/*
 * Holds one interface row of a device's interface table as plain values, one field per column,
 * each with a getter and setter. Nothing here checks or converts a value; setters store what they
 * are given and getters return it.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

/**
 * A row of the MIB-II ifTable (1.3.6.1.2.1.2.2) as read from a device.
 */
public class IfEntry {
	/**
	 * Key of the row; in MIB-II the address, ARP and route rows in this package point back to it
	 * through their own interface index fields.
	 */
	private int ifIndex;
	private String ifDescr;
	/**
	 * Numeric interface type code as read; it is not mapped to a name here.
	 */
	private int ifType;
	private int ifMtu;
	/**
	 * long because MIB-II reports speed as an unsigned 32-bit gauge in bits per second, which can
	 * exceed int's maximum of 2147483647, for example 4294967295.
	 */
	private long ifSpeed;
	/**
	 * Kept as text in whatever form it was stored; no format is enforced.
	 */
	private String ifPhysAddress;
	/**
	 * In MIB-II 1 is up, 2 down and 3 testing; a new object holds 0 until set, which is none of
	 * these, and the same goes for ifOperStatus.
	 */
	private int ifAdminStatus;
	private int ifOperStatus;
	/**
	 * Kept as text rather than a number, so it can't be compared or subtracted without parsing
	 * first.
	 */
	private String ifLastChange;
	/**
	 * The traffic counters from here on are long because MIB-II counters are unsigned 32-bit
	 * values that wrap to 0 after 4294967295. A rate therefore needs two readings and must allow
	 * for that wrap.
	 */
	private long ifInOctets;
	private long ifInUcastPkts;
	private long ifInNUcastPkts;
	private long ifInDiscards;
	private long ifInErrors;
	private long ifInUnknownProtos;
	private long ifOutOctets;
	private long ifOutUcastPkts;
	private long ifOutNUcastPkts;
	private long ifOutDiscards;
	private long ifOutErrors;
	private long ifOutQLen;
	/**
	 * An object identifier kept as dotted text.
	 */
	private String ifSpecific;

	public int getIfIndex() {
		return ifIndex;
	}

	public void setIfIndex(int ifIndex) {
		this.ifIndex = ifIndex;
	}

	public String getIfDescr() {
		return ifDescr;
	}

	public void setIfDescr(String ifDescr) {
		this.ifDescr = ifDescr;
	}

	public int getIfType() {
		return ifType;
	}

	public void setIfType(int ifType) {
		this.ifType = ifType;
	}

	public int getIfMtu() {
		return ifMtu;
	}

	public void setIfMtu(int ifMtu) {
		this.ifMtu = ifMtu;
	}

	public long getIfSpeed() {
		return ifSpeed;
	}

	public void setIfSpeed(long ifSpeed) {
		this.ifSpeed = ifSpeed;
	}

	public String getIfPhysAddress() {
		return ifPhysAddress;
	}

	public void setIfPhysAddress(String ifPhysAddress) {
		this.ifPhysAddress = ifPhysAddress;
	}

	public int getIfAdminStatus() {
		return ifAdminStatus;
	}

	public void setIfAdminStatus(int ifAdminStatus) {
		this.ifAdminStatus = ifAdminStatus;
	}

	public int getIfOperStatus() {
		return ifOperStatus;
	}

	public void setIfOperStatus(int ifOperStatus) {
		this.ifOperStatus = ifOperStatus;
	}

	public String getIfLastChange() {
		return ifLastChange;
	}

	public void setIfLastChange(String ifLastChange) {
		this.ifLastChange = ifLastChange;
	}

	public long getIfInOctets() {
		return ifInOctets;
	}

	public void setIfInOctets(long ifInOctets) {
		this.ifInOctets = ifInOctets;
	}

	public long getIfInUcastPkts() {
		return ifInUcastPkts;
	}

	public void setIfInUcastPkts(long ifInUcastPkts) {
		this.ifInUcastPkts = ifInUcastPkts;
	}

	public long getIfInNUcastPkts() {
		return ifInNUcastPkts;
	}

	public void setIfInNUcastPkts(long ifInNUcastPkts) {
		this.ifInNUcastPkts = ifInNUcastPkts;
	}

	public long getIfInDiscards() {
		return ifInDiscards;
	}

	public void setIfInDiscards(long ifInDiscards) {
		this.ifInDiscards = ifInDiscards;
	}

	public long getIfInErrors() {
		return ifInErrors;
	}

	public void setIfInErrors(long ifInErrors) {
		this.ifInErrors = ifInErrors;
	}

	public long getIfInUnknownProtos() {
		return ifInUnknownProtos;
	}

	public void setIfInUnknownProtos(long ifInUnknownProtos) {
		this.ifInUnknownProtos = ifInUnknownProtos;
	}

	public long getIfOutOctets() {
		return ifOutOctets;
	}

	public void setIfOutOctets(long ifOutOctets) {
		this.ifOutOctets = ifOutOctets;
	}

	public long getIfOutUcastPkts() {
		return ifOutUcastPkts;
	}

	public void setIfOutUcastPkts(long ifOutUcastPkts) {
		this.ifOutUcastPkts = ifOutUcastPkts;
	}

	public long getIfOutNUcastPkts() {
		return ifOutNUcastPkts;
	}

	public void setIfOutNUcastPkts(long ifOutNUcastPkts) {
		this.ifOutNUcastPkts = ifOutNUcastPkts;
	}

	public long getIfOutDiscards() {
		return ifOutDiscards;
	}

	public void setIfOutDiscards(long ifOutDiscards) {
		this.ifOutDiscards = ifOutDiscards;
	}

	public long getIfOutErrors() {
		return ifOutErrors;
	}

	public void setIfOutErrors(long ifOutErrors) {
		this.ifOutErrors = ifOutErrors;
	}

	public long getIfOutQLen() {
		return ifOutQLen;
	}

	public void setIfOutQLen(long ifOutQLen) {
		this.ifOutQLen = ifOutQLen;
	}

	public String getIfSpecific() {
		return ifSpecific;
	}

	public void setIfSpecific(String ifSpecific) {
		this.ifSpecific = ifSpecific;
	}
}
