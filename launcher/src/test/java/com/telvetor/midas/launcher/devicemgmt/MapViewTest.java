package com.telvetor.midas.launcher.devicemgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.telvetor.midas.core.bean.devicemgmt.MapViewBean;
import com.telvetor.midas.core.bean.devicemgmt.MapViewBean.RequestType;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.Connector;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.MappedComponent;

/**
 * 10303 map view: maps, and components on a map fetched over SNMP from snmpd on 127.0.0.1.
 */
public class MapViewTest {

	/**
	 * F is the function every request in this class goes to, and MAP_OP is the operation number
	 * most of them use; the rest pass their own numbers inline.
	 */
	private static final int F = 10303;
	private static final int MAP_OP = 374;

	@Test
	public void newOpenEditDuplicateAndDeleteAMap() throws Exception {
		// The name carries at most five digits from nanoTime, so a clock ending in ...42017 gives
		// j8map42017, which keeps repeated runs apart.
		String name = "j8map" + System.nanoTime() % 100000;
		MapViewBean bean = bean(RequestType.NEW_MAP, 0);
		bean.setMap(new Map(name));
		bean.setSelectedDev("");
		bean.setSelectSubnet("");
		Map map = (Map) Ui.ok(F, MAP_OP, bean);
		assertEquals(Map.MapType.CUSTOMIZED_MAP.ordinal(), map.getType());
		// copy stays null until duplication succeeds, so the finally block then deletes only the
		// original map.
		Map copy = null;
		try {
			bean = bean(RequestType.OPEN_MAP, map.getId());
			assertEquals(name, ((MapViewBean) Ui.ok(F, MAP_OP, bean)).getMap().getName());
			map.setDescription("edited");
			bean = bean(RequestType.EDIT_MAP, map.getId());
			bean.setMap(map);
			bean.setSelectedDev("");
			bean.setSelectSubnet("");
			Ui.ok(F, MAP_OP, bean);
			copy = (Map) Ui.ok(F, MAP_OP, bean(RequestType.DUPLICATE_MAP, map.getId()));
			// Only the prefix, the original name plus an underscore, is fixed; the message
			// argument shows the actual name when the check fails.
			assertTrue(copy.getName(), copy.getName().startsWith(name + "_"));
			List<Map> all = ((MapViewBean) Ui.ok(F, MAP_OP, bean(RequestType.GET_ALL_MAPS, 0))).getMaps();
			// contains relies on Map.equals. The loop then finds the listed map so that the edited
			// description is read back from the server, not from the local object.
			assertTrue(all.contains(map) && all.contains(copy));
			for (Map m : all) {
				if (m.equals(map)) {
					assertEquals("edited", m.getDescription());
				}
			}
			assertEquals(Map.DEFAULT_MAP,
					((MapViewBean) Ui.ok(F, MAP_OP, bean(RequestType.GET_DEFAULT_MAP, 0))).getMap().getName());
		} finally {
			// Deletion sends map id 0 and carries the maps to delete in the bean's map list.
			bean = bean(RequestType.DELETE_MAP, 0);
			bean.setMaps(copy == null ? Collections.singletonList(map) : Arrays.asList(map, copy));
			Ui.ok(F, MAP_OP, bean);
		}
		DeviceMgmtDao dao = Ui.bean("deviceMgmtDao");
		// This runs after the finally block, so it is checked only when the test body passed.
		assertFalse(dao.getAllMaps().contains(map));
	}

