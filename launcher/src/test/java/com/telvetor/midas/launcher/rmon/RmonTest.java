/*
 * Adds one net-snmp host for the class and runs RMON rule life cycles against its agent. Each test
 * adds rules on data source 1 and checks the agent's status column at the rule's index. It then
 * reads tables, samples or the event log back, and removes the rule, checking status 4 afterwards.
 * listed checks the listing read from the agent; listedUnanswered repeats it with the device's
 * read community broken, so the stored rules must answer. Rules are addressed in two ways: by
 * agent index in OIDs and by stored id string in the actions.
 */
package com.telvetor.midas.launcher.rmon;

import static com.telvetor.midas.launcher.StandInDevice.get;
import static com.telvetor.midas.launcher.Ui.bean;
import static com.telvetor.midas.launcher.Ui.ok;
import static com.telvetor.midas.launcher.Ui.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.rmon.RmonAlarmParam;
import com.telvetor.midas.core.pojo.rmon.RmonAlarmRule;
import com.telvetor.midas.core.pojo.rmon.RmonEventLog;
import com.telvetor.midas.core.pojo.rmon.RmonEventRule;
import com.telvetor.midas.core.pojo.rmon.RmonHistoryCounterData;
import com.telvetor.midas.core.pojo.rmon.RmonHistoryRule;
import com.telvetor.midas.core.pojo.rmon.RmonStatisticsRule;
import com.telvetor.midas.launcher.StandInDevice;

/**
 * RMON 60001-60010 on the stand-in's RMON tables: rules added, inactivated, activated and removed
 * on the agent, their counters, samples and event log read back. Port 1 (loopback) is the data
 * source, which the SNMP traffic of the test itself keeps busy.
 */
public class RmonTest {

	/**
	 * Shared by all tests; id goes into every ok call as the device.
	 */
	private static Device device;
	private static int id;

	@BeforeClass
	public static void addDevice() throws Exception {
		device = StandInDevice.add("test-rmon", "Host", "net-snmp Linux");
		id = device.getId();
	}

	@AfterClass
	public static void removeDevice() throws Exception {
		StandInDevice.remove(device);
	}

	@Test
	public void statisticsRuleCountsAndTogglesOnTheAgent() throws Exception {
		assertEquals(Boolean.TRUE, ok(60001, 485, id, null));
		assertEquals(Boolean.TRUE, ok(60001, 486, id, null));
		RmonStatisticsRule rule = new RmonStatisticsRule();
		rule.setDeviceId(id);
		rule.setDataSource("1");
		rule.setOwner("test");
		rule = (RmonStatisticsRule) ok(60001, 101, id, rule);
		// The status column at the rule's agent index; its value is compared after the add, both
		// toggles and the removal.
		String status = "1.3.6.1.2.1.16.1.1.1.21." + rule.getIndex();
		assertEquals("1", get(status));
		assertTrue(listed(60001, rule.getIndex()));
		assertTrue(listedUnanswered(60001, rule.getIndex()));
		// Actions take the stored id as a string, not the agent index used in OIDs.
		String row = rule.getId().toString();
		ok(60001, 483, id, row);
		assertEquals("3", get(status));
		ok(60001, 482, id, row);
		assertEquals("1", get(status));
		get("1.3.6.1.2.1.1.3.0");
		String table = ((List<?>) ok(60002, 2, id, row)).get(0).toString();
		assertTrue(table, table.contains("etherStatsPkts:'") && !table.contains("etherStatsPkts:'0'"));
		assertTrue(ok(60003, 2, id, row).toString().contains("etherStatsOctets:'"));
		// Removal answers with the removed ids, this row first.
		assertEquals(row, ((List<?>) ok(60001, 103, id, row)).get(0));
		assertEquals("4", get(status));
	}

	@Test
	public void historySamplesAreReadBack() throws Exception {
		RmonHistoryRule rule = new RmonHistoryRule();
		rule.setDeviceId(id);
		rule.setDataSource("1");
		rule.setBucketRequested(5);
		// Five buckets of one second each; the agent must grant all 5.
		rule.setInterval(1);
		rule.setOwner("test");
		rule = (RmonHistoryRule) ok(60004, 101, id, rule);
		assertEquals(Integer.valueOf(5), rule.getBucketGranted());
		// 3.5 s lets the agent fill at least two one-second buckets, so sample index 2 is present.
		Thread.sleep(3500);
		String row = rule.getId().toString();
		String table = ((List<?>) ok(60005, 2, id, row)).get(0).toString();
		assertTrue(table, table.contains("etherHistorySampleIndex:'2'"));
		assertTrue(((List<?>) ok(60006, 2, id, row)).get(0).toString().contains("etherHistoryOctets:'"));
		// a rule deleted meanwhile (it sorts last) is left out of the chosen ones
		assertEquals("1", ((RmonHistoryCounterData) ok(60005, 1, id, row + ",999999999")).getDataSource());
		assertTrue(listedUnanswered(60004, rule.getIndex()));
		ok(60004, 103, id, row);
		assertEquals("4", get("1.3.6.1.2.1.16.2.1.1.7." + rule.getIndex()));
	}

