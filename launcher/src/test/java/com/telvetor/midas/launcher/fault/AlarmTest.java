/*
 * Checks the path from SNMP traps to stored alarms and then through the fault viewer 50001, all
 * against one device added once for the class. trapsFromADevice sends four traps and keeps
 * flushing events until three alarms of the device are listed, since the last trap matches no
 * event. The tests share those three alarms and rely on their count and order, so
 * alarmsPastTheStoreDaysAreRemoved adds one and expects it removed again. list() and condition()
 * narrow each query to the device's display name, severity 2 or higher and an hour either side of
 * now, sorted by lastUpdateTime ascending.
 */
package com.telvetor.midas.launcher.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.telvetor.midas.core.bean.event.AlarmBean;
import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.bean.report.AlarmReportLine;
import com.telvetor.midas.core.bean.report.AlarmReportMultiLine;
import com.telvetor.midas.core.bean.report.EventSummaryBean;
import com.telvetor.midas.core.bean.report.EventSummaryDetailBean;
import com.telvetor.midas.core.dao.AlarmDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.service.event.SystemEventRemoveThread;

/**
 * Traps (v1, v2c, v3) from a known device become alarms (TrapNotification, SystemEvent, the flush
 * of SystemEventThread); SystemEventRemoveThread removes alarms past store.log.days; the fault
 * viewer (50001) lists, acknowledges, summarizes and exports them.
 */
public class AlarmTest {

	private static Device device;

	@BeforeClass
	public static void trapsFromADevice() throws Exception {
		// The nanoTime suffix keeps the display name, and with it every query's source filter,
		// unique to this run.
		device = Ui.addDevice("test-alarms-" + System.nanoTime());
		// linkDown (v1 generic 2), linkUp (v2c), risingAlarm (v3 authPriv), and an OID no event has
		Ui.snmptrap("-v1", "-c", "public", "127.0.0.1:162", "1.3.6.1.4.1.8072", "127.0.0.1", "2", "0", "",
				"1.3.6.1.2.1.2.2.1.1.2", "i", "2");
		// The empty argument after the address stands in place of the uptime; the trap OID and one
		// integer varbind follow it.
		Ui.snmptrap("-v2c", "-c", "public", "127.0.0.1:162", "", "1.3.6.1.6.3.1.1.5.4", "1.3.6.1.2.1.2.2.1.1.3",
				"i", "3");
		// This trap is authenticated and encrypted, so the user, both passphrases, the protocols
		// and the engine ID have to match a v3 user known to the receiver.
		Ui.snmptrap("-v3", "-u", "midasv3", "-l", "authPriv", "-a", "MD5", "-A", "midasauthpass", "-x", "DES",
				"-X", "midasprivpass", "-e", "0x8000000001020304", "127.0.0.1:162", "", "1.3.6.1.2.1.16.0.1");
		// No event has this OID, so it adds no alarm and the wait below looks for three.
		Ui.snmptrap("-v2c", "-c", "public", "127.0.0.1:162", "", "1.3.6.1.4.1.8072.99.1");
		SystemEvent events = Ui.bean("systemevent");
		// At most 50 rounds of 200 ms, about 10 s. Each round flushes pending events with
		// storeEvents and stops as soon as three alarms are listed.
		for (int i = 0; i < 50 && list(null).size() < 3; i++) {
			Thread.sleep(200);
			events.storeEvents();
		}
	}

	@AfterClass
	public static void removeDevice() throws Exception {
		Ui.removeDevice(device);
	}

	@Test
	public void trapsBecomeAlarmsOfTheDevice() throws Exception {
		List<Alarm> alarms = list(null);
		// Ascending lastUpdateTime puts the alarms in the order the traps were sent.
		assertEquals(Arrays.asList("Link Down Trap", "Link Up Trap", "RMON Rising Alarm"), names(alarms));
		for (Alarm a : alarms) {
			assertEquals(device.getId(), a.getDeviceId());
		}
		// The message starts with the device's sysName, and the varbind ifIndex.3 with value 3
		// appears as "ifIndex.3:3".
		assertTrue(alarms.get(1).getMessage(), alarms.get(1).getMessage().startsWith("Link up on " + device.getSysName()));
		assertTrue(alarms.get(1).getMessage(), alarms.get(1).getMessage().contains("ifIndex.3:3"));
		// linkUp clears the device's linkDown
		assertEquals(1, alarms.get(0).getStatus());
		assertEquals(2, alarms.get(1).getStatus());
	}

	@Test
	public void alarmsPastTheStoreDaysAreRemoved() throws Exception {
		Alarm old = new Alarm();
		old.setName("Link Down Trap");
		old.setCategory("SNMP Traps");
		old.setSeverity((byte) 4);
		old.setStatus((byte) 2);
		old.setSource(device.getDisplayName());
		old.setDeviceId(device.getId());
		// 31 × 86,400,000 ms is 2,678,400,000 ms, 31 days back; removal below needs store.log.days
		// to be under 31.
		old.setLastUpdateTime(System.currentTimeMillis() - 31 * 86400000L);
		((AlarmDao) Ui.bean("alarmDao")).storeAlarms(Arrays.asList(old));
		// list() moves the start to 0, so the old alarm is counted: three from traps plus one
		// makes 4.
		assertEquals(4, list(null).size());
		((SystemEventRemoveThread) Ui.bean("systemEventRemoveThread")).run();
		// run() is called directly, so the removal finishes on this thread before the count is
		// read.
		assertEquals(3, list(null).size());
	}

