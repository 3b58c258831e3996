/*
 * Holds four integration tests of the dashboard. The first records the device and event summary
 * counts, adds a device and sends a trap, then expects each count to rise by one and the device to
 * head the events ranking; it also edits the widget layout and saves the original back. The other
 * three add devices, start Quartz jobs by name through trigger() or poll monitors once a minute,
 * and wait in bounded loops for database rows before checking the widgets or the monitor page. The
 * helpers build monitors, pick one device's row out of a top-N list by reflection, and fill in map
 * ids.
 */
package com.telvetor.midas.launcher.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.quartz.Scheduler;
import org.springframework.jdbc.core.JdbcTemplate;

import com.telvetor.midas.core.bean.dashboard.DashboardBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNDeviceCPUUtilBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNDeviceEventBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNDeviceTrafficBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNInterfBwUtilBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNInterfaceTrafficBean;
import com.telvetor.midas.core.bean.dashboard.DeviceSummaryBean;
import com.telvetor.midas.core.bean.dashboard.EventSummaryDashboardBean;
import com.telvetor.midas.core.bean.dashboard.SystemSettingsBean;
import com.telvetor.midas.core.bean.dashboard.SystemStatusBean;
import com.telvetor.midas.core.bean.performance.MonitorLibraryChangeBean;
import com.telvetor.midas.core.bean.performance.PerformanceMonitorBean;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.DashboardInterfaceTrafficHibDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardInterfaceTraffic;
import com.telvetor.midas.core.pojo.dashboard.DashboardItem;
import com.telvetor.midas.core.pojo.dashboard.DashboardSettingCondition;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.DeviceMonitorInterface;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.service.dashboard.DeviceCache;
import com.telvetor.midas.core.service.dashboard.DeviceIfCache;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.task.performance.PerformanceMonitoringDataItem;
import com.telvetor.midas.launcher.StandInDevice;
import com.telvetor.midas.launcher.fault.Ui;

/**
 * Dashboard widgets (20001-20011) of the root account answer from the stored devices, alarms and
 * settings: a device on 127.0.0.1 with a linkDown alarm shows in the device and event summaries
 * and the top-N devices by events.
 */
public class DashboardTest {

