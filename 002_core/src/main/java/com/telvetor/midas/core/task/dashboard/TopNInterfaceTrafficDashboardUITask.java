/*
 * Serves a UI request for the top-N interface traffic dashboard. It reads the user name and the
 * map id from the incoming bean, and the injected manager builds the bean. The bean is returned in
 * the same UiData.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.DashboardTopNBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.task.AbstractUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Task Class for handling Top N Interface Traffic
 * 
 */
public class TopNInterfaceTrafficDashboardUITask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory.getLogger(TopNInterfaceTrafficDashboardUITask.class);

	/** The manager for DashboardTopNBean */
	private TopNInterfaceTrafficDashboardManager manager;

	@Override
	public UiData uiGetList(UiData uiData) {
		String userName = uiData.getUsername();
		// The payload is cast to DashboardTopNBean, so a payload of another type throws a
		// ClassCastException before any lookup.
		DashboardTopNBean fromUI = (DashboardTopNBean) uiData.getData();
		if (logger.isDebugEnabled()) {
			logger.debug("Get DashboardTopNBean info, userName: " + userName + ", mapId: " + fromUI.getMapId());
		}

		DashboardTopNBean bean = manager.getBean(fromUI.getMapId(), userName);

		// The same UiData is returned with its data replaced by the manager's bean and a
		// validation result of 0.
		uiData.setData(bean);
		uiData.setValidationResult(new ValidationResult(0));
		return uiData;
	}

	public TopNInterfaceTrafficDashboardManager getManager() {
		return manager;
	}

	public void setManager(TopNInterfaceTrafficDashboardManager manager) {
		this.manager = manager;
	}

}
