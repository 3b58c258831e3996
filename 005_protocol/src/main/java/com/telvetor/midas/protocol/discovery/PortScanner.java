/*
 * Reports whether a TCP connection to host and port completes within three seconds; any
 * IOException, such as a refusal or timeout, means no.
 */
package com.telvetor.midas.protocol.discovery;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks whether a TCP port accepts connections.
 */
public class PortScanner {

	private static final int CONNECT_TIMEOUT = 3000;

	public static boolean scan(String host, int port) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Closing runs after both outcomes, and a close failure is ignored so it cannot change
			// the result.
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

}
