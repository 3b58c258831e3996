/*
 * Exercises the report functions on data planted by deviceWithAnAlarm: a new device, one alarm
 * stored a minute back, and a traffic monitor with one poll row inserted straight into its report
 * table. The tests compare what report actions return, write to CSV or pack into a schedule
 * report's zip against those planted values. Examples are the message j14 link down and the delta
 * 9876543. Schedule reports run through fire, which triggers the Quartz job by hand, catches its
 * mail on a local SMTP socket, and downloads and unzips the linked archive. Everything created is
 * deleted again in finally blocks or in removeDevice.
 */
package com.telvetor.midas.launcher.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.internet.MimeMessage;
import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lowagie.text.pdf.PdfReader;
import com.telvetor.midas.core.bean.event.AlarmBean;
import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.bean.performance.PerformanceMonitorBean;
import com.telvetor.midas.core.bean.performance.TxRxTableBean;
import com.telvetor.midas.core.bean.report.AlarmReportMultiLine;
import com.telvetor.midas.core.bean.report.TopNReportBean;
import com.telvetor.midas.core.dao.AlarmDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SearchListBean;
import com.telvetor.midas.core.pojo.devicemgmt.SearchParam;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.core.pojo.performance.DeviceMonitorInterface;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.pojo.report.EventAlarmListViewReports;
import com.telvetor.midas.core.pojo.report.InventoryListViewReports;
import com.telvetor.midas.core.pojo.report.PerformanceTopnReports;
import com.telvetor.midas.core.pojo.report.ReportParam;
import com.telvetor.midas.core.pojo.report.Reports;
import com.telvetor.midas.core.pojo.report.ScheduleReport;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.launcher.SmtpSink;

/**
 * Reports on stored data of a device and its alarm added here: report definitions and templates
 * (40802), the default reports (40803), and a schedule report (40801) whose ScheduleReportJob,
 * fired through the program's scheduler, builds HTML, PDF and CSV, zips them and mails the link
 * to an SMTP sink on 127.0.0.1:25 (server.mail.ip).
 */
public class ReportTest {

	/**
	 * Planted once before the tests and shared by them; removeDevice relies on alarm, monitor and
	 * device to clean up.
	 */
	private static Device device;
	private static com.telvetor.midas.core.pojo.devicemgmt.Map map;
	private static Alarm alarm;
	private static PerformanceMonitor monitor;
	private static PerformanceTopnReports rxTraffic;

	@BeforeClass
	public static void deviceWithAnAlarm() throws Exception {
		map = ((DeviceMgmtDao) Ui.bean("deviceMgmtDao")).getDefaultMap();
		// System.nanoTime makes the display name unique, so searches by name find this device
		// only.
		device = Ui.addDevice("j14-report-" + System.nanoTime(), map);
		alarm = new Alarm();
		alarm.setName("Link Down Trap");
		alarm.setCategory("SNMP Traps");
		alarm.setSeverity((byte) 5);
		alarm.setStatus((byte) 2);
		alarm.setSource(device.getDisplayName());
		alarm.setMessage("j14 link down");
		alarm.setDeviceId(device.getId());
		// Stamped a minute ago so it falls inside the window built by condition, which reaches a
		// further minute back and a minute past the query time.
		alarm.setLastUpdateTime(System.currentTimeMillis() - 60000);
		((AlarmDao) Ui.bean("alarmDao")).storeAlarms(Arrays.asList(alarm));

		// an inactive traffic monitor of interface 1 polled every 5 minutes, and one poll of its data as
		// TxtToDBTimer loads it (the report table's trigger copies it into the monitor's raw data)
		PerformanceMonitorBean pm = new PerformanceMonitorBean();
		pm.setName(device.getDisplayName());
		pm.setDeviceId(device.getId());
		// The built-in template of type 4 also names the report_<templateId> table filled below.
		pm.setTemplateId(((PerformanceMonitorDao) Ui.bean("performanceMonitorDao")).getBuildInPerformanceMonitorTemplateByTypeId(4).getId());
		pm.setPollingInterval(5);
		pm.setStoredDays(1);
		DeviceMonitorInterface eth = new DeviceMonitorInterface();
		eth.setIndex(1);
		eth.setName("j14eth");
		pm.getSelectedInstancesList().add(eth);
		// 40704 action 101 stores the monitor; the returned object carries the id used in the
		// insert and in removeDevice.
		monitor = (PerformanceMonitor) Ui.ok(40704, 101, pm);
		// Start of the previous 5-minute slot, matching the polling interval. With now at
		// 1,000,000,123 ms: 1,000,000,123 / 300000 = 3333, minus 1 is 3332, and times 300000 gives
		// 999,600,000.
		long t = (System.currentTimeMillis() / 300000 - 1) * 300000;
		// avg, min and max are all 32921.81, and the delta is 9876543. Later checks search for the
		// average in the monitor's own CSV and for the delta in the Top N total, CSV, chart and
		// HTML.
		new JdbcTemplate((DataSource) Ui.bean("dataSource")).update("INSERT INTO report_" + pm.getTemplateId()
				+ " (deviceId, monitorId, instanceIndex, sendTime, isMerge, amount, ifInOctets_avg, ifInOctets_min,"
				+ " ifInOctets_max, ifInOctets_delta) VALUES (?, ?, 1, ?, false, 1, ?, ?, ?, ?)", device.getId(),
				monitor.getId(), t, 32921.81, 32921.81, 32921.81, 9876543.0);
		// Looked up once here because two tests use it: one runs it directly and one adds it to a
		// schedule.
		rxTraffic = (PerformanceTopnReports) defaultReport("Top N Interface Rx Traffic");
	}

