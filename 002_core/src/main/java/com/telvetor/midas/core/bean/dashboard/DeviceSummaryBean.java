/*
 * Holds per-category device counts for a dashboard summary, on top of the map id and condition
 * inherited from DashboardBaseBean. Seven categories (switch, router/gateway, firewall, wireless
 * AP, host, others and nwa1300) each have three long counters suffixed OFF, Total and Alarm, each
 * with a plain getter and setter. The class computes nothing itself and does not check that OFF or
 * Alarm stays within Total. Unset counters read as 0 because they are primitive longs.
 */
package com.telvetor.midas.core.bean.dashboard;

public class DeviceSummaryBean extends DashboardBaseBean {
	
	/**
	 * The counters are independent fields; no method sums them, so a grand total over all
	 * categories has to be added up by the reader.
	 */
	private long switchOFF;
	
	private long switchTotal;
	
	private long switchAlarm;
	
	private long routerGatewayOFF;
	
	private long routerGatewayTotal;
	
	private long routerGatewayAlarm;
	
	private long firewallOFF;
	
	private long firewallTotal;
	
	private long firewallAlarm;
	
	private long wirelessAPOFF;
	
	private long wirelessAPTotal;
	
	private long wirelessAPAlarm;
	
	private long hostOFF;
	
	private long hostTotal;
	
	private long hostAlarm;
	
	private long othersOFF;
	
	private long othersTotal;
	
	private long othersAlarm;
	
	/**
	 * The nwa1300 counters are separate from the wireless AP and others counters; nothing here
	 * adds them into either.
	 */
	private long nwa1300OFF;
	
	private long nwa1300Total;
	
	private long nwa1300Alarm;

	public long getNwa1300OFF() {
		return nwa1300OFF;
	}

	/**
	 * The parameter is nwa1300off in lower case, which Java treats as a different name from the
	 * field nwa1300OFF, so the assignment needs no this qualifier; renaming the parameter to match
	 * the field would require adding this.
	 */
	public void setNwa1300OFF(long nwa1300off) {
		nwa1300OFF = nwa1300off;
	}

	public long getNwa1300Total() {
		return nwa1300Total;
	}

	public void setNwa1300Total(long nwa1300Total) {
		this.nwa1300Total = nwa1300Total;
	}

	public long getNwa1300Alarm() {
		return nwa1300Alarm;
	}

	public void setNwa1300Alarm(long nwa1300Alarm) {
		this.nwa1300Alarm = nwa1300Alarm;
	}

	public long getSwitchOFF() {
		return switchOFF;
	}

	public void setSwitchOFF(long switchOFF) {
		this.switchOFF = switchOFF;
	}

	public long getSwitchTotal() {
		return switchTotal;
	}

	public void setSwitchTotal(long switchTotal) {
		this.switchTotal = switchTotal;
	}

	public long getSwitchAlarm() {
		return switchAlarm;
	}

	public void setSwitchAlarm(long switchAlarm) {
		this.switchAlarm = switchAlarm;
	}

	public long getRouterGatewayOFF() {
		return routerGatewayOFF;
	}

	public void setRouterGatewayOFF(long routerGatewayOFF) {
		this.routerGatewayOFF = routerGatewayOFF;
	}

	public long getRouterGatewayTotal() {
		return routerGatewayTotal;
	}

	public void setRouterGatewayTotal(long routerGatewayTotal) {
		this.routerGatewayTotal = routerGatewayTotal;
	}

	public long getRouterGatewayAlarm() {
		return routerGatewayAlarm;
	}

	public void setRouterGatewayAlarm(long routerGatewayAlarm) {
		this.routerGatewayAlarm = routerGatewayAlarm;
	}

	public long getFirewallOFF() {
		return firewallOFF;
	}

	public void setFirewallOFF(long firewallOFF) {
		this.firewallOFF = firewallOFF;
	}

	public long getFirewallTotal() {
		return firewallTotal;
	}

	public void setFirewallTotal(long firewallTotal) {
		this.firewallTotal = firewallTotal;
	}

	public long getFirewallAlarm() {
		return firewallAlarm;
	}

	public void setFirewallAlarm(long firewallAlarm) {
		this.firewallAlarm = firewallAlarm;
	}

	public long getWirelessAPOFF() {
		return wirelessAPOFF;
	}

	public void setWirelessAPOFF(long wirelessAPOFF) {
		this.wirelessAPOFF = wirelessAPOFF;
	}

	public long getWirelessAPTotal() {
		return wirelessAPTotal;
	}

	public void setWirelessAPTotal(long wirelessAPTotal) {
		this.wirelessAPTotal = wirelessAPTotal;
	}

	public long getWirelessAPAlarm() {
		return wirelessAPAlarm;
	}

	public void setWirelessAPAlarm(long wirelessAPAlarm) {
		this.wirelessAPAlarm = wirelessAPAlarm;
	}

	public long getHostOFF() {
		return hostOFF;
	}

	public void setHostOFF(long hostOFF) {
		this.hostOFF = hostOFF;
	}

	public long getHostTotal() {
		return hostTotal;
	}

	public void setHostTotal(long hostTotal) {
		this.hostTotal = hostTotal;
	}

	public long getHostAlarm() {
		return hostAlarm;
	}

	public void setHostAlarm(long hostAlarm) {
		this.hostAlarm = hostAlarm;
	}

	public long getOthersOFF() {
		return othersOFF;
	}

	public void setOthersOFF(long othersOFF) {
		this.othersOFF = othersOFF;
	}

	public long getOthersTotal() {
		return othersTotal;
	}

	public void setOthersTotal(long othersTotal) {
		this.othersTotal = othersTotal;
	}

	public long getOthersAlarm() {
		return othersAlarm;
	}

	public void setOthersAlarm(long othersAlarm) {
		this.othersAlarm = othersAlarm;
	}
}
