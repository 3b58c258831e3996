/*
 * Builds the data for the top-N interface bandwidth utilization dashboard for one user and one
 * map. getBean loads the user's "topn_interface_bandwidth_utilization" condition, or the default
 * for that name. It wraps the condition and map id in a base bean and stores the device type id in
 * the condition. It then asks the monitor retrieve manager for bandwidth rows. Before each row is
 * added to the result bean, its inbound and outbound percentages are turned into display colors.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.DashboardBaseBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNInterfBwUtilBean;
import com.telvetor.midas.core.common.data.DashboardColor;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardSettingCondition;
import com.telvetor.midas.core.service.performance.MonitorRetrieveManager;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Manager Class for handling Top N Interface Bandwidth Utilization
 * 
 */
public class TopNInterfBWUtilDashboardManager extends DashboardManager {

	private static final Logger logger = LoggerFactory.getLogger(TopNInterfBWUtilDashboardManager.class);

	private MonitorRetrieveManager monitorRetrieveManager;
	private DeviceMgmtDao deviceMgmtDao;

	public MonitorRetrieveManager getMonitorRetrieveManager() {
		return monitorRetrieveManager;
	}

	public void setMonitorRetrieveManager(MonitorRetrieveManager monitorRetrieveManager) {
		this.monitorRetrieveManager = monitorRetrieveManager;
	}

	public DeviceMgmtDao getDeviceMgmtDao() {
		return deviceMgmtDao;
	}

	public void setDeviceMgmtDao(DeviceMgmtDao deviceMgmtDao) {
		this.deviceMgmtDao = deviceMgmtDao;
	}

	/**
	 * Returns a new bean per call. The per-user condition is tried first, then the dashboard
	 * default, and the fallback is logged at debug level.
	 */
	public DashboardTopNBean getBean(Integer mapId, String userName) {
		DashboardTopNBean bean = new DashboardTopNBean();

		DashboardSettingCondition condition = getConditionDao().getByDashboardNameAndUserName("topn_interface_bandwidth_utilization", userName);
		if (condition == null) {
			// set default
			logger.debug("condition is null, initial a default one...");
			condition = getDefaultDashboardSettingCondition("topn_interface_bandwidth_utilization");
		}

		if (condition == null) {
			logger.debug("condition is null ...");
		}

		bean.setCondition(condition);
		bean.setMapId(mapId);

		DashboardBaseBean baseBean = new DashboardBaseBean();
		baseBean.setCondition(condition);
		baseBean.setMapId(mapId);

		// The device type is written into the condition after it is handed to baseBean but before
		// the bandwidth query runs.
		byte deviceTypeId = (byte) this.getDeviceTypeId(condition.getDevice());
		condition.setDeviceType(deviceTypeId);

		// get data from the monitor retrieve manager.
		List<DashboardTopNInterfBwUtilBean> list = monitorRetrieveManager.getDashboardTopNBandwidth(baseBean);
		// Rows keep the order returned by the monitor retrieve manager. An empty list yields a
		// bean with no data.
		for (Iterator<DashboardTopNInterfBwUtilBean> iterator = list.iterator(); iterator.hasNext();) {
			DashboardTopNInterfBwUtilBean item = iterator.next();
			// Colors are chosen independently for the in and out directions, so a row can show two
			// different colors when its two percentages differ.
			item.setInColor(DashboardColor.getColorOfPercent(item.getInPercent()));
			item.setOutColor(DashboardColor.getColorOfPercent(item.getOutPercent()));
			bean.addData(item);
			// Logs each row's device name and both percentages at debug level, after the colors
			// are set.
			logger.debug("name: " + item.getDeviceName() + " item.getInPercent(): " + item.getInPercent() + " item.getOutPercent(): " + item.getOutPercent());
		}
		return bean;
	}

}
