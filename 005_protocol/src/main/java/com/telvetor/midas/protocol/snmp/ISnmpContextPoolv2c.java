package com.telvetor.midas.protocol.snmp;

/**
 * Reference-counted pool of SnmpContextv2c objects (v2c), keyed by host, port and bind address.
 */
public interface ISnmpContextPoolv2c {

	SnmpContextv2c getContext(String host);

	SnmpContextv2c getContext(String host, int port);

	SnmpContextv2c getContext(String host, int port, String bindAddress);

	SnmpContextv2c removeContext(String host);

	SnmpContextv2c removeContext(String host, int port);

	SnmpContextv2c removeContext(String host, int port, String bindAddress);

	int size();

	void destroy();
}
