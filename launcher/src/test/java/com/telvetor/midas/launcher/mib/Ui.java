package com.telvetor.midas.launcher.mib;

import java.io.File;

import com.telvetor.midas.core.bean.devicemgmt.MapViewBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.mib.MibTreeNode;

/**
 * UiData sent as the web application sends it, the snmpd device on 127.0.0.1 added through the map
 * view (10303), and MIB tree lookups; for the MIB and performance tests.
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

	public static void removeDevice(Device d) throws Exception {
		MapViewBean bean = new MapViewBean();
		bean.setMapId(((DeviceMgmtDao) bean("deviceMgmtDao")).getDefaultMap().getId());
		bean.setRemovedObjectIds(java.util.Collections.singletonList(d.getId()));
		ok(10303, 103, bean);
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
