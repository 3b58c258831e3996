/*
 * Serves a device monitor dashboard to the UI layer by passing each request to the injected
 * DeviceMonitorManager, which must be set through setManager before any call. Each handler reads
 * its input from the UiData payload and device id, and calls one manager method. It then writes
 * the result, or a result code of 0, back into the same UiData, which it returns. customOperation
 * branches on the op type to move widgets, load addable content, or delete dashboards tied to
 * monitors.
 */
package com.telvetor.midas.core.task.performance.devicemonitor;

import com.telvetor.midas.core.bean.dashboard.DashboardBean;
import com.telvetor.midas.core.bean.dashboard.DashboardSettingBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.service.performance.devicemonitor.DeviceMonitorManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMonitorsUITask extends AbstractUiTask {
    private static final Logger logger = LoggerFactory.getLogger(DeviceMonitorsUITask.class);
    private DeviceMonitorManager manager;
    
    @Override
    public UiData uiGet(UiData data) {
        // The payload arrives as the item id string and is replaced by the item the manager finds
        // for that id.
        String id = (String)data.getData();
        if(logger.isDebugEnabled()) {
            logger.debug("Edit dashboard item! id: "+id);
        }
        data.setData(manager.getItemById(id));
        data.setValidationResult(new ValidationResult(0));
        return data;
    }
    /**
     * get list
     * 
     */
    protected UiData uiGetList(UiData data) {
        Integer devId = data.getDeviceId();
        logger.debug("Enter DeviceMonitorsUITask uiGetList, deviceId: "+devId);
        
        // Unlike the other handlers, this one sets no validation result; only the device's
        // dashboard replaces the payload.
        DashboardBean result = manager.getDeviceMonitorDashboard(devId);
        
        data.setData(result);
        return data;
    }
    
    /**
     * move, add content, delete related dashboards
     * 
     */
    @Override
    public Object customOperation(UiData uiData) {
        if(uiData.getOpType() == OpType.OP_MOVE) {
            logger.debug("move");
            DashboardBean bean  = (DashboardBean)uiData.getData();
            manager.updatePosition(bean);
            uiData.setValidationResult(new ValidationResult(0));
            return uiData;
        }
        else if(uiData.getOpType() == 3) {
            // For op type 3 the incoming bean is reused: its items are replaced by the settings
            // the manager offers for this device, so the caller must send a DashboardBean payload.
            logger.info("Dashboard Add content page.......");
            Integer devId = (Integer) uiData.getDeviceId();
            DashboardBean bean  = (DashboardBean)uiData.getData();
            logger.debug("Current devId : " + devId);

            List<DashboardSettingBean> settingBeans = manager.getAddContent(devId);
             
            bean.setItems(settingBeans);
            uiData.setValidationResult(new ValidationResult(0));
            return uiData;
        }
        else if(uiData.getOpType() == OpType.OP_DELETE_ALL){
            //del related performace monitors
            manager.deleteRelatedDasbhoardsByMonitorIds((Integer[])uiData.getData());
        }
        
        return null;
    }
    
    @Override
    public UiData uiAdd(UiData data) {//minmax
        if(logger.isDebugEnabled()) {
            logger.debug("min max");
        }
        DashboardBean bean  = (DashboardBean)data.getData();
        manager.minmax(bean);
        data.setValidationResult(new ValidationResult(0));
        return data;
    }
    
    @Override
    public UiData uiDelete(UiData data) {//close
        if(logger.isDebugEnabled()) {
            logger.debug("close");
        }
        DashboardBean bean  = (DashboardBean)data.getData();
        // Only the bean's id is used, together with the device id taken from UiData.
        manager.close(bean.getId(),data.getDeviceId());
        data.setValidationResult(new ValidationResult(0));
        return data;
    }
    
    protected UiData uiEdit(UiData data) {
        logger.info("Dashboard Widget uiEdit.......");
        Integer devId = (Integer) data.getDeviceId();
        DashboardBean bean  = (DashboardBean)data.getData();
        logger.debug("Current devId : " + devId+", add itmes: "+bean.getSelectedDashboardItems());
        manager.editDashboardWidget(bean,devId);
   
        data.setValidationResult(new ValidationResult(0));
        return data;
    }

    public void setManager(DeviceMonitorManager manager) {
        this.manager = manager;
    }
}
