/*
 * Serves one page of devices of a given device type on a given map. uiGetList turns the bean's
 * page, rows and sort fields into an offset query, records the total match count for the pager,
 * and enriches the page's devices with alarm and monitoring status before returning them.
 * customOperation answers one extra op type by loading a Map by id; any other op type returns the
 * UiData untouched. Both collaborators are injected through setters and must be set before use.
 */
package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.bean.devicemgmt.DeviceViewBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.service.fault.AlarmStatusManager;
import com.telvetor.midas.core.service.performance.MonitoringService;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.List;

/**
 *
 * This is Use for DeviceManagement, The Component List
 */
public class DeviceViewUiTask extends AbstractUiTask {

	private DeviceMgmtDao dao;
	private MonitoringService monitoringService;

	public DeviceMgmtDao getDao() {
		return dao;
	}

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}

	public MonitoringService getMonitoringService() {
		return monitoringService;
	}

	public void setMonitoringService(MonitoringService monitoringService) {
		this.monitoringService = monitoringService;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		DeviceViewBean bean = (DeviceViewBean) data.getData();
		int deviceTypeId = bean.getDeviceTypeId();
		int mapId = bean.getMapId();

		// Pages are 1-based: page 3 with 20 rows gives startRow (3-1)*20 = 40, so the query skips
		// the first 40 devices.
		int startRow = (bean.getPage().intValue() - 1) * bean.getRows().intValue();
		int maxRow = bean.getRows();
		String sord = bean.getSord();
		String sidx = bean.getSidx();

		// get total device number
		bean.setTotalRows(dao.countDeviceByTypeAndMap(deviceTypeId, mapId));
		List<Device> devices = dao.getDeviceByTypeHasPaging(deviceTypeId, mapId, startRow, maxRow, sord, sidx);

        // Status is injected only into the devices of the current page, after paging, so unfetched
        // devices are never touched.
        AlarmStatusManager.getInstance().injectAlarmStatus(devices);
		monitoringService.injectMonitorStatus(devices, mapId);

		bean.setList(devices);
		data.setData(bean);
		return data;
	}

	@Override
	protected Object customOperation(UiData uiData) {
		int opType = uiData.getOpType();
		switch (opType) {
		// get map by id
		case OpType.OP_DEVICE_VIEW_GET_MAP:
			// For this op type the payload must be an Integer map id, and the loaded Map replaces
			// it in the same UiData.
			Integer mapId = (Integer) uiData.getData();
			Map map = dao.getMapById(false, false, mapId);
			uiData.setData(map);
			break;
		default:
			break;
		}
		return uiData;
	}

}
