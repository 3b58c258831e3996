/*
 * Flattens one VLAN group for display: the device, row index, status, name and group id, with its
 * ports held as a single string. It only stores values, using lowercase accessor names.
 */
package com.telvetor.midas.core.pojo.vlan;

import com.telvetor.midas.core.pojo.Persistent;

public class VlanGroupDisplay extends Persistent{
	public static final String DEFAULT = "default";
	private int deviceid;
	private int index;
	/**
	 * An int here, while VlanGroup stores status as a boolean.
	 */
	private int status;
	private String name;
	private int groupid; 
	/**
	 * A plain String, unlike the port lists in VlanGroup; this class does not split or format it.
	 */
	private String ports;
	
	
	public VlanGroupDisplay(){}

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
	public int getstatus() {
		return status;
	}
	public void setstatus(int status) {
		this.status = status;
	}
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
	public String getports() {
		return ports;
	}
	public void setports(String ports) {
		this.ports = ports;
	}
	
}
