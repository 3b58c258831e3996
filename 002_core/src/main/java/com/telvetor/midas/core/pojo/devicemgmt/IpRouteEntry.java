/*
 * Holds one route row of a device's IP routing table, one field per column, with plain accessors
 * and no logic; addresses and masks stay as text.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

/**
 * A row of the MIB-II ipRouteTable (1.3.6.1.2.1.4.21) as read from a device.
 */
public class IpRouteEntry {
	private String ipRouteDest;
	/**
	 * Matches IfEntry's ifIndex for the outgoing interface.
	 */
	private int ipRouteIfIndex;
	/**
	 * In MIB-II an unused metric is reported as -1, so -1 in any of the five metric fields means
	 * the metric has no meaning, not that it is a cost.
	 */
	private int ipRouteMetric1;
	private int ipRouteMetric2;
	private int ipRouteMetric3;
	private int ipRouteMetric4;
	private String ipRouteNextHop;
	/**
	 * In MIB-II 1 is other, 2 invalid, 3 direct and 4 indirect.
	 */
	private int ipRouteType;
	/**
	 * Numeric code for how the route was learned; it is not mapped to a name here.
	 */
	private int ipRouteProto;
	/**
	 * Seconds since the route was last updated or confirmed, per MIB-II.
	 */
	private int ipRouteAge;
	private String ipRouteMask;
	private int ipRouteMetric5;
	/**
	 * Object identifier kept as text.
	 */
	private String ipRouteInfo;

	public String getIpRouteDest() {
		return ipRouteDest;
	}

	public void setIpRouteDest(String ipRouteDest) {
		this.ipRouteDest = ipRouteDest;
	}

	public int getIpRouteIfIndex() {
		return ipRouteIfIndex;
	}

	public void setIpRouteIfIndex(int ipRouteIfIndex) {
		this.ipRouteIfIndex = ipRouteIfIndex;
	}

	public int getIpRouteMetric1() {
		return ipRouteMetric1;
	}

	public void setIpRouteMetric1(int ipRouteMetric1) {
		this.ipRouteMetric1 = ipRouteMetric1;
	}

	public int getIpRouteMetric2() {
		return ipRouteMetric2;
	}

	public void setIpRouteMetric2(int ipRouteMetric2) {
		this.ipRouteMetric2 = ipRouteMetric2;
	}

	public int getIpRouteMetric3() {
		return ipRouteMetric3;
	}

	public void setIpRouteMetric3(int ipRouteMetric3) {
		this.ipRouteMetric3 = ipRouteMetric3;
	}

	public int getIpRouteMetric4() {
		return ipRouteMetric4;
	}

	public void setIpRouteMetric4(int ipRouteMetric4) {
		this.ipRouteMetric4 = ipRouteMetric4;
	}

	public String getIpRouteNextHop() {
		return ipRouteNextHop;
	}

	public void setIpRouteNextHop(String ipRouteNextHop) {
		this.ipRouteNextHop = ipRouteNextHop;
	}

	public int getIpRouteType() {
		return ipRouteType;
	}

	public void setIpRouteType(int ipRouteType) {
		this.ipRouteType = ipRouteType;
	}

	public int getIpRouteProto() {
		return ipRouteProto;
	}

	public void setIpRouteProto(int ipRouteProto) {
		this.ipRouteProto = ipRouteProto;
	}

	public int getIpRouteAge() {
		return ipRouteAge;
	}

	public void setIpRouteAge(int ipRouteAge) {
		this.ipRouteAge = ipRouteAge;
	}

	public String getIpRouteMask() {
		return ipRouteMask;
	}

	public void setIpRouteMask(String ipRouteMask) {
		this.ipRouteMask = ipRouteMask;
	}

	public int getIpRouteMetric5() {
		return ipRouteMetric5;
	}

	public void setIpRouteMetric5(int ipRouteMetric5) {
		this.ipRouteMetric5 = ipRouteMetric5;
	}

	public String getIpRouteInfo() {
		return ipRouteInfo;
	}

	public void setIpRouteInfo(String ipRouteInfo) {
		this.ipRouteInfo = ipRouteInfo;
	}
}
