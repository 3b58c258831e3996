/*
 * Serves the VLAN group screens of a device. It lists groups as paged display rows and loads a
 * single group. It also deletes or edits groups on the device over SNMP, then mirrors each change
 * in the stored VlanGroup and VlanGroupDisplay records. Listing queues a device sync when stored
 * groups or port settings look incomplete, then rebuilds the display rows before paging them.
 * Delete and edit reach the device only while it counts as online, and they call
 * lookupVlanSnmpSetAction before using the inherited action. Stored rows change only after the
 * device reports errorStatus 0, and failures go back in the same UiData as a ValidationResult.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.bean.vlan.VlanGroupEditBean;
import com.telvetor.midas.core.dao.VlanDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.core.pojo.vlan.VlanGroup;
import com.telvetor.midas.core.pojo.vlan.VlanGroupDisplay;
import com.telvetor.midas.core.pojo.vlan.VlanUiData;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VlanVlanGroupUiTask extends AbstractVlanSnmpSetUiTask {

    private static final Logger logger = LoggerFactory.getLogger(VlanVlanGroupUiTask.class);
    /**
     * Injected through setDao; every operation below reads and writes VLAN data through it.
     */
    private VlanDao dao;

    public void setDao(VlanDao dao) {
        this.dao = dao;
    }
    
    @Override
    protected UiData uiGetList(UiData data) {
        logger.info("Enter VlanVlanGroupUiTask uiGetList method.");

        int deviceId = data.getDeviceId();

        List list = new ArrayList();
        int amount = 0;

        // The raw groups and port settings are read only to decide whether a resync is needed; the
        // returned list comes from the display rows built further down.
        List<VlanGroup> allVlanGroup = dao.findAllVlanGroup(deviceId);
        List<PortSetting> allPortSetting = dao.findAllPortSetting(deviceId);
        Device device = dao.findById(Device.class, deviceId);
        
        if (device != null) {
            
            int totalports = device.getPortNumber();
 
            // A resync is queued when either list is null or empty, or when there are fewer port
            // settings than the device has ports; e.g. 24 ports with 20 stored settings triggers
            // it.
            if (allVlanGroup == null || allVlanGroup.isEmpty() || allPortSetting == null || allPortSetting.isEmpty() || allPortSetting.size() < totalports) {

                // Only an online device is queued, judged by comparing the stored status with the
                // online constant's ordinal.
                if (device.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal()) {
                    logger.info("VlanSyncAction Vlan Sync(),deviceid: " + deviceId);

                    addUnSyncItemToQueue(device.getId());
                }
            }

            TableBean tableBean = (TableBean) data.getData();
            // Page numbers start at 1, so page 3 with 10 rows gives firstRow 20 and maxRow 10.
            int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
            int maxRow = tableBean.getRows();

            // Old display rows for the device are cleared first, so the rebuild below starts from
            // an empty set for this device.
            dao.delAllVlanGroupDisplay(deviceId);

            // Rebuilds the display rows for the device from stored data using its port count; the
            // paged query and the count after it read what this call produces.
            dao.GetVlanGroupPage(deviceId, totalports);

            list = dao.getVlanGroupDisplayListWithPaging(tableBean, firstRow, maxRow, deviceId);

            // The total counts all display rows of the device, not just the current page, so the
            // grid can offer every page.
            amount = dao.findAllVlanGroupDisplay(deviceId).size();

        }

        // With no device found, an empty list and amount 0 are returned.
        TableListBean tableListBean = new TableListBean();
        tableListBean.setList(list);
        tableListBean.setAmount(amount);
        data.setData(tableListBean);

        return data;
    }

    @Override
    protected UiData uiGet(UiData data) {

        // The request carries the group's key as a string; Integer.valueOf throws on non-numeric
        // input.
        String id = (String) data.getData();
        logger.info("==========vlan group  uiGet===================" + data);
        VlanGroup bean = dao.findById(VlanGroup.class, Integer.valueOf(id));
        
        data.setData(bean);
        return data;
    }

    @Override
    protected UiData uiDelete(UiData data) {

        // The id is a comma-separated list of display row ids, e.g. "3,5".
        String id = (String) data.getData();
        Integer deviceId = data.getDeviceId();

        logger.debug("Ener uiDelete, id: " + id + ", deviceId: " + deviceId);
        List<VlanUiData> listVlanUiData = new ArrayList<VlanUiData>();
        // The result list is attached up front, so the early return below still hands back an
        // empty list.
        data.setData(listVlanUiData);

        Device device = dao.findById(Device.class, deviceId);
        if (device == null) {
            logger.debug("Device is null.");
            return data;
        }
        String[] ids = id.split(",");

        for (String vlanGroupDisplayId : ids) {

            // Display row id "1" is skipped and gets no entry in the result list.
            if (!"1".equals(vlanGroupDisplayId)) {

                //vlan group display id
                VlanGroupDisplay bean = dao.findById(VlanGroupDisplay.class, Integer.valueOf(vlanGroupDisplayId));

                VlanUiData vlanUiDataItem = new VlanUiData();

                vlanUiDataItem.setdeviceip(device.getDeviceIp());                        
                vlanUiDataItem.setdevicename(device.getDeviceModel().getName());

                UiData uiDataItem = new UiData();
                vlanUiDataItem.setuidata(uiDataItem);

                // Each item carries the group id rather than the display id, so the caller can
                // tell which group the outcome refers to.
                uiDataItem.setData(bean.getgroupid());

                boolean success = false;
                if (device.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal()) {
                    
                    // Resolves the SNMP action before action is used for this delete.
                    lookupVlanSnmpSetAction(data);
                    
                    SnmpResponse snmpResponse = action.getVlanSyncTask().DeleteVlanGroup2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid());

                    // Stored rows are removed only after the device accepts the delete: first the
                    // display row, then the VlanGroup matched by device and group id.
                    if (snmpResponse.errorStatus == 0) {
                        dao.deleteById(VlanGroupDisplay.class, Integer.valueOf(vlanGroupDisplayId));
                        dao.delVlanGroup(bean.getdeviceid(), bean.getgroupid());
                        success = true;
                    }

                }

                // Offline devices and refused deletes both end here; only this item is marked with
                // the delete failure code, and the loop goes on with the remaining ids.
                if (!success) {
                    ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_DELETE_FALL);
                    vlanUiDataItem.getuidata().setValidationResult(rt);
                }

                listVlanUiData.add(vlanUiDataItem);
            }
        }

        // save configuration
        action.getVlanSyncTask().saveConfiguration(device);

        return data;
    }

    @Override
    protected UiData uiAdd(UiData data) {

        logger.debug("\r\n================================\r\n" + "VlanGroup Ui Task ADD" + "\r\n================================\r\n");

        try {
            VlanGroup bean = (VlanGroup) data.getData();
            
            // The bean from the request is put back as is; nothing is stored or sent to the device
            // here.
            data.setData(bean);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }

    }

    @Override
    protected UiData uiEdit(UiData data) {
        try{
            logger.debug("vlan group uiEdit!!");
            
            // Looked up before the device checks so that action is ready for the SNMP calls below.
            lookupVlanSnmpSetAction(data);
            
            VlanGroupEditBean bean = (VlanGroupEditBean) data.getData();
            logger.debug("vlan group edit--> " + bean.getname() + " " + bean.getstatus() + " " + bean.getdeviceid() + " " + bean.getgroupid());
            // If no device matches, the status check below throws, and the catch block turns that
            // into an edit failure.
            Device device = dao.findById(Device.class, bean.getdeviceid());


            // Edits are sent only when the stored status is 1; otherwise the request is marked
            // with the edit failure code and the device is not contacted.
            if (device.getDeviceStatus() == 1) {

                // Status goes out as "1" for true and "2" for false; this call's response is not
                // inspected, so only the name call below decides success.
                if (bean.getstatus()) {
                    action.getVlanSyncTask().SetVlanStatus2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid(), "1");
                } else {
                    action.getVlanSyncTask().SetVlanStatus2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid(), "2");
                }

                SnmpResponse snmpResponse = action.getVlanSyncTask().SetVlanName2Device(device.getDeviceIp(), device.getSnmp(), bean.getgroupid(), bean.getname());
                logger.debug("vlan group edit--> " + bean.getname() + " " + bean.getstatus());
                // On success the device configuration is saved, then both stored views are updated
                // to match.
                if (snmpResponse.errorStatus == 0) {

                    logger.debug("vlan group edit-->ErrorCode.OK ");
                    
                    action.getVlanSyncTask().saveConfiguration(device);

                    List<VlanGroupDisplay> retVlanGroupDisplay = dao.findAllVlanGroupDIsplay(bean.getdeviceid(), bean.getgroupid());
                    for (int i = 0; i < retVlanGroupDisplay.size(); i++) {
                        logger.debug("\r\nvlan group rfiy count-->\r\n" + i);
                        retVlanGroupDisplay.get(i).setname(bean.getname());
                        // Display rows store the status as 1 or 0, while the VlanGroup rows below
                        // keep the boolean.
                        if (bean.getstatus()) {
                            retVlanGroupDisplay.get(i).setstatus(1);
                        } else {
                            retVlanGroupDisplay.get(i).setstatus(0);
                        }
                    }
                    dao.saveOrUpdateVlanGroupDisplay(retVlanGroupDisplay);

                    // Every VlanGroup row matching the device and group id gets the new name and
                    // status, saved as one batch.
                    List<VlanGroup> ret = dao.findAllVlanGroup(bean.getdeviceid(), bean.getgroupid());
                    for (int j = 0; j < ret.size(); j++) {
                        logger.debug("\r\nvlan group rfiy count-->\r\n"+j);
                        ret.get(j).setname(bean.getname());
                        ret.get(j).setstatus(bean.getstatus());
                    }
                    dao.saveOrUpdateVlanGroup(ret);

                } else {
                    logger.debug("vlan group edit-->ErrorCode.failed ");
                    ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_EDIT_FALL);
                    rt.setMessage("Edit Vlan Group Error!");
                    data.setValidationResult(rt);
                }

            } else {
                ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_EDIT_FALL);
                rt.setMessage("Edit Vlan Group Error!");
                data.setValidationResult(rt);
            }
           
            // The edit bean replaces the request data whichever branch ran.
            data.setData(bean);
            return data;

        } 
        catch (Exception e) {
            // Any exception is printed and the request data is returned as it stands, marked with
            // a 10003 ValidationResult.
            e.printStackTrace();
            ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_EDIT_FALL);
            rt.setMessage("Edit Vlan Group Error!");
            data.setValidationResult(rt);
            return data;
        }
        
    }
    
    @Override
    protected UiData customOperation(UiData data) {

        // 21: get device, 22: get vlan group ids of the selected display rows
        if (data.getOpType() == OpType.OP_VLAN_DEVICE) {
            Device device = dao.findById(Device.class, data.getDeviceId());
            data.setData(device);
        }
        else if(data.getOpType() == OpType.OP_VLAN_GROUP_GET){
            // Builds a comma-separated list of group ids in the order of the given display ids;
            // e.g. display ids "5,7" with groups 10 and 20 give "10,20".
            String strGroup = "";
            String id = (String) data.getData();
            String[] ids = id.split(",");
            Device device = null;
            for (String vlanGroupDisplayId : ids) {
                //vlan group display id
                VlanGroupDisplay bean = dao.findById(VlanGroupDisplay.class, Integer.valueOf(vlanGroupDisplayId));
                if(strGroup.equals("")){
                    strGroup = String.valueOf(bean.getgroupid());
                }else{
                    strGroup = strGroup + "," + String.valueOf(bean.getgroupid());
                }
            }
            
            data.setData(strGroup);
        }
        
        // Any other op type returns the data unchanged.
        return data;
    }
}
