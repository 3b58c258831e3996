package com.telvetor.midas.core.pojo.devicemgmt;

/**
 * A row of a device's forwarding (MAC address) table: VLAN, MAC address, bridge port and the
 * entry's status text (see Dot1TpFdbStatus).
 */
public class Dot1qTpFdbEntry {
	private int vlanId;
	private String macAddress;
	private Integer port;
	private String status;

	public int getVlanId() {
		return vlanId;
	}

	public void setVlanId(int vlanId) {
		this.vlanId = vlanId;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
