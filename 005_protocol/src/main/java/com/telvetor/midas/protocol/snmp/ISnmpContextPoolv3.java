package com.telvetor.midas.protocol.snmp;

/**
 * Reference-counted pool of SnmpContextv3 objects (v3), keyed by host, port and bind address.
 */
public interface ISnmpContextPoolv3 {

	SnmpContextv3 getContext(String host);

	SnmpContextv3 getContext(String host, int port);

	SnmpContextv3 getContext(String host, int port, String bindAddress);

	SnmpContextv3 removeContext(String host);

	SnmpContextv3 removeContext(String host, int port);

	SnmpContextv3 removeContext(String host, int port, String bindAddress);

	int size();

	void destroy();
}