	@Test
	public void widgetsAnswerFromStoredData() throws Exception {
		// The counts are read before the device is added, so the checks below compare differences
		// and still hold when other data is present.
		int mapId = ((DeviceMgmtDao) Ui.bean("deviceMgmtDao")).getDefaultMap().getId();
		long others = ((DeviceSummaryBean) Ui.ok(20005, 2, summary(new DeviceSummaryBean(), mapId))).getOthersTotal();
		int minor = ((EventSummaryDashboardBean) Ui.ok(20006, 2, summary(new EventSummaryDashboardBean(), mapId)))
				.getMinorTotal();
		// The layout read here is saved back in the finally block further down.
		DashboardBean layout = (DashboardBean) Ui.ok(20001, 2, null);
		Device device = Ui.addDevice("test-dashboard-" + System.nanoTime());
		try {
			// The trap is addressed to the local trap port with the new device's address; the
			// alarm it raises feeds the counts checked below.
			Ui.snmptrap("-v2c", "-c", "public", "127.0.0.1:162", "", "1.3.6.1.6.3.1.1.5.3", "1.3.6.1.2.1.2.2.1.1.1", "i", "1");
			SystemEvent events = Ui.bean("systemevent");
			DashboardTopNBean top = null;
			// Up to 50 rounds of 200 ms (about 10 s): each round stores pending events with
			// storeEvents and asks for the top-N again, stopping once the list is not empty.
			for (int i = 0; i < 50 && (top == null || top.getDataList().isEmpty()); i++) {
				Thread.sleep(200);
				events.storeEvents();
				top = (DashboardTopNBean) Ui.ok(20007, 2, summary(new DashboardTopNBean(), mapId));
			}
			// If the loop timed out with an empty list, get(0) throws here and the test fails.
			DashboardTopNDeviceEventBean first = (DashboardTopNDeviceEventBean) top.getDataList().get(0);
			assertEquals(device.getDisplayName(), first.getDeviceName());
			assertEquals(1, first.getEventCount());
			// The new device is expected under "others", and the trap adds one minor alarm.
			assertEquals(others + 1,
					((DeviceSummaryBean) Ui.ok(20005, 2, summary(new DeviceSummaryBean(), mapId))).getOthersTotal());
			assertEquals(minor + 1, ((EventSummaryDashboardBean) Ui.ok(20006, 2,
					summary(new EventSummaryDashboardBean(), mapId))).getMinorTotal());
			// Widgets 20008 to 20011 are only called here; the last test checks their content.
			for (int f = 20008; f <= 20011; f++) {
				Ui.ok(f, 2, summary(new DashboardTopNBean(), mapId));
			}
		} finally {
			Ui.removeDevice(device);
		}

		// Runs after the device is removed, because it needs no device.
		SystemStatusBean status = (SystemStatusBean) Ui.ok(20002, 1, null);
		assertTrue(status.getMemory(), status.getMemory().contains("MB"));
		SystemSettingsBean settings = (SystemSettingsBean) Ui.ok(20004, 1, null);
		assertEquals("127.0.0.1", settings.getSmtpServer());
		// The alarm storage figure on the dashboard must equal what 50002 returns, compared as
		// strings.
		assertEquals(Ui.ok(50002, 399, null), String.valueOf(settings.getAlarmStored()));

		// widgets: remove one, add it back, minimise it, move the columns, then the layout returns
		try {
			DashboardBean bean = new DashboardBean();
			bean.setDashboardURL("eventSummaryDashboard");
			// Removing by URL takes the event summary out of whichever column holds it.
			Ui.ok(20001, 103, bean);
			assertFalse(url((DashboardBean) Ui.ok(20001, 2, null)).contains("eventSummaryDashboard"));
			bean.setSelectedDashboardItems(Arrays.asList(new DashboardItem("event.summary")));
			Ui.ok(20003, 102, bean);
			// Added back, the widget carries ":1" after its URL; after status "0" is saved it
			// carries ":0".
			assertTrue(url((DashboardBean) Ui.ok(20001, 2, null)).contains("eventSummaryDashboard:1"));
			bean.setStatus("0");
			Ui.ok(20001, 101, bean);
			DashboardBean now = (DashboardBean) Ui.ok(20001, 2, null);
			assertTrue(url(now).contains("eventSummaryDashboard:0"));
			bean.setSelectedURL(url(now));
			assertEquals(5, ((DashboardBean) Ui.ok(20003, 1, bean)).getItems().size());
			bean.setLeftURL(now.getRightURL());
			bean.setRightURL(now.getLeftURL());
			// Function 300 saves both columns at once, so swapping them moves every widget to the
			// other side.
			Ui.ok(20001, 300, bean);
			assertEquals(now.getLeftURL(), ((DashboardBean) Ui.ok(20001, 2, null)).getRightURL());
			bean.setDashboardItemName("event.summary");
			DashboardSettingCondition condition = (DashboardSettingCondition) Ui.ok(20001, 1, bean);
			assertEquals(5, condition.getTopN().intValue());
		} finally {
			// The layout read at the start is saved back even if a step failed, and the check
			// after this block confirms it.
			Ui.ok(20001, 300, layout);
		}
		assertEquals(url(layout), url((DashboardBean) Ui.ok(20001, 2, null)));
	}

