/*
 * Drives one firmware upgrade from end to end through the UI function ids. It writes a uniquely
 * named .bin into the firmware source directory, registers it for the test model, and finds its
 * database row through the upgrade pages. It then schedules one upgrade of a newly added device
 * for the current time and polls the DAO until the entry leaves WAITING and RUNNING. After that it
 * checks that the bytes reached the device's FTP home as "ras", that the device reports V4.50, and
 * that the schedule list shows SUCCESS. The finally block removes what was created, guarded by
 * null checks so that a failure partway through still cleans up.
 */
package com.telvetor.midas.launcher.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.telvetor.midas.core.bean.firmwareupgrade.FirmwareBean;
import com.telvetor.midas.core.bean.firmwareupgrade.FirmwareListBean;
import com.telvetor.midas.core.bean.firmwareupgrade.FirmwareUpgradeBean;
import com.telvetor.midas.core.dao.FirmwareUpgradeDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.firmwareupgrade.Firmware;
import com.telvetor.midas.core.pojo.firmwareupgrade.FirmwareUpgrade;
import com.telvetor.midas.core.pojo.firmwareupgrade.ScheduleFirmwareUpgrade;
import com.telvetor.midas.core.service.firmwareupgrade.CommonInfo;

/**
 * 30001 firmware files and 30002 firmware upgrade: a schedule for now fires ScheduleFWJob, which
 * uploads the firmware to the switch on 127.0.0.1 by FTP (as "ras") and records the result.
 */
public class FirmwareTest {

	@Test
	public void upgradesTheDeviceByFtpOnItsSchedule() throws Exception {
		// The millisecond suffix keeps the device name, file name and alias unique across runs, so
		// each lookup by name below matches only this run's rows.
		String name = "j15fw" + System.currentTimeMillis();
		Device dev = Ui.addDevice(name);
		File file = new File(CommonInfo.getInstance().getSrcDir(), name + ".bin");
		FileUtils.writeStringToFile(file, name, "UTF-8");
		// The device always writes to the same file name, so its content (the unique name) is what
		// proves that this run's upload arrived.
		File onDevice = new File(Ui.FTP_HOME, "ras");
		// Created before the try so the finally block can call getScheduleFirmwareUpgrades() even
		// when the test fails before the list is fetched.
		FirmwareUpgradeBean list = new FirmwareUpgradeBean();
		Firmware firmware = null;
		try {
			FirmwareBean form = new FirmwareBean();
			form.setFirmwareDir(file.getName());
			form.setDeviceModule(Ui.MODEL);
			form.setFirmwareVersion("V4.50");
			form.setFirmwareAlias(name);
			Ui.ok(30001, 101, form);
			// Submitting the same form again is expected to be refused with code 12, which shows
			// the first add was stored.
			assertEquals(12, Ui.call(30001, 101, form).getValidationResult().getErrorCode());
			assertTrue(((FirmwareBean) Ui.ok(30001, 461, null)).getModuleList().contains(Ui.MODEL));
			assertTrue(((FirmwareListBean) Ui.ok(30001, 3, null)).getSubVersion().get(Ui.MODEL).contains("V4.50"));

			assertTrue(((FirmwareUpgradeBean) Ui.ok(30002, 3, null)).getFwmodels().contains(Ui.MODEL));
			FirmwareUpgradeBean bean = new FirmwareUpgradeBean();
			bean.setPage(1);
			bean.setRows(1000);
			bean.setDvmodel(Ui.MODEL);
			// Keeps the last entry whose name equals the uploaded file; if none is on this
			// 1000-row page, firmware stays null and getId() below throws.
			for (Firmware f : ((FirmwareUpgradeBean) Ui.ok(30002, 462, bean)).getFirmware()) {
				firmware = file.getName().equals(f.getFirmwareName()) ? f : firmware;
			}
			bean.setId(firmware.getId().toString());
			assertEquals(file.getName(), ((Firmware) Ui.ok(30002, 465, bean)).getFirmwareName());
			bean.setDeviceIds(new String[] { dev.getId().toString() });
			assertEquals(name, ((FirmwareUpgradeBean) Ui.ok(30002, 463, bean)).getDeviceList().get(0).getDisplayName());
			bean.setDeviceName(name);
			assertEquals(dev.getId(), ((FirmwareUpgradeBean) Ui.ok(30002, 464, bean)).getDeviceList().get(0).getId());

			ScheduleFirmwareUpgrade sche = new ScheduleFirmwareUpgrade();
			sche.setFirmware(firmware);
			sche.setMapId(Ui.mapId());
			sche.setScheduleTime(System.currentTimeMillis());
			final FirmwareUpgrade upgrade = new FirmwareUpgrade();
			upgrade.setDevice(dev);
			upgrade.setStatus(FirmwareUpgradeBean.WAITING);
			upgrade.setScheFwUpgrade(sche);
			sche.setFwUpgradeList(new ArrayList<FirmwareUpgrade>(Collections.singletonList(upgrade)));
			bean.setScheduleFwUpgrade(sche);
			Ui.ok(30002, 101, bean);
			// A save with no payload is expected to be refused with code 14.
			assertEquals(14, Ui.call(30002, 101, null).getValidationResult().getErrorCode());
			final FirmwareUpgradeDao dao = Ui.bean("firmwareUpgradeDao");
			Ui.await("the upgrade", new Ui.Condition() {
				public boolean met() {
					Byte s = dao.findById(FirmwareUpgrade.class, upgrade.getId()).getStatus();
					// Both success and failure end the wait, since only WAITING, RUNNING and a
					// missing status keep it going; the assertions below tell the two apart.
					return s != null && s != FirmwareUpgradeBean.WAITING && s != FirmwareUpgradeBean.RUNNING;
				}
			});
			assertEquals(name, FileUtils.readFileToString(onDevice, "UTF-8"));
			assertEquals("V4.50", Ui.device(dev.getId()).getFirmware());
			list.setMapId(Ui.mapId());
			list.setPage(1);
			list.setRows(1000);
			list.setSidx("id");
			list.setSord("asc");
			list.setDeviceList(Collections.singletonList(dev));
			list = (FirmwareUpgradeBean) Ui.ok(30002, 2, list);
			assertEquals(FirmwareUpgradeBean.SUCCESS, list.getScheduleFirmwareUpgrades().get(0).getStatus());
		} finally {
			if (list.getScheduleFirmwareUpgrades() != null) {
				// The list was filtered to the new device, so its first schedule is the one this
				// run created.
				list.setIds(new String[] { list.getScheduleFirmwareUpgrades().get(0).getId().toString() });
				Ui.ok(30002, 103, list);
			}
			if (firmware != null) {
				Ui.ok(30001, 103, new String[] { firmware.getId().toString() });
			}
			Ui.removeDevice(dev);
			onDevice.delete();
			file.delete();
		}
	}
}
