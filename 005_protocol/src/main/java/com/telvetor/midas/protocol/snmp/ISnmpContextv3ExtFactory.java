package com.telvetor.midas.protocol.snmp;

/**
 * Gives the SNMPv3 context (user and keys) with which the messages of a host are read.
 */
public interface ISnmpContextv3ExtFactory {

	/**
	 * @return the context for the host, or null if none is known
	 */
	SnmpContextv3 getContext(String host);
}
