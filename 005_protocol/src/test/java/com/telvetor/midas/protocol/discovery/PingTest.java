/*
 * Checks that Ping.ping returns true for the loopback address.
 */
package com.telvetor.midas.protocol.discovery;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PingTest {

	@Test
	public void loopbackAnswersEcho() {
		assertTrue(Ping.ping("127.0.0.1", 1000, 0));
	}
}
