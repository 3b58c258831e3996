/*
 * Sends one v1, one v2c and one v3 trap with the snmptrap command to a loopback port. Each trap
 * must arrive, decoded, at a listener registered on the listening pool's context for that port.
 * Events go into a blocking queue, so each assertion waits up to five seconds for its trap. The
 * pool builds its v3 context through the factory set first, and that factory must agree with the
 * user and keys given to snmptrap.
 */
package com.telvetor.midas.protocol.snmp;

import static org.junit.Assert.assertEquals;

import com.telvetor.midas.protocol.Listener;
import com.telvetor.midas.protocol.snmp.internal.SnmpListeningPoolImpl;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Traps sent with Debian's snmptrap to a listener taken from the listening pool.
 */
public class TrapListeningTest {

	@Test
	public void trapsOfEachVersionReachTheListener() throws Exception {
		final BlockingQueue<IEvent> events = new LinkedBlockingQueue<IEvent>();
		SnmpListeningPoolImpl pool = new SnmpListeningPoolImpl();
		// The user name, MD5 authentication and DES privacy settings here must match the -u, -a/-A
		// and -x/-X arguments of the v3 snmptrap call, or the v3 trap cannot be read.
		pool.setFactory(new ISnmpContextv3ExtFactory() {
			public SnmpContextv3 getContext(String host) {
				try {
					SnmpContextv3 ctx = new SnmpContextv3(host);
					ctx.setUserName("midasv3");
					ctx.setUseAuthentication(true);
					ctx.setAuthenticationProtocol(SnmpContextv3.MD5_PROTOCOL);
					ctx.setUserAuthenticationPassword("midasauthpass");
					ctx.setUsePrivacy(true);
					ctx.setPrivacyProtocol(SnmpContextv3.DES_ENCRYPT);
					ctx.setUserPrivacyPassword("midasprivpass");
					return ctx;
				} catch (IOException e) {
					return null;
				}
			}
		});
		// Binding to port 0 yields a free UDP port number. The socket is closed again so the pool
		// can bind that port itself.
		DatagramSocket free = new DatagramSocket(0);
		int port = free.getLocalPort();
		free.close();
		pool.getContext(port, "127.0.0.1").addListener(new Listener() {
			public void received(IEvent evt) {
				events.add(evt);
			}
		});
		try {
			snmptrap("-v1", "-c", "public", "127.0.0.1:" + port, "1.3.6.1.4.1.8072", "127.0.0.1", "6", "17", "",
					"1.3.6.1.2.1.1.5.0", "s", "box");
			// If no event arrives within five seconds, poll returns null, and the getter call on
			// the null event then fails the test.
			Trapv1Event v1 = (Trapv1Event) events.poll(5, TimeUnit.SECONDS);
			// The varbind list prints through varbind.toString, which gives "oid: value" inside
			// brackets.
			assertEquals("1.3.6.1.4.1.8072 6 17 [1.3.6.1.2.1.1.5.0: box]",
					v1.getEnterprise() + " " + v1.getGenericTrap() + " " + v1.getSpecificTrap() + " " + v1.getVarbinds());

			// The empty argument lets snmptrap fill in the uptime itself; the next argument is the
			// trap oid.
			snmptrap("-v2c", "-c", "public", "127.0.0.1:" + port, "", "1.3.6.1.6.3.1.1.5.1");
			assertEquals("1.3.6.1.6.3.1.1.5.1", trapOid(events.poll(5, TimeUnit.SECONDS)));

			snmptrap("-v3", "-u", "midasv3", "-l", "authPriv", "-a", "MD5", "-A", "midasauthpass", "-x", "DES", "-X",
					"midasprivpass", "127.0.0.1:" + port, "", "1.3.6.1.6.3.1.1.5.2");
			assertEquals("1.3.6.1.6.3.1.1.5.2", trapOid(events.poll(5, TimeUnit.SECONDS)));
		} finally {
			// Runs in finally, so the port's context is released even when an assertion fails.
			pool.removeContext(port, "127.0.0.1");
		}
	}

	// the value of snmpTrapOID.0, the second varbind of a v2 trap
	private static String trapOid(IEvent evt) {
		// Index 1 is used because the first varbind of a v2 trap is sysUpTime.0.
		varbind vb = ((Trapv2Event) evt).getVarbinds().get(1);
		assertEquals("1.3.6.1.6.3.1.1.4.1.0", vb.getOid().toString());
		return vb.getValue().toString();
	}

	private static void snmptrap(String... args) throws Exception {
		// -m with an empty value loads no MIB files, so every oid is given and printed in numeric
		// form.
		List<String> cmd = new ArrayList<String>(Arrays.asList("snmptrap", "-m", ""));
		cmd.addAll(Arrays.asList(args));
		// inheritIO sends snmptrap's output to the test log. An exit code of 0 is required before
		// the test waits for the event.
		assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
	}
}
