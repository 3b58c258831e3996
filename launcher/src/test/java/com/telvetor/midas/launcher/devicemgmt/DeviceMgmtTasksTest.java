package com.telvetor.midas.launcher.devicemgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.telvetor.midas.core.bean.devicemgmt.DeviceGroupListBean;
import com.telvetor.midas.core.bean.devicemgmt.DeviceMoveParameters;
import com.telvetor.midas.core.bean.devicemgmt.DeviceViewBean;
import com.telvetor.midas.core.bean.devicemgmt.GroupViewBean;
import com.telvetor.midas.core.bean.devicemgmt.SummaryBean;
import com.telvetor.midas.core.bean.otv.BatchAddDeviceBean;
import com.telvetor.midas.core.bean.otv.DeviceFilterParam;
import com.telvetor.midas.core.bean.otv.DisplayBean;
import com.telvetor.midas.core.bean.otv.ManageDeviceBean;
import com.telvetor.midas.core.bean.otv.MoveBean;
import com.telvetor.midas.core.bean.otv.OtvTreeNode;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.UnManagedDeviceDao;
import com.telvetor.midas.core.pojo.devicemgmt.ColumnSetting;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent.MapComponentStatus;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.devicemgmt.UnManagedDevice;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;
import com.telvetor.midas.core.service.devicemgmt.UnManageDeviceService;

/**
 * 10301 summary, 10305 groups, 10306 maps, 10307 device view, 10308 group view, 10309 batch add,
 * 10310 columns, 10401 OTV and 10402 unmanaged devices, around a device on the default map.
 */
public class DeviceMgmtTasksTest {

	@Test
	public void summaryMapsAndDeviceView() throws Exception {
		DeviceMgmtDao dao = Ui.bean("deviceMgmtDao");
		Map map = dao.getDefaultMap();
		Device device = Ui.waitForSnmp(Ui.addDevice("127.0.0.1", "j8sum" + System.nanoTime() % 100000).getId());
		try {
			// an offline device is counted as offline and found by a search on that status
			SummaryBean before = (SummaryBean) Ui.ok(10301, 2, null);
			// The status is written straight through the DAO, so the summary's offline count must
			// rise by exactly one, for example from 3 to 4.
			device.setDeviceStatus(MapComponentStatus.offline.ordinal());
			dao.update(device);
			assertEquals(before.getOfflineDevice() + 1, ((SummaryBean) Ui.ok(10301, 2, null)).getOfflineDevice().intValue());
			SummaryBean search = new SummaryBean();
			search.setDeviceType("Others");
			search.setDeviceStatus((byte) MapComponentStatus.offline.ordinal());
			search.setSysOid("1.3.6.1.4.1.8072.3.2.10");
			// The search is given the device's own type, status and sysOid, so the device must be
			// among the results.
			assertTrue(ids(((SummaryBean) Ui.ok(10301, 1, search)).getDevices()).contains(device.getId()));

			assertTrue(((List<?>) Ui.ok(10306, 2, null)).size() >= 1);
			// The default map is read by id string through 10306 and by Integer id through 10307;
			// both must give the name Map.DEFAULT_MAP.
			assertEquals(Map.DEFAULT_MAP, ((Map) Ui.ok(10306, 1, map.getId().toString())).getName());
			assertEquals(Map.DEFAULT_MAP, ((Map) Ui.ok(10307, 337, map.getId())).getName());
			DeviceViewBean view = new DeviceViewBean();
			view.setMapId(map.getId());
			view.setDeviceTypeId(device.getDeviceType().getId());
			// The view filters by map and by the device's type, so the new device should be among
			// the listed rows.
			page(view);
			view = (DeviceViewBean) Ui.ok(10307, 2, view);
			assertTrue(ids(view.getList()).contains(device.getId()));
		} finally {
			((DeviceService) Ui.bean("deviceService")).removeComponent(device.getId(), "root");
		}
	}