	/**
	 * RefreshDeviceIfCacheJob caches snmpd's interfaces, DashboardDataCollectionJob stores their
	 * traffic; DeviceDataMergeJob merges the last half hour and ClearCollectedDataJob removes what is
	 * older than 7 days (each run by its own Quartz job).
	 */
	@Test
	public void collectedTrafficIsStoredMergedAndCleared() throws Exception {
		Device device = Ui.addDevice("test-traffic-" + System.nanoTime());
		JdbcTemplate jdbc = Ui.bean("jdbcTemplate");
		// Rows for lo can only come from the collection job, because the hand-made rows below are
		// added after this count is last polled.
		String lo = "select count(*) from dashboardinterfacetraffic where device = ? and interfacename = 'lo'";
		String merged = "select count(*) from interfacetrafficmerged where device = ?";
		String old = "select count(*) from dashboardinterfacetraffic where device = ? and time < ?";
		// One week back; rows older than this are what the clear job must delete.
		Timestamp week = new Timestamp(System.currentTimeMillis() - 7 * 86400000L);
		try {
			// RefreshDeviceIfCacheJob (every ten minutes) fills the interface cache the collection reads
			DeviceIfCache.remove(device.getId());
			trigger("RefreshDeviceIfCacheJob");
			// Up to 50 rounds of 200 ms for the refresh job, which runs on the scheduler's
			// threads.
			for (int i = 0; i < 50 && DeviceIfCache.getIfEntryList(device.getId()) == null; i++)
				Thread.sleep(200);
			assertFalse(DeviceIfCache.getIfEntryList(device.getId()).isEmpty());
			// a pass keeps the counters, the next stores their increase, the one after writes it
			for (int i = 0; i < 30 && jdbc.queryForInt(lo, device.getId()) == 0; i++) {
				trigger("DashboardDataCollectionJob");
				Thread.sleep(1000);
			}
			assertTrue(jdbc.queryForInt(lo, device.getId()) > 0);
			// Two rows are added by hand: one a minute before the latest half hour, for the merge,
			// and one eight days earlier, past the week cut-off, for the clear job.
			long halfHour = DateUtil.getLatestHalfHour();
			((DashboardInterfaceTrafficHibDao) Ui.bean("dashboardInterfaceTrafficHibDao")).saveAll(Arrays.asList(
					traffic(device, halfHour - 60000L), traffic(device, halfHour - 8 * 86400000L)));
			// Exactly one old row exists before the jobs run, so the drop to 0 below is the clear
			// job's work.
			assertEquals(1, jdbc.queryForInt(old, device.getId(), week));
			trigger("DeviceDataMergeJob");
			// Both jobs start at once; each wait below allows about 10 s.
			trigger("ClearCollectedDataJob");
			for (int i = 0; i < 50 && jdbc.queryForInt(merged, device.getId()) == 0; i++) {
				Thread.sleep(200);
			}
			for (int i = 0; i < 50 && jdbc.queryForInt(old, device.getId(), week) > 0; i++) {
				Thread.sleep(200);
			}
			assertEquals(1, jdbc.queryForInt(merged, device.getId()));
			assertEquals(0, jdbc.queryForInt(old, device.getId(), week));
		} finally {
			Ui.removeDevice(device);
			// The rows are deleted by device id, because the job-written, hand-added and merged
			// rows all carry it.
			jdbc.update("delete from dashboardinterfacetraffic where device = ?", device.getId());
			jdbc.update("delete from interfacetrafficmerged where device = ?", device.getId());
		}
	}

