/*
 * Shared base for port-management tasks that push a setting to a device over SNMP, then mirror it
 * in the database and save the device's configuration. A subclass first calls lookupSnmpSetAction
 * to pick the SnmpSetAction bean for the request, then calls processSnmpResult. That method uses
 * the chosen action, calls the subclass's update hook on success, and records the outcome through
 * the subclass's set or copy log hook. The action field is instance state replaced on each lookup,
 * so the lookup must come before the set. addUnSyncItemToQueue lets subclasses request a fresh
 * read of device data when their stored data looks incomplete.
 */
package com.telvetor.midas.core.task.portmgmt;

import com.telvetor.midas.core.dao.DBSyncUrgentQueueDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.DBSyncUrgentQueue.DBSyncUrgentQueueItem;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.portmgmt.PortCopySource;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.core.task.syncdaemon.SnmpSetAction;
import com.telvetor.midas.core.task.syncdaemon.SyncAction;
import com.telvetor.midas.core.util.BeanService;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSnmpSetUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(AbstractSnmpSetUiTask.class);
	/**
	 * Mode values passed to processSnmpResult to choose which error code and which log hook apply.
	 */
	public static final byte SNMP_SET = 1;
	public static final byte SNMP_COPY = 2;
	private BeanService beanService;
	protected SnmpSetAction action;
	protected DeviceMgmtDao devDao;
	protected SystemLog systemLog;
	private MibbleBrowserManagerService mibManager;
	
    public void setAction(SnmpSetAction action) {
        this.action = action;
    }
    
    public void setBeanService(BeanService beanService) {
        this.beanService = beanService;
    }
    
    public void setMibManager(MibbleBrowserManagerService mibManager) {
        this.mibManager = mibManager;
    }
    
    protected void lookupSnmpSetAction(UiData data) {
        // Version 0 is treated as 1, and the bean name is built as 2.<functionId>.<version>. For
        // example, function id 15 with version 0 looks up the bean named 2.15.1.
        int version = (data.getVersion()==0)?1:data.getVersion();
        String actionName = "2."+data.getFunctionId()+"."+version;
        SnmpSetAction action = (SnmpSetAction) beanService.getBeanByName(actionName);
        setAction(action);
    }
    
    protected abstract int getEditFailErrorCode();

    /**
     * The default copy-failure code is 0; subclasses that support copying override it.
     */
    protected int getCopyFailErrorCode() {
        return 0;
    }
    
    protected abstract void addSetLog(Device dev, String userName, boolean success);
	protected abstract void addCopyLog(Device dev, int source, int dest, String userName, boolean success);
	protected void processSnmpResult(UiData uiData, Object setting, byte mode) {
		boolean result = action.setToDevice(uiData.getDeviceId(), setting, uiData.getOpType());
		// The device is read after the set attempt on both paths, since the log hooks below need
		// it whatever the outcome.
		Device devFromDB = devDao.findById(Device.class, uiData.getDeviceId());
		if (result) {
	        // On success the database is updated before the configuration save, and a failed save
	        // is only logged, so result stays true.
	        update(setting);
	        
	        saveConfiguration(devFromDB);
	        
		}
		else {
		    logger.error("****Set fail******");
		    int errorCode = 0;
		    // Modes other than SNMP_SET and SNMP_COPY keep error code 0.
		    if(mode == SNMP_SET) {
		        errorCode = getEditFailErrorCode();
		    }
		    else if(mode == SNMP_COPY) {
		        errorCode = getCopyFailErrorCode();
		    }
		    ValidationResult rt = new ValidationResult(errorCode);
		    uiData.setValidationResult(rt);

		    // let actions provide the error message                
		    if (action instanceof SyncAction) {
		        SyncAction syncAction = (SyncAction) action;
		        rt.setMessage(syncAction.getMessage());
		    }
		   
		}
		logger.debug("add log, user: "+uiData.getUsername()+", mode: "+mode+", deviceName: "+devFromDB.getDisplayName()+", ip: "+devFromDB.getDeviceIp()+", success: "+result);
        if(mode == SNMP_SET) {
            addSetLog(devFromDB, uiData.getUsername(), result);
        }
        else if(mode == SNMP_COPY) {
            // In copy mode the setting must be a PortCopySource, or this cast throws.
            PortCopySource s = (PortCopySource)setting;
            logger.debug("copy source: "+s.getCopySourcePort()+", dest: "+s.getCopyDestPort());
            addCopyLog(devFromDB, s.getCopySourcePort(), s.getCopyDestPort(), uiData.getUsername(), result);
        }
	}
	
	protected void saveConfiguration(Device device) {
        SnmpManager snmp = DiscoverUtil.getSnmpManager(device.getDeviceIp(), device.getSnmp());
        String modelname = device.getDeviceModel().getName();
        // The save OID is looked up by the name sysMgmtConfigSave for this device's model, and the
        // value 1 is then set on it.
        String saveOid = mibManager.getOidByNameAndModel("sysMgmtConfigSave", modelname);
        try {
            snmp.set(saveOid, String.valueOf("1"), (byte) 1);
            logger.info("****Success to save configurations*****");
        } catch (Exception e) {
            logger.error("****Fail to save configurations*****"+e);
        }
	}
	
	protected void addUnSyncItemToQueue(UiData data,DBSyncUrgentQueueDao urgentSyncQueuedao,Device device) {
	    
        if (device.getDeviceStatus()==MapComponent.MapComponentStatus.online.ordinal()) {// need check the device is online or not
            logger.debug("---------no data ,so need to craw again ------- ");
            logger.debug("------>>>deviceId:" + device.getId() + "<<<<<<--------->>>>FunctionId:" + data.getFunctionId() + "<<<<------->>>version:" + data.getVersion());
            DBSyncUrgentQueueItem syscItem = new DBSyncUrgentQueueItem();
            syscItem.deviceId = device.getId();
            syscItem.FunctionId = data.getFunctionId();
            syscItem.setVersion(data.getVersion());

            // The existence check keeps the same device, function and version from being queued
            // twice.
            if(!urgentSyncQueuedao.isItemExist(syscItem)){
                urgentSyncQueuedao.InsertDBSyncQueue(syscItem);
            }
        }
	    
	}
	
	
    protected abstract void update(Object setting);

    public DeviceMgmtDao getDevDao() {
        return devDao;
    }

    public void setDevDao(DeviceMgmtDao devDao) {
        this.devDao = devDao;
    }
    
    public SystemLog getSystemLog() {
        return systemLog;
    }

    public void setSystemLog(SystemLog systemLog) {
        this.systemLog = systemLog;
    }

}