	@AfterClass
	public static void removeDevice() throws Exception {
		((AlarmDao) Ui.bean("alarmDao")).deleteAlarms(events().getAlarms());
		Ui.ok(40704, 103, monitor.getId().toString());
		((DeviceService) Ui.bean("deviceService")).removeComponent(device.getId(), "root");
	}

	@Test
	public void reportDefinitionsAndTemplates() throws Exception {
		// 40802 action 416 lists the templates and action 556 fetches one by id, so the names of
		// the first must agree.
		List<?> templates = (List<?>) Ui.ok(40802, 416, null);
		PerformanceMonitorTemplate first = (PerformanceMonitorTemplate) templates.get(0);
		assertEquals(first.getName(), ((PerformanceMonitorTemplate) Ui.ok(40802, 556, first.getId())).getName());

		InventoryListViewReports r = inventoryReport(device.getDisplayName() + "-list");
		ReportParam param = new ReportParam();
		param.setMapId(map.getId());
		// Listing by map with action 2 must show the new report, and the same listing must lack it
		// after action 103.
		assertTrue(names((List<?>) Ui.ok(40802, 2, param)).contains(r.getReportName()));
		r.setReportDescript("edited");
		Ui.ok(40802, 102, r);
		assertEquals("edited", ((Reports) Ui.ok(40802, 1, r.getId())).getReportDescript());
		// a taken name (4402) and an empty one (4401) are refused
		assertEquals(4402, Ui.call(40802, 101, inventoryReportBean(r.getReportName())).getValidationResult().getErrorCode());
		// Both refused builds use the same map and columns as inventoryReport, so only the name
		// decides the refusal.
		assertEquals(4401, Ui.call(40802, 101, inventoryReportBean("")).getValidationResult().getErrorCode());
		Ui.ok(40802, 103, r.getId());
		assertFalse(names((List<?>) Ui.ok(40802, 2, param)).contains(r.getReportName()));
	}

