/*
 * Describes one interface in a top-N traffic list: owning device id and name, interface index and
 * name as strings, and inbound and outbound longs. The five-argument constructor takes index and
 * name as one combined string and splits it.
 */
package com.telvetor.midas.core.bean.dashboard;

public class DashboardTopNInterfaceTrafficBean {

	private String deviceId;
	
	private String deviceName;
	
	private String interfaceIndex;
	
	private String interfaceName;
	
	private long inValue;
	
	private long outValue;

	public DashboardTopNInterfaceTrafficBean() {
	}
	
	public DashboardTopNInterfaceTrafficBean(String deviceId, String deviceName, 
			String interfaceIndexNameComb, long inValue, long outValue) {
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		
		// combined value has the form "index:name"
		int sep_index = interfaceIndexNameComb.indexOf(":");
		// Splits at the first colon only: "3:eth:0" gives index "3" and name "eth:0", and ":x"
		// gives an empty index. A string with no colon makes indexOf return -1, so substring(0,
		// -1) throws StringIndexOutOfBoundsException; a null argument throws NullPointerException.
		interfaceIndex = interfaceIndexNameComb.substring(0, sep_index);
		interfaceName = interfaceIndexNameComb.substring(sep_index+1);
		this.inValue = inValue;
		this.outValue = outValue;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getInterfaceIndex() {
		return interfaceIndex;
	}

	public void setInterfaceIndex(String interfaceIndex) {
		this.interfaceIndex = interfaceIndex;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public long getInValue() {
		return inValue;
	}

	public void setInValue(long inValue) {
		this.inValue = inValue;
	}

	public long getOutValue() {
		return outValue;
	}

	public void setOutValue(long outValue) {
		this.outValue = outValue;
	}
}
