package com.telvetor.midas.launcher.cfg;

import java.io.File;

import com.telvetor.midas.core.bean.devicemgmt.MapViewBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;

/**
 * Sends UiData the way the web application does, and adds the loopback device of scripts/device.sh
 * (FTP, SSH and telnet as "midasftp") as a switch through the map view, as a user would.
 */
final class Ui extends com.telvetor.midas.launcher.Ui {

	/** The device's FTP home (scripts/ftpd.sh). */
	static final File FTP_HOME = new File("/srv/midas-ftp");

	/** The switch model of devices.xml. */
	static final String MODEL = "Stand-in switch";

	private Ui() {
	}

	/** A device on 127.0.0.1 of the switch model of devices.xml (10303), online once SNMP answered. */
	static Device addDevice(String name) throws Exception {
		Model model = (Model) ok(40903, 443, MODEL);
		Device dev = new Device();
		dev.setDisplayName(name);
		dev.setDeviceIp("127.0.0.1");
		dev.setDeviceType(model.getDeviceType());
		dev.setDeviceModel(model);
		dev.setLoginUsername("midasftp");
		dev.setLoginPassword("midasftp");
		dev.getSnmp().setSnmpVersion(SnmpProtocol.SnmpVersion.snmpV2c.ordinal());
		dev.getSnmp().setReadCommunity("midasrw");
		MapViewBean view = new MapViewBean();
		view.setRequestType(MapViewBean.RequestType.ADD_DEVICE);
		view.setMapId(mapId());
		view.setNewComponent(dev);
		ok(10303, 101, view);
		final int id = dev.getId();
		await("the device online", new Condition() {
			public boolean met() throws Exception {
				return device(id).getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal();
			}
		});
		return device(id);
	}

	static Device device(int id) throws Exception {
		return ((DeviceMgmtDao) bean("deviceMgmtDao")).findById(Device.class, id);
	}

	static int mapId() throws Exception {
		return ((DeviceMgmtDao) bean("deviceMgmtDao")).getDefaultMap().getId();
	}


	/** Waits up to 30 s for a condition the jobs reach in their own threads. */
	static void await(String what, Condition c) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (c.met()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	interface Condition {
		boolean met() throws Exception;
	}
}