	@Test
	public void groupsMoveAndListTheirDevices() throws Exception {
		DeviceMgmtDao dao = Ui.bean("deviceMgmtDao");
		int mapId = dao.getDefaultMap().getId();
		Device device = Ui.waitForSnmp(Ui.addDevice("127.0.0.1", "j8grp" + System.nanoTime() % 100000).getId());
		String name = "j8group" + System.nanoTime() % 100000;
		// Group a starts with the device, b with an empty varargs array and c, below, with a null
		// list.
		DeviceGroup a = group(name + "a", mapId, device.getId().toString());
		DeviceGroup b = group(name + "b", mapId);
		Ui.ok(10305, 101, a);
		Ui.ok(10305, 101, b);
		// a group added with no device list at all starts empty too
		DeviceGroup c = group(name + "c", mapId);
		c.setDeviceIds(null);
		try {
			Ui.ok(10305, 101, c);
			// Reading c back by id shows a group added without a device list holds no device.
			assertEquals(0, ((DeviceGroup) Ui.ok(10305, 1, c.getId().toString())).getTotalDevice());
			// a group name already on the map is refused with 8001
			assertEquals(8001, Ui.call(10305, 101, group(name + "a", mapId)).getValidationResult().getErrorCode());
			DeviceGroupListBean list = new DeviceGroupListBean();
			list.setMapId(mapId);
			// The list returns the stored groups; a and b are replaced by them so their ids and
			// device totals reflect what was saved.
			for (DeviceGroup g : (List<DeviceGroup>) Ui.ok(10305, 2, list)) {
				if (g.getGroupName().equals(a.getGroupName())) {
					a = g;
				} else if (g.getGroupName().equals(b.getGroupName())) {
					b = g;
				}
			}
			assertEquals(1, a.getTotalDevice());
			DeviceMoveParameters move = new DeviceMoveParameters();
			move.setDeviceId(device.getId());
			move.setFromGroupId(a.getId());
			move.setToGroupId(b.getId());
			Ui.ok(10305, 362, move);
			// Call 335 with the same parameters, the device now sitting in b, is refused with
			// 8002.
			assertEquals(8002, Ui.call(10305, 335, move).getValidationResult().getErrorCode());
			assertEquals(0, ((DeviceGroup) Ui.ok(10305, 1, a.getId().toString())).getTotalDevice());

			GroupViewBean view = new GroupViewBean();
			view.setGroupId(b.getId());
			view.setMapId(mapId);
			page(view);
			view = (GroupViewBean) Ui.ok(10308, 2, view);
			// Group b's view must list exactly the moved device and nothing else.
			assertEquals(1, view.getTotalRows());
			assertEquals(device.getId(), ((Device) view.getList().get(0)).getId());
			assertEquals(device.getId(), ((List<Device>) Ui.ok(10305, 3, new String[] { device.getId().toString() })).get(0).getId());
			// Call 10401/364 with the group view answers with the group and its member devices.
			assertEquals(1, ((DeviceGroup) Ui.ok(10401, 364, view)).getMemberDevices().size());

			move.setFromGroupId(b.getId());
			// With from now set to b, call 336 takes the device out of b, leaving its total at 0.
			Ui.ok(10305, 336, move);
			assertEquals(0, ((DeviceGroup) Ui.ok(10305, 1, b.getId().toString())).getTotalDevice());
		} finally {
			// Ids are joined by commas, for example "12,13", with c's id added only when c got
			// one, as in "12,13,14".
			Ui.ok(10305, 103, a.getId() + "," + b.getId() + (c.getId() == null ? "" : "," + c.getId()));
			((DeviceService) Ui.bean("deviceService")).removeComponent(device.getId(), "root");
		}
	}

