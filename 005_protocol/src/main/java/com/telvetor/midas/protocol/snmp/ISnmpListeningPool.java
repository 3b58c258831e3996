package com.telvetor.midas.protocol.snmp;

/**
 * Reference-counted pool of SnmpListeningContext objects, keyed by local port and bind address.
 */
public interface ISnmpListeningPool {

	SnmpListeningContext getContext(int port);

	SnmpListeningContext getContext(int port, String bindAddress);

	SnmpListeningContext removeContext(int port);

	SnmpListeningContext removeContext(int port, String bindAddress);

	int size();

	void destroy();
}
