/*
 * Handles the UI requests for a device's port security settings and its static MAC forwarding
 * rules. Changes go to the device through the inherited SNMP set action and are then saved through
 * the DAOs. Each request arrives as a UiData carrying the device id, op type, user name and
 * payload, and each handler writes its answer back into that same UiData. The SecuritySetScalar
 * read from dao2 holds both the per-port MAC learning list and the static forwarding list. Rule
 * removal, rule setting, enable and disable change the database only for rules the device
 * accepted.
 */
package com.telvetor.midas.core.task.portmgmt;

import com.telvetor.midas.core.dao.DBSyncUrgentQueueDao;
import com.telvetor.midas.core.dao.SecurityDao;
import com.telvetor.midas.core.dao.SecuritySetScalarDao;
import com.telvetor.midas.core.dao.StaticMacForwardDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.portmgmt.CopyBean;
import com.telvetor.midas.core.pojo.portmgmt.MacAddressLearning;
import com.telvetor.midas.core.pojo.portmgmt.SecuritySetScalar;
import com.telvetor.midas.core.pojo.portmgmt.StaticMacForward;
import com.telvetor.midas.core.service.system.MessageI18NUtils;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is for port security setting task.
 */
public class SecurityUiTask extends AbstractSnmpSetUiTask {

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    // Data Members
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    /**
     * Logger
     */
    private static final Logger logger = LoggerFactory.getLogger(SecurityUiTask.class);

    /**
     * target DAO object.
     */
    private SecurityDao dao;

    /**
     * Loads the per-device SecuritySetScalar for list, edit and delete, and saves it when a new
     * forwarding rule is added.
     */
    private SecuritySetScalarDao dao2;

    /**
     * Loads single static MAC forwarding rules by id for fetch, enable and disable, and saves them
     * after enable or disable.
     */
    private StaticMacForwardDao dao3;

    /**
     * Handed to the inherited queueing helper when a device's stored MAC learning settings look
     * incomplete.
     */
    private DBSyncUrgentQueueDao urgentSyncQueuedao;

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    // Setter
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    /**
     * set the target DAO object.
     * @param dao - dao
     */
    public void setDao(SecurityDao dao) {
        this.dao = dao;
    }

    /**
     * set the target DAO object.
     * @param dao2 - dao2
     */
    public void setDao2(SecuritySetScalarDao dao2) {
        this.dao2 = dao2;
    }

    /**
     * set the target DAO object.
     * @param dao3 - dao3
     */
    public void setDao3(StaticMacForwardDao dao3) {
        this.dao3 = dao3;
    }

    /**
     * @param urgentSyncQueuedao the urgentSyncQueuedao to set
     */
    public void setUrgentSyncQueuedao(DBSyncUrgentQueueDao urgentSyncQueuedao) {
        this.urgentSyncQueuedao = urgentSyncQueuedao;
    }

    /**
     * @return the urgentSyncQueuedao
     */
    public DBSyncUrgentQueueDao getUrgentSyncQueuedao() {
        return urgentSyncQueuedao;
    }

    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    // operation
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    protected UiData uiGetList(UiData data) {
        // Returns the stored scalar settings as they are, but first checks that every port has a
        // MAC learning entry. With 8 ports and only 5 entries, or with an empty or null list, the
        // device is queued for an urgent sync. The check is skipped when the device row is not
        // found. findByDeviceId must not return null, because its list is read at once.
        int deviceid = data.getDeviceId();
        SecuritySetScalar bean = dao2.findByDeviceId(deviceid);
        List<MacAddressLearning> allSettings = bean.getMacLearningSettings();
        Device device = devDao.findById(Device.class, deviceid);
        if (device != null) {
            int totalports = device.getPortNumber();
            if (allSettings == null || allSettings.isEmpty() || allSettings.size() < totalports) {
                // settings incomplete: queue the device for an urgent sync
                addUnSyncItemToQueue(data, urgentSyncQueuedao, device);
            }
        }
        data.setData(bean);
        return data;
    }

    @Override
    protected UiData uiEdit(UiData data) {
        // The forwarding list is always taken from the stored settings, so a security edit can
        // neither change nor drop the static forwarding rules.
        SecuritySetScalar setting = (SecuritySetScalar) data.getData();
        SecuritySetScalar bean = dao2.findByDeviceId(data.getDeviceId()); //extract forward setting
        setting.setStaticForwardSettings(bean.getStaticForwardSettings());
        // The set action is looked up before processSnmpResult runs, which gets the edited bean
        // and the byte 1 as it stands.
        lookupSnmpSetAction(data);
        processSnmpResult(data, setting, (byte) 1);

        return data;
    }

