/*
 * Tests a monitoring of ifInOctets on the default map. Bad node ids are refused, and a valid one
 * gets a Quartz job. The job is triggered at once, and MonitorCopyJob is run until the MonitorData
 * table named after the monitoring has rows. Lines, table data, charts, raw export, index items,
 * the device list and the node name are then checked before the job is removed. monitor builds a
 * fresh bean each time, para builds the parameter maps the operations take, and ids reduces
 * devices to their ids.
 */
package com.telvetor.midas.launcher.performance;

import static com.telvetor.midas.launcher.Ui.bean;
import static com.telvetor.midas.launcher.Ui.call;
import static com.telvetor.midas.launcher.Ui.code;
import static com.telvetor.midas.launcher.Ui.ok;
import static com.telvetor.midas.launcher.mib.Ui.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.quartz.Scheduler;
import org.springframework.jdbc.core.JdbcTemplate;

import com.telvetor.midas.core.bean.devicemgmt.MapViewBean;
import com.telvetor.midas.core.bean.report.Line;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.MonitorDataDao;
import com.telvetor.midas.core.dao.PerformanceMonitoringDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.service.performance.MonitorCopyJob;
import com.telvetor.midas.core.service.performance.MonitorMergeJob;
import com.telvetor.midas.core.task.performance.PerformanceMonitoringDataItem;
import com.telvetor.midas.launcher.mib.Ui;

/** 40701: a monitor of ifInOctets polled from snmpd by its Quartz MonitorJob, its data and charts. */
public class PerformanceMonitoringTest {

	/**
	 * The Quartz group of the monitoring jobs, whose job names are the monitoring ids as strings.
	 */
	private static final String GROUP = "performanceMonitoringJobGroup";

