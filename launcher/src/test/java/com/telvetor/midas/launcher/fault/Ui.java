package com.telvetor.midas.launcher.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.telvetor.midas.core.bean.devicemgmt.MapViewBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;

/**
 * A device at 127.0.0.1 (snmpd) added through 10303, and traps sent with snmptrap.
 */
public final class Ui extends com.telvetor.midas.launcher.Ui {

	private Ui() {
	}

	/** A device at 127.0.0.1 with snmpd's community and v3 user, added on the map view (10303). */
	public static Device addDevice(String name) throws Exception {
		Device d = new Device();
		d.setDisplayName(name);
		d.setDeviceIp("127.0.0.1");
		d.setDeviceType(((DeviceTypeDao) bean("deviceTypeDao")).getDeviceTypeByName("Others"));
		SnmpProtocol snmp = d.getSnmp();
		snmp.setSnmpVersion(SnmpProtocol.SnmpVersion.snmpV2c.ordinal());
		snmp.setReadCommunity("midasrw");
		snmp.setWriteCommunity("midasrw");
		snmp.setUsername("midasv3");
		snmp.setAuthMethod(SnmpProtocol.AuthPrivacyProtocol.MD5.ordinal());
		snmp.setAuthPassword("midasauthpass");
		snmp.setPrivacyMode(SnmpProtocol.AuthPrivacyProtocol.DES.ordinal());
		snmp.setPrivacyPassword("midasprivpass");
		MapViewBean bean = new MapViewBean();
		bean.setRequestType(MapViewBean.RequestType.ADD_DEVICE);
		bean.setNewComponent(d);
		ok(10303, 101, bean);
		DeviceMgmtDao dao = bean("deviceMgmtDao");
		// traps are credited to the first device of their source address
		if (dao.getDevicesByIp("127.0.0.1").size() != 1) {
			removeDevice(d);
			fail("devices at 127.0.0.1 left by other tests");
		}
		// discovered over SNMP in its own thread
		for (int i = 0; i < 100; i++) {
			d = dao.findById(Device.class, d.getId());
			if (d.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal()) {
				break;
			}
			Thread.sleep(100);
		}
		return d;
	}

	/** Removes the device with its alarms. */

	/** Runs snmptrap (net-snmp) towards the trap port with the given arguments. */
	public static void snmptrap(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList("snmptrap"));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).inheritIO();
		pb.environment().put("MIBS", "");
		assertEquals(cmd.toString(), 0, pb.start().waitFor());
	}
}
