package com.telvetor.midas.launcher.devicemgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.quartz.Scheduler;
import org.quartz.Trigger;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent.MapComponentStatus;
import com.telvetor.midas.core.pojo.devicemgmt.PollingMethod.PollingType;
import com.telvetor.midas.core.pojo.devicemgmt.TcpPort;
import com.telvetor.midas.core.service.devicemgmt.DeviceService;

/**
 * Status and service polling fired through their Quartz triggers: snmpd on 127.0.0.1 answers, 127.0.0.2
 * has no agent; PostgreSQL's port is open, port 9 closed.
 */
public class PollingTest {

	@Test
	public void statusPollingMarksTheAgentUpAndTheSilentAddressDown() throws Exception {
		DeviceMgmtDao dao = Ui.bean("deviceMgmtDao");
		Device up = Ui.addDevice("127.0.0.1", "j8pollup");
		Device silent = Ui.addDevice("127.0.0.2", "j8polldown");
		try {
			up = Ui.waitForSnmp(up.getId());
			silent = Ui.waitForDiscovery(silent.getId());
			// both polled over SNMP every 3 minutes, each starting in the state it should leave
			prepare(dao, up, MapComponentStatus.offline);
			prepare(dao, silent, MapComponentStatus.online);
			fire("statusPolling3Trigger");
			for (int i = 0; i < 100 && status(dao, silent) != MapComponentStatus.offline.ordinal(); i++) {
				Thread.sleep(200);
			}
			assertEquals(MapComponentStatus.online.ordinal(), status(dao, up));
			assertEquals(MapComponentStatus.offline.ordinal(), status(dao, silent));

			// service polling finds PostgreSQL's port open and port 9 closed, both stored the other way
			up = dao.findById(Device.class, up.getId());
			up.setEnableServicePolling(true);
			List<TcpPort> slots = up.getTcpPorts();
			slots.get(0).setPortNumber(5432);
			slots.get(0).setActive(true);
			slots.get(0).setStatus(false);
			slots.get(1).setPortNumber(9);
			slots.get(1).setActive(true);
			slots.get(1).setStatus(true);
			dao.update(up);
			fire("servicePolling3Trigger");
			for (int i = 0; i < 100 && !port(dao, up, 0).isStatus(); i++) {
				Thread.sleep(200);
			}
			assertTrue(port(dao, up, 0).isStatus());
			assertFalse(port(dao, up, 1).isStatus());
		} finally {
			DeviceService service = Ui.bean("deviceService");
			service.removeComponent(up.getId(), "root");
			service.removeComponent(silent.getId(), "root");
		}
	}

	private static void prepare(DeviceMgmtDao dao, Device device, MapComponentStatus status) {
		device = dao.findById(Device.class, device.getId());
		device.getPollingMethod().setPollingType(PollingType.SNMP.ordinal());
		device.getPollingMethod().setInterval((short) 3);
		device.setEnableStatusPolling(true);
		device.setDeviceStatus(status.ordinal());
		dao.update(device);
	}

	/** Fires the job of a trigger at once, as the trigger does on its schedule. */
	private static void fire(String trigger) throws Exception {
		Scheduler scheduler = Ui.bean("scheduler");
		Trigger t = scheduler.getTrigger(trigger, "DEFAULT");
		scheduler.triggerJob(t.getJobName(), t.getJobGroup());
	}

	private static int status(DeviceMgmtDao dao, Device device) {
		return dao.findById(Device.class, device.getId()).getDeviceStatus();
	}

	private static TcpPort port(DeviceMgmtDao dao, Device device, int i) {
		return dao.findById(Device.class, device.getId()).getTcpPorts().get(i);
	}
}
