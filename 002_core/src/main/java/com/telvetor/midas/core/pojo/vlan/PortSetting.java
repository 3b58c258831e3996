/*
 * Holds the VLAN settings for one port of one device, keyed by deviceid and index. These are PVID,
 * ingress checking, GVRP, isolation, frame type and trunking. Its accessors use the all-lowercase
 * field names, such as getdeviceid, rather than camel case. It has no logic beyond storing and
 * returning values.
 */
package com.telvetor.midas.core.pojo.vlan;

import com.telvetor.midas.core.pojo.Persistent;

public class PortSetting extends Persistent {

	public static final String DEFAULT = "default";
	private int deviceid;
	private int index;
	private int pvid;
	/**
	 * A boolean here, while VlanGroup keeps the field of the same name as an int, so values must
	 * be converted when copied between them.
	 */
	private boolean ingresscheck;
	private int gvrp;
	private int isolation;
	/**
	 * Kept apart from frameTypeStr, and each has its own accessor pair; neither is derived from
	 * the other in this class.
	 */
	private String frametype;
	private int trunking;
	private String frameTypeStr;
	
	public PortSetting(){}
	
	public int getdeviceid() {
		return deviceid;
	}
	public void setdeviceid(int deviceid) {
		this.deviceid = deviceid;
	}
	public int getindex() {
		return index;
	}
	public void setindex(int index) {
		this.index = index;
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
	public String getframetype() {
		return frametype;
	}
	public void setframetype(String frametype) {
		this.frametype = frametype;
	}

	public int gettrunking() {
		return trunking;
	}
	public void settrunking(int trunking) {
		this.trunking = trunking;
	}

	public String getframeTypeStr() {
		return frameTypeStr;
	}
	public void setframeTypeStr(String frameTypeStr) {
		this.frameTypeStr = frameTypeStr;
	}
}
