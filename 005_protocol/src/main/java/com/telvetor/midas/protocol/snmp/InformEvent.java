package com.telvetor.midas.protocol.snmp;

/**
 * A received SNMPv2c inform request.
 */
public class InformEvent extends AbstractSnmpEvent {

	public InformEvent(String hostAddress, int hostPort) {
		super(hostAddress, hostPort, 2);
	}
}