	@Test
	public void otvViewsAndMovingADeviceIntoANetwork() throws Exception {
		DeviceMgmtDao dao = Ui.bean("deviceMgmtDao");
		DeviceService service = Ui.bean("deviceService");
		int mapId = dao.getDefaultMap().getId();
		String name = "j8otv" + System.nanoTime() % 100000;
		Device device = Ui.waitForSnmp(Ui.addDevice("127.0.0.1", name).getId());
		Network net = new Network();
		net.setDisplayName(name + "net");
		// A separate /24 network for the device to be moved into; the finally block removes it.
		net.setDeviceIp("198.51.100.0");
		net.setNetMask("255.255.255.0");
		service.addComponent(net, "root");
		try {
			DisplayBean display = new DisplayBean();
			display.setCurrentMapId(mapId);
			assertTrue(ids(((DisplayBean) Ui.ok(10401, 2, display)).getDevices()).contains(device.getId()));
			com.telvetor.midas.core.bean.otv.DeviceViewBean types = new com.telvetor.midas.core.bean.otv.DeviceViewBean();
			types.setCurrentMapId(mapId);
			types = (com.telvetor.midas.core.bean.otv.DeviceViewBean) Ui.ok(10401, 363, types);
			List<Device> byType = new ArrayList<Device>();
			// Call 363 answers with devices grouped by type in a map of lists, which are flattened
			// before the membership check.
			for (List<Device> l : types.getDeviceList().values()) {
				byType.addAll(l);
			}
			assertTrue(ids(byType).contains(device.getId()));
			DeviceFilterParam filter = new DeviceFilterParam();
			filter.setCurrentMapId(mapId);
			filter.setSearchName(name);
			// Search by display name (368) and lookup by id list (369) must both put the device
			// first.
			assertEquals(device.getId(), ((List<Device>) Ui.ok(10401, 368, filter)).get(0).getId());
			assertEquals(device.getId(), ((List<Device>) Ui.ok(10401, 369, Collections.singletonList(device.getId()))).get(0).getId());

			MoveBean move = new MoveBean();
			move.setMovedNodeId(device.getId());
			move.setDestSubnetId(net.getId());
			// Call 362 moves the device into the network; its parent is only checked after call
			// 366 with the same bean further down.
			Ui.ok(10401, 362, move);
			// dropped on another type in the device type view, the device takes that type
			MoveBean retype = new MoveBean();
			retype.setMovedNodeId(device.getId());
			// Here destSubnetId carries a device type id, not a network id: the Host type node is
			// the drop target.
			retype.setDestSubnetId(((com.telvetor.midas.core.dao.DeviceTypeDao) Ui.bean("deviceTypeDao")).getDeviceTypeByName("Host").getId());
			Ui.ok(10401, 365, retype);
			assertEquals("Host", dao.findById(Device.class, device.getId()).getDeviceType().getName());
			Ui.ok(10401, 366, move);
			// After 366 the device's parent component must be the new network.
			assertEquals(net.getId(), dao.findById(Device.class, device.getId()).getParentComponent().getId());
			OtvTreeNode tree = (OtvTreeNode) Ui.ok(10401, 367, display);
			boolean found = false;
			// Scans the tree's subnetworks for the new network and checks the device under it;
			// found stays false when that network node is absent.
			for (OtvTreeNode sub : tree.getSubNetworks()) {
				if (sub.getCurrentNode().getId().equals(net.getId())) {
					found = ids(sub.getSubDevice()).contains(device.getId());
				}
			}
			assertTrue(found);
			assertTrue(((OtvTreeNode) Ui.ok(10401, 372, display)).getSubNetworks().size() >= 1);
		} finally {
			// Only the network is removed; the assertion below shows its device was removed with
			// it.
			service.removeComponent(net.getId(), "root");
		}
		assertNull(dao.findById(Device.class, device.getId()));
	}

	@Test
	public void batchAddReadsTheCsvAndChecksEachRow() throws Exception {
		DisplayBean file = new DisplayBean();
		// Each CSV row is MAC,room; the first row has a valid MAC, the second does not.
		file.setBactchDevicesFile(new ByteArrayInputStream("02:00:00:0A:08:01,room8\nbadmac,room9\n".getBytes("US-ASCII")));
		BatchAddDeviceBean parsed = (BatchAddDeviceBean) Ui.ok(10309, 1, file);
		// Only the valid row is imported, with a device model resolved for its MAC; the invalid
		// row goes to the not-imported list with its message.
		assertEquals(1, parsed.getAcutualImportedDevices().size());
		assertEquals("NWA1300-NJ", parsed.getAcutualImportedDevices().get(0).getDeviceModel().getName());
		assertEquals("MAC address badmac is not valid.", parsed.getNotImportedDevices().get(0).getErrorMsg());
		// a MAC repeated in the file is offered once
		file.setBactchDevicesFile(new ByteArrayInputStream("02:00:00:0A:08:02,r1\n02:00:00:0A:08:02,r2\n".getBytes("US-ASCII")));
		parsed = (BatchAddDeviceBean) Ui.ok(10309, 1, file);
		// Of two rows with the same MAC, one is imported and the other goes to the not-imported
		// list.
		assertEquals(1, parsed.getAcutualImportedDevices().size());
		assertEquals(1, parsed.getNotImportedDevices().size());
	}

