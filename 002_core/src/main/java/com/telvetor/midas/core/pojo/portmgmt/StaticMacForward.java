package com.telvetor.midas.core.pojo.portmgmt;

import com.telvetor.midas.core.pojo.Persistent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One static MAC forwarding rule of a device: frames to macAddress in VLAN vid go out on port.
 * status true means the rule is active.
 */
public class StaticMacForward extends Persistent {
	private static final Logger logger = LoggerFactory.getLogger(StaticMacForward.class);
	private int port;
	private int vid;
	private String macAddress;
	private boolean status;
	private SecuritySetScalar setting;

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public SecuritySetScalar getSetting() {
		return setting;
	}

	public void setSetting(SecuritySetScalar setting) {
		this.setting = setting;
	}

	/**
	 * The MAC as an OID instance part, each octet in decimal: "00:11:22:33:44:55" gives
	 * "0.17.34.51.68.85".
	 */
	public String getMacOid() {
		String[] octets = macAddress.split(":");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < octets.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			sb.append(Integer.parseInt(octets[i], 16));
		}
		return sb.toString();
	}

	public void debug() {
		if (logger.isDebugEnabled()) {
			logger.debug("---------------Port: " + this.port + "---------------");
			logger.debug("vid: " + this.vid);
			logger.debug("macAddress: " + this.macAddress);
			logger.debug("status: " + this.status);
			logger.debug("-------------------------------------");
		}
	}
}
