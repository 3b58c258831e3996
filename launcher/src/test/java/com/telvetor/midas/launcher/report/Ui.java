package com.telvetor.midas.launcher.report;

import com.telvetor.midas.core.bean.devicemgmt.MapViewBean;
import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.launcher.StartedServer;
import com.telvetor.midas.web.common.UIServiceAdapter;

/**
 * Sends UiData the way the web application does, through "uiServiceAdapter" of the started server.
 */
final class Ui {

	private Ui() {
	}

	static UiData call(int functionId, int opType, Object data) throws Exception {
		UiData ui = new UiData(functionId, opType);
		ui.setUsername("root");
		ui.setData(data);
		return ((UIServiceAdapter) StartedServer.get().web.getBean("uiServiceAdapter")).service(ui);
	}

	/** Calls and fails on any error code. */
	static Object ok(int functionId, int opType, Object data) throws Exception {
		UiData ui = call(functionId, opType, data);
		if (ui.getValidationResult() == null || ui.getValidationResult().getErrorCode() != 0) {
			throw new AssertionError(functionId + "/" + opType + " answered "
					+ (ui.getValidationResult() == null ? "nothing" : ui.getValidationResult().getErrorCode()));
		}
		return ui.getData();
	}

	@SuppressWarnings("unchecked")
	static <T> T bean(String name) throws Exception {
		return (T) StartedServer.get().context.getBean(name);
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
