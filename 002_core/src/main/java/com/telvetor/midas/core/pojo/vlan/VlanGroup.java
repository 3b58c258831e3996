/*
 * Holds one row of VLAN group membership: a device, a group id, a port, and per-port join and
 * tagging values along with other port settings. It can also carry string lists of ports and join
 * values for bulk use. The class fixes the numeric codes NORMAL, JOINED and FORBIDDEN and the
 * codes TAGGED and UNTAGGED. setDefaultValue fills in port 1 as joined and tagged.
 */
package com.telvetor.midas.core.pojo.vlan;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.List;

public class VlanGroup extends Persistent{
	
	/**
	 * NORMAL, JOINED and FORBIDDEN are three distinct codes 0 to 2; setDefaultValue puts 1, the
	 * JOINED value, into portvlanjoin.
	 */
	public static final int NORMAL = 0;
	public static final int JOINED = 1;
	public static final int FORBIDDEN = 2;
	
	/**
	 * TAGGED and UNTAGGED are 1 and 0, so a porttxtagging left at its int default of 0 equals
	 * UNTAGGED.
	 */
	public static final int TAGGED = 1;
	public static final int UNTAGGED = 0;
	
	public static final String DEFAULT = "default";
	private String name;
	/**
	 * groupid and deviceid are Integer, so they can be null when built by the no-argument
	 * constructor.
	 */
	private Integer groupid; 
	private Integer deviceid; 
	private boolean status;
	private int index;
	private int port;
	private int portvlanjoin;
	private int porttxtagging;
	private int pvid;
	private int ingresscheck;
	private int gvrp;
	private int isolation;
	private int frametype;
	private int trunking;
	private List<String> portList;
	private List<String> portvlanjoinList;
	/**
	 * Only stored and returned here, alongside groupid.
	 */
	private Integer oldGroupId;
	
	public VlanGroup(){}

	public List<String> getPortList() {
		return portList;
	}

	public void setPortList(List<String> PortList) {
		this.portList = PortList;
	}

	public List<String> getPortvlanjoinList() {
		return portvlanjoinList;
	}

	public void setPortvlanjoinList(List<String> portvlanjoinList) {
		this.portvlanjoinList = portvlanjoinList;
	}

	//构造函数
	public VlanGroup(int deviceid, int groupid, int port, boolean status, String name){
		this.deviceid = deviceid;
		this.status = status;
		this.name = name;
		this.groupid = groupid;
		this.port = port;
	}

	/**
	 * Same as the five-argument constructor but also sets porttxtagging; the other leaves it 0.
	 */
	public VlanGroup(int deviceid, int groupid, int port, boolean status, String name, int porttxtagging){
		this.deviceid = deviceid;
		this.status = status;
		this.name = name;
		this.groupid = groupid;
		this.port = port;
		this.porttxtagging = porttxtagging;
	}

	public String getname() {
		return name;
	}
	public void setname(String name) {
		this.name = name;
	}
	public Integer getgroupid() {
		return groupid;
	}
	public void setgroupid(Integer groupid) {
		this.groupid = groupid;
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
	
	public Integer getdeviceid() {
		return deviceid;
	}
	public void setdeviceid(Integer deviceid) {
		this.deviceid = deviceid;
	}
	/**
	 * Boxes the primitive field, so this never returns null.
	 */
	public Boolean getstatus() {
		return status;
	}
	/**
	 * Unboxes into a primitive field, so passing null throws NullPointerException.
	 */
	public void setstatus(Boolean status) {
		this.status = status;
	}
	public int getindex() {
		return index;
	}
	public void setindex(int index) {
		this.index = index;
	}
	public Integer getOldGroupId() {
		return oldGroupId;
	}
	public void setOldGroupId(Integer oldGroupId) {
		this.oldGroupId = oldGroupId;
	}

	/**
	 * Sets port, portvlanjoin and porttxtagging each to 1, matching JOINED and TAGGED. The other
	 * fields are left untouched.
	 */
	public void setDefaultValue() {
		this.setport(1);
		this.setportvlanjoin(1);
		this.setporttxtagging(1);
	}
	
}