	@Test
	public void defaultReportsReadTheStoredData() throws Exception {
		// Action 2 of 40803 takes the map id as a string; the check at the end passes "x" to the
		// same action.
		List<?> defaults = (List<?>) Ui.ok(40803, 2, String.valueOf(map.getId()));
		assertTrue(names(defaults).contains("Events Summary"));

		SearchParam devices = new SearchParam();
		devices.setMapid(map.getId());
		devices.setName(device.getDisplayName());
		// One page of up to 50 sorted by name; the unique name makes this device the only match.
		devices.setTableBean(Ui.page(50, "displayName", "asc"));
		List<?> found = ((SearchListBean) Ui.ok(40803, 551, devices)).getList();
		assertEquals(1, found.size());
		assertEquals(device.getId(), ((Device) found.get(0)).getId());

		List<Alarm> alarms = events().getAlarms();
		assertEquals(1, alarms.size());
		assertEquals("j14 link down", alarms.get(0).getMessage());

		AlarmReportMultiLine summary = new AlarmReportMultiLine();
		summary.setEventParam(condition());
		// The summary is counted without paging, so the table bean is cleared from the condition.
		summary.getEventParam().setTableBean(null);
		summary.setPointNumber(3);
		summary = (AlarmReportMultiLine) Ui.ok(40803, 553, summary);
		assertEquals(Arrays.asList("0", "1", "0"), summary.getMultiLine().get((byte) 5).getYPoints());

		assertEquals(Arrays.asList("Tx", "Rx"), Ui.ok(40803, 406, monitor.getMonitorTemp()));
		TopNReportBean topN = new TopNReportBean();
		topN.setTopNReport(rxTraffic);
		// The time range is set on the bean before the first query. The same bean then serves 554,
		// 555 and, with a device and interface added, 557.
		topN.setStartEndTime();
		List<String> rows = new ArrayList<String>();
		for (TxRxTableBean row : ((TopNReportBean) Ui.ok(40803, 554, topN)).getTopNData()) {
			// Each row is flattened to display name, interface name and total; the total has two
			// decimals, so the delta 9876543.0 appears as 9876543.00.
			rows.add(row.getDisplayName() + " " + row.getInterfaceName() + " " + row.getTotal());
		}
		assertTrue(rows.toString(), rows.contains(device.getDisplayName() + " j14eth 9876543.00"));
		// Action 555 writes CSV files into the CSV directory and returns their base names; each
		// file is read, appended and deleted so none stays behind.
		List<?> csvs = (List<?>) Ui.ok(40803, 555, topN);
		String raw = "";
		for (Object name : csvs) {
			File f = new File(CommonInfo.getInstance().getCsvDir() + name + ".csv");
			raw += FileUtils.readFileToString(f);
			f.delete();
		}
		assertTrue(raw, raw.contains(device.getDisplayName() + ",j14eth,") && raw.contains("9876543"));
		// The chart action 557 needs the device and interface index 1 of the planted poll row.
		topN.setDeviceId(device.getId());
		topN.setInterfaceIndex(1);
		String chart = (String) Ui.ok(40803, 557, topN);
		assertTrue(chart, chart.contains("9876543"));
		// a map id that is no number is answered with the generic error code
		assertEquals(1, Ui.call(40803, 2, "x").getValidationResult().getErrorCode());
	}

	@Test
	public void scheduleReportIsBuiltZippedAndMailed() throws Exception {
		// Two report definitions are created for this schedule and deleted in the finally block;
		// the other two are default reports and are only referenced.
		InventoryListViewReports devices = inventoryReport(device.getDisplayName() + " devices");
		EventAlarmListViewReports events = new EventAlarmListViewReports();
		events.setReportName(device.getDisplayName() + " events");
		events.setMap(map);
		events.setCategory("All");
		events.setSource(device.getDisplayName());
		events.setStatus("0");
		events.setPeriod("1");
		events.setColumns(Arrays.asList("Name", "Source", "Message"));
		Ui.ok(40802, 101, events);
		// Device id 0 makes a map-level schedule report, unlike the device-level one built in
		// deviceScheduleReportOfItsMonitor.
		ScheduleReport sr = scheduleReport(device.getDisplayName(), 0);
		sr.getReports().addAll(Arrays.asList(devices, events, defaultReport("Events Summary"), rxTraffic));
		// The returned copy holds the stored id, whose string form names the Quartz job and
		// trigger that fire and the final check look up.
		sr = (ScheduleReport) Ui.ok(40801, 101, sr);
		try {
			// a name taken on the map is refused
			assertEquals(4304, Ui.call(40801, 101, scheduleReport(sr.getName(), 0)).getValidationResult().getErrorCode());
			// The listing action takes a plain map with tableBean and mapid keys rather than a
			// bean.
			Map<String, Object> page = new HashMap<String, Object>();
			page.put("tableBean", Ui.page(50, "name", "asc"));
			page.put("mapid", map.getId());
			assertTrue(names(((TableBean) Ui.ok(40801, 2, page)).getList()).contains(sr.getName()));
			ReportParam param = new ReportParam();
			param.setMapId(map.getId());
			// Action 582 lists the map's report definitions that a schedule can include.
			assertTrue(names((List<?>) Ui.ok(40801, 582, param)).contains(devices.getReportName()));

			// fire returns the zip's entries by name, each as ISO-8859-1 text.
			Map<String, String> files = fire(sr);
			String csv = files.get(devices.getReportName() + ".csv");
			// The inventory CSV line is display name then IP, the two columns chosen in
			// inventoryReportBean.
			assertTrue(files.keySet().toString(), csv != null && csv.contains(device.getDisplayName() + ",127.0.0.14"));
			csv = files.get(events.getReportName() + ".csv");
			assertTrue(csv, csv.contains("Link Down Trap," + device.getDisplayName() + ",j14 link down"));
			csv = files.get("Events Summary.csv");
			assertTrue(csv, csv.contains("j14 link down"));
			// The Top N report arrives as a zip inside the zip; its text is turned back into the
			// original bytes with ISO-8859-1 and unzipped again.
			String raw = unzip(files.get(rxTraffic.getReportName() + "_csv.zip").getBytes("ISO-8859-1")).toString();
			assertTrue(raw, raw.contains(device.getDisplayName() + ",j14eth,"));
			assertPdf(files, devices.getReportName(), events.getReportName(), "Events Summary", rxTraffic.getReportName());
			assertTrue(files.containsKey("index.html") && files.containsKey("reports/reports.html"));
			// report_1 to report_4 are joined so one check covers device name, alarm message and
			// traffic delta across the four scheduled reports.
			String html = files.get("reports/report_1.html") + files.get("reports/report_2.html")
					+ files.get("reports/report_3.html") + files.get("reports/report_4.html");
			assertTrue(html, html.contains(device.getDisplayName()) && html.contains("j14 link down") && html.contains("9876543"));
		} finally {
			// Deleting in finally keeps the schedule, its Quartz job and both definitions from
			// outliving a failed assertion; action 103 takes an array of ids.
			Ui.ok(40801, 103, new String[] { sr.getId().toString() });
			Ui.ok(40802, 103, devices.getId());
			Ui.ok(40802, 103, events.getId());
		}
		// Removing the schedule must also drop its Quartz job and its folder under the schedule
		// report directory.
		assertNull(((Scheduler) Ui.bean("scheduler")).getJobDetail(sr.getId().toString(), "scheduleReportJobGroup"));
		assertFalse(new File(CommonInfo.getInstance().getScheduleReportDir(), sr.getName()).exists());
	}

