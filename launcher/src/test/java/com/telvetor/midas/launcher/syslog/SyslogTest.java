package com.telvetor.midas.launcher.syslog;

import static com.telvetor.midas.launcher.Ui.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.Scheduler;

import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.dao.LastLogTimeDao;
import com.telvetor.midas.core.dao.SyslogDao;
import com.telvetor.midas.core.pojo.ArchivingSetting;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.syslog.LastLogTime;
import com.telvetor.midas.core.pojo.syslog.StatBean;
import com.telvetor.midas.core.pojo.syslog.StatListBean;
import com.telvetor.midas.core.pojo.syslog.Syslog;
import com.telvetor.midas.core.pojo.syslog.SyslogConfigBean;
import com.telvetor.midas.core.pojo.syslog.SyslogListBean;
import com.telvetor.midas.core.pojo.syslog.SyslogStatParam;
import com.telvetor.midas.core.pojo.syslog.SyslogViewParam;
import com.telvetor.midas.core.service.archive.DeleteFileUtil;
import com.telvetor.midas.core.service.archive.DownloadFileUtil;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.core.service.syslog.SyslogArchiveJob;
import com.telvetor.midas.core.service.syslog.SyslogRemoveJob;
import com.telvetor.midas.core.task.UiInterface;
import com.telvetor.midas.launcher.Main;
import com.telvetor.midas.launcher.StartedServer;

/**
 * Syslog jobs of the started server: receiver (41003) and store task, view (41001), statistics
 * (41002), archive job to FTP (scripts/ftpd.sh) and SMB (scripts/samba.sh), remove job.
 */
public class SyslogTest {

	private static final String TAG = "j12syslog" + System.currentTimeMillis();
	private static Main main;
	private static UiInterface ui;
	private static Device device;
	/**
	 * The receiver switch, store days and archiving setting as found, put back by restore() after
	 * the tests change them.
	 */
	private static boolean oldReceiver;
	private static int oldStoreDays;
	private static ArchivingSetting oldArchiving;