    @Override
    protected UiData uiDelete(UiData data) {
        // The payload is a comma-separated list of rule ids, such as "3,7", and each id must parse
        // as an integer. Each stored rule whose id matches is sent to the device with this
        // request's op type. Only rules the device accepts are removed from the list and detached
        // from the settings.
        lookupSnmpSetAction(data);
        String ruleIds = (String) data.getData();
        // An empty or null id string does nothing, and the request comes back unchanged.
        if (!StringUtils.isEmpty(ruleIds)) {
            SecuritySetScalar setting = dao2.findByDeviceId(data.getDeviceId());
            String[] ids = ruleIds.split(",");
            List<StaticMacForward> smfList = setting.getStaticForwardSettings();
            Device devFromDB = devDao.findById(Device.class, data.getDeviceId());
            // An explicit iterator is used so that accepted rules can be removed from the list
            // while it is being walked.
            for (Iterator<StaticMacForward> it = smfList.iterator(); it.hasNext();) {
                StaticMacForward smf = it.next();
                for (String id : ids) {
                    if (smf.getId().equals(Integer.valueOf(id))) {
                        boolean result = action.setToDevice(data.getDeviceId(), smf, data.getOpType());
                        if (result) {
                            it.remove();
                            smf.setSetting(null);
                        }
                        // One log entry is written for each matched id, whether the device
                        // accepted it or not.
                        addStaticMACForwardingRemoveLog(devFromDB, data.getUsername(), result);
                    }
                }
            }
            // The settings and the device configuration are saved once after the loop, even if no
            // removal succeeded.
            dao.update(setting);
            saveConfiguration(devFromDB);
        }

        return data;
    }

    @Override
    protected Object customOperation(UiData uiData) {
        lookupSnmpSetAction(uiData);
        int op = uiData.getOpType();

        int deviceId = uiData.getDeviceId();
        // Op 105 expands the copy bean's destination port range and looks up the matching MAC
        // learning rows. Their database ids are joined into a string such as "12,13,14", which a
        // fresh CopyBean converts. The reply payload is the toString of that converted list.
        if (op == 105) {
            CopyBean bean = (CopyBean) uiData.getData();
            bean.convertPort(); //convert range to array

            logger.debug("********copy*********" + bean);
            List<MacAddressLearning> destPorts = dao.findByPorts(uiData.getDeviceId(), bean.getDestPorts());
            logger.debug("********dest*********" + destPorts.size());
            String portIds = "";
            for (MacAddressLearning port : destPorts) {
                // An empty portIds marks the first id, so no leading comma is written.
                if ("".equals(portIds))
                    portIds = port.getId().toString();
                else
                    portIds += "," + port.getId().toString();
            }
            //set ID to dest
            CopyBean convertedBean = new CopyBean();
            convertedBean.setDestPortValue(portIds);
            convertedBean.convertPort();
            uiData.setData(convertedBean.getDestPorts().toString());

            return uiData;

        } else if (op == 501) {
            Object data = uiData.getData();
            StaticMacForward smf = null;
            // A null payload gives a new, empty rule. Otherwise the payload is the rule id as a
            // string, which must be numeric.
            if (data == null) {
                smf = new StaticMacForward();
            } else {
                String forwardId = (String) data;
                smf = dao3.findById(StaticMacForward.class, Integer.valueOf(forwardId));
            }
            uiData.setData(smf);
            return uiData;

        } else if (op == 502) {

            StaticMacForward smf = (StaticMacForward) uiData.getData();
            // The rule goes to the device first. The database changes only if the device accepted
            // it, and the log entry is written either way.
            boolean result = action.setToDevice(deviceId, smf, op);
            Device devFromDB = devDao.findById(Device.class, deviceId);
            if (result) {
                SecuritySetScalar setting = dao2.findByDeviceId(uiData.getDeviceId());
                // A rule without an id is new, so it is added to the scalar settings and they are
                // saved. An existing rule is reattached to those settings and saved on its own.
                if (smf.getId() == null) {
                    setting.addStaticForwardSetting(smf);
                    dao2.update(setting);
                } else {
                    smf.setSetting(setting);
                    dao.update(smf);
                }
                saveConfiguration(devFromDB);
            } else {
                logger.error("****Set fail******");
                // On failure the database is left as it is, and the caller gets this validation
                // result.
                ValidationResult rt = new ValidationResult(ErrorCode.STATIC_MAC_FORWARDING_SETTING_SET_FAIL);
                uiData.setValidationResult(rt);
            }
            addStaticMACForwardingSetLog(devFromDB, uiData.getUsername(), result);
            return uiData;
        } else if (op == 503) { //enable
            String ruleIds = (String) uiData.getData();
            if (!StringUtils.isEmpty(ruleIds)) {
                // Each id is handled on its own. A failure sets the validation result but the loop
                // goes on, so earlier successes stay saved and a later failure replaces an earlier
                // result.
                String[] ids = ruleIds.split(",");
                for (String id : ids) {
                    StaticMacForward smf = dao3.findById(StaticMacForward.class, Integer.valueOf(id));
                    // The status is saved only after the device accepts it. A rejection puts the
                    // old status back, as smf is managed and would be saved at commit, and is
                    // reported to the caller.
                    boolean oldStatus = smf.getStatus();
                    smf.setStatus(true);
                    if (action.setToDevice(deviceId, smf, op)) {
                        dao3.update(smf);
                    } else {
                        smf.setStatus(oldStatus);
                        uiData.setValidationResult(new ValidationResult(ErrorCode.STATIC_MAC_FORWARDING_SETTING_SET_FAIL));
                    }
                }
            }
            return uiData;
        } else if (op == 504) { //disable
            String ruleIds = (String) uiData.getData();
            if (!StringUtils.isEmpty(ruleIds)) {
                // Works the same way as enable, but sets the status to false. A failed id restores
                // the old status and the loop still continues.
                String[] ids = ruleIds.split(",");
                for (String id : ids) {
                    StaticMacForward smf = dao3.findById(StaticMacForward.class, Integer.valueOf(id));
                    // Same order as enable: the device first, then the database only if the
                    // device accepted it.
                    boolean oldStatus = smf.getStatus();
                    smf.setStatus(false);
                    if (action.setToDevice(deviceId, smf, op)) {
                        dao3.update(smf);
                    } else {
                        smf.setStatus(oldStatus);
                        uiData.setValidationResult(new ValidationResult(ErrorCode.STATIC_MAC_FORWARDING_SETTING_SET_FAIL));
                    }
                }
            }
            return uiData;
        }

        // Op types not handled here are passed to the superclass.
        return super.customOperation(uiData);
    }

