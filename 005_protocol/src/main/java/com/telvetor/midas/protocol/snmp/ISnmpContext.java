package com.telvetor.midas.protocol.snmp;

/**
 * The session with one SNMP agent that PDUs are sent through.
 */
public interface ISnmpContext {

	boolean addPdu(ISnmpPdu pdu);

	boolean removePdu(String reqid);

	String getHost();

	int getPort();

	String getBindAddress();

	void setCommunity(String community);

	void destroy();
}
