/*
 * Serves the UI list request for the top-N CPU utilisation dashboard. It takes the map id from the
 * incoming bean and the user from the request, delegates to
 * TopNDeviceCPUUtilDashboardManager.getBean, and replaces the request data with the result plus a
 * ValidationResult of 0. The manager must be injected through setManager before any request.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.DashboardTopNBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.task.AbstractUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopNDeviceCPUUtilDashboardUITask extends AbstractUiTask {

    private static final Logger logger = LoggerFactory.getLogger(TopNDeviceCPUUtilDashboardUITask.class);
    private TopNDeviceCPUUtilDashboardManager manager;
    
    @Override
    public UiData uiGetList(UiData data) {
        String userName = data.getUsername();
        // The incoming payload must be a DashboardTopNBean, and only its map id is read from it.
        DashboardTopNBean fromUI = (DashboardTopNBean)data.getData();
        if (logger.isDebugEnabled()) {
            logger.debug("Get DashboardTopNBean info, userName: " + userName
                + ", mapId: " + fromUI.getMapId());
        }

        DashboardTopNBean bean = manager.getBean(fromUI.getMapId(), userName);
        data.setData(bean);
        data.setValidationResult(new ValidationResult(0));
        return data;
    }

    public TopNDeviceCPUUtilDashboardManager getManager() {
        return manager;
    }

    public void setManager(TopNDeviceCPUUtilDashboardManager manager) {
        this.manager = manager;
    }

}
