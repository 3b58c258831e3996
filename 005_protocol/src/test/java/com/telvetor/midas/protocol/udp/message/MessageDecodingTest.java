/*
 * Round-trips an AlertMessage through toByteBuffer and decoding. It also decodes a hand-built
 * VPN-debug datagram, and then the same datagram after its header is changed to claim more body
 * than the buffer holds.
 */
package com.telvetor.midas.protocol.udp.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.junit.Test;

/** Decoding of alert and VPN-debug datagrams as MessageHandlerThread does it: type, then construct. */
public class MessageDecodingTest {

	private static AbstractMessage decode(ByteBuffer buffer) {
		// The type is read with an absolute getInt(0), which leaves the buffer's position where it
		// was for construct.
		AbstractMessage msg = MessageFactory.getInstance().createMessage(buffer.getInt(0));
		msg.construct(buffer);
		return msg;
	}

	@Test
	public void alertIsDecoded() {
		AlertMessage sent = new AlertMessage();
		sent.setCategory((short) 7);
		sent.setDestIP(new byte[] { 127, 0, 0, 1 });
		sent.setDestPort(50000);
		AlertMessage got = (AlertMessage) decode(sent.toByteBuffer());
		assertEquals(7, got.getCategory());
		assertArrayEquals(new byte[] { 127, 0, 0, 1 }, got.getDestIP());
		assertEquals(50000, got.getDestPort());
	}

	@Test
	public void vpnDebugTextIsDecodedAndABadLengthRefused() {
		ByteBuffer buffer = ByteBuffer.allocate(60);
		// The body length is 18: an 8-byte sgid followed by 10 text bytes. The assertion below
		// shows that the text's leading space is dropped.
		buffer.putInt(VpnDebugMessage.MESSAGE_TYPE).putInt(1).putInt(8 + 10).putLong(42L).put(" tunnel up".getBytes());
		VpnDebugMessage got = (VpnDebugMessage) decode(buffer);
		assertEquals(42L, got.getSgid());
		assertEquals("tunnel up", got.getMessge());

		// The length field at bytes 8 to 11 becomes 108, more than the 48 bytes left after the
		// header in the 60-byte buffer, so construct must underflow.
		buffer.putInt(8, 8 + 100);
		try {
			decode(buffer);
		} catch (BufferUnderflowException expected) {
			return;
		}
		throw new AssertionError("an oversized length was decoded");
	}
}
