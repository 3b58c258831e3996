package com.telvetor.midas.protocol.snmp.net;

import java.io.IOException;

/**
 * Interface for network transmit operation
 */
public interface ContextSocketFace {
	/**
	 * create a network object by port and bind address.
	 * 
	 * @param port
	 *            network connecting port
	 * @param bindAddress
	 *            bind address to local
	 * @throws IOException
	 *             IO exception
	 */
	public void create(int port, String bindAddress) throws IOException;

	/**
	 * create a network object by host address , port and bind address.
	 * 
	 * @param host
	 *            host address
	 * @param port
	 *            network connecting port
	 * @param bindAddress
	 *            bind address to local
	 * @throws IOException
	 *             IO exception
	 */
	public void create(String host, int port, String bindAddress)
			throws IOException;

	/**
	 * get host address from sending packet
	 * 
	 * @return host address
	 */
	public String getSendToHostAddress();

	/**
	 * get host address from receiving packet
	 * 
	 * @return host address
	 */
	public String getReceivedFromHostAddress();

	/**
	 * get local address and port from network
	 * 
	 * @return local address and port
	 */
	public String getLocalSocketAddress();

	/**
	 * get remote address and port from network
	 * 
	 * @return remote address and port
	 */
	public String getRemoteSocketAddress();

	/**
	 * get some network data from other host.
	 * 
	 * @param timeout
	 *            receive timeout
	 * @return packet contents
	 * @throws IOException
	 *             IO exception
	 */
	public StreamPortItem receive(int timeout) throws IOException;

	/**
	 * send some packet to a host
	 * 
	 * @param data
	 *            packet contents
	 * @throws IOException
	 *             IO exception
	 */
	public void send(byte[] data) throws IOException;

	/**
	 * close a network connection.
	 */
	public void close();
}
