package com.telvetor.midas.launcher.devicemgmt;

import com.telvetor.midas.core.bean.devicemgmt.MapViewBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;

/**
 * Sends UiData the way the web application does, through "uiServiceAdapter" of the started server.
 */
final class Ui extends com.telvetor.midas.launcher.Ui {

	private Ui() {
	}

	/**
	 * Adds a device to the default map as the map view does (10303, 101); the program then fetches
	 * it over SNMP v2c with community midasrw on its own thread.
	 */
	static Device addDevice(String ip, String name) throws Exception {
		MapViewBean bean = new MapViewBean();
		bean.setRequestType(MapViewBean.RequestType.ADD_DEVICE);
		bean.setMapId(((DeviceMgmtDao) bean("deviceMgmtDao")).getDefaultMap().getId());
		Device device = new Device();
		device.setDeviceIp(ip);
		device.setDisplayName(name);
		device.setDeviceType(((DeviceTypeDao) bean("deviceTypeDao")).getDeviceTypeByName("Others"));
		device.getSnmp().setSnmpVersion(SnmpProtocol.SnmpVersion.snmpV2c.ordinal());
		device.getSnmp().setReadCommunity("midasrw");
		device.getSnmp().setWriteCommunity("midasrw");
		bean.setNewComponent(device);
		return (Device) ((MapViewBean) ok(10303, 101, bean)).getNewComponent();
	}

	/** Waits until the device's SNMP fetch after adding it has stored its sysObjectID. */
	static Device waitForSnmp(int id) throws Exception {
		return waitFor(id, true);
	}

	/** Waits until the fetch after adding the device has found it (over SNMP, a port or ping). */
	static Device waitForDiscovery(int id) throws Exception {
		return waitFor(id, false);
	}

	private static Device waitFor(int id, boolean snmp) throws Exception {
		DeviceMgmtDao dao = bean("deviceMgmtDao");
		for (int i = 0; i < 150; i++) {
			Device d = dao.findById(Device.class, id);
			if (snmp ? d.getSysOid() != null && d.getSysOid().length() > 0 : d.getDiscoveredDate() != null) {
				return d;
			}
			Thread.sleep(200);
		}
		throw new AssertionError("device " + id + " not found by the program");
	}
}
