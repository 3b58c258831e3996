package com.telvetor.midas.protocol.udp.triggerinform;

/**
 * Implementations send the packet over UDP; the ZLD one reads deviceId as a hex string.
 */
public interface TriggerInformService {
	/**
	 * Sends a trigger inform packet to the given device.
	 */
	public void triggerInform(String deviceId, short deviceModelID, String deviceIpAddress, int port, int sessionNumber);
	

}
