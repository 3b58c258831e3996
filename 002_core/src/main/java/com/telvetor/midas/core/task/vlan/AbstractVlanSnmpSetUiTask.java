/*
 * Base for VLAN UI tasks that push settings to devices by SNMP and record devices whose VLAN data
 * is out of step. A subclass first resolves its sync action by name from the bean service, then
 * works through the protected action and deviceDao fields. addUnSyncItemToQueue needs deviceDao,
 * deviceMgmt and the urgent queue DAO injected through the setters before it is called. failed
 * gives the shared test for the result of an SNMP write.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.dao.DBSyncUrgentQueueDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.DBSyncUrgentQueue.DBSyncUrgentQueueItem;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.service.startup.DeviceMgmtInit;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.Function;
import com.telvetor.midas.core.task.syncdaemon.VlanSyncAction;
import com.telvetor.midas.core.util.BeanService;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractVlanSnmpSetUiTask extends AbstractUiTask {

    private static final Logger logger = LoggerFactory.getLogger(AbstractVlanSnmpSetUiTask.class);
    /**
     * Set by lookupVlanSnmpSetAction or setAction and read directly by subclasses; null until one
     * of them runs.
     */
    protected VlanSyncAction action;
    private BeanService beanService;
    protected DeviceMgmtDao deviceDao;
    private DeviceMgmtInit deviceMgmt;
    private DBSyncUrgentQueueDao urgentSyncQueuedao;


    protected void lookupVlanSnmpSetAction(UiData data) {
        // A version of 0 is treated as 1, so the bean name never ends in ".0": functionId 5 with
        // version 0 gives "2.5.1", and with version 3 gives "2.5.3".
        int version = (data.getVersion() == 0) ? 1 : data.getVersion();
        String actionName = "2." + data.getFunctionId() + "." + version;
        logger.debug("Action name: " + actionName);

        // The bean must be a VlanSyncAction or the cast throws ClassCastException; the new action
        // replaces any earlier one.
        VlanSyncAction action = (VlanSyncAction) beanService.getBeanByName(actionName);
        setAction(action);
    }

    /** A write the device did not answer, or refused. */
    protected static boolean failed(SnmpResponse response) {
        return response == null || response.errorStatus != 0;
    }

    public void setBeanService(BeanService beanService) {
        this.beanService = beanService;
    }

    public void setAction(VlanSyncAction action) {
        this.action = action;
    }

    public void addUnSyncItemToQueue(Integer deviceId) {

        logger.debug("Unsync Device id: " + deviceId);
        // An id with no device row leaves the queue untouched.
        Device dev = deviceDao.findById(Device.class, deviceId);
        if (dev != null) {
            logger.debug("Unsync Device name : " + dev.getDisplayName() + ", ip: " + dev.getDeviceIp());
            //取得該設備此功能的版本
            int version = this.deviceMgmt.getFeatureVersionByDevice(deviceId.intValue(), 70010);
            //檢查是否該機種,feature,version已存在queue內
            DBSyncUrgentQueueItem syscItem = new DBSyncUrgentQueueItem();
            // The item is keyed on the device, the VLAN sync function and the device's feature
            // version. The existence check below stops repeated calls for the same device, such as
            // one per list refresh, from adding duplicate queue entries.
            syscItem.setdeviceId(dev.getId());
            syscItem.setFunctionId(Function.VLAN_SYNC_ACTION);
            syscItem.setVersion(version);
            if (urgentSyncQueuedao.isItemExist(syscItem)) {
                logger.debug("function id:70010 exist in queue.");
            } else {
                logger.debug("function id:70010 not exist in queue, add it.");
                urgentSyncQueuedao.InsertDBSyncQueue(syscItem);
            }
        }
    }

    public DeviceMgmtInit getDeviceMgmt() {
        return deviceMgmt;
    }

    public void setDeviceMgmt(DeviceMgmtInit deviceMgmt) {
        this.deviceMgmt = deviceMgmt;
    }


    public DBSyncUrgentQueueDao getUrgentSyncQueuedao() {
        return urgentSyncQueuedao;
    }

    public void setUrgentSyncQueuedao(DBSyncUrgentQueueDao urgentSyncQueuedao) {
        this.urgentSyncQueuedao = urgentSyncQueuedao;
    }

    public DeviceMgmtDao getDeviceDao() {
        return deviceDao;
    }

    public void setDeviceDao(DeviceMgmtDao deviceDao) {
        this.deviceDao = deviceDao;
    }


}
