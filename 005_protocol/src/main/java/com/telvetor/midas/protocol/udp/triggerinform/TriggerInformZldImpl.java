package com.telvetor.midas.protocol.udp.triggerinform;

import com.telvetor.midas.protocol.udp.PacketService;
import com.telvetor.midas.protocol.udp.message.TriggerInformMessage;

import java.net.DatagramPacket;
import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * The class is used for sending trigger down to ZLD
 *
 */
public class TriggerInformZldImpl implements TriggerInformService{
	
	private static final Logger logger = LoggerFactory.getLogger(TriggerInformZldImpl.class);
	private PacketService packetService;

	/**
	 * Must be called before triggerInform. With a null service, the send fails inside the try and
	 * is only logged.
	 */
	public void setPacketService(PacketService packetService) {
		this.packetService = packetService;
	}

	/**
	 * Lookup, encoding and send failures are logged, not thrown. A non-hex deviceId throws
	 * NumberFormatException to the caller, since it is parsed before the try.
	 */
	public void triggerInform(String deviceId, short deviceModelID, String deviceIpAddress, int port, int sessionNumber) {

		// sgid is given in hex format, need to convert to long
		long sgid = Long.valueOf(deviceId, 16);

		TriggerInformMessage message = new TriggerInformMessage();
		
		message.setSgid(sgid);
		message.setModelID(deviceModelID);
		message.setSessionNumber(sessionNumber);
		
	       //should be used as current/unix time
		int curTime = currentTimeInSeconds();

		// Both time fields carry the same seconds value.
		message.setTimeTag(curTime);
		message.setAgentUpTime(curTime);
		
		try {
			// Accepts a hostname or a literal address. getAddress gives 4 bytes for IPv4 and 16
			// for IPv6.
			InetAddress ia = InetAddress.getByName(deviceIpAddress);
			// the device IP and port are carried in the message as well
			message.setDeviceIP(ia.getAddress());
			message.setDevicePort(port);
			byte[] packetData = message.toArray();

			DatagramPacket trigger_inform = new DatagramPacket(packetData,
					packetData.length, ia, port);

			packetService.send(trigger_inform);

			logger.debug("Send trigger inform packet to ZLD device " + sgid + " port "+port);
		} catch (Exception e2) {
			logger.error("Fail to send trigger inform message:" + e2);

		}

		
		
	
		
		
	}
	
	 private int currentTimeInSeconds() {
	       //should be used as current/unix time
         long timeMillis = System.currentTimeMillis();
         // Truncates to whole seconds, e.g. 1700000000123 ms gives 1700000000.
         int current = (int) (timeMillis / (long) 1000);
         
         
         return current;
	    }
	 

}
