/*
 * Reads and saves the per-user widget settings of a dashboard by handing the incoming
 * DashboardBean and the request's username to the DashboardManager set through setManager. Reading
 * fills the bean's items with the settings the manager returns; editing forwards the bean
 * unchanged.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.DashboardBean;
import com.telvetor.midas.core.bean.dashboard.DashboardSettingBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UiTask for dashboard setting
 * 
 */
public class DashboardSettingUiTask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory
			.getLogger(DashboardSettingUiTask.class);

	private DashboardManager manager;

	@Override
	protected UiData uiGetList(UiData data) {
		// List requests return null instead of a UiData.
		return null;
	}

	@Override
	protected UiData uiGet(UiData data) {

		logger.info("Dashboard Widget uiGet.......");
		String user = data.getUsername();
		logger.debug("Current user : " + user);
		DashboardBean bean = (DashboardBean) data.getData();
		List<DashboardSettingBean> settingBeans = manager.getDashboardWidget(
				bean, user);
		bean.setItems(settingBeans);
		// Both handled paths replace any earlier validation result with a new ValidationResult(0)
		// and return the same UiData they received.
		data.setValidationResult(new ValidationResult(0));
		return data;
	}

	@Override
	protected UiData uiEdit(UiData data) {

		logger.info("Dashboard Widget uiEdit.......");
		DashboardBean bean = (DashboardBean) data.getData();
		String user = data.getUsername();
		logger.debug("Current user : " + user);
		manager.editDashboardWidget(bean, user);
		data.setValidationResult(new ValidationResult(0));
		return data;

	}

	public DashboardManager getManager() {
		return manager;
	}

	public void setManager(DashboardManager manager) {
		this.manager = manager;
	}
}
