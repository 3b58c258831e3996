package com.telvetor.midas.protocol.discovery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;

/**
 * NetBIOS node status query (RFC 1002 NBSTAT) over UDP 137.
 */
public class NbnsClient {

	private static final int NBNS_PORT = 137;

	private static final int TIMEOUT = 2000;

	private static final Random random = new Random();

	/**
	 * Returns {name, MAC as "00-11-22-33-44-55"}; the name is the host's unique workstation name, or
	 * host itself when it lists none. Throws IOException when no answer comes in time.
	 */
	public static String[] getMacAddress(String host) throws IOException {
		byte[] query = new byte[50];
		int tid = random.nextInt(0x10000);
		query[0] = (byte) (tid >> 8);
		query[1] = (byte) tid;
		query[5] = 1; // one question
		query[12] = 0x20;
		// the name "*" padded with NULs, each byte encoded as two letters 'A' + nibble
		for (int i = 0; i < 16; i++) {
			int c = i == 0 ? '*' : 0;
			query[13 + 2 * i] = (byte) ('A' + (c >> 4));
			query[14 + 2 * i] = (byte) ('A' + (c & 0xf));
		}
		query[47] = 0x21; // NBSTAT
		query[49] = 1; // IN

		byte[] buf = new byte[1024];
		DatagramPacket reply = new DatagramPacket(buf, buf.length);
		DatagramSocket socket = new DatagramSocket();
		try {
			socket.setSoTimeout(TIMEOUT);
			socket.send(new DatagramPacket(query, query.length, InetAddress.getByName(host), NBNS_PORT));
			do {
				socket.receive(reply);
			} while (((buf[0] & 0xff) << 8 | (buf[1] & 0xff)) != tid);
		} finally {
			socket.close();
		}

		// skip the answer name (labels or a pointer), then type, class, TTL and length
		int p = 12;
		while (buf[p] != 0 && (buf[p] & 0xc0) != 0xc0) {
			p += (buf[p] & 0xff) + 1;
		}
		p += ((buf[p] & 0xc0) == 0xc0 ? 2 : 1) + 10;
		int count = buf[p++] & 0xff;
		String name = null;
		for (int i = 0; i < count; i++, p += 18) {
			boolean group = (buf[p + 16] & 0x80) != 0;
			if (name == null && !group && buf[p + 15] == 0) {
				name = new String(buf, p, 15, "US-ASCII").trim();
			}
		}
		StringBuilder mac = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			mac.append(i > 0 ? "-" : "").append(String.format("%02X", buf[p + i] & 0xff));
		}
		return new String[] { name != null ? name : host, mac.toString() };
	}

}
