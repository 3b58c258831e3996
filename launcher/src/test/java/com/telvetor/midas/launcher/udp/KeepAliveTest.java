/*
 * Acts as a device on loopback, sending UDP datagrams to the server's udp.port. A datagram of
 * unknown type must get no answer within 1 s. A keep-alive must be answered with a 40-byte trigger
 * inform carrying the same sgid, model and session, plus the device's address and port.
 */
package com.telvetor.midas.launcher.udp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import org.junit.Test;

import com.telvetor.midas.launcher.StartedServer;
import com.telvetor.midas.protocol.udp.message.KeepAliveMessage;
import com.telvetor.midas.protocol.udp.message.TriggerInformMessage;

/** A device sending UDP messages to the started server's udp.port. */
public class KeepAliveTest {

	@Test
	public void keepAliveIsAnsweredWithATriggerInform() throws Exception {
		StartedServer.get();
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		InetSocketAddress server = new InetSocketAddress(loopback, Integer.getInteger("udp.port"));
		// Port 0 takes any free local port; the answer is compared with it.
		DatagramSocket device = new DatagramSocket(0, loopback);
		try {
			// A message of unknown type is dropped: no answer.
			byte[] unknown = ByteBuffer.allocate(42).putInt(99).array();
			device.send(new DatagramPacket(unknown, unknown.length, server));
			device.setSoTimeout(1000);
			try {
				device.receive(new DatagramPacket(new byte[64], 64));
				fail("answer to a message of unknown type");
			} catch (SocketTimeoutException expected) {
			}

			KeepAliveMessage keepAlive = new KeepAliveMessage();
			// Keeps the low 40 bits of the clock, so each run sends another sgid.
			long sgid = System.nanoTime() & 0xffffffffffL;
			keepAlive.setSgid(sgid);
			keepAlive.setModelID((short) 7);
			keepAlive.setSessionNumber(42);
			byte[] data = keepAlive.toByteBuffer().array();
			device.send(new DatagramPacket(data, data.length, server));
			DatagramPacket answer = new DatagramPacket(new byte[64], 64);
			device.setSoTimeout(10000);
			device.receive(answer);
			assertEquals(40, answer.getLength());
			assertEquals(3, ByteBuffer.wrap(answer.getData()).getInt());
			TriggerInformMessage trigger = new TriggerInformMessage();
			trigger.construct(ByteBuffer.wrap(answer.getData(), 0, answer.getLength()));
			assertEquals(sgid, trigger.getSgid());
			assertEquals(7, trigger.getModelID());
			assertEquals(42, trigger.getSessionNumber());
			// The server fills in the sender's address and port as seen on the datagram.
			assertArrayEquals(loopback.getAddress(), trigger.getDeviceIP());
			assertEquals(device.getLocalPort(), trigger.getDevicePort());
		} finally {
			device.close();
		}
	}
}
