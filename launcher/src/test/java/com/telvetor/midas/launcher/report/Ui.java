package com.telvetor.midas.launcher.report;

import com.telvetor.midas.core.bean.devicemgmt.MapViewBean;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;

/**
 * Sends UiData the way the web application does, through "uiServiceAdapter" of the started server.
 */
final class Ui extends com.telvetor.midas.launcher.Ui {

	private Ui() {
	}

	/** A device on the map (10303), at a loopback address no agent answers on. */
	static Device addDevice(String name, Map map) throws Exception {
		Device d = new Device();
		d.setDisplayName(name);
		d.setDeviceIp("127.0.0.14");
		d.setDeviceType(((DeviceTypeDao) bean("deviceTypeDao")).getDeviceTypeByName("Others"));
		MapViewBean bean = new MapViewBean();
		bean.setRequestType(MapViewBean.RequestType.ADD_DEVICE);
		bean.setMapId(map.getId());
		bean.setNewComponent(d);
		return (Device) ((MapViewBean) ok(10303, 101, bean)).getNewComponent();
	}
}