	@Test
	public void alarmRaisesItsEventIntoTheLog() throws Exception {
		RmonEventRule event = new RmonEventRule();
		event.setDeviceId(id);
		event.setDescription("test busy loopback");
		event.setType("2");
		event.setCommunity("public");
		event.setOwner("test");
		event = (RmonEventRule) ok(60007, 101, id, event);
		assertEquals("1", get("1.3.6.1.2.1.16.9.1.1.7." + event.getIndex()));
		// Action 484 of 60008 offers the event indexes an alarm can point to, as strings.
		assertTrue(((List<?>) ok(60008, 484, id, null)).contains(event.getIndex().toString()));
		RmonAlarmRule alarm = new RmonAlarmRule();
		alarm.setDeviceId(id);
		alarm.setInterval(1);
		alarm.setVariableName("ifInOctets");
		alarm.setDataSource("1");
		alarm.setSampleType(2);
		alarm.setStartupAlarm(1);
		alarm.setRisingThreshold(1);
		// Rising and falling both point to the new event; a rising threshold of 1 on busy loopback
		// traffic should make the agent raise it within seconds.
		alarm.setFallingThreshold(0);
		alarm.setRisingEventIndex(event.getIndex());
		alarm.setFallingEventIndex(event.getIndex());
		alarm.setOwner("test");
		alarm = (RmonAlarmRule) ok(60008, 101, id, alarm);
		// The agent holds the variable name and data source combined into one OID whose last arc
		// is the data source 1.
		assertEquals("1.3.6.1.2.1.2.2.1.10.1", get("1.3.6.1.2.1.16.3.1.1.3." + alarm.getIndex()));
		// the listing reads the rules back from the agent, as the page does after an add
		assertTrue(listed(60008, alarm.getIndex()));
		String row = alarm.getId().toString();
		List<?> log = null;
		// Polls up to ten times, sleeping a second before each read, until the log has an entry;
		// if it stays empty, the assertFalse below fails.
		for (int i = 0; i < 10 && (log == null || log.isEmpty()); i++) {
			Thread.sleep(1000);
			log = (List<?>) ok(60009, 2, id, row);
		}
		assertFalse(log.isEmpty());
		assertEquals("RISING", ((RmonEventLog) log.get(0)).getType());
		assertNotNull(((RmonEventLog) log.get(0)).getLogTime());
		List<?> params = (List<?>) ok(60010, 2, id, row);
		assertEquals("test busy loopback", ((RmonAlarmParam) params.get(0)).getEventDescription());
		// The alarm is removed before the event it points to; the event is then listed with the
		// community broken and removed.
		ok(60008, 103, id, row);
		assertTrue(listedUnanswered(60007, event.getIndex()));
		ok(60007, 103, id, event.getId().toString());
		assertEquals("4", get("1.3.6.1.2.1.16.9.1.1.7." + event.getIndex()));
	}

	/**
	 * Reads the first page of up to 10 rules sorted by index and compares getIndex by reflection,
	 * since the rule classes share no type. A rule beyond the first ten is not found.
	 */
	private static boolean listed(int functionId, Integer index) throws Exception {
		for (Object rule : ((TableListBean) ok(functionId, 2, id, page(10, "index", "asc"))).getList())
			if (index.equals(rule.getClass().getMethod("getIndex").invoke(rule)))
				return true;
		return false;
	}

	/** A listing the agent does not answer (the device holds another community) keeps the stored rules. */
	private static boolean listedUnanswered(int functionId, Integer index) throws Exception {
		// Changes in the database the read community of the SNMP row the device's mapcomponent
		// points to, setting one the agent does not answer.
		JdbcTemplate jdbc = bean("jdbcTemplate");
		String community = "update snmpprotocol set readcommunity = ? where id = (select snmp from mapcomponent where id = ?)";
		jdbc.update(community, "test-none", id);
		try {
			return listed(functionId, index);
		} finally {
			// Reset to midasrw in finally even if the listing throws, so later calls reach the
			// agent again.
			jdbc.update(community, "midasrw", id);
		}
	}
}
