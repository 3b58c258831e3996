/*
 * Drives the system pages of the started server through Ui's call and ok helpers: each request is
 * a function id, an operation number and an argument. After the answer is checked, some tests also
 * look at what sits behind it: the properties file, log rows, the export zip or the Quartz
 * trigger. Each test that changes a setting, a schedule, log rows or the export folder resets or
 * removes it in a finally block, since these live in the server's stores, which other tests read.
 * Names and log text carry TAG, so filters match only this run's rows.
 */
package com.telvetor.midas.launcher.system;

import static com.telvetor.midas.launcher.Ui.call;
import static com.telvetor.midas.launcher.Ui.code;
import static com.telvetor.midas.launcher.Ui.ok;
import static com.telvetor.midas.launcher.Ui.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;

import com.telvetor.midas.core.bean.about.AboutBean;
import com.telvetor.midas.core.bean.msgcentersetting.MsgCenterSetting;
import com.telvetor.midas.core.pojo.schedule.ScheduleBean;
import com.telvetor.midas.core.pojo.system.LogViewParam;
import com.telvetor.midas.core.pojo.system.MidasLog;
import com.telvetor.midas.core.pojo.system.MidasLogListBean;
import com.telvetor.midas.core.pojo.system.ServerConfigBean;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.launcher.Main;
import com.telvetor.midas.launcher.StartedServer;

/**
 * Server settings (10001), system log view (10002) and events (10003), data export (10006),
 * schedules (10000), message center (10100) and about (100001) of the started server.
 */
public class SystemTest {

	/**
	 * Ends in the start time in milliseconds, so keyword searches and names built from it match
	 * only what this run wrote.
	 */
	private static final String TAG = "j13sys" + System.currentTimeMillis();
	private static Main main;

	@BeforeClass
	public static void start() throws Exception {
		main = StartedServer.get();
	}

	@Test
	public void serverSettingsAreStoredInMidasProperties() throws Exception {
		ServerConfigBean bean = (ServerConfigBean) ok(10001, 1, null);
		assertEquals("127.0.0.1", bean.getMailIP());
		// Kept for the finally block: the limit is stored in midas.properties, and UamTest's retry
		// test expects the limit 3 in its "3,30,n" answers.
		String old = bean.getMaxRetry();
		bean.setMaxRetry("7");
		ok(10001, 102, bean);
		try {
			Properties stored = new Properties();
			FileInputStream in = new FileInputStream(new File(System.getProperty("midas.home"),
					"conf/framework/midas.properties"));
			stored.load(in);
			in.close();
			// Max retry is stored under uam.login.retries and the mail IP under server.mail.ip; a
			// fresh read with operation 1 must show the new limit too.
			assertEquals("7", stored.getProperty("uam.login.retries"));
			assertEquals("127.0.0.1", stored.getProperty("server.mail.ip"));
			assertEquals("7", ((ServerConfigBean) ok(10001, 1, null)).getMaxRetry());
		} finally {
			bean.setMaxRetry(old);
			ok(10001, 102, bean);
		}
	}

	@Test
	public void systemLogIsListedExportedAndDeleted() throws Exception {
		SystemLog log = (SystemLog) main.context.getBean("systemLog");
		log.warn(SystemLog.ACCOUNT, SystemLog.ACCOUNT_ADD, TAG + " logged");
		// The store timer writes the buffered entries every 10 s; write them now.
		log.storeLogs();
		// No filter but the page: all logs, newest first.
		assertTrue(((MidasLogListBean) ok(10002, 2, param(null))).getAmount() >= 1);
		// TAG makes the keyword unique to this run, so exactly one row matches.
		List<MidasLog> logs = ((MidasLogListBean) ok(10002, 2, param(TAG))).getLogList();
		assertEquals(1, logs.size());
		assertEquals(SystemLog.ACCOUNT_ADD, logs.get(0).getEvent());
		// The same keyword with the LOGIN category finds nothing, so the category filter applies
		// together with the keyword; the entry was written as ACCOUNT.
		LogViewParam other = param(TAG);
		other.setCategory(SystemLog.LOGIN);
		assertEquals(Integer.valueOf(0), ((MidasLogListBean) ok(10002, 2, other)).getAmount());

		// Operation 12 writes the matching logs to a CSV file on the server and answers its path;
		// the file is deleted once read.
		File csv = new File((String) ok(10002, 12, param(TAG)));
		assertTrue(FileUtils.readFileToString(csv, "UTF-8").contains(TAG + " logged"));
		csv.delete();
		ok(10002, 103, String.valueOf(logs.get(0).getId()));
		assertEquals(Integer.valueOf(0), ((MidasLogListBean) ok(10002, 2, param(TAG))).getAmount());
	}

