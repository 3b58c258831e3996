/*
 * Tests two performance features end to end. The first builds a monitor from the library of type
 * id 5 on the loopback interface of the snmpd device, with an above threshold. It is polled by
 * running the timer tasks directly, then checked in its raw data table, alarms, view report and
 * dashboard, and deleted. The second creates a library on ifEntry and checks its report table.
 * Each test removes what it creates in finally, and data puts the device id into the calls that
 * are scoped to a device.
 */
package com.telvetor.midas.launcher.performance;

import static com.telvetor.midas.launcher.Ui.bean;
import static com.telvetor.midas.launcher.Ui.call;
import static com.telvetor.midas.launcher.Ui.code;
import static com.telvetor.midas.launcher.Ui.ok;
import static com.telvetor.midas.launcher.mib.Ui.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.dashboard.DashboardBean;
import com.telvetor.midas.core.bean.performance.MonitorLibraryChangeBean;
import com.telvetor.midas.core.bean.performance.PerformanceMonitorBean;
import com.telvetor.midas.core.bean.performance.PerformanceMonitorTemplateBean;
import com.telvetor.midas.core.bean.performance.ViewReportBean;
import com.telvetor.midas.core.dao.MonitorMergeDao;
import com.telvetor.midas.core.dao.MonitorPollingDao;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardItem;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.DeviceMonitorInterface;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;
import com.telvetor.midas.core.pojo.performance.ThresholdConfig;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.service.performance.MergeTimerTask;
import com.telvetor.midas.launcher.mib.Ui;

/**
 * 40704 monitors of a library with a threshold, polled by MonitorInit's timers (MonitorPollingTimer,
 * CacheToTxtTimer, TxtToDBTimer, MergeTimer; their tasks are run here rather than waited for), and
 * 40705 libraries.
 */
public class PerformanceMonitorTest {

	@Test
	@SuppressWarnings("unchecked")
	public void pollsAMonitorIntoItsRawDataAndRaisesItsThreshold() throws Exception {
		// The device is added inside the test; the finally removes it only if no monitor still
		// refers to it.
		Device device = Ui.addDevice("test-monitor");
		JdbcTemplate jdbc = bean("jdbcTemplate");
		try {
			PerformanceMonitorTemplate library = null;
			// Operation 410 lists the libraries for the device; the one with type id 5 is kept,
			// and if several match, the last one wins.
			for (PerformanceMonitorTemplate t : (List<PerformanceMonitorTemplate>) data(40704, 410, false, device))
				if (t.getTypeid() == 5)
					library = t;
			assertEquals("Interface Unicast Traffic", library.getName());
			// Operation 406 returns the library's interfaces on the device and the entry variables
			// it polls; the first interface is lo.
			MonitorLibraryChangeBean instances = (MonitorLibraryChangeBean) data(40704, 406, library.getId(), device);
			DeviceMonitorInterface lo = instances.getAvailableInstances().get(0);
			assertEquals("lo", lo.getName());
			assertEquals("[ifOutUcastPkts, ifInUcastPkts]", instances.getEntryVariableList().toString());

			PerformanceMonitorBean bean = new PerformanceMonitorBean();
			bean.setName("test-ucast");
			bean.setDeviceId(device.getId());
			bean.setTemplateId(library.getId());
			bean.setStatus(true);
			bean.setStoredDays(1);
			// An interval of 1 matches the one-minute poll that pollMonitors runs.
			bean.setPollingInterval(1);
			bean.getSelectedInstancesList().add(lo);
			// Condition above with occurrence 1 on lo's ifInUcastPkts; the alarm check below
			// expects a poll to raise it.
			ThresholdConfig above = new ThresholdConfig();
			above.setEntryVariable("ifInUcastPkts");
			above.setEntryIndex(lo.getIndex());
			above.setType("threshold_trigger");
			above.setCondition("above");
			above.setOccurrence(1);
			bean.getTcis().add(above);
			PerformanceMonitor monitor = (PerformanceMonitor) ok(40704, 101, bean);
			// The same bean again is refused with 4201; with a new name but the same device and
			// library, it is refused with 4213.
			assertEquals(4201, code(call(40704, 101, bean)));
			bean.setName("test-ucast2");
			assertEquals(4213, code(call(40704, 101, bean)));

			// one poll through the timers' own tasks: SNMP get, rates and thresholds, txt, COPY
			String raw = "rawdata_" + library.getId() + "_" + monitor.getId() + "_" + device.getId();
			// The table name joins the library, monitor and device ids, e.g. rawdata_5_7_3 for ids
			// 5, 7 and 3. Up to five polls run until the table has a row.
			for (int i = 0; i < 5 && jdbc.queryForInt("select count(*) from " + raw) == 0; i++)
				Ui.pollMonitors();
			// At least one lo row must carry a positive ifInUcastPkts.
			assertTrue(jdbc.queryForInt("select count(*) from " + raw + " where instanceindex = " + lo.getIndex()
					+ " and ifinucastpkts > 0") > 0);
			// the threshold's event, stored as SystemEventThread stores them
			((SystemEvent) bean("systemevent")).storeEvents();
			// The alarm message starts with the variable and instance name, then the device's
			// display name.
			assertTrue(jdbc.queryForInt("select count(*) from alarm where deviceid = " + device.getId()
					+ " and name = 'Threshold Trigger' and message like 'ifInUcastPkts.lo on test-monitor is %'") > 0);
			// The merge task runs once, as MergeTimer would, before the report reads the data.
			new MergeTimerTask((MonitorMergeDao) bean("monitorMergeDao"), (PerformanceMonitorDao) bean("performanceMonitorDao")).run();

			// 40703 view report of the monitor: condition, then the Tx table and graph
			ViewReportBean report = new ViewReportBean();
			report.getPerformanceMonitor().setId(monitor.getId());
			// The report is read in steps, each call taking the bean the last one returned:
			// function 1, then 2 for the Tx table, then 4 for its chart.
			report.setFunctionId(1);
			report = (ViewReportBean) data(40703, 2, report, device);
			report.setFunctionId(2);
			report = (ViewReportBean) data(40703, 2, report, device);
			assertEquals("lo", report.getTxList().get(0).getInterfaceName());
			report.setFunctionId(4);
			report = (ViewReportBean) data(40703, 2, report, device);
			// One chart series, for the single lo instance.
			assertEquals(1, report.getTxLineChartValues().size());

			// 40702 the monitor as a widget of the device's dashboard
			DashboardBean board = new DashboardBean();
			DashboardItem item = new DashboardItem();
			// The item names the monitor; operation 102 adds it to the device's dashboard, after
			// which the left URL is non-empty.
			item.setDashboardName("test-ucast");
			board.setSelectedDashboardItems(Collections.singletonList(item));
			data(40702, 102, board, device);
			board = (DashboardBean) data(40702, 2, null, device);
			assertTrue(board.getLeftURL(), board.getLeftURL().length() > 0);
			assertTrue(((DashboardBean) data(40702, 3, new DashboardBean(), device)).getItems().get(0).getLeft().getChecked());
			// Operation 104 with the monitor id removes the widget, and the left URL is empty
			// again.
			data(40702, 104, new Integer[] { monitor.getId() }, device);
			assertEquals("", ((DashboardBean) data(40702, 2, null, device)).getLeftURL());

			String id = monitor.getId().toString();
			assertEquals("test-ucast", ((PerformanceMonitorBean) ok(40704, 1, id)).getName());
			TableListBean list = (TableListBean) data(40704, 2, null, device);
			// The device has just this one monitor.
			assertEquals(1, list.getAmount().intValue());
			assertEquals("above", ((List<ThresholdConfig>) ok(40704, 480, id)).get(0).getCondition());
			// Operation 483 takes "nodeId,index" and returns the variable name joined to the
			// index; the node here is the one the library polls as ifInUcastPkts.
			assertEquals("ifInUcastPkts." + lo.getIndex(), (String) ok(40704, 483, node("1.3.6.1.2.1.2.2.1.11").getId() + "," + lo.getIndex()));
			// Delete is refused with 4211 at first; after operation 402 the same delete succeeds
			// and drops the raw table.
			assertEquals(4211, code(call(40704, 103, id)));
			ok(40704, 402, monitor.getId());
			ok(40704, 103, id);
			assertFalse(((MonitorPollingDao) bean("monitorPollingDao")).isTableExist(raw));
		} finally {
			// a monitor a failure left behind keeps its device
			if (((PerformanceMonitorDao) bean("performanceMonitorDao")).getByDevId(device.getId()).isEmpty())
				Ui.removeDevice(device);
		}
	}

