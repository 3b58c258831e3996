/*
 * Routes the dashboard page's requests for the current user to a DashboardManager, reusing the
 * generic UI verbs for dashboard actions. List loads the whole dashboard, get and edit read and
 * write an item's setting condition, add calls minmax, delete closes an item by its URL, and the
 * custom operation saves item positions. Each handler overwrites the request's validation result
 * with ValidationResult(0) and returns the same UiData it received.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.DashboardBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.dashboard.DashboardSettingCondition;
import com.telvetor.midas.core.task.AbstractUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UiTask for dashboard
 * 
 */
public class DashboardUiTask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory
			.getLogger(DashboardUiTask.class);

	private DashboardManager manager;
	
	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("Enter Dashboard, Current user : " + data.getUsername());
		DashboardBean bean = manager.getDashboard(data.getUsername());
		data.setData(bean);
		data.setValidationResult(new ValidationResult(0));
		return data;
	}
	
	@Override
	public UiData uiGet(UiData data) {
		if (logger.isDebugEnabled()) {
			logger.debug("Edit dashboard setting conditon!");
		}
		// Get takes a DashboardBean but replaces the payload with a DashboardSettingCondition,
		// which is the type uiEdit expects back.
		DashboardBean bean = (DashboardBean) data.getData();
		DashboardSettingCondition condition = manager
				.getDashboardSettingCondition(data.getUsername(),
						bean.getDashboardItemName());
		data.setData(condition);
		data.setValidationResult(new ValidationResult(0));
		return data;
	}
	
	@Override
	public Object customOperation(UiData uiData) {
		logger.debug("Current user : " + uiData.getUsername());
		DashboardBean bean = (DashboardBean) uiData.getData();
		// Declared to return Object, yet it returns the same UiData it received.
		manager.updatePosition(bean, uiData.getUsername());
		uiData.setValidationResult(new ValidationResult(0));
		return uiData;
	}
	
	@Override
	public UiData uiEdit(UiData data) {
		if (logger.isDebugEnabled()) {
			logger.debug("Edit dashboard setting conditon!");
		}
		DashboardSettingCondition condition = (DashboardSettingCondition) data
				.getData();
		// Unlike the other handlers, the username is not passed here; only the condition object
		// reaches the manager.
		manager.editDashboardSettingCondition(condition);
		data.setValidationResult(new ValidationResult(0));
		return data;
	}
	
	@Override
	public UiData uiAdd(UiData data) {
		if (logger.isDebugEnabled()) {
			logger.debug("min max");
		}
		DashboardBean bean = (DashboardBean) data.getData();
		manager.minmax(bean,data.getUsername());
		data.setValidationResult(new ValidationResult(0));
		return data;
	}
	
	@Override
	public UiData uiDelete(UiData data) {
		if (logger.isDebugEnabled()) {
			logger.debug("close");
		}
		DashboardBean bean = (DashboardBean) data.getData();
		// Only the item's dashboard URL and the username reach the manager; no other field of the
		// bean is read.
		manager.close(bean.getDashboardURL(),data.getUsername());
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
