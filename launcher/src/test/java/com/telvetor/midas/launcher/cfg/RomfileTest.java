/*
 * Backs up, restores and schedules the device configuration. The configuration is a fixed file in
 * the FTP home: the test overwrites it with known text before each step and writes back the bytes
 * it read at the start. group() builds a one-entry group for the device, done() polls that entry
 * until the job has run it, and write() sets the file's content. A backup is taken now and read
 * from the server's stored copy, pushed back with 50103 after the file is changed, and then
 * protected by an update held for an hour. A 50102 backup scheduled two seconds ahead is checked
 * last, along with its removal.
 */
package com.telvetor.midas.launcher.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.telvetor.midas.core.bean.cfg.romfile.RomfileBean;
import com.telvetor.midas.core.dao.RomfileDao;
import com.telvetor.midas.core.pojo.cfg.romfile.GroupRomfile;
import com.telvetor.midas.core.pojo.cfg.romfile.Romfile;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.service.customicons.CommonInfo;

/**
 * 50101 configuration files, 50102 backup schedules and 50103 update schedules: ScheduleRomJob
 * fetches the switch's "config" by FTP into the server's file list, and pushes a stored file back.
 */
public class RomfileTest {

	private static final File CONFIG = new File(Ui.FTP_HOME, "config");

	@Test
	public void backsUpAndRestoresTheDeviceConfigurationByFtp() throws Exception {
		String name = "j15cfg" + System.currentTimeMillis();
		Device dev = Ui.addDevice(name);
		// Read before anything is written, so the finally block can restore the shared file
		// exactly.
		byte[] original = FileUtils.readFileToByteArray(CONFIG);
		List<String> updates = new ArrayList<String>();
		Romfile backup = null;
		try {
			write("hostname " + name);
			// 50101: backup now from the device
			GroupRomfile group = group(name, dev, GroupRomfile.BACKUP_NOW, 0);
			Ui.ok(50101, 101, group);
			backup = done(group);
			assertEquals(Romfile.SUCCESS, (byte) backup.getStatus());
			// The server stores each backup under the group file name, an underscore and the entry
			// id; for example, entry 7 of "j15cfg123" is stored as "j15cfg123_7".
			File stored = new File(CommonInfo.getInstance().getRomDir(), name + "_" + backup.getId());
			assertEquals("hostname " + name, FileUtils.readFileToString(stored, "UTF-8"));
			RomfileBean bean = new RomfileBean();
			bean.setDevModel(Ui.MODEL);
			bean.setFwVersion("All");
			bean.setStartTime(0L);
			bean.setEndTime(Long.MAX_VALUE);
			bean.setSortColumn("id");
			bean.setSortType("desc");
			bean.setPagenumber(1);
			bean.setPagesize(10);
			// Covering all time and sorting by id descending puts this backup first.
			assertEquals(backup.getId(), ((RomfileBean) Ui.ok(50101, 2, bean)).getRomfiles().get(0).getId());
			assertTrue(((GroupRomfile) Ui.ok(50101, 3, null)).getDeviceModels().contains(Ui.MODEL));

			// 50103: the stored file restored to the device now, and one held for an hour, which
			// keeps the file from being removed
			write("changed");
			// For an update, the group file name names the stored backup to push, so it must equal
			// that stored name.
			group = group(name + "_" + backup.getId(), dev, GroupRomfile.BACKUP_NOW, 0);
			Ui.ok(50103, 101, group);
			// Each id is collected right after its save so the finally block can delete both
			// update groups even if a later step fails.
			updates.add(group.getId().toString());
			assertEquals(Romfile.SUCCESS, (byte) done(group).getStatus());
			assertEquals("hostname " + name, FileUtils.readFileToString(CONFIG, "UTF-8"));
			// Due an hour from now, this update stays pending for the rest of the test.
			group = group(name + "_" + backup.getId(), dev, GroupRomfile.SCHEDULED, 3600000);
			Ui.ok(50103, 101, group);
			updates.add(group.getId().toString());
			// While that update is pending, deleting the backup it refers to is expected to fail
			// with 5103.
			assertEquals(5103, Ui.call(50101, 103, new String[] { backup.getId().toString() }).getValidationResult().getErrorCode());

			// 50102: a backup scheduled in two seconds waits, then runs
			write("scheduled " + name);
			group = group(name + "s", dev, GroupRomfile.SCHEDULED, 2000);
			Ui.ok(50102, 101, group);
			// Read just after the save, before the two seconds have passed, so the entry is still
			// WAITING.
			assertEquals(Romfile.WAITING, (byte) group.getRomfiles().get(0).getStatus());
			Romfile scheduled = done(group);
			assertEquals(Romfile.SUCCESS, (byte) scheduled.getStatus());
			stored = new File(CommonInfo.getInstance().getRomDir(), name + "s_" + scheduled.getId());
			assertEquals("scheduled " + name, FileUtils.readFileToString(stored, "UTF-8"));
			bean = new RomfileBean();
			bean.setMapId(Ui.mapId());
			bean.setDevName(name);
			bean.setFullMatch(true);
			bean.setPagenumber(1);
			bean.setPagesize(10);
			bean = (RomfileBean) Ui.ok(50102, 2, bean);
			assertEquals(GroupRomfile.SUCCESS, bean.getGroupRoms().get(0).getStatus());
			Ui.ok(50102, 103, new String[] { group.getId().toString() });
			// Deleting the backup group also removes its stored copy.
			assertFalse(stored.exists());
		} finally {
			// Runs first because the pending update refers to the backup deleted next.
			Ui.ok(50103, 103, updates.toArray(new String[0]));
			if (backup != null) {
				Ui.ok(50101, 103, new String[] { backup.getId().toString() });
			}
			Ui.removeDevice(dev);
			// Every test of the device shares this file, so its original bytes go back whatever
			// happened.
			FileUtils.writeByteArrayToFile(CONFIG, original);
		}
	}

	/**
	 * Sets the links in both directions, from the entry to its group and from the group to its
	 * one-entry list; the schedule time is now plus delay, so 0 means due now.
	 */
	private static GroupRomfile group(String fileName, Device dev, byte mode, long delay) throws Exception {
		GroupRomfile group = new GroupRomfile();
		group.setGroupFileName(fileName);
		group.setScheduleMode(mode);
		group.setAddScheduleTime(System.currentTimeMillis() + delay);
		group.setMapId(Ui.mapId());
		Romfile rom = new Romfile();
		rom.setDevId(dev.getId());
		rom.setGroupRomfile(group);
		List<Romfile> roms = new ArrayList<Romfile>();
		roms.add(rom);
		group.setRomfiles(roms);
		return group;
	}

	/** The group's entry once ScheduleRomJob has run it. */
	private static Romfile done(GroupRomfile group) throws Exception {
		final RomfileDao dao = Ui.bean("romfileDao");
		// The entry's id was set by the save that precedes each call.
		final Integer id = group.getRomfiles().get(0).getId();
		Ui.await("the romfile job", new Ui.Condition() {
			public boolean met() {
				Byte s = dao.findById(Romfile.class, id).getStatus();
				// Any status other than WAITING and RUNNINT ends the wait, failures included; the
				// caller checks which it was.
				return s != Romfile.WAITING && s != Romfile.RUNNINT;
			}
		});
		// Loaded again after the wait so the returned entry carries its final status.
		return dao.findById(Romfile.class, id);
	}

	private static void write(String content) throws Exception {
		FileUtils.writeStringToFile(CONFIG, content, "UTF-8");
	}
}
