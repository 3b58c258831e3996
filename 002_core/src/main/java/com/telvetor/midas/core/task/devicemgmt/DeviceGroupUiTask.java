/*
 * Serves UI requests for device groups: listing groups by map, fetching one group, adding, editing
 * and deleting groups, and moving, adding or removing single member devices. Each handler reads
 * its input from UiData.getData, calls the group and device DAOs, and writes its result back into
 * the same UiData. Duplicate names or members are reported through a ValidationResult rather than
 * an exception. Adds and edits turn the submitted device id strings into Device records by joining
 * them into one comma-separated string, and every membership change recomputes totalDevice from
 * the member list size. Successful changes write a localized message, naming the group and the
 * requesting user, to the system log.
 */
package com.telvetor.midas.core.task.devicemgmt;

import com.telvetor.midas.core.bean.devicemgmt.DeviceGroupListBean;
import com.telvetor.midas.core.bean.devicemgmt.DeviceMoveParameters;
import com.telvetor.midas.core.dao.DeviceGroupDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.DeviceSummaryDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.report.ReportsManager;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceGroupUiTask extends AbstractUiTask{
    private final static Logger logger = LoggerFactory.getLogger(DeviceGroupUiTask.class);

    /**
     * Group DAO used for lookups by id or by map and name, and for saves, updates and deletes.
     */
    private DeviceGroupDao dao;
    /**
     * Used only to load a single Device by id in the move and add-to-group operations.
     */
    private DeviceMgmtDao deviceDao;
    private SystemLog systemLog;
    /**
     * Resolves Device records from a comma-separated id string and supplies the single-group fetch
     * used by uiGet.
     */
    private DeviceSummaryDao deviceSummaryDao;
    /**
     * Receives each group before it is deleted in uiDelete.
     */
    private ReportsManager reportsManager;
    
    /**
     * The payload is a DeviceGroupListBean; its map id, sidx and sord values are logged, the bean
     * is passed whole to the DAO, and the payload is replaced with the resulting list.
     */
    @Override
    protected UiData uiGetList(UiData data){
        
        //find list and set back to data.
        DeviceGroupListBean bean = (DeviceGroupListBean)data.getData();
        logger.debug("mapid:"+bean.getMapId()+"sidx:"+bean.getSidx()+"sord:"+bean.getSord());
        
        List<DeviceGroup> list = dao.getDeviceGroupsByMapId(bean);
        data.setData(list);
        return data;
    }

    /**
     * The payload arrives as the group id in string form and is parsed with Integer.valueOf, so a
     * non-numeric id throws NumberFormatException; the payload is then replaced with the group
     * found.
     */
    @Override
    protected UiData uiGet(UiData data){
        String groupId = (String)data.getData();
        DeviceGroup group = deviceSummaryDao.getDeviceGroupById(Integer.valueOf(groupId));
        data.setData(group);
        
        return data;
    }

    /**
     * Rejects the add when a group on the same map already has this name; otherwise it resolves
     * member devices from the submitted ids, sets totalDevice from their count, saves the group
     * and logs the addition.
     */
    @Override
    protected UiData uiAdd(UiData data){
        DeviceGroup group = (DeviceGroup)data.getData();

        String name = group.getGroupName();
        Integer mapId = group.getMapId();
        
        DeviceGroup groupInDb = dao.getDeviceGroupByMapIdAndName(mapId, name);
        
        if(groupInDb != null){
            data.setValidationResult(new ValidationResult(ErrorCode.DEVICE_GROUP_DUPLICATE_NAME));
            return data;
        }
        
        if(group.getMemberDevices()==null){
            group.setMemberDevices(new ArrayList<Device>());
        }
        if(group.getDeviceIds()==null){
            logger.debug("device ids is null");
        }
        // Each id is appended with a trailing comma and the last comma is then dropped:
        // ["4","7","9"] becomes "4,7,9," and then "4,7,9". With no ids the buffer stays empty and
        // an empty string is passed on.
        StringBuffer ids = new StringBuffer();
        if(group.getDeviceIds()!=null){
            for(String id : group.getDeviceIds()){
                ids.append(id + ",");
            }
        }
        if(ids.length() >0){
            ids.deleteCharAt(ids.length()-1);
        }
        
        // The member list comes only from this lookup and replaces whatever list the incoming
        // group carried.
        List<Device> memberDevices = deviceSummaryDao.getDeviceByIds(ids.toString());
        group.setMemberDevices(memberDevices);
        group.setTotalDevice(group.getMemberDevices().size());
        logger.debug("device group size:"+group.getTotalDevice());
        
        dao.saveOrUpdate(group);
        String args[] = {group.getGroupName(),data.getUsername()};
        String msg = MessageI18NUtils.getMessage("group_add", args);
        systemLog.info("Device Group", "Group Add", msg);
        return data;
    }

    /**
     * Follows the same steps as uiAdd, but a name match counts as a duplicate only when it belongs
     * to a different group id, so a group can keep its own name.
     */
    @Override
    protected UiData uiEdit(UiData data){
        DeviceGroup group = (DeviceGroup)data.getData();
        
        String name = group.getGroupName();
        Integer mapId = group.getMapId();
        
        DeviceGroup groupInDb = dao.getDeviceGroupByMapIdAndName(mapId, name);
        
        if(groupInDb != null && !groupInDb.getId().equals(group.getId())){
            data.setValidationResult(new ValidationResult(ErrorCode.DEVICE_GROUP_DUPLICATE_NAME));
            return data;
        }
        
        if(group.getMemberDevices() == null){
            group.setMemberDevices(new ArrayList<Device>());
        }
        
        StringBuffer ids = new StringBuffer();
        if(group.getDeviceIds()!=null){
            for(String id : group.getDeviceIds()){
                ids.append(id + ",");
            }
        }
        if(ids.length() >0){
            ids.deleteCharAt(ids.length()-1);
        }
        
        List<Device> memberDevices = deviceSummaryDao.getDeviceByIds(ids.toString());
        group.setMemberDevices(memberDevices);

        
        group.setTotalDevice(memberDevices.size());
        // No match means the name changed to one that is free on the map, so the incoming object
        // is updated directly; otherwise the match is this same group, and the submitted fields
        // are copied onto the loaded instance, which is the one saved.
        if(groupInDb == null){
            dao.update(group);
        }else{
            logger.debug("group id is {}",group.getId());
            groupInDb.setGroupName(group.getGroupName());
            groupInDb.setDeviceIds(group.getDeviceIds());
            groupInDb.setMapId(group.getMapId());
            groupInDb.setDescription(group.getDescription());
            groupInDb.setMemberDevices(memberDevices);
            groupInDb.setTotalDevice(memberDevices.size());
            dao.saveOrUpdate(groupInDb);
        }
            
        String args[] = {group.getGroupName(),data.getUsername()};
        String msg = MessageI18NUtils.getMessage("group_edit", args);
        systemLog.info("Device Group", "Group Edit", msg);
        return null;
    }

    /**
     * Dispatches on the op type; each branch casts getData to its own payload type, so the caller
     * must send the payload that matches the op type.
     */
    @Override
    protected Object customOperation(UiData uiData){
        int opType = uiData.getOpType();
    
        // Turns a String array of device ids into Device records, joined as in uiAdd; a null or
        // empty array gives an empty id string.
        if(opType == 3){
            //get devices information from deviceids
            String[] deviceIds = (String[])uiData.getData();
            StringBuffer sb = new StringBuffer();
            if(deviceIds != null && deviceIds.length > 0){
                for(String id : deviceIds){
                    sb.append(id+",");
                }
                sb.deleteCharAt(sb.length()-1);
            }
            List<Device> result=deviceSummaryDao.getDeviceByIds(sb.toString());
            uiData.setData(result);
            return uiData;
        }
        // move device from one group to another
        // step 1: find groups from database
        // step 2: find device from database
        // step 3: set group total device and save to database
        else if(opType == OpType.OP_MOVE){
            // Both groups and the device are loaded by id, and the move is rejected before
            // anything changes if the target group already lists a device with the same id.
            DeviceMoveParameters parameters = (DeviceMoveParameters) uiData.getData();
            DeviceGroup fromGroup = dao.getDeviceGroupById(parameters.getFromGroupId());
            DeviceGroup toGroup = dao.getDeviceGroupById(parameters.getToGroupId());

            Device device = deviceDao.findById(Device.class, parameters.getDeviceId());
    
            boolean isDeviceExisted  = isDeviceExistedInGroup(parameters.getDeviceId(), toGroup.getMemberDevices());
            if(isDeviceExisted){
                ValidationResult result = new ValidationResult();
                result.setErrorCode(ErrorCode.DEVICE_GROUP_DUPLICATE_DEVICE);
                uiData.setValidationResult(result);
                return uiData;
            }
            
            // Both member counts are recomputed from the list sizes and then both groups are
            // saved; this branch has no return of its own and falls through to the final return of
            // uiData.
            fromGroup.removeDevice(device);
            toGroup.getMemberDevices().add(device);
            fromGroup.setTotalDevice(fromGroup.getMemberDevices().size());
            toGroup.setTotalDevice(toGroup.getMemberDevices().size());

            dao.saveOrUpdate(fromGroup);
            dao.saveOrUpdate(toGroup);
            String args[] = {device.getDisplayName(),fromGroup.getGroupName(),toGroup.getGroupName(),uiData.getUsername()};
            String msg = MessageI18NUtils.getMessage("move_device_from_one_to_another", args);
            systemLog.info("Device Group", "Group Edit", msg);
        }
        
        // add device from OTV to group
        else if(opType == OpType.OP_DEVICE_GROUP_ADD_DEVICE_TO_GROUP){
            // Works like the move branch without a source group: duplicate check on the target,
            // append, recount, save and log.
            DeviceMoveParameters parameters = (DeviceMoveParameters) uiData.getData();
            DeviceGroup toGroup = dao.getDeviceGroupById(parameters.getToGroupId());

            Device device = deviceDao.findById(Device.class, parameters.getDeviceId());
    
            boolean isDeviceExisted  = isDeviceExistedInGroup(parameters.getDeviceId(), toGroup.getMemberDevices());
            if(isDeviceExisted){
                ValidationResult result = new ValidationResult();
                result.setErrorCode(ErrorCode.DEVICE_GROUP_DUPLICATE_DEVICE);
                uiData.setValidationResult(result);
                return uiData;
            }
            
            toGroup.getMemberDevices().add(device);
            toGroup.setTotalDevice(toGroup.getMemberDevices().size());

            dao.saveOrUpdate(toGroup);
            String args[] = {device.getDisplayName(),toGroup.getGroupName(),uiData.getUsername()};
            String msg = MessageI18NUtils.getMessage("add_device_from_otv", args);
            systemLog.info("Device Group", "Group Edit", msg);
        }
        // remove device from group
        // step 1: find group from database
        // step 2: find device among group members and remove it
        // step 3: set group total device and save to database
        else if(opType == OpType.OP_DEVICE_GROUP_DELETE_DEVICE_FROM_GROUP){
            DeviceMoveParameters parameters = (DeviceMoveParameters) uiData.getData();
            DeviceGroup toGroup = dao.getDeviceGroupById(parameters.getFromGroupId());

            // Removes only the first member whose id matches and stops the scan there; if none
            // matches, the list is unchanged but the group is still saved and logged.
            Iterator<Device> iter = toGroup.getMemberDevices().iterator();
            Device device = null;
            while(iter.hasNext()){
                Device checkedDevice = iter.next();
                if(checkedDevice.getId().equals(parameters.getDeviceId())){
                    iter.remove();
                    device = checkedDevice;
                    break;
                }
            }
            toGroup.setTotalDevice(toGroup.getMemberDevices().size());
            
            dao.saveOrUpdate(toGroup);
            // When no member matched, the device id is used in place of the display name in the
            // log message.
            String args[] = {device != null ? device.getDisplayName() : String.valueOf(parameters.getDeviceId()),toGroup.getGroupName(),uiData.getUsername()};
            String msg = MessageI18NUtils.getMessage("remove_device_from_group", args);
            systemLog.info("Device Group", "Group Remove", msg);
            return uiData;
        }
        return uiData;
    
    }
    
    /**
     * Linear scan comparing ids with equals; it returns true on the first match and false for an
     * empty list.
     */
    private boolean isDeviceExistedInGroup(Integer deviceId, List<Device> memberDevices) {
        boolean checkResult = false;
        for(Device checkedDevice : memberDevices){
            if(checkedDevice.getId().equals(deviceId)){
                checkResult = true;
                break;
            }
        }
        return checkResult;
    }

    /**
     * The payload is a comma-separated string of group ids, for example "3,8", handled one at a
     * time; each group is passed to the reports manager before it is deleted, and its removal is
     * then logged.
     */
    @Override
    protected UiData uiDelete(UiData data){
        String groupIds = (String)data.getData();
        String ids[] = groupIds.split(",");
        
        for(String id : ids){
            DeviceGroup group = dao.getDeviceGroupById(Integer.valueOf(id));
            reportsManager.updateReportsWhenRemoveDeviceGroup(group);
        	
            dao.delete(group);
            
            String args[] = {group.getGroupName(),data.getUsername()};
            String msg = MessageI18NUtils.getMessage("group_remove", args);
            systemLog.info("Device Group", "Group Remove", msg);
        }
        
        return data;
    }
    /**
     * These accessors supply the collaborators the handlers use; the class creates none of them
     * itself, so each must be set before a handler that needs it runs.
     */
    public DeviceGroupDao getDao(){
        return dao;
    }

    public void setDao(DeviceGroupDao dao){
        this.dao = dao;
    }

    public DeviceMgmtDao getDeviceDao(){
        return deviceDao;
    }

    public void setDeviceDao(DeviceMgmtDao deviceDao){
        this.deviceDao = deviceDao;
    }

    public SystemLog getSystemLog(){
        return systemLog;
    }

    public void setSystemLog(SystemLog systemLog){
        this.systemLog = systemLog;
    }

    public DeviceSummaryDao getDeviceSummaryDao(){
        return deviceSummaryDao;
    }

    public void setDeviceSummaryDao(DeviceSummaryDao deviceSummaryDao){
        this.deviceSummaryDao = deviceSummaryDao;
    }

    public ReportsManager getReportsManager()
    {
        return reportsManager;
    }

    public void setReportsManager(ReportsManager reportsManager)
    {
        this.reportsManager = reportsManager;
    }

}
