/*
 * Serves the UI list request for the event-summary dashboard. It takes the map id from the
 * incoming bean and the user from the request, delegates to EventSummaryDashboardManager.getBean,
 * and replaces the request data with the result plus a ValidationResult of 0. The manager must be
 * injected through setManager before any request.
 */
package com.telvetor.midas.core.task.dashboard;

import com.telvetor.midas.core.bean.dashboard.EventSummaryDashboardBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.task.AbstractUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventSummaryDashboardUITask extends AbstractUiTask {
    private static final Logger logger = LoggerFactory.getLogger(EventSummaryDashboardUITask.class);
    private EventSummaryDashboardManager manager;
    
    @Override
    public UiData uiGetList(UiData data) {
        String userName = data.getUsername();
        // The incoming payload must be an EventSummaryDashboardBean, and only its map id is read
        // from it.
        EventSummaryDashboardBean fromUI = (EventSummaryDashboardBean)data.getData();
        if (logger.isDebugEnabled()) {
            logger.debug("Get EventSummary info, userName: " + userName
                + ", mapId: " + fromUI.getMapId());
        }

        EventSummaryDashboardBean bean = manager.getBean(fromUI.getMapId(), userName);
        data.setData(bean);
        data.setValidationResult(new ValidationResult(0));
        return data;
    }

    public EventSummaryDashboardManager getManager() {
        return manager;
    }

    public void setManager(EventSummaryDashboardManager manager) {
        this.manager = manager;
    }

}
