/*
 * Answers the device summary widget's list request by reading the map id from the incoming
 * DeviceSummaryBean and asking DeviceSummaryDashboardManager to build a full summary for that map
 * and the current user. The new bean goes back in the same UiData with a ValidationResult(0).
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.DeviceSummaryBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.task.AbstractUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UITask for device summary dash board
 * 
 */
public class DeviceSummaryDashboardUITask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory
			.getLogger(DeviceSummaryDashboardUITask.class);

	private DeviceSummaryDashboardManager manager;

	@Override
	public UiData uiGetList(UiData data) {
		String userName = data.getUsername();
		// The incoming bean only supplies the map id; the returned payload is a different, fully
		// populated bean.
		DeviceSummaryBean fromUI = (DeviceSummaryBean) data.getData();
		if (logger.isDebugEnabled()) {
			logger.debug("Get DeviceSummary info, userName: " + userName
					+ ", mapId: " + fromUI.getMapId());
		}
		DeviceSummaryBean bean = manager.getBean(fromUI.getMapId(), userName);
		data.setData(bean);
		data.setValidationResult(new ValidationResult(0));
		return data;
	}

	public DeviceSummaryDashboardManager getManager() {
		return manager;
	}

	public void setManager(DeviceSummaryDashboardManager manager) {
		this.manager = manager;
	}
}
