/*
 * Drives one access point end to end. It loads the MIB and adds an NWA1300-NJ device through
 * StandInDevice, then creates an AP profile (90101), applies it (90102) and polls the device's
 * apply status. It reads the WLAN objects back over SNMP and lists the wireless counters (100011).
 * The finally block removes the device, deletes the profile if it got an id and unloads the MIB,
 * so a failure midway leaves none of them for later tests.
 */
package com.telvetor.midas.launcher.apmanager;

import static com.telvetor.midas.launcher.StandInDevice.get;
import static com.telvetor.midas.launcher.Ui.bean;
import static com.telvetor.midas.launcher.Ui.call;
import static com.telvetor.midas.launcher.Ui.code;
import static com.telvetor.midas.launcher.Ui.ok;
import static com.telvetor.midas.launcher.Ui.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Collections;

import org.junit.Test;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.wirelessmonitor.WirelessMonitorTableBean;
import com.telvetor.midas.core.dao.APProfileDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.apmanager.APConfiguration;
import com.telvetor.midas.core.pojo.apmanager.APProfile;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.WirelessBasicInfo;
import com.telvetor.midas.core.pojo.wirelessmonitor.WirelessMonitor;
import com.telvetor.midas.launcher.StandInDevice;

/**
 * 90101 AP profiles, 90102 AP configuration applied to an NWA1300-NJ access point (the stand-in's
 * AP objects: SNMP set and save) and 100011 its wireless counters read back.
 */
public class ApTest {

	/**
	 * Prefix of the WLAN objects read back; the suffixes 1.0 and 3.0 are appended below.
	 */
	private static final String WLAN = "1.3.6.1.4.1.890.1.15.4.2.2.";

	@Test
	public void profileIsAppliedToTheAccessPointAndItsCountersRead() throws Exception {
		StandInDevice.loadMib();
		// Read before anything is applied so that the profile can carry the agent's present
		// sysName.
		String sysName = get("1.3.6.1.2.1.1.5.0");
		Device ap = StandInDevice.add("test-ap", "NWA1300-N Series", "NWA1300-NJ");
		APProfile profile = new APProfile();
		profile.setProfileName("test-profile");
		profile.setSsid("ssid");
		// With the room number in use, the SSID written is "ssid-test-ap": the profile's ssid
		// joined to the room number, which add sets to the device name.
		profile.setUseRoomNo(true);
		profile.setChannelMode(1);
		profile.setManualMode(6);
		profile.setPower(2);
		profile.setSecurity(1);
		profile.setSystemName(sysName); // the profile's name goes to the agent's sysName: keep it
		try {
			ok(90101, 101, 0, profile);
			// A second profile of the same name is refused with 10200.
			assertEquals(10200, code(call(90101, 101, 0, profile)));
			// The profile reloaded by name carries its id; the finally block deletes only when
			// that id is set, so nothing is deleted if creation failed.
			profile = ((APProfileDao) bean("aPProfileDao")).getProfileByName("test-profile");
			APConfiguration cfg = new APConfiguration();
			// The configuration points at the profile through a fresh APProfile holding only the
			// id.
			APProfile byId = new APProfile();
			byId.setId(profile.getId());
			cfg.setApProfile(byId);
			cfg.setApplyMode((byte) 0);
			cfg.setDevIds(Collections.singletonList(ap.getId()));
			ok(90102, 102, ap.getId(), cfg);
			DeviceMgmtDao dao = bean("deviceMgmtDao");
			Byte status = null;
			// Polls up to 20 times at 500 ms, about 10 s, while the status is null or 2; it stops
			// on any other value, which must then be 3.
			for (int i = 0; i < 20 && (status == null || status == 2); i++) {
				Thread.sleep(500);
				status = dao.findById(WirelessBasicInfo.class, ap.getId()).getApCfg().getApplyStatus();
			}
			assertEquals(Byte.valueOf((byte) 3), status);
			assertEquals("ssid-test-ap", get(WLAN + "1.0"));
			// The manual channel 6 set on the profile is read back as "6".
			assertEquals("6", get(WLAN + "3.0"));
			// a profile in use is not removed
			assertEquals(10202, code(call(90101, 103, 0, new String[] { profile.getId().toString() })));

			WirelessMonitorTableBean page = new WirelessMonitorTableBean();
			page.setMapId(dao.getDefaultMap().getId());
			page.setTableBean(page(100, "d.id", "asc"));
			WirelessMonitor counters = null;
			// Lists up to 100 wireless rows of the default map sorted by d.id ascending and keeps
			// the row whose id is the access point's.
			for (Object o : ((TableListBean) ok(100011, 2, 0, page)).getList())
				if (ap.getId().equals(((WirelessMonitor) o).getId()))
					counters = (WirelessMonitor) o;
			assertNotNull(counters.getTx());
			// No station is associated with the agent, so the station count reads "0".
			assertEquals("0", counters.getStaAmount());
		} finally {
			StandInDevice.remove(ap);
			if (profile.getId() != null)
				ok(90101, 103, 0, new String[] { profile.getId().toString() });
			StandInDevice.unloadMib();
		}
	}
}
