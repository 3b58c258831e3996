/*
 * Carries one interface row of a top-N bandwidth widget: device id and name, interface index and
 * name, in and out percentages, and in and out colour strings. The five-argument constructor
 * splits a combined index and name string into the two interface fields. The no-argument
 * constructor and the setters instead fill the fields one at a time, and the colours start empty
 * until set.
 */
package com.telvetor.midas.core.bean.dashboard;

/**
 * One interface of the top-N bandwidth utilization widget: in and out percentages and their
 * colours.
 */
public class DashboardTopNInterfBwUtilBean {

	private String deviceId;

	private String deviceName;

	private String interfaceIndex;

	private String interfaceName;

	private short inPercent;

	private short outPercent;

	/**
	 * Starts as an empty string rather than null, so a reader gets "" when no colour was set.
	 */
	private String inColor = "";

	private String outColor = "";

	public DashboardTopNInterfBwUtilBean() {
	}

	/** interfaceIndexNameComb has the form "index:name". */
	public DashboardTopNInterfBwUtilBean(String deviceId, String deviceName,
			String interfaceIndexNameComb, short inPercent, short outPercent) {
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		// Splits at the first colon only, so "3:eth0:vlan" gives index "3" and name "eth0:vlan".
		// With no colon, indexOf returns -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		int sep = interfaceIndexNameComb.indexOf(":");
		interfaceIndex = interfaceIndexNameComb.substring(0, sep);
		interfaceName = interfaceIndexNameComb.substring(sep + 1);
		this.inPercent = inPercent;
		this.outPercent = outPercent;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getInterfaceIndex() {
		return interfaceIndex;
	}

	public void setInterfaceIndex(String interfaceIndex) {
		this.interfaceIndex = interfaceIndex;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public short getInPercent() {
		return inPercent;
	}

	public void setInPercent(short inPercent) {
		this.inPercent = inPercent;
	}

	public short getOutPercent() {
		return outPercent;
	}

	public void setOutPercent(short outPercent) {
		this.outPercent = outPercent;
	}

	public String getInColor() {
		return inColor;
	}

	public void setInColor(String inColor) {
		this.inColor = inColor;
	}

	public String getOutColor() {
		return outColor;
	}

	public void setOutColor(String outColor) {
		this.outColor = outColor;
	}
}
