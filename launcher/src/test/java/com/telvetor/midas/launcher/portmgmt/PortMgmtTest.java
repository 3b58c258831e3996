/*
 * Drives the port management functions 80001 to 80006 against one switch added once for the class,
 * editing only port 1's rows. Each test reads a function's settings with action 2 and picks port 1
 * through port1. It trims the list to that row so only port 1 is sent, submits the edit, then
 * reads the agent's OID under SW to see the value arrive. The shared device and id are set by
 * addSwitch, which waits for the add's sync before any test reads. removeSwitch undoes the setup
 * in reverse order.
 */
package com.telvetor.midas.launcher.portmgmt;

import static com.telvetor.midas.launcher.StandInDevice.get;
import static com.telvetor.midas.launcher.Ui.call;
import static com.telvetor.midas.launcher.Ui.code;
import static com.telvetor.midas.launcher.Ui.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.telvetor.midas.core.dao.DBSyncUrgentQueueDao;
import com.telvetor.midas.core.pojo.DBSyncUrgentQueue.DBSyncUrgentQueueItem;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.portmgmt.Authentication;
import com.telvetor.midas.core.pojo.portmgmt.AuthenticationSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthControl;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BasicSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BasicSetting;
import com.telvetor.midas.core.pojo.portmgmt.BroadcastSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BroadcastStormControl;
import com.telvetor.midas.core.pojo.portmgmt.CopyBean;
import com.telvetor.midas.core.pojo.portmgmt.MacAddressLearning;
import com.telvetor.midas.core.pojo.portmgmt.PortStatus;
import com.telvetor.midas.core.pojo.portmgmt.RadiusServer;
import com.telvetor.midas.core.pojo.portmgmt.SecuritySetScalar;
import com.telvetor.midas.core.pojo.portmgmt.StaticMacForward;
import com.telvetor.midas.dao.BaseDao;
import com.telvetor.midas.launcher.StandInDevice;
import com.telvetor.midas.launcher.Ui;

/**
 * Port management 80001-80006 on a device of the stand-in switch model: the settings SyncDaemon
 * read at the device's add, each edit set on the agent through its "2.<fid>.1" action. Port 1 is
 * edited: the loopback interface, whatever the host's other interfaces are.
 */
public class PortMgmtTest {

	/**
	 * Shared prefix of the switch OIDs that the tests read back with get; each check appends its
	 * own suffix.
	 */
	private static final String SW = "1.3.6.1.4.1.890.1.5.8.17.";
	/**
	 * Set once by addSwitch and read by every test; id is the stored device id that each ok call
	 * passes as its device argument.
	 */
	private static Device device;
	private static int id;

	@BeforeClass
	public static void addSwitch() throws Exception {
		// Loaded before the add, whose sync reads the switch's settings, and unloaded only after
		// the remove.
		StandInDevice.loadMib();
		device = StandInDevice.add("test-switch", "Switch", "Stand-in switch");
		id = device.getId();
		// Polls once a second, up to 60 times, until function 80005 returns stored authentication
		// rows. If none appear in that time, the loop ends without failing, and the later port1
		// lookups report the missing port.
		for (int i = 0; i < 60 && ((AuthenticationSetScalar) ok(80005, 2, id, null)).getAuthSettings().isEmpty(); i++)
			Thread.sleep(1000);
	}

	@AfterClass
	public static void removeSwitch() throws Exception {
		// Removes in the opposite order of addSwitch: device first, then the MIB.
		StandInDevice.remove(device);
		StandInDevice.unloadMib();
	}

