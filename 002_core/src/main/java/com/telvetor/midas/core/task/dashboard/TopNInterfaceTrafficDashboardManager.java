/*
 * Builds the data for the top-N interface traffic dashboard for one user and one map. getBean
 * loads the user's "topn_interface_traffic" condition, or the default condition for that dashboard
 * name when none is saved. It stores a byte device type id in the condition, then passes the
 * condition and map id inside a base bean to the monitor retrieve manager. Each returned interface
 * traffic row is appended in order to a fresh result bean that also holds the condition and map
 * id.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.DashboardBaseBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNInterfaceTrafficBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardSettingCondition;
import com.telvetor.midas.core.service.performance.MonitorRetrieveManager;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Manager Class for handling Top N Interface Traffic
 * 
 */
public class TopNInterfaceTrafficDashboardManager extends DashboardManager {

	private static final Logger logger = LoggerFactory.getLogger(TopNInterfaceTrafficDashboardManager.class);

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
	 * Returns a new bean per call. The user's own setting takes precedence over the default.
	 */
	public DashboardTopNBean getBean(Integer mapId, String userName) {
		DashboardTopNBean bean = new DashboardTopNBean();

		DashboardSettingCondition condition = getConditionDao().getByDashboardNameAndUserName("topn_interface_traffic", userName);
		if (condition == null) {
			// set default
			condition = getDefaultDashboardSettingCondition("topn_interface_traffic");
		}

		if (condition == null) {
			logger.debug("condition is null ...");
		}

		bean.setCondition(condition);
		bean.setMapId(mapId);

		// convert the ui device value to the device type id used in the database.
		byte deviceTypeId = (byte) this.getDeviceTypeId(condition.getDevice());
		// The device type is set before the query, because the monitor retrieve manager receives
		// the condition through baseBean.
		condition.setDeviceType(deviceTypeId);

		DashboardBaseBean baseBean = new DashboardBaseBean();
		baseBean.setCondition(condition);
		baseBean.setMapId(mapId);

		// Logs the numeric device type next to the condition's string form of it, just before the
		// query.
		logger.debug(condition.getDeviceType() + " " + condition.getDeviceTypeString());
		// get data from the monitor retrieve manager.
		List<DashboardTopNInterfaceTrafficBean> list = monitorRetrieveManager.getDashboardTopNInterfaceTraffic(baseBean);
		// Rows are added as returned and in list order. An empty list leaves the result bean
		// without data.
		for (Iterator<DashboardTopNInterfaceTrafficBean> iterator = list.iterator(); iterator.hasNext();) {
			DashboardTopNInterfaceTrafficBean item = iterator.next();
			bean.addData(item);
		}

		return bean;
	}

}
