package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.dao.RmonDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.rmon.RmonAlarmRule;
import com.telvetor.midas.core.pojo.rmon.RmonEventLog;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RmonEventLogUiTask Helper class to do all alarm log(event log) related operations.
 */
public class RmonEventLogUiTask extends AbstractUiTask {

    /** Logs to the logging console. */
    private static final Logger logger = LoggerFactory.getLogger(RmonEventLogUiTask.class);

    /** dao classes. **/
    private RmonDao dao;

    /**
     * RMON helper.
     */
    RmonUtil util = new RmonUtil();

    /**
     * To get util.
     * @return the RmonUtil class
     */
    public RmonUtil getUtil() {
        return util;
    }

    /**
     * To set util.
     * @param util RmonUtil instance.
     */
    public void setUtil(RmonUtil util) {
        this.util = util;
    }

    /**
     * To get the Dao.
     * @return the RmonDao
     */
    public RmonDao getDao() {
        return dao;
    }

    /**
     * To set Dao.
     * @param dao the RmonDao
     */
    public void setDao(RmonDao dao) {
        this.dao = dao;
    }

    /**
     * To get AlarmLog/EventLog from agent.
     * @param data the request holding the alarm rule id
     * @return the event log result (UiData)
     */
    @Override
    protected UiData uiGetList(UiData data) {
        // To get the device information.
        Device device = dao.findById(Device.class, data.getDeviceId());
        // Only online devices are queried. Otherwise the request comes back unchanged, still
        // holding the rule id instead of a log list.
        if (device.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal()) {
            // The request carries the rule's primary key as a String. A non-numeric id makes
            // Integer.valueOf throw.
            String id = (String) data.getData();
            // To get the RMON alarm rule table in the database.
            RmonAlarmRule bean =
                dao.findById(RmonAlarmRule.class, Integer.valueOf(id));
            // The alarm rule read from the database selects which event log entries are fetched
            // from the agent.
            List<RmonEventLog> entries = RmonEventUtil.getRmonEventLog(bean, device);
            data.setData(entries);
        }
        return data;
    }

    /**
     * Checks whether the device supports the RMON alarm status.
     * @param data the request with the operation type
     * @return the check result (UiData)
     */
    @Override
    protected UiData customOperation(UiData data) {
        Device device =
                dao.findById(Device.class, data.getDeviceId());
        List<RmonAlarmRule> entries = new ArrayList<RmonAlarmRule>();
        switch (data.getOpType()) {
        // 485 is the only operation type handled. Any other type returns the request untouched.
        case OpType.OP_RMON_WORKABLE_CHECK:
            // Replaces the request payload with a Boolean result, probing the alarm status column
            // on this device.
            boolean check = RmonAlarmUtil.rmonCheck(RmonAlarmUtil.OID_RMON_ALARM_STATUS, device, 1);
            data.setData(check);
            break;
        default:
            break;
        }
        return data;
    }
}