	@Test
	public void faultViewerAcknowledgesSummarizesAndExports() throws Exception {
		List<Alarm> alarms = list(null);
		// Acknowledges the third alarm, the RMON one; subList is copied into an ArrayList before
		// it is sent.
		Ui.ok(50001, 381, new ArrayList<Alarm>(alarms.subList(2, 3)));
		// After acknowledging it, two alarms are acknowledged (the cleared linkDown and RMON) and
		// one is not (linkUp).
		assertEquals(2, list((byte) 1).size());
		assertEquals(1, list((byte) 2).size());

		// the reports take a condition without a grid's sorting
		EventViewParam report = condition(null);
		report.setTableBean(null);
		EventSummaryBean summary = new EventSummaryBean();
		summary.setEventParam(report);
		summary.setGroupByAttrs(Arrays.asList("Severity"));
		List<?> records = (List<?>) Ui.ok(50001, 387, summary);
		// Grouping by severity yields three records, and the first group holds one alarm.
		assertEquals(3, records.size());
		assertEquals(1, ((EventSummaryDetailBean) records.get(0)).getAmount().intValue());
		AlarmReportMultiLine line = new AlarmReportMultiLine();
		line.setEventParam(report);
		// Three points per line; the line stored under key 4 must have its single alarm in the
		// middle point.
		line.setPointNumber(3);
		line = (AlarmReportMultiLine) Ui.ok(50001, 388, line);
		AlarmReportLine minor = line.getMultiLine().get((byte) 4);
		assertEquals(Arrays.asList("0", "1", "0"), minor.getYPoints());

		// Operation 12 answers with the path of a CSV file whose values are quoted, so exact
		// quoted names are searched.
		String csv = FileUtils.readFileToString(new File((String) Ui.ok(50001, 12, condition(null))));
		assertTrue(csv, csv.contains("\"Link Up Trap\"") && csv.contains("\"" + device.getDisplayName() + "\""));
		HashMap<String, Object> export = new HashMap<String, Object>();
		// The export is limited to acknowledged alarms (status 1): RMON is present, linkUp is
		// absent and the status column reads Acknowledged.
		export.put("param", condition((byte) 1));
		export.put("type", "csv");
		csv = FileUtils.readFileToString(new File((String) Ui.ok(50001, 397, export)));
		assertTrue(csv, csv.contains("\"Status\",\"Acknowledged\"") && csv.contains("\"RMON Rising Alarm\"")
				&& !csv.contains("Link Up Trap"));
		// a device group that is no number fails the list with the generic error code
		EventViewParam bad = condition(null);
		bad.setDeviceGroup("x");
		AlarmBean bean = new AlarmBean();
		bean.setCondition(bad);
		// Ui.call is used where failure is expected, and the response's error code is read.
		assertEquals(1, Ui.call(50001, 2, bean).getValidationResult().getErrorCode());
	}

	@Test
	public void theMapAloneFiltersTheFaultViewer() throws Exception {
		// no other filter: the map's clause comes first and its id is bound to its own placeholder
		AlarmBean bean = new AlarmBean();
		// Only the map id and paging are set: no source, status, severity or time range.
		bean.setCondition(new EventViewParam());
		bean.getCondition().setCurrentMapId(((DeviceMgmtDao) Ui.bean("deviceMgmtDao")).getDefaultMap().getId());
		bean.getCondition().setTableBean(Ui.page(20, "lastUpdateTime", "asc"));
		int ofTheDevice = 0;
		for (Alarm a : ((AlarmBean) Ui.ok(50001, 2, bean)).getAlarms()) {
			// Other devices' alarms on the map may be listed, so only this device's are counted
			// and compared with list(null).
			ofTheDevice += device.getId().equals(a.getDeviceId()) ? 1 : 0;
		}
		assertEquals(list(null).size(), ofTheDevice);
	}

	/** The device's alarms of the last hour (status 1 ack, 2 unack, null any), oldest first. */
	private static List<Alarm> list(Byte status) throws Exception {
		AlarmBean bean = new AlarmBean();
		bean.setCondition(condition(status));
		// Widens the start to 0 so that alarms older than an hour are listed as well.
		bean.getCondition().getTimeRange().setStartMillis(0);
		bean = (AlarmBean) Ui.ok(50001, 2, bean);
		// The total must equal the page size, so a page of 20 holds every alarm of the device.
		assertEquals(bean.getAlarms().size(), bean.getAmount().intValue());
		return bean.getAlarms();
	}

	private static EventViewParam condition(Byte status) {
		EventViewParam c = new EventViewParam();
		c.setSource(device.getDisplayName());
		c.setStatus(status);
		c.setSeverity((byte) 2);
		c.setSeverityFlag(EventViewParam.SERVERITY_FLAG_NOT_SMALLER);
		c.getTimeRange().setStartMillis(System.currentTimeMillis() - 3600000L);
		c.getTimeRange().setEndMillis(System.currentTimeMillis() + 3600000L);
		c.setTableBean(Ui.page(20, "lastUpdateTime", "asc"));
		return c;
	}

	private static List<String> names(List<Alarm> alarms) {
		List<String> names = new ArrayList<String>();
		for (Alarm a : alarms) {
			names.add(a.getName());
		}
		return names;
	}
}
