/*
 * Supplies device counts for a summary view and runs a criteria search over devices. uiGetList
 * fills a new SummaryBean with the offline, online and total counts from the DAO. uiGet reads
 * device type, status and sysOid from the SummaryBean the caller sent, loads the matching devices
 * and refreshes the same three counts. Both methods put the bean back into the given UiData and
 * return it, so setDao must be called before either one runs.
 */
package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.bean.devicemgmt.SummaryBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceSummaryUiTask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory.getLogger(DeviceSummaryUiTask.class);

	private DeviceMgmtDao dao;

	public DeviceMgmtDao getDao() {
		return dao;
	}

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("Get Global Device Summary ....");

		SummaryBean bean = new SummaryBean();
		bean.setOfflineDevice(dao.countOfflineDeviceAmount());
		bean.setOnlineDevice(dao.countOnlineDeviceAmount());
		bean.setTotalDevice(dao.countTotalDeviceAmount());
		// The summary carries counts only, so the device list is left empty as null.
		bean.setDevices(null);
		data.setData(bean);
		return data;
	}

	@Override
	protected UiData uiGet(UiData data) {
		logger.debug("Search Device ...");
		// The caller must send a SummaryBean; any other payload fails here with a
		// ClassCastException.
		SummaryBean bean = (SummaryBean) data.getData();
		String deviceType = bean.getDeviceType();
		String sysOid = bean.getSysOid();
		byte deviceStatus = bean.getDeviceStatus();

		logger.debug("Search Criteria [deviceType:" + deviceType + "] [deviceStatus:" + deviceStatus + "] [sysOid:"
				+ sysOid + "]");

		List<Device> devices = dao.getDevicesByCriteria(deviceType, deviceStatus, sysOid);

		// set the data into bean
		bean.setDevices(devices);
		// The counts come from the same unfiltered DAO calls as uiGetList, so they describe all
		// devices, not only the ones matching the criteria.
		bean.setOfflineDevice(dao.countOfflineDeviceAmount());
		bean.setOnlineDevice(dao.countOnlineDeviceAmount());
		bean.setTotalDevice(dao.countTotalDeviceAmount());

		data.setData(bean);
		return data;
	}
}