	@Test
	public void columnSettingsAreStoredPerAccount() throws Exception {
		int root = ((com.telvetor.midas.core.dao.AccountDao) Ui.bean("accountDao")).getAccountByName("root").getId();
		List<ColumnSetting> orig = (List<ColumnSetting>) Ui.ok(10310, 2, root);
		ColumnSetting col = new ColumnSetting();
		col.setAccountId(root);
		col.setColName("j8col");
		col.setColTableName("inventory");
		// Storing the list replaces the account's columns, so afterwards only j8col is listed.
		Ui.ok(10310, 102, Collections.singletonList(col));
		try {
			List<ColumnSetting> stored = (List<ColumnSetting>) Ui.ok(10310, 2, root);
			assertEquals(1, stored.size());
			assertEquals("j8col", stored.get(0).getColName());
		} finally {
			// Fresh copies carry only account, name and table, so the original columns are stored
			// again as new rows.
			List<ColumnSetting> restore = new ArrayList<ColumnSetting>();
			for (ColumnSetting c : orig) {
				ColumnSetting copy = new ColumnSetting();
				copy.setAccountId(root);
				copy.setColName(c.getColName());
				copy.setColTableName(c.getColTableName());
				restore.add(copy);
			}
			// An empty original is restored by deleting the account's settings through the DAO
			// rather than storing an empty list.
			if (restore.isEmpty()) {
				((com.telvetor.midas.core.dao.ColumnSettingDao) Ui.bean("columnSettingDao")).deleteColumnSettingsByUser(root);
			} else {
				Ui.ok(10310, 102, restore);
			}
		}
	}

	@Test
	public void anUnmanagedDeviceIsManaged() throws Exception {
		UnManagedDeviceDao unmanaged = Ui.bean("unManagedDeviceDao");
		DeviceMgmtDao dao = Ui.bean("deviceMgmtDao");
		UnManagedDevice entry = new UnManagedDevice();
		entry.setDeviceIp("127.0.0.2");
		entry.setMac("02000A080002");
		((UnManageDeviceService) Ui.bean("unManageDeviceService")).addUnManagedDevice(entry);
		// Reloaded by MAC to get the id the add assigned.
		entry = unmanaged.getUnManagedDeviceByMac("02000A080002");
		assertEquals("127.0.0.2", ((UnManagedDevice) Ui.ok(10402, 1, entry.getId())).getDeviceIp());
		DisplayBean folder = new DisplayBean();
		folder.setUnspecifiedFolderFlag(true);
		// With the unspecified-folder flag set, the display lists unmanaged entries, whose ids are
		// compared with the entry's.
		assertTrue(ids(((DisplayBean) Ui.ok(10401, 2, folder)).getDevices()).contains(entry.getId()));

		ManageDeviceBean manage = new ManageDeviceBean();
		manage.setDeviceId(entry.getId());
		manage.setRoomNumber("j8room");
		// Network id 0 and the default map are the placement passed to call 371.
		manage.setNetworkId(0);
		manage.setCurrentMapId(dao.getDefaultMap().getId());
		Ui.ok(10402, 371, manage);
		// The managed device is found by the same MAC; it keeps the entry's IP, and the unmanaged
		// entry must be gone.
		Device device = dao.getDeviceByMac("02000A080002");
		try {
			assertEquals("127.0.0.2", device.getDeviceIp());
			assertEquals("NWA1300-NJ", device.getDeviceModel().getName());
			assertNull(unmanaged.getUnManagedDeviceByMac("02000A080002"));
		} finally {
			// The test waits on Ui.waitForDiscovery for the new device before removing it.
			Ui.waitForDiscovery(device.getId());
			((DeviceService) Ui.bean("deviceService")).removeComponent(device.getId(), "root");
		}
	}

	/**
	 * Varargs: calling with no ids gives an empty array, unlike the explicit null set on group c.
	 */
	private static DeviceGroup group(String name, int mapId, String... deviceIds) {
		DeviceGroup g = new DeviceGroup();
		g.setGroupName(name);
		g.setMapId(mapId);
		g.setDeviceIds(deviceIds);
		return g;
	}

	/**
	 * First page of 50 rows, sorted by id ascending; the device and group views are set up this
	 * way before each query.
	 */
	private static void page(com.telvetor.midas.core.bean.jqgrid.TableBean bean) {
		bean.setPage(1);
		bean.setRows(50);
		bean.setSidx("id");
		bean.setSord("asc");
	}

	/**
	 * Collects ids in list order; each element must be a Persistent.
	 */
	private static List<Integer> ids(List<?> list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object o : list) {
			ids.add(((com.telvetor.midas.core.pojo.Persistent) o).getId());
		}
		return ids;
	}
}
