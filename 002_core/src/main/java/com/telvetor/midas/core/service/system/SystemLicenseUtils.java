package com.telvetor.midas.core.service.system;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Gives this installation's auth code, which ties the stored licence to the machine.
 */
public class SystemLicenseUtils {

	/**
	 * The hardware address (12 hex digits) of the first network interface that has one, else the
	 * host name.
	 */
	public String generateAC() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				byte[] mac = nis.nextElement().getHardwareAddress();
				if (mac != null && mac.length > 0) {
					StringBuilder ac = new StringBuilder();
					for (byte b : mac) {
						ac.append(String.format("%02X", b));
					}
					return ac.toString();
				}
			}
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			throw new IllegalStateException("Can not read this machine's identity", e);
		}
	}
}