	@Test
	public void deviceScheduleReportOfItsMonitor() throws Exception {
		// 583 lists the device's monitors; the new device has only the one made in setup, so
		// get(0) is that monitor.
		assertEquals(monitor.getId(), ((PerformanceMonitor) ((List<?>) Ui.ok(40801, 583, device.getId())).get(0)).getId());
		assertEquals(monitor.getName(), ((PerformanceMonitor) Ui.ok(40801, 584, monitor.getId())).getName());
		// A device-level schedule report whose content is the monitor itself rather than report
		// definitions.
		ScheduleReport sr = scheduleReport("j14-monitor", device.getId());
		sr.getDeviceMonitors().add(monitor);
		sr = (ScheduleReport) Ui.ok(40801, 101, sr);
		try {
			Map<String, Object> page = new HashMap<String, Object>();
			page.put("tableBean", Ui.page(50, "name", "asc"));
			page.put("mapid", map.getId());
			page.put("devid", device.getId());
			// Action 581 lists the schedule reports of one device, chosen by the added devid key;
			// only this report may be listed.
			assertEquals(Arrays.asList(sr.getName()), names(((TableBean) Ui.ok(40801, 581, page)).getList()));

			Map<String, String> files = fire(sr);
			// The monitor's data is zipped CSV named after the monitor, holding the interface name
			// and the planted average.
			String raw = unzip(files.get(monitor.getName() + "_csv.zip").getBytes("ISO-8859-1")).toString();
			assertTrue(raw, raw.contains("j14eth,") && raw.contains(",32921.81"));
			assertPdf(files, monitor.getName());
			assertTrue(files.get("reports/report_1.html"), files.get("reports/report_1.html").contains("j14eth"));
		} finally {
			Ui.ok(40801, 103, new String[] { sr.getId().toString() });
		}
	}

	/** Fires the report's job now, as its cron trigger would, and downloads the zip through the mailed link. */
	private static Map<String, String> fire(ScheduleReport sr) throws Exception {
		Scheduler scheduler = Ui.bean("scheduler");
		// The trigger is stored under the report's id; its job data map is what a timed firing
		// would hand to the job.
		CronTrigger trigger = (CronTrigger) scheduler.getTrigger(sr.getId().toString(), "scheduleReportJobTriggerGroup");
		String mail;
		// Bound on the loopback before the job starts, so the job's mail connection finds a
		// listener; a backlog of 1 suffices for the single message.
		ServerSocket smtp = new ServerSocket(25, 1, InetAddress.getByName("127.0.0.1"));
		try {
			SmtpSink sink = new SmtpSink(smtp);
			sink.start();
			scheduler.triggerJob(sr.getId().toString(), "scheduleReportJobGroup", trigger.getJobDataMap());
			// Waits at most 30 s for the sink thread; the message read afterwards is whatever the
			// sink has received by then.
			sink.join(30000);
			mail = sink.message.toString();
		} finally {
			// Closed in finally so the port is free for the next call of fire, even after a
			// failure.
			smtp.close();
		}
		// Parsed without a mail session; getContent is then cast to String, so the mail must be a
		// single text part.
		MimeMessage message = new MimeMessage(null, new ByteArrayInputStream(mail.getBytes("UTF-8")));
		assertEquals(sr.getSubject(), message.getSubject());
		// The first http link ending in .zip in the body is the download whose content is unzipped
		// into the returned map.
		Matcher link = Pattern.compile("http://\\S+\\.zip").matcher((String) message.getContent());
		assertTrue((String) message.getContent(), link.find());
		return unzip(IOUtils.toByteArray(new URL(link.group())));
	}