	/**
	 * DashboardDataCollectionJob stores the CPU usage of a switch of the stand-in model (its sysOid +
	 * .12.7.0 on snmpd's stand-in) and 40701 shows it as the data of the built-in CPU monitor.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void collectedCpuIsTheBuiltInCpuMonitorsData() throws Exception {
		// A switch of the devices.xml model, which the CPU collection reads.
		Device device = StandInDevice.add("test-cpu-" + System.nanoTime(), "Switch", "Stand-in switch");
		JdbcTemplate jdbc = Ui.bean("jdbcTemplate");
		String rows = "select count(*) from dashboarddevicecpu where device = ?";
		try {
			// Up to 30 one-second rounds; the sysOid is set on the cached device each round, just
			// before the job reads the cache.
			for (int i = 0; i < 30 && jdbc.queryForInt(rows, device.getId()) == 0; i++) {
				// snmpd answers its own sysObjectID; a switch of this model answers the model's (devices.xml)
				for (Device d : DeviceCache.getSnmpSupportedDeviceList())
					if (d.getId().equals(device.getId()))
						d.setSysOid("1.3.6.1.4.1.890.1.5.8.17");
				trigger("DashboardDataCollectionJob");
				Thread.sleep(1000);
			}
			// Only stored values between 0 and 100 count, so this passes only if the stored value
			// is a percentage.
			assertTrue(jdbc.queryForInt(rows + " and value between 0 and 100", device.getId()) > 0);
			PerformanceMonitoring cpu = new PerformanceMonitoring();
			// The map carries the parameters that 409 reads by key; "lines" holds the ids of the
			// devices to show, here just the new one.
			cpu.setTypeid(1);
			cpu.setBuiltInMonitorTypeId(2);
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("performanceMonitoring", cpu);
			para.put("nodeNum", 12);
			para.put("delta", false);
			para.put("lines", new HashSet<String>(Collections.singleton(device.getId().toString())));
			para.put("mapId", ((DeviceMgmtDao) Ui.bean("deviceMgmtDao")).getDefaultMap().getId());
			para.put("chart", "bar");
			para.put("minSpand", 1);
			List<PerformanceMonitoringDataItem> table = (List<PerformanceMonitoringDataItem>) ((Map<String, Object>) Ui.ok(
					40701, 409, para)).get("pmdis4table");
			assertEquals(device.getDisplayName(), table.get(0).getDisplayname());
			assertTrue(table.get(0).getAvg() >= 0 && table.get(0).getAvg() <= 100);
		} finally {
			StandInDevice.remove(device);
			jdbc.update("delete from dashboarddevicecpu where device = ?", device.getId());
		}
	}

	/**
	 * The top-N widgets 20008-20011 rank what the monitors of the built-in Interface Traffic,
	 * Interface Bandwidth Utilization and Device CPU Utilization libraries polled: lo of snmpd and
	 * the CPU of a switch of the stand-in model, polled once a minute: a first sample, rates the next
	 * minute, their deltas the minute after.
	 */
	@Test
	public void topNWidgetsRankWhatTheMonitorsPolled() throws Exception {
		Device host = com.telvetor.midas.launcher.mib.Ui.addDevice("test-topn-" + System.nanoTime());
		Device sw = StandInDevice.add("test-topn-cpu-" + System.nanoTime(), "Switch", "Stand-in switch");
		JdbcTemplate jdbc = Ui.bean("jdbcTemplate");
		// snmpd answers its own sysObjectID; a switch of this model answers the model's (devices.xml)
		jdbc.update("update mapcomponent set sysoid = '1.3.6.1.4.1.890.1.5.8.17' where id = ?", sw.getId());
		int mapId = ((DeviceMgmtDao) Ui.bean("deviceMgmtDao")).getDefaultMap().getId();
		List<PerformanceMonitor> monitors = new ArrayList<PerformanceMonitor>();
		try {
			// Two monitors on the host and one on the switch, each built from the built-in library
			// of the given type.
			monitors.add(monitor(host, 3));
			monitors.add(monitor(host, 4));
			monitors.add(monitor(sw, 1));
			// Whole minutes since the epoch.
			long minute = System.currentTimeMillis() / 60000;
			for (int n = 0; n < 3; n++, minute++) {
				// Waits until one second past the start of each minute. At 40.5 s into a minute,
				// the first target has already passed, so it polls at once, then at 1 s into each
				// of the next two minutes.
				Thread.sleep(Math.max(0, minute * 60000 + 1000 - System.currentTimeMillis()));
				com.telvetor.midas.launcher.mib.Ui.pollMonitors();
			}
			DashboardTopNDeviceTrafficBean device = (DashboardTopNDeviceTrafficBean) top(20008, mapId, host.getDisplayName());
			assertTrue(device.getInValue() > 0 && device.getOutValue() > 0);
			DashboardTopNInterfaceTrafficBean lo = (DashboardTopNInterfaceTrafficBean) top(20009, mapId, host.getDisplayName());
			assertEquals("lo", lo.getInterfaceName());
			// Each host monitor took only its first instance, which was lo here, so the device's
			// inbound total equals that of lo.
			assertEquals(device.getInValue(), lo.getInValue());
			DashboardTopNInterfBwUtilBean bw = (DashboardTopNInterfBwUtilBean) top(20010, mapId, host.getDisplayName());
			assertEquals("lo", bw.getInterfaceName());
			DashboardTopNDeviceCPUUtilBean cpu = (DashboardTopNDeviceCPUUtilBean) top(20011, mapId, sw.getDisplayName());
			assertTrue(cpu.getCpuPercent() >= 0 && cpu.getCpuPercent() <= 100);
		} finally {
			for (PerformanceMonitor m : monitors) {
				// Each monitor gets a 402 call with its id before it is deleted with 103.
				Ui.ok(40704, 402, m.getId());
				Ui.ok(40704, 103, m.getId().toString());
			}
			Ui.removeDevice(host);
			StandInDevice.remove(sw);
		}
	}

