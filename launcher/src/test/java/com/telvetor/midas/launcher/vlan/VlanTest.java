package com.telvetor.midas.launcher.vlan;

import static com.telvetor.midas.launcher.StandInDevice.get;
import static com.telvetor.midas.launcher.Ui.call;
import static com.telvetor.midas.launcher.Ui.code;
import static com.telvetor.midas.launcher.Ui.ok;
import static com.telvetor.midas.launcher.Ui.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.vlan.PortSettingEditBean;
import com.telvetor.midas.core.bean.vlan.VlanBean;
import com.telvetor.midas.core.bean.vlan.VlanMgmtPortInfoBean;
import com.telvetor.midas.core.bean.vlan.VlanPortEditBean;
import com.telvetor.midas.core.bean.vlan.VlanGroupEditBean;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.core.pojo.vlan.VlanGroupDisplay;
import com.telvetor.midas.launcher.StandInDevice;

/**
 * VLAN 70001-70009: the listing queues the device for SyncDaemon (70010), which reads the Q-BRIDGE
 * groups and port settings from the stand-in; group views read back, port and group edits set on
 * the agent.
 */
public class VlanTest {

	/**
	 * Prefix of the VLAN OIDs read back from the agent below.
	 */
	private static final String Q = "1.3.6.1.2.1.17.7.1.4.";

	@Test
	public void syncDaemonReadsTheVlansAndEditsAreSetOnTheAgent() throws Exception {
		StandInDevice.loadMib();
		Device device = StandInDevice.add("test-vlan", "Host", "net-snmp Linux");
		int id = device.getId();
		try {
			List<?> ports = null;
			// SyncDaemon fills the list in the background: up to 40 tries 1 s apart until every
			// port of the device is listed.
			for (int i = 0; i < 40 && (ports == null || ports.size() < device.getPortNumber()); i++) {
				ports = ((TableListBean) ok(70001, 2, id, null)).getList();
				Thread.sleep(1000);
			}
			assertEquals(device.getPortNumber().intValue(), ports.size());
			VlanGroupDisplay group = (VlanGroupDisplay) list(70002, id).get(0);
			assertEquals("default", group.getname());
			assertEquals(1, group.getgroupid());
			// the group view and the group's member ports
			DeviceGroup view = (DeviceGroup) ((List<?>) ok(70007, 2, id, Collections.singletonList(device))).get(0);
			assertEquals(id, view.getMemberDevices().get(0).getId().intValue());
			VlanBean members = new VlanBean();
			members.setgroupid(1);
			members.setTableBean(page(10, "port", "asc"));
			// Group 1 holds every port at first, so its member count equals the port count.
			assertEquals(ports.size(), ((TableListBean) ok(70003, 2, id, members)).getAmount().intValue());
			// a port made forbidden leaves the group's members, and joins again
			VlanPortEditBean forbid = new VlanPortEditBean();
			forbid.setdeviceid(id);
			forbid.setgroupid(1);
			forbid.setport(1);
			// Join "2" makes port 1 forbidden, so it leaves the members; "1" brings it back for
			// the later checks.
			forbid.setportvlanjoin("2");
			ok(70003, 102, id, forbid);
			assertEquals(ports.size() - 1, ((TableListBean) ok(70003, 2, id, members)).getAmount().intValue());
			forbid.setportvlanjoin("1");
			ok(70003, 102, id, forbid);
			// the group's ports per device, and the device the port view opens
			Map<String, Object> rows = new HashMap<String, Object>();
			rows.put("groupId", "1");
			rows.put("devices", Collections.singletonList(device));
			rows.put("startRow", "1");
			rows.put("vlanMgmtPageSize", "10");
			VlanMgmtPortInfoBean info = (VlanMgmtPortInfoBean) ((TableListBean) ok(70006, 2, id, rows)).getList().get(0);
			assertEquals(id, info.getDeviceId());
			assertEquals(ports.size(), info.getTotalPort());
			rows.remove("devices");
			// Without the devices entry there is no device to list, so no rows come back.
			assertEquals(0, ((TableListBean) ok(70006, 2, id, rows)).getList().size());
			assertEquals(id, ((Device) ok(70006, 21, id, null)).getId().intValue());

			// one port: frame type, trunking and the global ingress check
			PortSettingEditBean port = new PortSettingEditBean();
			port.setdeviceid(id);
			port.setport(1);
			port.setpvid(1);
			port.setframetype("2");
			port.setingresscheck(true);
			port.settrunking(true);
			ok(70005, 102, id, port);
			// The port edit has set the new values on the agent under these three OIDs.
			assertEquals("2", get(Q + "5.1.2.1"));
			assertEquals("1", get("1.3.6.1.4.1.890.1.5.8.17.5.1.1.1.1"));
			assertEquals("1", get("1.3.6.1.4.1.890.1.5.8.17.13.5.0"));
			PortSetting stored = new PortSetting();
			stored.setdeviceid(id);
			stored.setindex(1);
			assertEquals("2", ((PortSetting) ((List<?>) ok(70009, 1, id, stored)).get(0)).getframetype());
			// a frame type the agent refuses keeps the stored one
			port.setframetype("9");
			// The agent refuses frame type "9": code 10008, and the stored frame type stays "2".
			assertEquals(10008, code(call(70005, 102, id, port)));
			assertEquals("2", ((PortSetting) ((List<?>) ok(70009, 1, id, stored)).get(0)).getframetype());

			VlanGroupEditBean edit = new VlanGroupEditBean();
			edit.setdeviceid(id);
			edit.setgroupid(1);
			edit.setname("test-vlan");
			edit.setstatus(true);
			ok(70002, 102, id, edit);
			// The new group name is on the agent; it is set back to "default" next.
			assertEquals("test-vlan", get(Q + "3.1.1.1"));
			edit.setname("default");
			ok(70002, 102, id, edit);

			// a frame type the agent refuses
			PortSetting first = (PortSetting) ports.get(0);
			first.setframetype("9");
			assertEquals(10008, code(call(70001, 102, id, Collections.singletonList(first))));
			// also when a later port is accepted
			assertEquals(10008, code(call(70001, 102, id, Arrays.asList(first, ports.get(ports.size() - 1)))));
			assertTrue(((TableListBean) ok(70001, 2, id, null)).getList().size() > 0);
		} finally {
			// Runs even after a failure, so the device and MIB never outlive the test.
			StandInDevice.remove(device);
			StandInDevice.unloadMib();
		}
	}

	private static List<?> list(int functionId, int id) throws Exception {
		// First page of 10 sorted by groupid ascending, so group 1 comes first.
		return ((TableListBean) ok(functionId, 2, id, page(10, "groupid", "asc"))).getList();
	}
}