	@Test
	@SuppressWarnings("unchecked")
	public void pollsAnInterfaceCounterIntoItsDataAndCharts() throws Exception {
		Device device = Ui.addDevice("test-pm");
		// With no MIB node the first add is refused with 4204; with the id -5 of a node that does
		// not exist, it is refused with 4205.
		PerformanceMonitoring pm = monitor(null);
		try {
			assertEquals(4204, code(call(40701, 101, pm)));
			pm.setMibTreeNode(new MibTreeNode());
			pm.getMibTreeNode().setId(-5);
			assertEquals(4205, code(call(40701, 101, pm)));
			pm = monitor(node("1.3.6.1.2.1.2.2.1.10").getId());
			pm.getDevices().add(device);
			// Only this add succeeds and registers a job; a second monitoring on the same node is
			// refused with 2010.
			ok(40701, 101, pm);
			assertEquals(2010, code(call(40701, 101, monitor(pm.getMibTreeNode().getId()))));
			Scheduler scheduler = bean("scheduler");
			assertNotNull(scheduler.getJobDetail(pm.getId().toString(), GROUP));

			// the job polls ifTable now; MonitorCopyJob loads its file from the ready folder
			String id = pm.getId().toString();
			// Fires the job now with its own trigger's data map rather than waiting for the
			// schedule.
			scheduler.triggerJob(id, GROUP, scheduler.getTrigger(id, "performanceMonitoringJobTriggerGroup").getJobDataMap());
			JdbcTemplate jdbc = bean("jdbcTemplate");
			// The table name is quoted because test-traffic holds a hyphen. Each of up to 100
			// rounds waits 100 ms and then runs a copy.
			for (int i = 0; i < 100 && jdbc.queryForInt("select count(*) from \"MonitorData_test-traffic\"") == 0; i++) {
				Thread.sleep(100);
				((MonitorCopyJob) bean("monitorCopyJob")).copy();
			}

			Set<String> lines = new HashSet<String>();
			// Lines come back per variable; each is prefixed with the device id, giving e.g.
			// 12.ifInOctets.1 for device 12.
			for (Line l : (List<Line>) ok(40701, 415, para("pid", pm.getId(), "devId", "", "mid", pm.getMap().getId())))
				lines.add(device.getId() + "." + l.getVariable());
			assertTrue(lines.toString(), lines.contains(device.getId() + ".ifInOctets.1"));
			// para pairs keys with values; the result holds table items under pmdis4table and
			// chart XML under sb4chart.
			Map<String, Object> data = (Map<String, Object>) ok(40701, 409, para("performanceMonitoring", pm, "nodeNum",
					12, "delta", false, "lines", lines, "mapId", pm.getMap().getId(), "chart", "bar", "minSpand", 1));
			List<PerformanceMonitoringDataItem> table = (List<PerformanceMonitoringDataItem>) data.get("pmdis4table");
			assertEquals(lines.size(), table.size());
			for (PerformanceMonitoringDataItem item : table)
				if (item.getLine().endsWith(".ifInOctets.1"))
					assertTrue(item.getAvg() > 0);
			assertTrue(data.get("sb4chart").toString().contains("<set name='test-pm.ifInOctets."));
			String chart = (String) ok(40701, 418, para("performanceMonitoring", pm, "nodeNum", 12, "lines", lines,
					"minSpand", 1, "delta", false));
			assertTrue(chart, chart.contains("seriesName='test-pm.ifInOctets.1'"));
			// raw export reads what MonitorMergeJob (its Quartz trigger calls merge) keeps of the last half hour
			((MonitorMergeJob) bean("monitorMergeJob")).merge();
			// Lines are joined with | so that a whole line name can be matched.
			String raw = "";
			for (PerformanceMonitoringDataItem item : (List<PerformanceMonitoringDataItem>) ok(40701, 417,
					para("pm", pm, "startdate", new Date(0), "enddate", new Date(), "lines", lines)))
				raw += item.getLine() + "|";
			assertTrue(raw, raw.contains("test-pm.ifInOctets.1|"));
			Set<String> exported = new HashSet<String>();
			// Asked for one line only, the export returns just that line, named by the device's
			// display name instead of its id.
			for (PerformanceMonitoringDataItem item : (List<PerformanceMonitoringDataItem>) ok(40701, 417,
					para("pm", pm, "startdate", new Date(0), "enddate", new Date(), "lines",
							Collections.singleton(device.getId() + ".ifInOctets.1"))))
				exported.add(item.getLine());
			assertEquals(Collections.singleton("test-pm.ifInOctets.1"), exported);

			// deleting another map keeps the index items of this map's monitor
			PerformanceMonitoringDao pmDao = bean("performanceMonitoringDao");
			String items = "from IndexItem ii where ii.id.performanceMonitoring.id=?";
			// Counts this monitoring's index items before another map is created and deleted.
			int indexes = pmDao.find(items, new Object[] { pm.getId() }).size();
			assertTrue(indexes > 0);
			MapViewBean maps = new MapViewBean();
			maps.setRequestType(MapViewBean.RequestType.NEW_MAP);
			// The remainder of nanoTime by 100000 gives the map a short name that is unlikely to
			// match an existing one.
			maps.setMap(new com.telvetor.midas.core.pojo.devicemgmt.Map("testmap" + System.nanoTime() % 100000));
			maps.setSelectedDev("");
			maps.setSelectSubnet("");
			com.telvetor.midas.core.pojo.devicemgmt.Map other = (com.telvetor.midas.core.pojo.devicemgmt.Map) ok(10303, 374, maps);
			maps = new MapViewBean();
			maps.setRequestType(MapViewBean.RequestType.DELETE_MAP);
			maps.setMaps(Collections.singletonList(other));
			ok(10303, 374, maps);
			assertEquals(indexes, pmDao.find(items, new Object[] { pm.getId() }).size());

			// Operation 401 returns the devices of the monitoring, which must be test-pm alone.
			assertEquals(Collections.singleton(device.getId()), ids((Set<Device>) ok(40701, 401, pm.getId())));
			assertEquals("ifInOctets", (String) ok(40701, 420, pm.getMibTreeNode().getId()));
			assertEquals(2169, code(call(40701, 420, -5)));
			// After operation 402 the job detail is gone from the scheduler.
			ok(40701, 402, pm.getId());
			assertNull(scheduler.getJobDetail(id, GROUP));
		} finally {
			// The id stays null if no add succeeded, so there is nothing to delete; the device is
			// removed either way.
			if (pm.getId() != null)
				ok(40701, 103, pm.getId());
			Ui.removeDevice(device);
		}
		// Deleting the monitoring drops its data table.
		assertFalse(((MonitorDataDao) bean("monitorDataDao")).isTableExist("MonitorData_test-traffic"));
	}

	/**
	 * Each bean has the same name, type 2, is enabled, polls every minute and keeps one day, so a
	 * second bean on the same node duplicates the first.
	 */
	private static PerformanceMonitoring monitor(Integer nodeId) throws Exception {
		PerformanceMonitoring pm = new PerformanceMonitoring();
		pm.setName("test-traffic");
		pm.setTypeid(2);
		pm.setStatus(true);
		pm.setPoollingInterval(1);
		pm.setSaveDays(1);
		pm.setMap(((DeviceMgmtDao) bean("deviceMgmtDao")).getDefaultMap());
		if (nodeId != null) {
			pm.setMibTreeNode(new MibTreeNode());
			pm.getMibTreeNode().setId(nodeId);
		}
		return pm;
	}

	/**
	 * Keys sit at even positions and values at odd ones; an odd count throws at kv[i + 1].
	 */
	private static Map<String, Object> para(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * Reduces the devices to their ids so the set can be compared with the test device's id.
	 */
	private static Set<Integer> ids(Set<Device> devices) {
		Set<Integer> ids = new HashSet<Integer>();
		for (Device d : devices)
			ids.add(d.getId());
		return ids;
	}
}
