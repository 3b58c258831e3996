/*
 * Checks an FTP task end to end. It writes a uniquely named file into the FTP source directory,
 * has the connection test refuse a bad password and accept the right one, saves the task and
 * uploads it on request. It then turns the source into a folder that is scheduled to upload once,
 * two seconds ahead, with the source removed afterwards. The scheduled part polls until the folder
 * is gone and the stored task no longer reports running. The finally block deletes the task and
 * every file that either upload may have left.
 */
package com.telvetor.midas.launcher.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.telvetor.midas.core.bean.ftptask.FtpTaskListBean;
import com.telvetor.midas.core.dao.FtpTaskDao;
import com.telvetor.midas.core.pojo.ftp.FtpTask;
import com.telvetor.midas.core.service.customicons.CommonInfo;

/**
 * 41099 FTP tasks: a file under data/FTP goes to the FTP server on 127.0.0.1 when asked (436) and
 * when FtpJob fires on the task's cron expression.
 */
public class FtpTaskTest {

	@Test
	public void uploadsNowAndOnItsSchedule() throws Exception {
		String name = "j15ftp" + System.currentTimeMillis();
		final File src = new File(CommonInfo.getInstance().getFtpDir(), name + ".txt");
		FileUtils.writeStringToFile(src, "now", "UTF-8");
		final File uploaded = new File(Ui.FTP_HOME, src.getName());
		FtpTask task = new FtpTask();
		task.setName(name);
		task.setHost("127.0.0.1");
		task.setPort(21);
		task.setUsername("midasftp");
		task.setPassword("wrong");
		// The source is a path inside the FTP directory with a leading slash, while the
		// destination is an absolute path on the server's disk.
		task.setSource("/" + src.getName());
		task.setDestination(Ui.FTP_HOME.getPath());
		task.setScheduleUploadType("on command");
		task.setDate(new Date());
		try {
			// The connection test with the wrong password is expected to fail with 6002; with the
			// right password the same call returns 0.
			assertEquals(6002, Ui.call(41099, 437, task).getValidationResult().getErrorCode());
			task.setPassword("midasftp");
			assertEquals(0, Ui.call(41099, 437, task).getValidationResult().getErrorCode());
			Ui.ok(41099, 101, task);
			String id = task.getId().toString();
			// Sorted by id descending, the task just saved is expected to come first.
			assertEquals(name, ((FtpTask) ((FtpTaskListBean) Ui.ok(41099, 435, Ui.page(1000, "id", "desc"))).getList().get(0)).getName());

			// The running flag holds off edits; the upload clears it.
			assertTrue(((FtpTask) Ui.ok(41099, 480, id)).getIfRunning());
			// While the running flag is set, an edit is expected to be refused with 6012.
			assertEquals(6012, Ui.call(41099, 102, task).getValidationResult().getErrorCode());
			Ui.ok(41099, 436, id);
			assertEquals("now", FileUtils.readFileToString(uploaded, "UTF-8"));
			// Deleting a source by its full path removes it when it lies inside the FTP directory.
			Ui.ok(41099, 438, src.getPath());
			assertFalse(src.exists());
			// A path outside the ftp directory is kept.
			File outside = File.createTempFile(name, ".txt");
			try {
				assertEquals(6008, Ui.call(41099, 438, outside.getPath()).getValidationResult().getErrorCode());
				assertTrue(outside.exists());
			} finally {
				outside.delete();
			}

			// A folder, scheduled once two seconds ahead; the source goes after the upload.
			final File dir = new File(src.getParentFile(), name);
			FileUtils.writeStringToFile(new File(dir, "a.txt"), "scheduled", "UTF-8");
			task.setSource("/" + name);
			// Cleared so the edit below is not refused with 6012 as it was above.
			task.setIfRunning(false);
			task.setAutoUpload(true);
			task.setAutoRemoveSrc(true);
			task.setScheduleUploadType("once");
			// Builds a one-shot Quartz cron from the time two seconds ahead: seconds, minutes and
			// hours first (10:15:30 gives "30 15 10"), then day, month, "?" for the weekday, and
			// the year.
			task.setInterval(new SimpleDateFormat("s m H d M ? yyyy").format(new Date(System.currentTimeMillis() + 2000)));
			Ui.ok(41099, 102, task);
			final FtpTaskDao dao = Ui.bean("ftpTaskDao");
			final Integer taskId = task.getId();
			Ui.await("FtpJob", new Ui.Condition() {
				public boolean met() {
					// Both conditions must hold, the folder removed by auto-remove and the running
					// flag cleared, so the content check does not race the job.
					return !dir.exists() && !dao.findById(FtpTask.class, taskId).getIfRunning();
				}
			});
			assertEquals("scheduled", FileUtils.readFileToString(new File(Ui.FTP_HOME, name + "/a.txt"), "UTF-8"));
		} finally {
			if (task.getId() != null) {
				Ui.ok(41099, 103, task.getId().toString());
			}
			src.delete();
			uploaded.delete();
			// deleteQuietly, because these folders may already be gone or may never have been
			// created.
			FileUtils.deleteQuietly(new File(src.getParentFile(), name));
			FileUtils.deleteQuietly(new File(Ui.FTP_HOME, name));
		}
	}
}
