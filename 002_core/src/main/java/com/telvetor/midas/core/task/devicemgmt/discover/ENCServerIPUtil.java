/*
 * Writes a given server address to one device through a single SNMP set. The SNMP manager comes
 * from DiscoverUtil and is built from that device's protocol settings.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpException;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ENCServerIPUtil {
	private static final Logger logger = LoggerFactory.getLogger(ENCServerIPUtil.class);

	public static void setEncServerIP(String deviceIP, SnmpProtocol snmpProtocal, String encIP) {
		SnmpManager snmp = DiscoverUtil.getSnmpManager(deviceIP, snmpProtocal, false);
		try
		{
			// OID for ENC
			snmp.set("1.3.6.1.4.1.890.1.15.3.7.1.0",encIP,(byte) 2);
		}catch(SnmpException e)
		{
			// A failed set is only logged, so the caller is never told whether the write
			// succeeded.
			logger.error(e.getMessage());
		}finally
		{
			// This runs in finally so the manager is destroyed whether or not the set throws.
			snmp.destroy();
		}
	}
}