    @Override
    protected int getCopyFailErrorCode() {
        // Fixed code for a failed copy, kept distinct from the edit code below.
        return 10107;
    }

    @Override
    protected int getEditFailErrorCode() {
        return 10106;
    }

    @Override
    protected void update(Object setting) {
        // Settings passed here are saved through the security DAO, not through dao2.
        dao.update(setting);
    }

    @Override
    protected void addCopyLog(Device devFromDB, int source, int dest, String userName, boolean success) {
        // Logs only when the device exists and has a non-empty display name and IP; otherwise
        // nothing is written. The message key picks the success or failure text. The args fill it
        // in the order name, IP, source, destination, user.
        if (devFromDB != null && devFromDB.getDisplayName() != null && !devFromDB.getDisplayName().equals("")
                && devFromDB.getDeviceIp() != null && !devFromDB.getDeviceIp().equals("")) {
            String[] args = { devFromDB.getDisplayName(), devFromDB.getDeviceIp(), String.valueOf(source), String.valueOf(dest),
                    userName };
            String msg = MessageI18NUtils.getMessage("port_security_copy_success", args);
            if (!success)
                msg = MessageI18NUtils.getMessage("port_security_copy_fail", args);
            systemLog.info("Port Management", "Security Copy", msg);
        }
    }

    @Override
    protected void addSetLog(Device devFromDB, String userName, boolean success) {
        // Uses the same device guard as the copy log, with only name, IP and user as message
        // arguments.
        if (devFromDB != null && devFromDB.getDisplayName() != null && !devFromDB.getDisplayName().equals("")
                && devFromDB.getDeviceIp() != null && !devFromDB.getDeviceIp().equals("")) {
            String[] args = { devFromDB.getDisplayName(), devFromDB.getDeviceIp(), userName };
            String msg = MessageI18NUtils.getMessage("port_security_edit_success", args);
            if (!success)
                msg = MessageI18NUtils.getMessage("port_security_edit_fail", args);
            systemLog.info("Port Management", "Security Edit", msg);
        }
    }
    
    private void addStaticMACForwardingRemoveLog(Device devFromDB, String userName,boolean success) {
        // Called once per matched rule id during delete, so a multi-id delete writes several
        // entries.
        if (devFromDB != null && devFromDB.getDisplayName() != null && !devFromDB.getDisplayName().equals("")
                && devFromDB.getDeviceIp() != null && !devFromDB.getDeviceIp().equals("")) {
            String[] args = { devFromDB.getDisplayName(), devFromDB.getDeviceIp(), userName };
            String msg = MessageI18NUtils.getMessage("port_static_mac_forwarding_remove_success", args);
            if (!success)
                msg = MessageI18NUtils.getMessage("port_static_mac_forwarding_remove_fail", args);
            
            systemLog.info("Port Management", "Static MAC Forwarding Remove", msg);
        }
    }
    
    private void addStaticMACForwardingSetLog(Device devFromDB, String userName,boolean success) {
        // Called once per set request, after the device call, with that call's result.
        if (devFromDB != null && devFromDB.getDisplayName() != null && !devFromDB.getDisplayName().equals("")
                && devFromDB.getDeviceIp() != null && !devFromDB.getDeviceIp().equals("")) {
            String[] args = { devFromDB.getDisplayName(), devFromDB.getDeviceIp(), userName };
            String msg = MessageI18NUtils.getMessage("port_static_mac_forwarding_set_success", args);
            if (!success)
                msg = MessageI18NUtils.getMessage("port_static_mac_forwarding_set_fail", args);
            systemLog.info("Port Management", "Static MAC Forwarding Setting", msg);
        }
    }

}
