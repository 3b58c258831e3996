/*
 * Serializable holder of one port's settings on a device: device id, port number, pvid, frame type
 * as text, and boolean flags for ingress check, GVRP, isolation and trunking. Accessors are all
 * lowercase after get/set, such as getpvid, and the boolean flags use get rather than is. Bean
 * tools that derive property names from accessors therefore see deviceid, pvid, gvrp and so on.
 */
package com.telvetor.midas.core.bean.vlan;

import java.io.Serializable;

public class PortSettingEditBean implements Serializable {
	private int deviceid;
	private int port;
	private int pvid;
	private boolean ingresscheck;
	private boolean gvrp;
	private boolean isolation;
	private String frametype;
	private boolean trunking;

	public int getdeviceid() {
		return deviceid;
	}

	public void setdeviceid(int deviceid) {
		this.deviceid = deviceid;
	}

	public int getport() {
		return port;
	}

	public void setport(int port) {
		this.port = port;
	}

	public int getpvid() {
		return pvid;
	}

	public void setpvid(int pvid) {
		this.pvid = pvid;
	}

	public boolean getingresscheck() {
		return ingresscheck;
	}

	public void setingresscheck(boolean ingresscheck) {
		this.ingresscheck = ingresscheck;
	}

	public boolean getgvrp() {
		return gvrp;
	}

	public void setgvrp(boolean gvrp) {
		this.gvrp = gvrp;
	}

	public boolean getisolation() {
		return isolation;
	}

	public void setisolation(boolean isolation) {
		this.isolation = isolation;
	}

	public String getframetype() {
		return frametype;
	}

	public void setframetype(String frametype) {
		this.frametype = frametype;
	}

	public boolean gettrunking() {
		return trunking;
	}

	public void settrunking(boolean trunking) {
		this.trunking = trunking;
	}
}
