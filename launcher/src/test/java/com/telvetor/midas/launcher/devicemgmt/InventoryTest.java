package com.telvetor.midas.launcher.devicemgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceStatBean;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceSummaryParam;
import com.telvetor.midas.core.pojo.devicemgmt.IfBPSEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IfEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IfUtilEntry;
import com.telvetor.midas.core.pojo.devicemgmt.IpRouteEntry;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent.MapComponentStatus;
import com.telvetor.midas.core.pojo.devicemgmt.SearchListBean;
import com.telvetor.midas.core.pojo.devicemgmt.SearchParam;
import com.telvetor.midas.core.pojo.devicemgmt.TcpConnEntry;
import com.telvetor.midas.core.pojo.devicemgmt.TcpPort;
import com.telvetor.midas.core.pojo.devicemgmt.UdpEntry;

/**
 * 10304 inventory of the snmpd device on 127.0.0.1: its SNMP tables, searches, status polling on
 * and off, and the TCP port scan after an edit.
 */
public class InventoryTest {

	private static final int F = 10304;

	@Test
	public void readsTheSnmpdDeviceInventory() throws Exception {
		DeviceMgmtDao dao = Ui.bean("deviceMgmtDao");
		String name = "j8inv" + System.nanoTime() % 100000;
		// Added before the try so the finally block can delete it even if the SNMP wait fails.
		Device device = Ui.addDevice("127.0.0.1", name);
		try {
			device = Ui.waitForSnmp(device.getId());
			Device sys = (Device) Ui.ok(F, 441, device);
			assertTrue(sys.getSysDescr(), sys.getSysDescr().startsWith("Linux"));
			List<IfEntry> ifs = (List<IfEntry>) Ui.ok(F, 442, device);
			assertEquals("lo", ifs.get(0).getIfDescr());
			// The traffic and utilisation tables have one row per interface, so their sizes equal
			// the interface count.
			assertEquals(ifs.size(), ((List<IfBPSEntry>) Ui.ok(F, 443, device)).size());
			assertEquals(ifs.size(), ((List<IfUtilEntry>) Ui.ok(F, 444, device)).size());
			assertFalse(((List<IpRouteEntry>) Ui.ok(F, 445, device)).isEmpty());
			Ui.ok(F, 446, device);
			boolean postgres = false;
			for (TcpConnEntry e : (List<TcpConnEntry>) Ui.ok(F, 447, device)) {
				// Any connection with local port 5432 sets the flag, and |= keeps it true once
				// found.
				postgres |= e.getTcpConnLocalPort() == 5432;
			}
			assertTrue(postgres);
			boolean snmp = false;
			for (UdpEntry e : (List<UdpEntry>) Ui.ok(F, 448, device)) {
				snmp |= e.getUdpLocalPort() == 161;
			}
			assertTrue(snmp);
			Ui.ok(F, 455, device);
			assertEquals(device.getMac(), ((Device) Ui.ok(F, 456, device.getMac())).getMac());

			SearchParam search = new SearchParam();
			search.setMapid(dao.getDefaultMap().getId());
			search.setName(name);
			search.setTableBean(Ui.page(10, null, null));
			// The page of 10 rows must hold the device, found under its unique name, as the first
			// entry.
			assertEquals(name, ((Device) ((SearchListBean) Ui.ok(F, 2, search)).getList().get(0)).getDisplayName());
			assertEquals(1, ((List<?>) Ui.ok(F, 452, search)).size());
			DeviceSummaryParam summary = new DeviceSummaryParam();
			summary.setDevParam(search);
			summary.setGroupByAttrs(Arrays.asList("ObjectID"));
			// Grouping by ObjectID must give a first statistics row carrying the device's sysOid.
			assertEquals("1.3.6.1.4.1.8072.3.2.10", ((List<DeviceStatBean>) Ui.ok(F, 449, summary)).get(0).getSysOid());

			// status polling off gives unknown, on polls the device over SNMP: online
			Ui.ok(F, 451, device.getId().toString());
			assertEquals(MapComponentStatus.unknown.ordinal(), ((Device) Ui.ok(F, 1, device.getId().toString())).getDeviceStatus());
			Ui.ok(F, 450, device.getId().toString());
			device = (Device) Ui.ok(F, 1, device.getId().toString());
			assertEquals(MapComponentStatus.online.ordinal(), device.getDeviceStatus());

			// an edit scans the active TCP ports: PostgreSQL's is open, port 9 closed
			List<TcpPort> slots = device.getTcpPorts();
			// Needs at least two TCP port slots on the device; slots 0 and 1 are overwritten with
			// an open and a closed port.
			slots.get(0).setPortNumber(5432);
			slots.get(0).setActive(true);
			slots.get(1).setPortNumber(9);
			slots.get(1).setActive(true);
			Ui.ok(F, 102, device);
			// Waits up to 50 × 200 ms = 10 s for the scan to mark slot 0 open; the assertions
			// after it check both slots.
			for (int i = 0; i < 50 && !dao.findById(Device.class, device.getId()).getTcpPorts().get(0).isStatus(); i++) {
				Thread.sleep(200);
			}
			List<TcpPort> ports = dao.findById(Device.class, device.getId()).getTcpPorts();
			assertTrue(ports.get(0).getPortNumber() == 5432 && ports.get(0).isStatus());
			assertTrue(ports.get(1).getPortNumber() == 9 && !ports.get(1).isStatus());
		} finally {
			HashMap<String, Object> del = new HashMap<String, Object>();
			del.put("DELIDS", device.getId().toString());
			// The delete takes a map of strings: the ids under DELIDS and the map id under MAPID.
			del.put("MAPID", String.valueOf(dao.getDefaultMap().getId()));
			Ui.ok(F, 103, del);
		}
		assertEquals(null, dao.findById(Device.class, device.getId()));
	}
}
