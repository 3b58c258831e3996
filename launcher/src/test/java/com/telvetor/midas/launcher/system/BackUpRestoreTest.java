/*
 * Checks backup and restore of the server database through function 10004, using the static
 * helpers of Ui: ok(...) for data that is then cast or compared, and code(call(...)) where an
 * error code is expected. The first test takes one backup through its whole life: checking the
 * archive folder, creating it, downloading it, restoring it over an account added afterwards,
 * uploading a copy under a new name and deleting both. The second activates the backup schedule,
 * fires the job of backupTrigger at once and checks the single backup it adds. Each test undoes
 * its changes in finally.
 */
package com.telvetor.midas.launcher.system;

import static com.telvetor.midas.launcher.Ui.call;
import static com.telvetor.midas.launcher.Ui.code;
import static com.telvetor.midas.launcher.Ui.ok;
import static com.telvetor.midas.launcher.Ui.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.Trigger;

import com.telvetor.midas.core.pojo.ArchivingSetting;
import com.telvetor.midas.core.pojo.schedule.ScheduleBean;
import com.telvetor.midas.core.pojo.system.BackUpBean;
import com.telvetor.midas.core.pojo.system.BackUpListBean;
import com.telvetor.midas.core.pojo.system.BackupRestoreSetting;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.core.service.system.DatabaseBackUp;
import com.telvetor.midas.core.tool.MD5Security;
import com.telvetor.midas.launcher.Main;
import com.telvetor.midas.launcher.StartedServer;

/**
 * Backup and restore (10004) of the started server's database with PostgreSQL's pg_dump and psql
 * (conf/pg_path.txt), kept in the default local archive folder (backup/).
 */
public class BackUpRestoreTest {

	/**
	 * Unique per run, so backup names and the added account do not clash with those of earlier
	 * runs.
	 */
	private static final String TAG = "j13bak" + System.currentTimeMillis();
	private static Main main;

	@BeforeClass
	public static void start() throws Exception {
		main = StartedServer.get();
	}

	/** Backup, download, restore check and restore of that same dump, upload, delete. */
	@Test
	public void backupRestoreUploadDownloadDelete() throws Exception {
		ArchivingSetting archive = ((BackupRestoreSetting) ok(10004, 1, null)).getArchivingSetting();
		File dir = new File(archive.getLocalpath());
		// Op 18 accepts the configured local folder but answers 2008 for a TAG subfolder under it
		// that does not exist.
		ok(10004, 18, archive);
		ArchivingSetting missing = new ArchivingSetting();
		missing.setLocalpath(new File(dir, TAG).getPath());
		assertEquals(2008, code(call(10004, 18, missing)));

		ok(10004, 14, backup(TAG));
		// The same name in upper case is refused with 2003, so backup names are compared without
		// regard to case.
		assertEquals(2003, code(call(10004, 14, backup(TAG.toUpperCase()))));
		BackUpBean made = find(TAG);
		// The zip lands in the archive folder under the backup's name.
		assertTrue(new File(dir, TAG + ".zip").isFile());
		List<String> ids = new ArrayList<String>();
		ids.add(String.valueOf(made.getId()));
		// An account added after the backup is gone once the backup is restored.
		Account added = new Account();
		added.setName(TAG);
		added.setPassword(MD5Security.getMD5ofStr("pw"));
		added.setAccountType("User");
		try {
			ok(40101, 101, added);

			// Op 17 on the id leaves a copy in DatabaseBackUp.BACKUP_TEMP_HOME, the file that is
			// copied for the upload below.
			ok(10004, 17, String.valueOf(made.getId()));
			ok(10004, 24, made);
			BackUpBean other = backup(made.getFilename());
			other.setVersion("0.0");
			// The same check that op 24 passed for the real backup refuses a bean with version
			// 0.0, giving 2009.
			assertEquals(2009, code(call(10004, 24, other)));
			Scheduler scheduler = (Scheduler) main.context.getBean("scheduler");
			try {
				// Restoring made puts back the database as dumped before the account was added.
				ok(10004, 15, made);
			} finally {
				// Restoring pauses every job until the server restarts.
				scheduler.resumeAll();
			}
			Account root = new Account();
			root.setName("root");
			root.setPassword("root");
			// Op 341 with root/root still gives a result after the restore. The added account,
			// given its plain password, gets null because the restore removed it.
			assertNotNull(ok(40101, 341, root));
			added.setPassword("pw");
			assertNull(ok(40101, 341, added));
			// The backup table stays out of the dump: the list keeps the backup.
			assertEquals(made.getId(), find(TAG).getId());

			// The downloaded archive uploaded again under another name.
			FileUtils.copyFile(new File(DatabaseBackUp.BACKUP_TEMP_HOME, TAG + ".zip"),
					new File(DatabaseBackUp.BACKUP_TEMP_HOME, TAG + "u.zip"));
			// Op 16 takes the copy in the temp folder as backup TAG u and places TAG u.zip in the
			// archive folder; a second upload under that name gets 2003.
			ok(10004, 16, backup(TAG + "u"));
			ids.add(String.valueOf(find(TAG + "u").getId()));
			assertTrue(new File(dir, TAG + "u.zip").isFile());
			assertEquals(2003, code(call(10004, 16, backup(TAG + "u"))));
		} finally {
			// Skipped when the account never got an id.
			if (added.getId() != null) {
				ok(40101, 103, String.valueOf(added.getId()));
			}
			// Op 103 deletes the listed ids and returns their names joined by commas: TAG,TAGu
			// when the upload got that far, otherwise just TAG.
			assertEquals(TAG + (ids.size() > 1 ? "," + TAG + "u" : ""), ok(10004, 103, ids.toArray(new String[0])));
			// Removes the temp folder holding the downloaded zip and its copy.
			FileUtils.deleteDirectory(new File(DatabaseBackUp.BACKUP_TEMP_HOME));
		}
		// Deleting a backup must also remove its zip from the archive folder.
		assertFalse(new File(dir, TAG + ".zip").exists());
		assertFalse(new File(dir, TAG + "u.zip").exists());
	}

