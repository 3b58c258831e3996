/*
 * Serves one page of the devices in a group. uiGetList stores the group's total device count, then
 * loads one sorted page from the bean's page and rows values. Alarm status and map-based
 * monitoring status are injected into that page before the list goes back in the same
 * GroupViewBean. dao and monitoringService must be set through their setters first.
 */
package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.bean.devicemgmt.GroupViewBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.service.fault.AlarmStatusManager;
import com.telvetor.midas.core.service.performance.MonitoringService;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.List;

public class GroupViewUiTask extends AbstractUiTask {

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
		GroupViewBean bean = (GroupViewBean) data.getData();
		int groupId = bean.getGroupId();

		// get total device number
		bean.setTotalRows(dao.countDeviceByGroup(groupId));

		// Page numbers start at 1: page 2 with 15 rows gives startRow 15, so devices 16 to 30 are
		// returned.
		int startRow = (bean.getPage().intValue() - 1) * bean.getRows().intValue();
		int maxRow = bean.getRows();
		String sord = bean.getSord();
		String sidx = bean.getSidx();
		List<Device> devices = dao.getDeviceByGroupHasPaging(groupId, startRow, maxRow, sord, sidx);

		AlarmStatusManager.getInstance().injectAlarmStatus(devices);
		// Monitoring status is keyed by the bean's map id, not the group id, so the caller must
		// send both.
		monitoringService.injectMonitorStatus(devices, bean.getMapId());

		bean.setList(devices);
		data.setData(bean);
		return data;
	}

}
