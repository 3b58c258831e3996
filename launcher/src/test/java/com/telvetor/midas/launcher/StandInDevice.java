package com.telvetor.midas.launcher;

import static com.telvetor.midas.launcher.Ui.bean;
import static com.telvetor.midas.launcher.Ui.call;
import static com.telvetor.midas.launcher.Ui.code;
import static com.telvetor.midas.launcher.Ui.ok;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Collections;

import org.apache.commons.io.FileUtils;

import com.telvetor.midas.core.bean.devicemgmt.MapViewBean;
import com.telvetor.midas.core.bean.mib.MibbleBrowserBean;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.dao.ModelDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.mib.MibFile;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;

/**
 * The device of the switch and access point job tests: snmpd of scripts/snmpd.sh (port
 * "snmp.port", default 161) with the stand-in tables of stubs/snmp-device, added through the map
 * view (10303) with a model of devices.xml, and the stand-in's MIB loaded through the MIB loader
 * (40605) so that the code finds the device's objects by name; the tests unload it when done.
 */
public final class StandInDevice {

	public static final int PORT = Integer.getInteger("snmp.port", 161);

	private StandInDevice() {
	}

	/** Uploads DEVICE-STANDIN-MIB, beside the modules it imports; a copy left loaded goes first. */
	public static void loadMib() throws Exception {
		unloadMib();
		File mibs = new File(SystemUtil.getAppHome(), "data/mibs");
		File erlang = com.telvetor.midas.launcher.mib.Ui.mibDir();
		FileUtils.copyFileToDirectory(new File(erlang, "v1/RFC1155-SMI.mib"), mibs);
		FileUtils.copyFileToDirectory(new File(erlang, "v1/RFC-1212.mib"), mibs);
		FileUtils.copyFileToDirectory(new File(erlang, "RFC1213-MIB.mib"), mibs);
		FileUtils.copyFileToDirectory(new File("../stubs/snmp-device/DEVICE-STANDIN-MIB.txt"), mibs);
		MibbleBrowserBean bean = new MibbleBrowserBean();
		bean.setFileDir("DEVICE-STANDIN-MIB.txt");
		assertEquals(0, code(call(40605, 16, 0, bean)));
	}

	public static void unloadMib() throws Exception {
		MibFile file = new MibFile();
		file.setMibModuleName("DEVICE-STANDIN-MIB");
		MibbleBrowserBean bean = new MibbleBrowserBean();
		bean.setFilelist(Collections.singletonList(file));
		call(40605, 103, 0, bean);
	}

	/**
	 * Adds the agent as a device of this type and model (its name is its room number too) and waits
	 * until discovery has found it.
	 */
	public static Device add(String name, String type, String model) throws Exception {
		Device d = new Device();
		d.setDisplayName(name);
		d.setDeviceIp("127.0.0.1");
		d.setRoomNumber(name);
		d.setDeviceType(((DeviceTypeDao) bean("deviceTypeDao")).getDeviceTypeByName(type));
		d.setDeviceModel(((ModelDao) bean("modelDao")).getModelByName(model));
		d.getSnmp().setSnmpVersion(SnmpProtocol.SnmpVersion.snmpV2c.ordinal());
		d.getSnmp().setSnmpPort(PORT);
		d.getSnmp().setReadCommunity("midasrw");
		d.getSnmp().setWriteCommunity("midasrw");
		MapViewBean bean = new MapViewBean();
		bean.setRequestType(MapViewBean.RequestType.ADD_DEVICE);
		bean.setNewComponent(d);
		int id = ((MapViewBean) ok(10303, 101, 0, bean)).getNewComponent().getId();
		DeviceMgmtDao dao = bean("deviceMgmtDao");
		for (int i = 0; i < 30; i++) {
			d = dao.findById(Device.class, id);
			if (d.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal() && d.getPortNumber() != null)
				return d;
			Thread.sleep(500);
		}
		throw new AssertionError("discovery did not reach " + name);
	}

	public static void remove(Device d) throws Exception {
		if (d != null)
			Ui.removeDevice(d);
	}

	/** The value the agent holds, read directly, to check what the jobs set. */
	public static String get(String oid) throws Exception {
		SnmpManager snmp = SnmpManager.createSNMPv2c("127.0.0.1", PORT, "midasrw");
		try {
			return snmp.get(oid).getValue(oid);
		} finally {
			snmp.destroy();
		}
	}
}
