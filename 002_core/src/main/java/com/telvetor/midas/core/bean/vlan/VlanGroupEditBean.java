package com.telvetor.midas.core.bean.vlan;

import java.io.Serializable;

/**
 * Serializable holder that combines a group's name, id, device id, status flag and index with one
 * port's settings. Unlike PortSettingEditBean, ingress check, GVRP, isolation, frame type and
 * trunking are held as ints here. Callers that fill and read this bean must agree on what each int
 * value means.
 */
public class VlanGroupEditBean implements Serializable {
	private String name;
	private int groupid;
	private int deviceid;
	/**
	 * status is the only boolean field, and its getter is getstatus rather than isstatus.
	 */
	private boolean status;
	private int index;
	private int port;
	/**
	 * The port's join and tagging are ints here, while VlanPortEditBean keeps the join as a String
	 * and tagging as a boolean.
	 */
	private int portvlanjoin;
	private int porttxtagging;
	private int pvid;
	private int ingresscheck;
	private int gvrp;
	private int isolation;
	private int frametype;
	private int trunking;

	/**
	 * Accessors are all lowercase after get/set, so the bean property names derived from them are
	 * name, groupid, deviceid and so on.
	 */
	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public int getgroupid() {
		return groupid;
	}

	public void setgroupid(int groupid) {
		this.groupid = groupid;
	}

	public int getdeviceid() {
		return deviceid;
	}

	public void setdeviceid(int deviceid) {
		this.deviceid = deviceid;
	}

	public boolean getstatus() {
		return status;
	}

	public void setstatus(boolean status) {
		this.status = status;
	}

	public int getindex() {
		return index;
	}

	public void setindex(int index) {
		this.index = index;
	}

	public int getport() {
		return port;
	}

	public void setport(int port) {
		this.port = port;
	}

	public int getportvlanjoin() {
		return portvlanjoin;
	}

	public void setportvlanjoin(int portvlanjoin) {
		this.portvlanjoin = portvlanjoin;
	}

	public int getporttxtagging() {
		return porttxtagging;
	}

	public void setporttxtagging(int porttxtagging) {
		this.porttxtagging = porttxtagging;
	}

	public int getpvid() {
		return pvid;
	}

	public void setpvid(int pvid) {
		this.pvid = pvid;
	}

	public int getingresscheck() {
		return ingresscheck;
	}

	public void setingresscheck(int ingresscheck) {
		this.ingresscheck = ingresscheck;
	}

	public int getgvrp() {
		return gvrp;
	}

	public void setgvrp(int gvrp) {
		this.gvrp = gvrp;
	}

	public int getisolation() {
		return isolation;
	}

	public void setisolation(int isolation) {
		this.isolation = isolation;
	}

	public int getframetype() {
		return frametype;
	}

	public void setframetype(int frametype) {
		this.frametype = frametype;
	}

	public int gettrunking() {
		return trunking;
	}

	public void settrunking(int trunking) {
		this.trunking = trunking;
	}
}