	@Test
	public void basicSettingIsSetAndABadSpeedRefused() throws Exception {
		// Action 1 of 80001 answers with the Device itself, whose port management flag must be on.
		assertTrue(((Device) ok(80001, 1, id, null)).isSupportPortMgmt());
		BasicSetScalar scalar = (BasicSetScalar) ok(80001, 2, id, null);
		BasicSetting port = port1(scalar.getSettings());
		scalar.setLoopguardEnable(true);
		port.setSpeedDuplex(4);
		port.setFlowControlActive(1);
		// Keeping only port 1's row means action 102 writes just that port plus the scalars. port
		// still refers to the row left in the list, so later edits to it change what is sent.
		scalar.getSettings().retainAll(Collections.singleton(port));
		ok(80001, 102, id, scalar);
		assertEquals("1", get(SW + "104.1.0"));
		assertEquals("4", get(SW + "19.1.1.1.1"));
		// a copy resolves the destination ports to their stored rows
		CopyBean copy = new CopyBean();
		copy.setDestPortValue("1");
		// Action 105 returns the stored row ids of the destination ports as a bracketed list; for
		// a port 1 row with id 42 the answer is "[42]".
		assertEquals("[" + port.getId() + "]", ok(80001, 105, id, copy));
		// The refused call answers code 10100 instead of ok, and the agent still holds 4 from the
		// earlier set, so the refused edit never reached it.
		port.setSpeedDuplex(9);
		assertEquals(10100, code(call(80001, 102, id, scalar)));
		assertEquals("4", get(SW + "19.1.1.1.1"));
	}

	@Test
	public void bandwidthAndBroadcastStormLimitsAreSet() throws Exception {
		// Same pattern for 80002 and then 80003: read with action 2, narrow to port 1, set with
		// action 102, then read the agent. The enable flag is a scalar, while commit rate and its
		// active flag land in port 1's row.
		BandwidthSetScalar bandwidth = (BandwidthSetScalar) ok(80002, 2, id, null);
		BandwidthControl rate = port1(bandwidth.getSettings());
		bandwidth.setBandwidthControlEnable(true);
		rate.setCommitActive(1);
		rate.setCommitRate(128);
		bandwidth.getSettings().retainAll(Collections.singleton(rate));
		ok(80002, 102, id, bandwidth);
		assertEquals("1", get(SW + "2.1.0"));
		assertEquals("128", get(SW + "2.2.1.2.1"));
		assertEquals("1", get(SW + "2.2.1.7.1"));
		BroadcastSetScalar storm = (BroadcastSetScalar) ok(80003, 2, id, null);
		BroadcastStormControl limit = port1(storm.getSettings());
		limit.setBroadcastActive(1);
		limit.setBroadcastPkt(256);
		storm.getSettings().retainAll(Collections.singleton(limit));
		ok(80003, 102, id, storm);
		assertEquals("256", get(SW + "3.2.1.2.1"));
	}

	@Test
	public void securityAndStaticMacForwardingAreSet() throws Exception {
		// The MAC learning list is narrowed like the port lists above; the static forward rules
		// are a separate list handled by their own actions.
		SecuritySetScalar security = (SecuritySetScalar) ok(80004, 2, id, null);
		MacAddressLearning learning = port1(security.getMacLearningSettings());
		security.setSecurityEnable(true);
		learning.setSecurityActive(1);
		learning.setNumberLearnedMAC(5);
		security.getMacLearningSettings().retainAll(Collections.singleton(learning));
		ok(80004, 102, id, security);
		assertEquals("1", get(SW + "4.1.0"));
		assertEquals("5", get(SW + "4.2.1.3.1"));
		// Action 501 returns a new StaticMacForward to fill, and 502 adds it for vid 1 on port 1.
		StaticMacForward mac = (StaticMacForward) ok(80004, 501, id, null);
		mac.setVid(1);
		mac.setMacAddress("00:11:22:33:44:55");
		mac.setPort(1);
		mac.setStatus(true);
		ok(80004, 502, id, mac);
		// The row index holds the 1 of the vid set above, then the MAC's six octets in decimal
		// (0x11 = 17 up to 0x55 = 85, so 00:11:22:33:44:55 becomes 0.17.34.51.68.85), then a
		// trailing 0.
		String status = "1.3.6.1.2.1.17.7.1.3.1.1.4.1.0.17.34.51.68.85.0";
		assertEquals("3", get(status));
		// The rule id is read back from the stored settings; get(0) relies on this being the
		// switch's only static forward rule.
		String rule = ((SecuritySetScalar) ok(80004, 2, id, null)).getStaticForwardSettings().get(0).getId().toString();
		ok(80004, 504, id, rule);
		assertEquals("1", get(status));
		ok(80004, 103, id, rule);
		assertEquals("2", get(status));
	}

