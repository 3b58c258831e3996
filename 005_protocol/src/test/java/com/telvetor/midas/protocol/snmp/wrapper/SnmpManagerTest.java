/*
 * Runs get, getNext, getTable and set with one manager per SNMP version against a local agent,
 * plus getBulk from v2c on. It then checks a silent timeout and a v3 refusal. A class-level setup
 * shortens the retries so the failing cases return quickly. Each manager writes a different
 * location, so reading it back proves that manager's own set took effect.
 */
package com.telvetor.midas.protocol.snmp.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SnmpManager as DiscoverUtil uses it, against the snmpd of scripts/snmpd.sh on 127.0.0.1:161.
 */
public class SnmpManagerTest {

	private static final String SYSTEM = "1.3.6.1.2.1.1";
	private static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0";
	private static final String SYS_LOCATION = "1.3.6.1.2.1.1.6.0";
	// ifIndex and ifDescr
	private static final String[] IF_COLUMNS = { "1.3.6.1.2.1.2.2.1.1", "1.3.6.1.2.1.2.2.1.2" };

	@BeforeClass
	public static void shortTimeouts() {
		// These setters are static on SnmpManager, so setting them once covers every manager
		// created in the class.
		SnmpManager.setRetry_interval(1000);
		SnmpManager.setRetry_num(1);
	}

	/**
	 * Only the authentication password varies, so the refusal test can pass a wrong one while the
	 * user and privacy settings stay valid.
	 */
	private static SnmpManager v3(String authPassword) throws Exception {
		// authentication 0 is MD5, privacy 2 is DES, as SnmpProtocol numbers them
		return SnmpManager.createSNMPv3("127.0.0.1", 161, "", "midasv3", true, 0, authPassword, true, 2, "midasprivpass");
	}

	@Test
	public void getWalkAndSetWithEachVersion() throws Exception {
		// Indices 0, 1 and 2 are v1, v2c and v3, and the v > 0 check below relies on this order.
		SnmpManager[] managers = { SnmpManager.createSNMPv1("127.0.0.1", 161, "midasrw"),
				SnmpManager.createSNMPv2c("127.0.0.1", 161, "midasrw"), v3("midasauthpass") };
		for (int v = 0; v < managers.length; v++) {
			SnmpManager m = managers[v];
			SnmpResponse resp = m.get(SYS_DESCR);
			assertEquals(0, resp.errorStatus);
			assertTrue(resp.getValue(SYS_DESCR).startsWith("Linux"));
			// getNext on the subtree's own oid returns the subtree's first object, sysDescr.0.
			assertEquals(SYS_DESCR, m.getNext(SYSTEM).getOid(0));

			List<List<String>> ifTable = m.getTable(IF_COLUMNS);
			// Each row holds one value per column in IF_COLUMNS order, so the loopback interface
			// shows up as index "1" with description "lo".
			assertTrue(ifTable.toString(), ifTable.contains(Arrays.asList("1", "lo")));

			// Managers 0, 1 and 2 write "rack 0", "rack 1" and "rack 2", so a value left by an
			// earlier manager cannot pass the read-back.
			String location = "rack " + v;
			assertEquals(0, m.set(SYS_LOCATION, location).errorStatus);
			assertEquals(location, m.get(SYS_LOCATION).getValue(0));

			if (v > 0) { // GetBulk came with v2c
				// With 0 and 3, the answer holds the three objects that follow SYSTEM, as the list
				// asserted below shows.
				SnmpResponse bulk = m.getBulk(SYSTEM, 0, 3);
				assertEquals(Arrays.asList(SYS_DESCR, "1.3.6.1.2.1.1.2.0", "1.3.6.1.2.1.1.3.0"), bulk.getOids());
				assertTrue(bulk.getValue(1).startsWith("1.3.6.1.4.1.8072."));
			}
			// Releases this manager before the next version's manager is used.
			m.destroy();
		}
	}

	/**
	 * The timeout fails the test if getInstanceList keeps walking instead of stopping at
	 * endOfMibView.
	 */
	@Test(timeout = 60000)
	public void instanceListStopsAtTheEndOfTheView() throws Exception {
		// past the agent's last object the answer repeats the asked oid with endOfMibView
		assertTrue(SnmpManager.createSNMPv2c("127.0.0.1", 161, "midasrw").getInstanceList("1.9").isEmpty());
	}

	@Test
	public void wrongCommunityTimesOutAndWrongPasswordIsRefused() throws Exception {
		SnmpResponse silent = SnmpManager.createSNMPv2c("127.0.0.1", 161, "wrong").get(SYS_DESCR);
		// 5 is SnmpResponse's no-answer status. The agent ignores the wrong community, so the
		// request times out after the shortened retries.
		assertEquals(5, silent.errorStatus);
		assertNull(silent.getVariables());

		// the agent answers a wrong digest with a report
		SnmpResponse refused = v3("wrongpassword").get(SYS_DESCR);
		// The agent's report yields status 19 and, as with the timeout, null varbinds.
		assertEquals(19, refused.errorStatus);
		assertNull(refused.getVariables());
	}
}
