package com.telvetor.midas.protocol.snmp;

/**
 * Reference-counted pool of SnmpContext objects (v1), keyed by host, port and bind address.
 */
public interface ISnmpContextPool {

	SnmpContext getContext(String host);

	SnmpContext getContext(String host, int port);

	SnmpContext getContext(String host, int port, String bindAddress);

	SnmpContext removeContext(String host);

	SnmpContext removeContext(String host, int port);

	SnmpContext removeContext(String host, int port, String bindAddress);

	int size();

	void destroy();
}