	@Test
	public void radiusTacacsAndPortAuthenticationAreSet() throws Exception {
		// One AuthenticationSetScalar is sent three times. 505 writes the RADIUS mode and first
		// server, 506 the TACACS timeout, and 507 the 802.1X flag and the port rows.
		AuthenticationSetScalar auth = (AuthenticationSetScalar) ok(80005, 2, id, null);
		auth.setRadiusMode(2);
		RadiusServer radius = auth.getRadiusSettings().get(0);
		radius.setIpAddress("127.0.0.1");
		radius.setSecret("test");
		ok(80005, 505, id, auth);
		assertEquals("2", get(SW + "108.1.1.0"));
		assertEquals("127.0.0.1", get(SW + "108.1.3.1.2.1"));
		auth.setTacacsTimeout(15);
		ok(80005, 506, id, auth);
		assertEquals("15", get(SW + "109.1.2.0"));
		auth.setAuth8021Enable(true);
		Authentication port = port1(auth.getAuthSettings());
		port.setActive8021x(1);
		// Narrowed only before 507, the action that sends the port rows; 505 and 506 went out with
		// the full list.
		auth.getAuthSettings().retainAll(Collections.singleton(port));
		ok(80005, 507, id, auth);
		assertEquals("1", get(SW + "8.3.0"));
		assertEquals("1", get(SW + "8.4.1.1.1"));
	}

	/** A switch with no stored settings, as after an add to another map, gets them from its sync. */
	@Test
	public void syncStoresTheSettingsOfASwitchThatHasNone() throws Exception {
		// One BaseDao runs the queries for all five scalar entities, since each query names its
		// entity. The array order matches 80001 to 80005, so entry f is queued as function 80001 +
		// f; for example, f = 2 queues BroadcastSetScalar as 80003.
		BaseDao dao = Ui.bean("broadcastSetScalarDao");
		String[] scalars = { "BasicSetScalar", "BandwidthSetScalar", "BroadcastSetScalar", "SecuritySetScalar", "AuthenticationSetScalar" };
		for (int f = 0; f < scalars.length; f++) {
			// Deleting the stored settings first leaves a switch with none, so the rows counted
			// below can only come from the queued sync.
			dao.deleteObjectAll(dao.find("from " + scalars[f] + " where deviceId = ?", new Object[] { id }));
			DBSyncUrgentQueueItem item = new DBSyncUrgentQueueItem();
			item.deviceId = id;
			item.FunctionId = 80001 + f;
			item.setVersion(1);
			((DBSyncUrgentQueueDao) Ui.bean("dBSyncUrgentQueueDao")).InsertDBSyncQueue(item);
		}
		for (String scalar : scalars) {
			String count = "select count(*) from " + scalar + " where deviceId = ?";
			// Waits up to 60 s per entity for its row, then requires exactly one, so a sync that
			// stored duplicates also fails.
			for (int i = 0; i < 60 && dao.countTotalAmount(count, new Object[] { id }) == 0; i++)
				Thread.sleep(1000);
			assertEquals(scalar, 1, dao.countTotalAmount(count, new Object[] { id }));
		}
		// Port 1's row of 80003 must be readable again after the resync.
		assertEquals(1, port1(((BroadcastSetScalar) ok(80003, 2, id, null)).getSettings()).getPort());
	}

	@Test
	public void portStatusIsReadFromTheAgent() throws Exception {
		// The first row of the 80006 status list is port 1, the loopback.
		PortStatus loopback = (PortStatus) ((List<?>) ok(80006, 2, id, null)).get(0);
		assertEquals(1, loopback.getPort());
		assertEquals("Forwarding", loopback.getState());
	}

	/**
	 * Finds the element whose getPort returns 1, called by reflection because the setting classes
	 * share no type with getPort. An element without a public getPort throws, and a list without
	 * port 1 fails with its contents in the message.
	 */
	private static <T> T port1(List<T> settings) throws Exception {
		for (T s : settings)
			if (((Integer) s.getClass().getMethod("getPort").invoke(s)).intValue() == 1)
				return s;
		throw new AssertionError("no port 1 in " + settings);
	}
}
