/*
 * Builds the data for the top-N device event dashboard for one user and one map. getBean first
 * looks up the user's saved "topn_device_event" setting condition and, if there is none, takes the
 * default condition for that dashboard name. It then writes a device type id into that condition
 * and passes the condition, with the map id, to the event DAO inside a base bean. Each row the DAO
 * returns is appended to a new result bean, which also carries the condition and map id.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.DashboardBaseBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNDeviceEventBean;
import com.telvetor.midas.core.dao.DashboardTopNEventDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardSettingCondition;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Manager Class for handling Top N Device Event
 * 
 */
public class TopNDeviceEventDashboardManager extends DashboardManager {

	private static final Logger logger = LoggerFactory.getLogger(TopNDeviceEventDashboardManager.class);

	private DashboardTopNEventDao dashboardTopNEventDao;
	private DeviceMgmtDao deviceMgmtDao;

	public DashboardTopNEventDao getDashboardTopNEventDao() {
		return dashboardTopNEventDao;
	}

	public void setDashboardTopNEventDao(DashboardTopNEventDao dashboardTopNEventDao) {
		this.dashboardTopNEventDao = dashboardTopNEventDao;
	}

	public DeviceMgmtDao getDeviceMgmtDao() {
		return deviceMgmtDao;
	}

	public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
		this.deviceMgmtDao = deviceMgmtDao;
	}

	/**
	 * Builds a new bean on every call. The user's own setting is tried before the dashboard
	 * default.
	 */
	public DashboardTopNBean getBean(Integer mapId, String userName) {
		DashboardTopNBean bean = new DashboardTopNBean();

		DashboardSettingCondition condition = getConditionDao().getByDashboardNameAndUserName("topn_device_event", userName);
		if (condition == null) {
			// set default
			condition = getDefaultDashboardSettingCondition("topn_device_event");
		}

		if (condition == null) {
			logger.debug("condition is null ...");
		}

		bean.setCondition(condition);
		bean.setMapId(mapId);

		// convert the ui device value to the device type id used in the database.
		byte deviceTypeId = (byte) this.getDeviceTypeId(condition.getDevice());
		// The device type goes into the condition before the DAO call, because the query reads it
		// from the condition held by baseBean.
		condition.setDeviceType(deviceTypeId);

		logger.debug("mapId: " + mapId + " condition is null? " + (condition == null) + " deviceTypeId: " + deviceTypeId);
		// The DAO receives a separate base bean holding only the condition and map id, not the
		// result bean.
		DashboardBaseBean baseBean = new DashboardBaseBean();
		baseBean.setCondition(condition);
		baseBean.setMapId(mapId);

		// get data from dao layer.
		List<DashboardTopNDeviceEventBean> list = dashboardTopNEventDao.getDashboardTopNEvent(baseBean);
		// Rows are added in the order the DAO returns them. An empty list yields a bean with an
		// empty data list.
		for (DashboardTopNDeviceEventBean item : list) {
			bean.addData(item);
		}
		logger.debug("bean.getDataList().size(): " + bean.getDataList().size());
		return bean;
	}
}
