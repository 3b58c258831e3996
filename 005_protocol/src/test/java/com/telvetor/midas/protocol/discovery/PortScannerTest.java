/*
 * Opens a server socket on a free loopback port and expects PortScanner.scan to report it open. It
 * then closes the socket and expects the same port to be reported closed.
 */
package com.telvetor.midas.protocol.discovery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class PortScannerTest {

	@Test
	public void findsListeningPortAndNotClosedOne() throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 1 is enough for a single
		// probe.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = server.getLocalPort();
		try {
			assertTrue(PortScanner.scan("127.0.0.1", port));
		} finally {
			server.close();
		}
		assertFalse(PortScanner.scan("127.0.0.1", port));
	}
}
