/*
 * Reads and writes a device's port authentication settings for RADIUS, TACACS+ and 802.1x, using
 * several DAOs and SNMP. uiGetList returns the stored scalar bean and, when parts of it look
 * missing, queues an urgent resync for the device. customOperation handles the three edit op types
 * with its own sequence of set-to-device, configuration save and logging, instead of
 * processSnmpResult. It also turns a port copy request into a string of destination port ids.
 * Logging goes through private helpers chosen by op type, so the inherited log hooks are left
 * empty.
 */
package com.telvetor.midas.core.task.portmgmt;

import com.telvetor.midas.core.dao.AuthenticationDao;
import com.telvetor.midas.core.dao.AuthenticationSetScalarDao;
import com.telvetor.midas.core.dao.DBSyncUrgentQueueDao;
import com.telvetor.midas.core.dao.RadiusServerDao;
import com.telvetor.midas.core.dao.TacacsServerDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.portmgmt.Authentication;
import com.telvetor.midas.core.pojo.portmgmt.AuthenticationSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.CopyBean;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.syncdaemon.SyncAction;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationUiTask extends AbstractSnmpSetUiTask {
    private static final Logger logger = LoggerFactory.getLogger(AuthenticationUiTask.class);
    /**
     * Holds the per-port authentication rows, used here for updates and for port lookups.
     */
    private AuthenticationDao dao;
    private AuthenticationSetScalarDao dao2;
    private RadiusServerDao dao3;
    private TacacsServerDao dao4;
    private DBSyncUrgentQueueDao urgentSyncQueuedao;

    /**
     * @param dao The authen to set.
     */
    public void setDao(AuthenticationDao dao) {
        this.dao = dao;
    }

    /**
     * @param dao2 The authen scalar to set.
     */
    public void setDao2(AuthenticationSetScalarDao dao2) {
        this.dao2 = dao2;
    }

    /**
     * @param dao3 The authen radius to set.
     */
    public void setDao3(RadiusServerDao dao3) {
        this.dao3 = dao3;
    }
    /**
     * @param dao4 The authen tacacs to set.
     */
    public void setDao4(TacacsServerDao dao4) {
        this.dao4 = dao4;
    }
    
    public void setUrgentSyncQueuedao(DBSyncUrgentQueueDao urgentSyncQueuedao) {
        this.urgentSyncQueuedao = urgentSyncQueuedao;
    }
    
    public DBSyncUrgentQueueDao getUrgentSyncQueuedao() {
        return urgentSyncQueuedao;
    }
    

    /**
     * get
     * 
     */
    protected UiData uiGetList(UiData data) {
    	// A device id must be present, since it is unboxed straight away.
    	int deviceid = ((Integer)data.getDeviceId()).intValue();
        AuthenticationSetScalar bean = dao2.findByDeviceId(deviceid);
        logger.debug("******************bean***********"+bean);
        logger.debug("Reset Basic Scalar size: " + bean.getRadiusSettings().size());
        
        Device device = devDao.findById(Device.class,deviceid);
        // Without a device record no resync is queued, but the bean is still returned.
        if (device!=null) {
            int totalports  = device.getPortNumber();
            List<Authentication> authSettings  = bean.getAuthSettings();
            
            // A resync is queued when the RADIUS or TACACS list is empty, or when there are fewer
            // authentication rows than device ports. For example, a 24-port device with 20 rows is
            // queued, while one with 24 rows and both server lists filled is not.
            if (bean.getRadiusSettings().size()==0||bean.getTacacsSettings().size()==0
                    ||(authSettings==null||authSettings.isEmpty()||authSettings.size()<totalports)){

                addUnSyncItemToQueue(data,urgentSyncQueuedao,device);
            }   
        }
        
        data.setData(bean);
        return data;
    }

    /**
     * update db
     * 
     */
    protected UiData uiEdit(UiData data) {
        AuthenticationSetScalar setting = (AuthenticationSetScalar)data.getData();
        // This path writes only to the database; nothing is sent to the device.
        dao.update(setting);
        return data;
    }
    
    
    protected Object customOperation(UiData uiData) {
        // The action has to be chosen before any branch, since the edit branch calls it directly.
        lookupSnmpSetAction(uiData);
        int opType = uiData.getOpType();
        if(opType==OpType.OP_EDIT_RADIUS
                ||opType==OpType.OP_EDIT_TACACS
                ||opType==OpType.OP_EDIT_802_AUTH) {
            AuthenticationSetScalar setting = (AuthenticationSetScalar) uiData.getData();
            Device devFromDB = devDao.findById(Device.class, uiData.getDeviceId());
            boolean result = action.setToDevice(uiData.getDeviceId(),setting,uiData.getOpType());
            // The database and the device's saved configuration change only when the device
            // accepted the set.
            if (result) {
                dao.update(setting);
                // save configuration after edit
                saveConfiguration(devFromDB);
            }
            else {
                logger.error("****Set fail******");
                // The failure code depends on the op type; only the three edit op types reach this
                // point.
                ValidationResult rt = new ValidationResult(getErrorCode(opType));
                uiData.setValidationResult(rt);

                // let actions provide the error message                
                if (action instanceof SyncAction) {
                    SyncAction syncAction = (SyncAction) action;
                    rt.setMessage(syncAction.getMessage());
                }
             
            }
            // Logging happens on both outcomes, with the result flag choosing the success or
            // failure message.
            addSetLog(opType, result, uiData.getUsername(), devFromDB);
            return uiData;
        }
        else if (opType==OpType.OP_COPY) {
            // convert port numbers to port ids
            CopyBean bean = (CopyBean)uiData.getData();
            bean.convertPort();
            logger.debug("********copy*********"+bean); 
            List<Authentication> destPorts = dao.findByPorts(uiData.getDeviceId(), bean.getDestPorts());
            logger.debug("********dest*********"+destPorts.size());
            // Ids are joined with commas, so rows with ids 5, 9 and 12 give the string 5,9,12.
            String portIds = "";
            for(Authentication port:destPorts) {
                if("".equals(portIds)) {
                    portIds = port.getId().toString();
                }
                else {
                    portIds = portIds+","+port.getId().toString();
                }
            }
            // A fresh bean parses that id string with the same convertPort logic, and its
            // destination port list, as a string, replaces the payload.
            CopyBean convertedBean = new CopyBean();
            convertedBean.setDestPortValue(portIds);
            convertedBean.convertPort();
            uiData.setData(convertedBean.getDestPorts().toString());
            return uiData;
        }
        else return super.customOperation(uiData); 
    }
    
    /**
     * Op types without an edit mapping yield 0.
     */
    private int getErrorCode(int opType) {
        int errorCode = 0;
        if(opType == OpType.OP_EDIT_RADIUS) {
            errorCode = ErrorCode.RADIUS_SETTING_EDIT_FAIL;
        }
        else if(opType == OpType.OP_EDIT_TACACS) {
            errorCode = ErrorCode.TACACS_SETTING_EDIT_FAIL;
        }
        else if(opType == OpType.OP_EDIT_802_AUTH) {
            errorCode = ErrorCode.AUTH8021X_SETTING_EDIT_FAIL;
        }
        return errorCode;
    }

    /**
     * Returns 0; the edit path in this class picks its codes through getErrorCode instead.
     */
    @Override
    protected int getEditFailErrorCode() {
        return 0;
    }

    /**
     * Called by processSnmpResult on success, and here it writes the setting through the
     * authentication DAO.
     */
    @Override
    protected void update(Object setting) {
        dao.update(setting);
    }

    /**
     * Both inherited log hooks are no-ops, because this class logs through the op-type helpers
     * below.
     */
    @Override
    protected void addCopyLog(Device dev, int source, int dest, String userName, boolean success) {/*nothing*/}

    @Override
    protected void addSetLog(Device dev, String userName, boolean success) {/*nothing*/}
    
    /**
     * Op types other than the three edit types write no log.
     */
    private void addSetLog(int opType, boolean success, String userName, Device devFromDB) {
        if(opType==OpType.OP_EDIT_RADIUS) {
            addRadiusAuthSetLog(devFromDB, userName, success);
        }
        else if(opType==OpType.OP_EDIT_TACACS) {
            addTACACSAuthSetLog(devFromDB, userName, success);
        }
        else if(opType==OpType.OP_EDIT_802_AUTH) {
            add8021xAuthSetLog(devFromDB, userName, success);
        }
    }

    private void addRadiusAuthSetLog(Device devFromDB, String userName, boolean success) {
        // A log entry is written only when the device exists and has a non-empty display name and
        // IP; the same check guards the TACACS and 802.1x helpers.
        if(devFromDB != null && devFromDB.getDisplayName() != null && !devFromDB.getDisplayName().equals("")
                && devFromDB.getDeviceIp() != null && !devFromDB.getDeviceIp().equals("")) {
            String[] args = new String[]{devFromDB.getDisplayName(),devFromDB.getDeviceIp(),userName};
            // The arguments fill the message as display name, IP and user, and the failure key
            // replaces the success key when the set failed.
            String msg = MessageI18NUtils.getMessage("port_radius_authentication_edit_success", args);
            if(!success) {
                msg = MessageI18NUtils.getMessage("port_radius_authentication_edit_fail", args);
            }
            systemLog.info("Port Management" , "Radius Authentication Edit" , msg);
        }
    }

    private void addTACACSAuthSetLog(Device devFromDB, String userName, boolean success) {
        if(devFromDB != null && devFromDB.getDisplayName() != null && !devFromDB.getDisplayName().equals("")
                && devFromDB.getDeviceIp() != null && !devFromDB.getDeviceIp().equals("")) {
            String[] args = new String[]{devFromDB.getDisplayName(),devFromDB.getDeviceIp(),userName};
            String msg = MessageI18NUtils.getMessage("port_tacacs_authentication_edit_success", args);
            if(!success) {
                msg = MessageI18NUtils.getMessage("port_tacacs_authentication_edit_fail", args);
            }
            systemLog.info("Port Management" , "TACACS+ Authentication Edit" , msg);
        }
    }

    private void add8021xAuthSetLog(Device devFromDB, String userName, boolean success) {
        if(devFromDB != null && devFromDB.getDisplayName() != null && !devFromDB.getDisplayName().equals("")
                && devFromDB.getDeviceIp() != null && !devFromDB.getDeviceIp().equals("")) {
            String[] args = new String[]{devFromDB.getDisplayName(),devFromDB.getDeviceIp(),userName};
            String msg = MessageI18NUtils.getMessage("port_802.1x_authentication_edit_success", args);
            if(!success) {
                msg = MessageI18NUtils.getMessage("port_802.1x_authentication_edit_fail", args);
            }
            systemLog.info("Port Management" , "802.1x Authentication Edit" , msg);
        }
    }
    
}