	/** A monitor of the device's first instance (if the library has instances) with the built-in library of this type, polled every minute. */
	@SuppressWarnings("unchecked")
	private static PerformanceMonitor monitor(Device device, int type) throws Exception {
		// Takes the first library of the wanted type; if none matches, the AssertionError after
		// the loop ends the test.
		for (PerformanceMonitorTemplate library : (List<PerformanceMonitorTemplate>) Ui.ok(40704, 410, device.getId(), false)) {
			if (library.getTypeid() != type)
				continue;
			PerformanceMonitorBean bean = new PerformanceMonitorBean();
			bean.setName(device.getDisplayName() + "-" + type);
			bean.setDeviceId(device.getId());
			bean.setTemplateId(library.getId());
			bean.setStatus(true);
			bean.setStoredDays(1);
			bean.setPollingInterval(1);
			// CPU has no instances
			List<DeviceMonitorInterface> instances = ((MonitorLibraryChangeBean) Ui.ok(40704, 406, device.getId(),
					library.getId())).getAvailableInstances();
			// subList(0, min(1, size)) takes the first instance, or none when the list is empty,
			// so the index never goes out of range.
			bean.getSelectedInstancesList().addAll(instances.subList(0, Math.min(1, instances.size())));
			// The saved monitor comes back with its id, which the finally block uses.
			return (PerformanceMonitor) Ui.ok(40704, 101, bean);
		}
		throw new AssertionError("no built-in library of type " + type);
	}

	/** The item of the widget's top-N list whose device has this name. */
	private static Object top(int functionId, int mapId, String deviceName) throws Exception {
		String names = "";
		// Each widget returns its own item class, so getDeviceName is called by reflection; the
		// names seen are joined by "|" for the failure message.
		for (Object item : ((DashboardTopNBean) Ui.ok(functionId, 2, summary(new DashboardTopNBean(), mapId))).getDataList()) {
			String name = (String) item.getClass().getMethod("getDeviceName").invoke(item);
			if (deviceName.equals(name))
				return item;
			names += name + "|";
		}
		throw new AssertionError(functionId + ": " + deviceName + " not in " + names);
	}

	/**
	 * Starts the named job at once in "defaultJobGroup", whatever its schedule; it runs on the
	 * scheduler's threads, hence the waits after each call.
	 */
	private static void trigger(String job) throws Exception {
		((Scheduler) Ui.bean("scheduler")).triggerJob(job, "defaultJobGroup");
	}

	/**
	 * A traffic row for interface index 1 named lo with fixed octet counts and speed; its combined
	 * key is built from the index and the name set just before.
	 */
	private static DashboardInterfaceTraffic traffic(Device device, long time) {
		DashboardInterfaceTraffic t = new DashboardInterfaceTraffic(device.getId(), 1, new Date(time));
		t.setInterfaceName("lo");
		t.setInterfaceIndexNameComb(t.combineInterfaceIndexName());
		t.setIfInOctets(250);
		t.setIfOutOctets(500);
		t.setIfSpeed(1000);
		return t;
	}

	/**
	 * Sets the map id and returns the same bean, so a new bean can be built inline in each call.
	 */
	private static <T extends com.telvetor.midas.core.bean.dashboard.DashboardBaseBean> T summary(T bean, int mapId) {
		bean.setMapId(mapId);
		return bean;
	}

	/**
	 * Joins both columns with "|", so a layout compares as one string and contains() searches both
	 * columns.
	 */
	private static String url(DashboardBean b) {
		return b.getLeftURL() + "|" + b.getRightURL();
	}
}
