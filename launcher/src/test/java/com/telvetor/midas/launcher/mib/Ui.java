package com.telvetor.midas.launcher.mib;

import java.io.File;
import java.lang.reflect.Method;

import com.telvetor.midas.core.bean.devicemgmt.MapViewBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;
import com.telvetor.midas.core.service.event.SystemEvent;
import com.telvetor.midas.core.service.performance.CacheToTxtTimerTask;

/**
 * UiData sent as the web application sends it, the snmpd device on 127.0.0.1 added through the map
 * view (10303), MIB tree lookups and monitor polls; for the MIB, performance and dashboard tests.
 */
public final class Ui extends com.telvetor.midas.launcher.Ui {

	private Ui() {
	}

	public static MibTreeNode node(String oid) throws Exception {
		return ((MibTreeDao) bean("mibTreeDao")).getMibTreeNodeByOid(oid).get(0);
	}

	/** The v2c host of scripts/snmpd.sh (community midasrw), added on the map view. */
	public static Device addDevice(String name) throws Exception {
		Device d = new Device();
		d.setDisplayName(name);
		d.setDeviceIp("127.0.0.1");
		d.setDeviceType(((DeviceTypeDao) bean("deviceTypeDao")).getDeviceTypeByName("Host"));
		d.getSnmp().setSnmpVersion(SnmpProtocol.SnmpVersion.snmpV2c.ordinal());
		d.getSnmp().setReadCommunity("midasrw");
		d.getSnmp().setWriteCommunity("midasrw");
		MapViewBean bean = new MapViewBean();
		bean.setRequestType(MapViewBean.RequestType.ADD_DEVICE);
		bean.setNewComponent(d);
		return (Device) ((MapViewBean) ok(10303, 101, bean)).getNewComponent();
	}

	/**
	 * One poll of the monitors of a one-minute interval, carried to the database by the tasks of
	 * MonitorInit's timers (MonitorPollingTimer, CacheToTxtTimer, TxtToDBTimer), run here rather than
	 * waited for.
	 */
	public static void pollMonitors() throws Exception {
		Object polling = bean("monitorPollingTimer");
		Method poll = polling.getClass().getDeclaredMethod("poll", int.class);
		poll.setAccessible(true);
		poll.invoke(polling, 1);
		Object txtToDb = bean("txtToDBTimer");
		Method copy = txtToDb.getClass().getDeclaredMethod("copyToDb");
		copy.setAccessible(true);
		for (int i = 0; i < 10; i++) {
			Thread.sleep(200);
			new CacheToTxtTimerTask((SystemEvent) bean("systemevent"), (DeviceMgmtDao) bean("deviceMgmtDao")).run();
			copy.invoke(txtToDb);
		}
	}


	/** Debian's erlang-snmp ships standard MIBs (SMIv2; SMIv1 under v1/). */
	public static File mibDir() {
		File[] apps = new File("/usr/lib/erlang/lib").listFiles();
		if (apps != null)
			for (File app : apps)
				if (app.getName().startsWith("snmp-"))
					return new File(app, "mibs");
		throw new AssertionError("MIB files missing: apt-get install erlang-snmp");
	}
}