	/** The schedule (19) set active reschedules "backupTrigger"; its job then backs up. */
	@Test
	public void scheduledBackupRunsOnBackupTrigger() throws Exception {
		Scheduler scheduler = (Scheduler) main.context.getBean("scheduler");
		BackupRestoreSetting setting = (BackupRestoreSetting) ok(10004, 1, null);
		ScheduleBean schedule = setting.getScheBean();
		// The current schedule values are kept so finally can put them back.
		boolean active = schedule.isActive();
		int hour = schedule.getHour(), minute = schedule.getMinute();
		List<Integer> before = new ArrayList<Integer>();
		for (BackUpBean b : list().getBackupList()) {
			before.add(b.getId());
		}
		schedule.setActive(true);
		schedule.setHour(4);
		schedule.setMinute(44);
		// Op 19 saves the active 4:44 schedule, which must reschedule backupTrigger.
		ok(10004, 19, setting);
		List<String> made = new ArrayList<String>();
		try {
			Trigger trigger = scheduler.getTrigger("backupTrigger", "DEFAULT");
			// Quartz cron fields are second, minute, hour, day of month, month and day of week, so
			// 0 44 4 ? * * fires every day at 04:44:00.
			assertEquals("0 44 4 ? * *", ((CronTrigger) trigger).getCronExpression());
			// Firing the trigger's job now means the test does not wait until 04:44.
			scheduler.triggerJob(trigger.getJobName(), trigger.getJobGroup());
			// Up to 120 polls at 500 ms, about a minute, until the listed amount differs from the
			// count taken before.
			for (int i = 0; i < 120 && list().getAmount() == before.size(); i++) {
				Thread.sleep(500);
			}
			for (BackUpBean b : list().getBackupList()) {
				if (!before.contains(b.getId())) {
					made.add(String.valueOf(b.getId()));
					// A scheduled backup gets a fourteen-digit name, and its zip must be in the
					// archive folder.
					assertTrue(b.getFilename().matches("\\d{14}"));
					assertTrue(new File(setting.getArchivingSetting().getLocalpath(), b.getZipFileName()).isFile());
				}
			}
			// Exactly one backup is new, so one firing makes exactly one backup.
			assertEquals(1, made.size());
		} finally {
			schedule.setActive(active);
			schedule.setHour(hour);
			schedule.setMinute(minute);
			ok(10004, 19, setting);
			if (!made.isEmpty()) {
				ok(10004, 103, made.toArray(new String[0]));
			}
		}
	}

	private static BackUpBean backup(String name) {
		BackUpBean b = new BackUpBean();
		b.setFilename(name);
		return b;
	}

	/** The newest backups first. */
	private static BackUpListBean list() {
		// Up to 100 backups, ordered by id descending.
		return (BackUpListBean) ok(10004, 2, page(100, "id", "desc"));
	}

	private static BackUpBean find(String name) {
		for (BackUpBean b : list().getBackupList()) {
			if (name.equals(b.getFilename())) {
				return b;
			}
		}
		// The failure names the backup that was not listed.
		throw new AssertionError("no backup " + name);
	}
}
