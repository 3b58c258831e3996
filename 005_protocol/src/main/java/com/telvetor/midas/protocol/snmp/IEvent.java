package com.telvetor.midas.protocol.snmp;

/**
 * A message received by a listening context and passed to its listeners.
 */
public interface IEvent {

	/**
	 * @return 1 for a v1 trap, 2 for an inform, 3 for a v2 trap
	 */
	int getEventType();

	String getHostAddress();

	int getHostPort();
}