	/** A device at 127.0.0.1, the receiver switched on, messages from it and from an unknown sender. */
	@BeforeClass
	public static void receive() throws Exception {
		main = StartedServer.get();
		ui = (UiInterface) main.context.getBean("uiInterface");
		SyslogConfigBean bean = setting();
		oldReceiver = bean.isEnableReceiver();
		oldStoreDays = bean.getStoreDays();
		oldArchiving = bean.getArchivingSetting();
		device = new Device();
		device.setDisplayName(TAG);
		device.setDeviceIp("127.0.0.1");
		device.setDeviceType(((DeviceTypeDao) main.context.getBean("deviceTypeDao")).getDeviceTypeByName("Host"));
		((DeviceService) main.context.getBean("deviceService")).addComponent(device, "root");
		bean.setEnableReceiver(true);
		// Sends the changed bean with op 102, the call restore() also uses to put the old values
		// back.
		call(41003, 102, bean);

		DatagramSocket unknown = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0));
		byte[] msg = ("<134>" + TAG + " unknown").getBytes("UTF-8");
		unknown.send(new DatagramPacket(msg, msg.length, InetAddress.getByName("127.0.0.1"), 514));
		unknown.close();
		for (String text : new String[] { " one", " two" }) {
			Process p = new ProcessBuilder("logger", "--udp", "--server", "127.0.0.1", "--port", "514", "-p",
					"local0.info", TAG + text).inheritIO().start();
			assertEquals(0, p.waitFor());
		}
		// The store task runs each minute; fire it now.
		Scheduler scheduler = (Scheduler) main.context.getBean("scheduler");
		// Fires the job up to 40 times, 500 ms apart, until the two known messages are listed; the
		// wait is for two because the unknown one must never appear.
		for (int i = 0; i < 40 && list(param(TAG)).size() < 2; i++) {
			scheduler.triggerJob("SyslogStoreTimerTask", "defaultJobGroup");
			Thread.sleep(500);
		}
	}

	@AfterClass
	public static void restore() throws Exception {
		SyslogConfigBean bean = setting();
		bean.setEnableReceiver(oldReceiver);
		bean.setStoreDays(oldStoreDays);
		bean.setArchivingSetting(oldArchiving);
		call(41003, 102, bean);
		// Op 103 on 41001 deletes one log by id, as viewFiltersExportsAndDeletes shows; only this
		// run's TAG logs are listed here.
		for (Syslog log : list(param(TAG))) {
			call(41001, 103, String.valueOf(log.getId()));
		}
		((DeviceService) main.context.getBean("deviceService")).removeComponent(device.getId(), "root");
	}

	@Test
	public void storesLogsOfKnownDevicesOnly() {
		// Reads " two" rather than " one", because viewFiltersExportsAndDeletes deletes " one" and
		// the order of the tests is not fixed.
		List<Syslog> logs = list(param(TAG + " two"));
		assertEquals(1, logs.size());
		assertEquals("127.0.0.1", logs.get(0).getIp());
		// The facility is stored as the priority without its severity: local0 is 16, and 16 × 8
		// gives 128.
		assertEquals(128, logs.get(0).getFacility());
		assertTrue(list(param(TAG + " unknown")).isEmpty());
	}

	@Test
	public void viewFiltersExportsAndDeletes() throws Exception {
		SyslogViewParam p = param(TAG + " one");
		// Facility 128 and severity 6 match what the logger tool sent, so exactly one log must
		// come back.
		p.setFacility(128);
		p.setSeverity(6);
		List<Syslog> logs = list(p);
		assertEquals(1, logs.size());
		// Op 12 with the same filter returns the path of a file that must contain the message.
		String path = (String) call(41001, 12, p).getData();
		assertTrue(FileUtils.readFileToString(new File(path), "UTF-8").contains(TAG + " one"));
		// Severity 3 differs from the stored 6, so the filter must now exclude the log.
		p.setSeverity(3);
		assertTrue(list(p).isEmpty());
		call(41001, 103, String.valueOf(logs.get(0).getId()));
		assertTrue(list(param(TAG + " one")).isEmpty());
	}

	@Test
	public void statisticsCountBySourceThenSeverity() {
		// The host recorded for the " two" log is the value that the first statistic groups by.
		String host = list(param(TAG + " two")).get(0).getHost();
		SyslogStatParam p = new SyslogStatParam();
		p.setStatType(2);
		StatListBean stat = (StatListBean) call(41002, 2, p).getData();
		// The host's count must be at least one and no greater than the total, since other logs on
		// the server may be counted too.
		assertTrue(quantity(stat, host) >= 1 && stat.getTotal() >= quantity(stat, host));
		p.setStat2ndType(3);
		p.setItem(host);
		// Narrowed to that host with a second statistic type, the Info entry must count the
		// messages sent at info level.
		assertTrue(quantity((StatListBean) call(41002, 2, p).getData(), "Info") >= 1);
	}

	@Test
	public void settingChecksArchiveTarget() {
		// Op 18 checks an archive target: the FTP and SMB targets from ftp() and smb() pass with
		// 0, while the same FTP target with a wrong password gets 2008.
		assertEquals(0, call(41003, 18, ftp()).getValidationResult().getErrorCode());
		assertEquals(0, call(41003, 18, smb()).getValidationResult().getErrorCode());
		ArchivingSetting wrong = ftp();
		wrong.setFtppwd("wrong");
		assertEquals(2008, call(41003, 18, wrong).getValidationResult().getErrorCode());
	}

	/** Whole days before today go to a CSV per day, a zip per day (interval 1), then to the target. */
	@Test
	public void archiveJobUploadsPastDaysToFtpAndSmb() throws Exception {
		// One log dated noon two days ago gives the archive job a whole past day to write out.
		storeTwoDaysAgo(TAG + " archived");
		String day = new SimpleDateFormat("yyyyMMdd").format(daysAgo(2));
		String yesterday = new SimpleDateFormat("yyyyMMdd").format(daysAgo(1));
		LastLogTimeDao timeDao = (LastLogTimeDao) main.context.getBean("lastLogTimeDao");
		for (ArchivingSetting target : new ArchivingSetting[] { ftp(), smb() }) {
			SyslogConfigBean bean = setting();
			target.setEnableArchive(true);
			// Zip interval 1 gives one zip per day, named from-to with both ends on that day; for
			// a day D the name is D-D.zip.
			target.setZipinterval(1);
			// The target takes the id of the archiving setting in the current configuration before
			// it is saved as part of that configuration.
			target.setId(bean.getArchivingSetting().getId());
			bean.setArchivingSetting(target);
			call(41003, 102, bean);
			LastLogTime last = timeDao.getLastLogTime();
			// The last purge time is set to two days ago, and the zips for two days ago and
			// yesterday are deleted below after the job runs.
			last.setLastPurgeTime(daysAgo(2));
			timeDao.saveOrUpdate(last);
			((SyslogArchiveJob) main.context.getBean("syslogArchiveJob")).run();
			// Only the FTP target (location type 2) is downloaded and opened; the zip's first
			// entry is the day's CSV and must hold the archived message.
			if (target.getLocationType() == 2) {
				File dir = new File(System.getProperty("java.io.tmpdir"), TAG);
				DownloadFileUtil.downloadFile(target, day + "-" + day + ".zip", dir.getPath());
				ZipFile zip = new ZipFile(new File(dir, day + "-" + day + ".zip"));
				String csv = IOUtils.toString(zip.getInputStream(zip.entries().nextElement()), "UTF-8");
				zip.close();
				// The local download folder is removed before the assertion, so it does not remain
				// when the check fails.
				FileUtils.deleteDirectory(dir);
				assertTrue(csv.contains(TAG + " archived"));
			}
			// Deleting fails where the file is missing.
			DeleteFileUtil.deleteFile(target, day + "-" + day + ".zip");
			// Both zips are removed from the target so no zip from this run stays there.
			DeleteFileUtil.deleteFile(target, yesterday + "-" + yesterday + ".zip");
		}
	}

	@Test
	public void removeJobDeletesLogsPastStoreDays() {
		// Stored two days ago, so with store days set to 2 the remove job must drop it while
		// today's " two" stays.
		storeTwoDaysAgo(TAG + " stale");
		assertEquals(1, list(param(TAG + " stale")).size());
		SyslogConfigBean bean = setting();
		bean.setStoreDays(2);
		call(41003, 102, bean);
		((SyslogRemoveJob) main.context.getBean("syslogRemoveJob")).run();
		assertTrue(list(param(TAG + " stale")).isEmpty());
		assertEquals(1, list(param(TAG + " two")).size());
	}

	/**
	 * Every UI operation goes through here; the UiData is returned so callers can check other
	 * error codes, such as 2008.
	 */
	private static UiData call(int functionId, int opType, Object data) {
		UiData d = new UiData(functionId, opType);
		d.setData(data);
		d = ui.applyUiTask(d);
		// applyUiTask answers an exception with code 1.
		assertFalse(d.getValidationResult().getErrorCode() == 1);
		return d;
	}

	private static SyslogConfigBean setting() {
		// Op 1 with no data returns the current syslog configuration.
		return (SyslogConfigBean) call(41003, 1, null).getData();
	}

	private static SyslogViewParam param(String keyword) {
		SyslogViewParam p = new SyslogViewParam();
		p.setKeyword(keyword);
		p.setTableBean(page(10, null, null));
		return p;
	}

	private static List<Syslog> list(SyslogViewParam p) {
		return ((SyslogListBean) call(41001, 2, p).getData()).getLogList();
	}

	/**
	 * Returns the quantity of the entry whose value equals the given one, or 0 when there is none,
	 * so a missing entry fails the >= 1 checks instead of throwing.
	 */
	private static long quantity(StatListBean stat, String value) {
		for (StatBean b : stat.getList()) {
			if (value.equals(b.getValue())) {
				return b.getQuantity();
			}
		}
		return 0;
	}

	/** Stored the way the store task stores, dated noon two days ago. */
	private static void storeTwoDaysAgo(String msg) {
		Calendar noon = Calendar.getInstance();
		noon.setTime(daysAgo(2));
		noon.set(Calendar.HOUR_OF_DAY, 12);
		((SyslogDao) main.context.getBean("syslogDao")).saveToDB(Collections.singletonList(new Syslog(128, 6,
				"127.0.0.1", "localhost", msg, noon.getTime())));
	}

	private static Date daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		// Keeps the current time of day, so callers that need a fixed hour set it themselves.
		c.add(Calendar.DATE, -days);
		return c.getTime();
	}

	private static ArchivingSetting ftp() {
		ArchivingSetting s = new ArchivingSetting();
		// Location type 2 is the FTP branch that the archive test downloads from; smb() uses type
		// 3.
		s.setLocationType(2);
		s.setFtphost("127.0.0.1");
		s.setFtpuser("midasftp");
		s.setFtppwd("midasftp");
		s.setFtppath("/archive");
		return s;
	}

	private static ArchivingSetting smb() {
		ArchivingSetting s = new ArchivingSetting();
		s.setLocationType(3);
		// A UNC path; each backslash is doubled in the Java literal.
		s.setNetworkfolder("\\\\127.0.0.1\\archive");
		s.setAuthentication(true);
		s.setNetworkuser("midassmb");
		s.setNetworkpwd("midassmb");
		return s;
	}
}