	@Test
	public void addsADeviceFetchedOverSnmpWithPositionCloneAndConnector() throws Exception {
		DeviceMgmtDao dao = Ui.bean("deviceMgmtDao");
		// Every component in this test is placed on the default map.
		int mapId = dao.getDefaultMap().getId();
		// Ids to remove after the test. The connector is inserted at index 0, so it comes first in
		// the list handed to removal, ahead of the two devices it joins.
		List<Integer> created = new ArrayList<Integer>();
		try {
			Device device = Ui.addDevice("127.0.0.1", "j8mapdev");
			created.add(device.getId());
			// addDevice returns before the SNMP fetch finishes; waitForSnmp polls until a sysOid
			// is stored and returns the reloaded device.
			device = Ui.waitForSnmp(device.getId());
			assertEquals("1.3.6.1.4.1.8072.3.2.10", device.getSysOid());
			assertEquals(MapComponent.MapComponentStatus.online.ordinal(), device.getDeviceStatus());

			MapViewBean bean = bean(RequestType.SAVE_POSITION, mapId);
			bean.setComponentsToSavePosition(Collections.singletonList(new MappedComponent(null, device, 120, 80)));
			Ui.ok(F, 371, bean);
			bean = bean(RequestType.GET_COMPONENT, mapId);
			bean.setComponentId(device.getId());
			MappedComponent mc = ((MapViewBean) Ui.ok(F, MAP_OP, bean)).getComponents().get(0);
			// A delta of 0 demands exactly the 120,80 saved above.
			assertEquals(120, mc.getX(), 0);
			assertEquals(80, mc.getY(), 0);

			bean = bean(RequestType.CLONE_OBJECT, mapId);
			bean.setCloneObjId(device.getId());
			bean.setParentId(-1);
			Device clone = (Device) ((MapViewBean) Ui.ok(F, 372, bean)).getNewComponent();
			created.add(clone.getId());
			assertEquals("127.0.0.1", clone.getDeviceIp());
			// The clone shares the device's address but must get its own SNMP settings row.
			assertFalse(clone.getSnmp().getId().equals(device.getSnmp().getId()));

			// a connector between the two, checked over SNMP on the device's interface 1 (lo, up)
			bean = bean(RequestType.ADD_LINK, mapId);
			Connector link = new Connector();
			link.setDisplayName("j8link");
			bean.setNewComponent(link);
			bean.setSourceId(device.getId());
			bean.setDestId(clone.getId());
			link = (Connector) ((MapViewBean) Ui.ok(F, 101, bean)).getNewComponent();
			created.add(0, link.getId());
			// The address and interface are set after creation and sent with EDIT_CONNECTOR; the
			// status is then read from the stored connector, not from the returned one.
			link.setDeviceIp("127.0.0.1");
			link.setIfIndex(1);
			bean = bean(RequestType.EDIT_CONNECTOR, mapId);
			bean.setNewComponent(link);
			link = (Connector) ((MapViewBean) Ui.ok(F, MAP_OP, bean)).getNewComponent();
			assertEquals(MapComponent.MapComponentStatus.online.ordinal(),
					((Connector) dao.findById(MapComponent.class, link.getId())).getDeviceStatus());

			bean = bean(RequestType.OPEN_MAP, mapId);
			bean.setSubnetId(0);
			// The map contents, read with subnet id 0, must hold the device, its clone and the
			// connector.
			List<MappedComponent> onMap = ((MapViewBean) Ui.ok(F, 1, bean)).getComponents();
			List<Integer> ids = new ArrayList<Integer>();
			for (MappedComponent m : onMap) {
				ids.add(m.getComponent().getId());
			}
			assertTrue(ids.containsAll(created));
		} finally {
			MapViewBean bean = bean(RequestType.OPEN_MAP, mapId);
			bean.setRemovedObjectIds(created);
			Ui.ok(F, 103, bean);
		}
		for (Integer id : created) {
			// Each created id must be gone; like the check after the first test, this runs only
			// when the body passed.
			assertEquals(null, dao.findById(MapComponent.class, id));
		}
	}

	/**
	 * Every request starts from a new bean, so no field set for one request carries over into the
	 * next.
	 */
	private static MapViewBean bean(RequestType type, int mapId) {
		MapViewBean bean = new MapViewBean();
		bean.setRequestType(type);
		bean.setMapId(mapId);
		return bean;
	}
}