	@Test
	public void keepsLibrariesOfMibNodesWithTheirReportTables() throws Exception {
		PerformanceMonitorTemplateBean bean = new PerformanceMonitorTemplateBean();
		bean.setName("test-library");
		// A library on ifEntry; creating it also creates its report_ table, which is listed among
		// the tables of type byte 1.
		bean.setMibNodeId(node("1.3.6.1.2.1.2.2.1").getId());
		PerformanceMonitorTemplate library = (PerformanceMonitorTemplate) ok(40705, 101, bean);
		String id = library.getId().toString();
		MonitorPollingDao tables = bean("monitorPollingDao");
		try {
			assertTrue(tables.isTableExist("report_" + id));
			assertTrue(tables.getPerformanceMonitorTableNames((byte) 1).contains("report_" + id));
			// A second library from the same bean is refused with 2010.
			assertEquals(2010, code(call(40705, 101, bean)));
			assertEquals("ifEntry", (String) ok(40705, 420, library.getMibNode().getId()));
			// Operation 420 names a node by its id; a missing id such as -5 gives 2169.
			assertEquals(2169, code(call(40705, 420, -5)));
			Map<String, Object> customized = new HashMap<String, Object>();
			customized.put("type", "customized");
			// A page of 1000 rows, so the new library shows up among the customized ones.
			customized.put("tableBean", Ui.page(1000, null, null));
			List<String> names = new ArrayList<String>();
			for (Object t : ((TableListBean) ok(40705, 2, customized)).getList())
				names.add(((PerformanceMonitorTemplate) t).getName());
			assertTrue(names.toString(), names.contains("test-library"));
			// Setting the template id turns the same bean into an update of this library.
			bean.setTemplateId(library.getId());
			bean.setDescription("interfaces");
			ok(40705, 102, bean);
			assertEquals("interfaces", ((PerformanceMonitorTemplateBean) ok(40705, 1, id)).getDescription());
		} finally {
			// Deleted in finally, and the report table must be gone afterwards.
			ok(40705, 103, id);
		}
		assertFalse(tables.isTableExist("report_" + id));
	}

	/**
	 * Puts the device id before the data, as the device-scoped operations take it.
	 */
	private static Object data(int functionId, int opType, Object data, Device device) throws Exception {
		return ok(functionId, opType, device.getId(), data);
	}
}