	/** Categories and events of conf/framework/systemlog/logevent.xml, stored by LogEventInit. */
	@Test
	public void logEventsByCategory() {
		assertTrue(((List<?>) ok(10003, 2, "Category")).contains(SystemLog.LOGIN));
		assertTrue(((List<?>) ok(10003, 2, "Event")).contains("Account Logout"));
		// Operation 1 answers the events of one category; the upper-cased LOGIN category answers
		// exactly one event, Account Logout.
		assertEquals(Collections.singletonList("Account Logout"), ok(10003, 1, SystemLog.LOGIN.toUpperCase()));
		assertTrue(((List<?>) ok(10003, 1, "")).size() > 1);
	}

	/** The offered tables go to CSV files zipped in backup/export; an unknown table answers 2004. */
	@Test
	public void dataExportZipsTheTables() throws Exception {
		List<?> tables = (List<?>) ok(10006, 2, null);
		assertTrue(tables.contains("accounts"));
		File export = new File(System.getProperty("midas.home"), "backup/export");
		try {
			// Operation 12 takes the table names as a String array and writes export.zip under
			// midas.home/backup/export.
			ok(10006, 12, tables.toArray(new String[0]));
			ZipFile zip = new ZipFile(new File(export, "export.zip"));
			String accounts = null;
			for (ZipEntry e : Collections.list(zip.entries())) {
				if (e.getName().endsWith("accounts.csv")) {
					accounts = IOUtils.toString(zip.getInputStream(e), "UTF-8");
				}
			}
			zip.close();
			assertTrue(accounts, accounts.startsWith("id,name,") && accounts.contains(",root,"));
			// A table name not offered, here TAG, is refused with code 2004, read from the UiData
			// that call answers.
			assertEquals(2004, code(call(10006, 12, new String[] { TAG })));
		} finally {
			// Runs even after a failure, so a later run starts without an old export.
			FileUtils.deleteDirectory(export);
		}
	}

	/** An edited schedule is stored with its cron and reschedules the trigger of its name. */
	@Test
	public void scheduleReschedulesItsTrigger() throws Exception {
		Scheduler scheduler = (Scheduler) main.context.getBean("scheduler");
		ScheduleBean bean = (ScheduleBean) ok(10000, 1, "backupTrigger");
		int type = bean.getScheduleType(), day = bean.getDay(), hour = bean.getHour(), minute = bean.getMinute();
		// Weekly, day 2, 03:17 is stored as "0 17 3 ? * 3": second 0, minute 17, hour 3, no day of
		// month, every month, day of week 3, so day 2 here became Quartz day of week 3.
		bean.setScheduleType(ScheduleBean.ScheduleType.Weekly.ordinal());
		bean.setDay(2);
		bean.setHour(3);
		bean.setMinute(17);
		ok(10000, 102, bean);
		try {
			assertEquals("0 17 3 ? * 3", ((ScheduleBean) ok(10000, 1, "backupTrigger")).getCron());
			// The trigger of the same name in Quartz's DEFAULT group must carry the stored cron,
			// which shows that the save rescheduled it.
			assertEquals("0 17 3 ? * 3", ((CronTrigger) scheduler.getTrigger("backupTrigger", "DEFAULT")).getCronExpression());
		} finally {
			bean.setScheduleType(type);
			bean.setDay(day);
			bean.setHour(hour);
			bean.setMinute(minute);
			ok(10000, 102, bean);
		}
		assertEquals(bean.getCron(), ((CronTrigger) scheduler.getTrigger("backupTrigger", "DEFAULT")).getCronExpression());
	}

	/** Message center (10100): blink settings and a window per account fed with new log lines; about (100001). */
	@Test
	public void messageCenterAndAbout() {
		MsgCenterSetting setting = (MsgCenterSetting) ok(10100, 1, null);
		setting.setBlinkSeverity4Event(Byte.valueOf((byte) 4));
		ok(10100, 102, setting);
		assertEquals(Byte.valueOf((byte) 4), ((MsgCenterSetting) ok(10100, 1, null)).getBlinkSeverity4Event());
		setting.setBlinkSeverity4Event(Byte.valueOf((byte) 3));
		ok(10100, 102, setting);

		// Operation 13 opens a message window for account root; log lines written while it is open
		// are fed to it until 103 closes it.
		ok(10100, 13, "root");
		try {
			((SystemLog) main.context.getBean("systemLog")).info(SystemLog.SYSTEM, SystemLog.SYSTEM_SERVER, TAG + " posted");
			assertTrue(ok(10100, 2, "root").toString().contains(TAG + " posted"));
		} finally {
			ok(10100, 103, "root");
		}
		// Once closed, root's window answers an empty list.
		assertEquals(Collections.emptyList(), ok(10100, 2, "root"));

		AboutBean about = (AboutBean) ok(100001, 1, null);
		assertEquals("1.0.0", about.getVersion());
		assertEquals("2026-08-01", about.getReleaseDate());
	}

	/**
	 * A log query with the keyword (null for none) and a first page of 10 with no sort column.
	 */
	private static LogViewParam param(String keyword) {
		LogViewParam p = new LogViewParam();
		p.setKeyword(keyword);
		p.setTableBean(page(10, null, null));
		return p;
	}
}