	/**
	 * Each name's .pdf entry must begin with %PDF and open in PdfReader with at least one page; a
	 * missing entry throws NullPointerException.
	 */
	private static void assertPdf(Map<String, String> files, String... names) throws Exception {
		for (String name : names) {
			// ISO-8859-1 maps each char back to exactly one byte, so the PDF bytes come out
			// unchanged.
			byte[] pdf = files.get(name + ".pdf").getBytes("ISO-8859-1");
			assertEquals(name, "%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
			assertTrue(name, new PdfReader(pdf).getNumberOfPages() >= 1);
		}
	}

	/** The entries of a zip by name, as ISO-8859-1 text (bytes kept). */
	private static Map<String, String> unzip(byte[] zip) throws Exception {
		Map<String, String> files = new HashMap<String, String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		// Each entry is copied to its end before the next getNextEntry; a later entry with the
		// same name replaces the earlier one.
		for (ZipEntry e; (e = in.getNextEntry()) != null;) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			IOUtils.copy(in, bytes);
			// Backslashes become slashes, so names like reports\report_1.html match the reports/
			// keys the tests look up.
			files.put(e.getName().replace('\\', '/'), bytes.toString("ISO-8859-1"));
		}
		in.close();
		return files;
	}

	private static ScheduleReport scheduleReport(String name, int deviceId) {
		ScheduleReport sr = new ScheduleReport();
		sr.setName(name);
		sr.setMap(map);
		sr.setDeviceId(deviceId);
		// The year field of the cron expression puts its only firing far ahead, so the job runs
		// only when fire triggers it.
		sr.setExpression("0 0 0 1 1 ? 2099");
		sr.setSubject("j14 " + name);
		sr.getEmails().add("j14@localhost");
		// All three formats are requested, so the zip holds a CSV, PDF and HTML for each report.
		sr.getFormats().addAll(Arrays.asList("csv", "pdf", "html"));
		return sr;
	}

	private static Reports defaultReport(String name) throws Exception {
		// Scans the map's default reports for an exact name match; a missing name fails with
		// AssertionError instead of returning null.
		for (Object o : (List<?>) Ui.ok(40803, 2, String.valueOf(map.getId()))) {
			if (name.equals(((Reports) o).getReportName())) {
				return (Reports) o;
			}
		}
		throw new AssertionError("no default report " + name);
	}

	private static InventoryListViewReports inventoryReport(String name) throws Exception {
		return (InventoryListViewReports) Ui.ok(40802, 101, inventoryReportBean(name));
	}

	private static InventoryListViewReports inventoryReportBean(String name) {
		InventoryListViewReports r = new InventoryListViewReports();
		r.setReportName(name);
		r.setMap(map);
		r.setDisplayName(device.getDisplayName());
		r.setLastType("0");
		// These two columns make each CSV line start with the display name followed by the IP
		// address, which the schedule test checks.
		r.setColumns(Arrays.asList("Display Name", "IP Address"));
		return r;
	}

	private static AlarmBean events() throws Exception {
		AlarmBean bean = new AlarmBean();
		bean.setCondition(condition());
		// Action 552 returns the alarms matching condition(), as one page of up to 50 ordered by
		// update time.
		return (AlarmBean) Ui.ok(40803, 552, bean);
	}

	private static EventViewParam condition() {
		EventViewParam c = new EventViewParam();
		c.setSource(device.getDisplayName());
		// The window begins a minute before the alarm and ends a minute after now, so the alarm
		// stays inside however long setup took.
		c.getTimeRange().setStartMillis(alarm.getLastUpdateTime() - 60000);
		c.getTimeRange().setEndMillis(System.currentTimeMillis() + 60000);
		c.setTableBean(Ui.page(50, "lastUpdateTime", "asc"));
		return c;
	}

	private static List<String> names(List<?> list) {
		List<String> names = new ArrayList<String>();
		for (Object o : list) {
			// Elements other than Reports are cast to ScheduleReport, so any other type throws
			// ClassCastException.
			names.add(o instanceof Reports ? ((Reports) o).getReportName() : ((ScheduleReport) o).getName());
		}
		return names;
	}
}
