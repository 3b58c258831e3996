/*
 * Serves the VLAN group screens: listing groups with their member devices, showing one group,
 * adding, renaming and deleting groups, and moving a device into a group. Each operation casts the
 * UiData payload to its own shape and replaces it with its result, so the caller must pass the
 * shape that operation expects. Membership lives in VlanGroup rows from vlanDao, where a group
 * with no devices is held as rows whose device id is null. Device-side changes go through
 * vlanSyncTask as SNMP writes; the move and delete operations change the database only after an
 * SNMP write reports errorStatus 0. Devices shown are limited to those the caller supplies as
 * allowed.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.bean.devicemgmt.DeviceMoveParameters;
import com.telvetor.midas.core.bean.vlan.VlanMgmtPortInfoDetailBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.VlanDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.DeviceGroup;
import com.telvetor.midas.core.pojo.vlan.VlanGroup;
import com.telvetor.midas.core.pojo.vlan.VlanUiData;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VlanGroupViewUITask extends AbstractVlanSnmpSetUiTask {
    private static final Logger logger = LoggerFactory.getLogger(VlanGroupViewUITask.class);
    private VlanDao vlanDao;
    /**
     * Performs the SNMP writes for group create and delete, port tag and forbidden masks, the VLAN
     * name, and saving the device configuration.
     */
    private VlanSyncUtil vlanSyncTask;
    public static final String VLAN_GROUP_NAME_PREFIX = "VLAN";

    public static final int TAGGED = 1;
    public static final int UTTAGGED = 0;

    public void setVlanSyncTask(VlanSyncUtil vlanSyncTask) {
        this.vlanSyncTask = vlanSyncTask;
    }

    @Override
    protected UiData uiGetList(UiData data) {
        logger.debug("Enter VlanGroupView uiGetList...");

        List<VlanGroup> vlanGroups = vlanDao.getGroupByGroupIdAndDevId();//取出vlan groups
        // Every list call queues each unsynced device for an urgent VLAN sync;
        // addUnSyncItemToQueue skips devices already queued, so repeated refreshes add nothing
        // new.
        List<Integer> unSyncDevicesId = vlanDao.getUnsyncDevice();//取出所有unsync device
        if (unSyncDevicesId != null && !unSyncDevicesId.isEmpty()) {
            logger.debug("vlan unsync..." + unSyncDevicesId.size());
            for (Integer unSyncDeviceId : unSyncDevicesId) {
                addUnSyncItemToQueue(unSyncDeviceId);
            }
        }
        // The incoming payload is the list of devices the user may see; only their ids are kept,
        // for the membership filter below.
        List<Device> devices = (List<Device>) data.getData();
        List<Integer> deviceIds = new ArrayList<Integer>();
        if (devices != null) {
            for (Device device : devices) {
                deviceIds.add(device.getId());
            }
        }
        Device dev = null;
        List<DeviceGroup> devGroups = new ArrayList<DeviceGroup>();
        // The empty result list is attached before it is filled, so both return paths hand back
        // that same list, which stays empty when there are no VLAN groups.
        data.setData(devGroups);
        if (vlanGroups != null && !vlanGroups.isEmpty()) {//如果有vlan group
            VlanGroup vlanGroup;
            // Maps each group id to its distinct device ids: rows (10,A),(10,A),(10,B),(20,null)
            // become 10→[A,B] and 20→[null]. Null ids are skipped later, so an empty group still
            // yields a DeviceGroup with no members.
            HashMap<Integer, List<Integer>> hashMap = new HashMap<Integer, List<Integer>>();
            for (Iterator<VlanGroup> itGroup = vlanGroups.iterator(); itGroup
                    .hasNext(); ) {
                vlanGroup = itGroup.next();
                int groupId = vlanGroup.getgroupid();
                Integer devId = vlanGroup.getdeviceid();
                List<Integer> devIds;
                if (hashMap.containsKey(groupId)) {
                    devIds = hashMap.get(groupId);
                } else {
                    devIds = new ArrayList<Integer>();
                }
                if (!devIds.contains(devId)) {
                    devIds.add(devId);
                }
                hashMap.put(groupId, devIds);
            }

            Integer groupId;
            List<Integer> devIds;
            for (Iterator<Integer> iter = hashMap.keySet().iterator(); iter
                    .hasNext(); ) {
                groupId = iter.next();
                devIds = hashMap.get(groupId);
                if (devIds != null && !devIds.isEmpty()) {
                    List<Device> memberDevices = new ArrayList<Device>();
                    for (Iterator<Integer> iterator = devIds.iterator(); iterator
                            .hasNext(); ) {
                        Integer devId = iterator.next();
                        if (devId == null) {
                            continue;
                        }
                        // Devices are fetched one by one; an id missing from the device table is
                        // skipped rather than failing the whole list.
                        dev = deviceDao.findById(Device.class, devId);
                        if (dev == null) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Device is null, devId: " + devId);
                            }
                            continue;
                        }
                        // When no allowed list was passed, deviceIds is empty and every group is
                        // returned without members.
                        if (devices != null && dev != null
                                && deviceIds.contains(dev.getId())) {//在允許範圍內的設備加入memberDevices當中
                            memberDevices.add(dev);
                        }
                    }
                    DeviceGroup devGroup = new DeviceGroup();
                    devGroup.setId(groupId);
                    // The display name comes from the group's first row and reads like
                    // "Office[ID:10]"; if that query returns no rows the name stays unset.
                    List<VlanGroup> vlanGroupList = vlanDao.getByGroupId(groupId);
                    if (!vlanGroupList.isEmpty()) {
                        devGroup.setGroupName(vlanGroupList.get(0).getname() + "[ID:" + groupId + "]");
                    }
                    if (memberDevices != null && !memberDevices.isEmpty()) {
                        sortByDeviceIp(memberDevices);
                        for (Device d : memberDevices) {
                            logger.debug("devIP: " + d.getDeviceIp());
                        }
                        devGroup.setMemberDevices(memberDevices);
                    } else {
                        devGroup.setMemberDevices(new ArrayList<Device>());
                    }
                    devGroups.add(devGroup);
                }
            }
            // Groups are sorted into ascending group id order, since the HashMap gives no key
            // order.
            sortByGroupId(devGroups);
            if (logger.isDebugEnabled()) {
                for (DeviceGroup devGroup : devGroups) {
                    List<Device> devs = devGroup.getMemberDevices();
                    logger.debug("Group Name: " + devGroup.getGroupName() + ", devs' size: " + devs.size());
                    for (Device d : devs) {
                        logger.debug("devIP: " + d.getDeviceIp());
                    }
                }
            }
            return data;
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("VlanGroup is null.");
            }
            return data;
        }
    }

    public void sortByDeviceIp(List<Device> devices) {
        // The raw Comparator casts each element to Device; every device must have a non-null IP,
        // because compareTo is called on it.
        Collections.sort(devices, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                Device devA = (Device) a;
                Device devB = (Device) b;
                String devIpA = devA.getDeviceIp();
                String devIpB = devB.getDeviceIp();
                return devIpA.compareTo(devIpB);
            }
        });
    }

    public void sortByGroupId(List<DeviceGroup> deviceGroups) {
        Collections.sort(deviceGroups, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                DeviceGroup devGroupA = (DeviceGroup) a;
                DeviceGroup devGroupB = (DeviceGroup) b;
                Integer groupIdA = devGroupA.getId();
                Integer groupIdB = devGroupB.getId();
                // The subtraction gives the sign of the comparison: ids 3 and 10 give -7, which
                // places 3 first.
                return groupIdA.intValue() - groupIdB.intValue();
            }
        });
    }

    @Override
    public UiData uiGet(UiData data) {
        // The payload here is a map. "groupid" is a String, which Integer.valueOf below parses and
        // rejects with NumberFormatException if it is not numeric. "devices" is the allowed device
        // list.
        String groupId = (String) ((Map<String, Object>) data.getData()).get("groupid");
        List<Device> allowedDevs = (List<Device>) ((Map<String, Object>) data.getData()).get("devices");
        List<Integer> deviceIds = new ArrayList<Integer>();
        if (allowedDevs != null) {
            for (Device device : allowedDevs) {
                deviceIds.add(device.getId());
            }
        }
        logger.debug("Enter VlanGroup uiGet, groupId: " + groupId);
        List<VlanGroup> vlanGroups = vlanDao.getByGroupIdGroupByDeviceIdAndStatusAndName(Integer.valueOf(groupId));
        DeviceGroup devGroup = new DeviceGroup();
        List<Device> devs = new ArrayList<Device>();
        devGroup.setMemberDevices(devs);
        // The result group and its empty member list are attached up front, so an unknown group id
        // still returns a DeviceGroup with no name and no members.
        data.setData(devGroup);
        if (vlanGroups != null && !vlanGroups.isEmpty()) {
            devGroup.setGroupName(vlanGroups.get(0).getname() + "[ID:" + groupId + "]");
            Device dev = null;
            for (Iterator<VlanGroup> itGroup = vlanGroups.iterator(); itGroup.hasNext(); ) {
                VlanGroup vlanGroup = itGroup.next();
                Integer devId = vlanGroup.getdeviceid();
                if (devId == null) {
                    continue;
                }
                dev = deviceDao.findById(Device.class, devId);
                // Devices outside the allowed list, or no longer in the device table, are left
                // out; an absent allowed list leaves the group empty.
                if (dev == null || !deviceIds.contains(dev.getId())) {
                    continue;
                }
                devs.add(dev);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Group Name: " + devGroup.getGroupName() + ", devs' size: " + devs.size());
            }
            return data;
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Vlan Group is null, groupId: " + groupId);
            }
            return data;
        }
    }

    @Override
    protected Object customOperation(UiData uiData) {
        int opType = uiData.getOpType();
        if (logger.isDebugEnabled()) {
            logger.debug("Enter VlanGroupViewUITask customOperation, opMove is 362, now optype is: " + opType);
        }
        // To move a device into a group, the device must exist and have status 1 before any SNMP
        // write is tried.
        if (opType == OpType.OP_MOVE) {
            DeviceMoveParameters parameters = (DeviceMoveParameters) uiData.getData();
            int toGroupId = parameters.getToGroupId();
            int deviceId = parameters.getDeviceId();
            Device device = vlanDao.findById(Device.class, deviceId);
            if (device != null && device.getDeviceStatus() == 1) {
                logger.debug("Create VLAN Group, GroupId=" + toGroupId);
                // The VLAN is created on the device before the database checks below. It is
                // therefore sent even when those checks return early because the device is already
                // a member or the group has been deleted.
                SnmpResponse snmpResponse = vlanSyncTask.CreateVlanGroup2Device(device.getDeviceIp(), device.getSnmp(), toGroupId);

                int portNumber = device.getPortNumber();

                if (snmpResponse.errorStatus == 0) {
                    //1.以toGroupId及deviceId作為查詢條件，查詢vlanGroup表，確認是否已經存在。如果存在的，不進行修改，後續步驟都忽略。
                    List<VlanGroup> vlanGroups = vlanDao.getByGroupIdAndDevId(toGroupId, deviceId);
                    if (vlanGroups != null && !vlanGroups.isEmpty()) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("This device has already in this vlanGroup, groupId: " + toGroupId + ", should do nothing!");
                        }
                        return uiData;
                    }
                    //2.以toGroupId作為查詢條件，查詢vlanGroup表，如無該Group，之後的操作都不進行。
                    List<VlanGroup> existVlanGroups = vlanDao.getByGroupId(toGroupId);
                    if (existVlanGroups == null || existVlanGroups.isEmpty()) {
                        logger.debug("The Vlan Group has already been deleted, you can not move device to it......");
                        return uiData;
                    }
                    //3.以toGroupId為GroupId的，並且device Id為null的，移除。
                    List<VlanGroup> existVlanGroupDeviceIdIsNull = vlanDao.getByGroupIdAndDevId(toGroupId, null);
                    if (existVlanGroupDeviceIdIsNull != null && !existVlanGroupDeviceIdIsNull.isEmpty()) {
                        vlanDao.deleteObjectAll(existVlanGroupDeviceIdIsNull);
                    }

                    String hexTag = "";
                    String hexForbidden = "";
                    List<VlanMgmtPortInfoDetailBean> PortInfoList = new ArrayList<VlanMgmtPortInfoDetailBean>();
                    // Every port starts tagged, not joined and forbidden; the two convertors turn
                    // this list into the hex port masks sent to the device.
                    for (int i = 1; i <= portNumber; i++) {
                        VlanMgmtPortInfoDetailBean port = new VlanMgmtPortInfoDetailBean();
                        port.setTagged(true);
                        port.setJoined(false);
                        port.setForbidden(true);
                        PortInfoList.add(port);
                    }
                    hexTag = VlanPortTagConvertor.getInstance().getHexValueFromUi(PortInfoList, device.getPortNumber());
                    hexForbidden = VlanPortForbiddenConvertor.getInstance().getHexValueFromUi(PortInfoList, device.getPortNumber());

                    logger.debug("hexTag = " + hexTag + ", hexForbidden: " + hexForbidden);
                    // The results of the tag and forbidden writes are not checked. Only the name
                    // write's response decides whether rows are saved below, and the configuration
                    // save runs whatever that response was.
                    vlanSyncTask.SetVlanPortTag2Device(device.getDeviceIp(), device.getSnmp(), toGroupId, hexTag);
                    vlanSyncTask.SetVlanPortForbidden2Device(device.getDeviceIp(), device.getSnmp(), toGroupId, hexForbidden);
                    snmpResponse = vlanSyncTask.SetVlanName2Device(device.getDeviceIp(), device.getSnmp(), toGroupId, existVlanGroups.get(0)
                            .getname());

                    vlanSyncTask.saveConfiguration(device);
                    if (snmpResponse.errorStatus == 0) {
                        List<VlanGroup> dataList = new ArrayList<VlanGroup>();
                        // Rows are made for indexes 0 through portNumber inclusive, so a 24-port
                        // device gets 25 rows, each with port join value 2 and the group's
                        // existing name.
                        for (int i = 0; i <= portNumber; i++) {
                            VlanGroup addData = new VlanGroup(deviceId, toGroupId, i, true, existVlanGroups.get(0).getname(),
                                    0);
                            addData.setportvlanjoin(2);
                            dataList.add(addData);
                        }
                        logger.debug("\r\n vlan port-->add");
                        vlanDao.saveObjectAll(dataList);
                    } else {
                        // Reached when the name write is refused; the placeholder rows deleted in
                        // step 3 stay deleted.
                        ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_CREATE_FALL);
                        rt.setMessage("Create Vlan Group Error!");
                        uiData.setValidationResult(rt);
                    }
                } else {
                    ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_CREATE_FALL);
                    rt.setMessage("Create Vlan Group Error!");
                    uiData.setValidationResult(rt);
                }
            } else {
                // Reached when the device is unknown or its status is not 1; no SNMP write is
                // tried.
                ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_CREATE_FALL);
                rt.setMessage("Create Vlan Group Error!");
                uiData.setValidationResult(rt);
            }
        } else if (opType == 3) {
            VlanGroup vlanGroup = (VlanGroup) uiData.getData();
            int groupId = vlanGroup.getgroupid();
            List<VlanGroup> vlanGroups = vlanDao.getByGroupId(groupId);
            vlanGroup = new VlanGroup();
            uiData.setData(vlanGroup);

            if (vlanGroups != null && !vlanGroups.isEmpty()) {
                uiData.setData(vlanGroups.get(0));
            }
            return uiData;

        } else if (uiData.getOpType() == OpType.OP_VLAN_DEVICE) {  //取得Device Info
            // Reads the device id from UiData itself rather than from the payload.
            Device device = vlanDao.findById(Device.class, uiData.getDeviceId());
            uiData.setData(device);
            return uiData;
        }

        return uiData;
    }

    @Override
    public UiData uiAdd(UiData data) {
        VlanGroup vlanGroup = (VlanGroup) data.getData();
        logger.debug("Enter VlanGroupViewUITask uiAdd..., isActive: " + vlanGroup.getstatus() + ", name: " + vlanGroup.getname() + ", groupId: " + vlanGroup.getgroupid());
        // Group ids must be unique: any existing row with this id rejects the add with validation
        // code 2010 and saves nothing.
        List<VlanGroup> vlanGroups = vlanDao.getByGroupId(vlanGroup.getgroupid());
        if (vlanGroups != null && !vlanGroups.isEmpty()) {//如果VlanGroup已經存在，輸出error訊息。
            data.setValidationResult(new ValidationResult(2010));
            return data;
        } else { //Create new VLAN Group, update DB
            // New groups are always saved as active, whatever status the UI sent.
            vlanGroup.setstatus(true);
            vlanDao.save(vlanGroup);
            return data;
        }
    }

    @Override
    public UiData uiEdit(UiData data) {
        VlanGroup vlanGroup = (VlanGroup) data.getData();
        logger.debug("uiEdit, groupId: " + vlanGroup.getgroupid() + ", groupName: " + vlanGroup.getname());
        // Rows are looked up by the old group id and only their name is replaced. Every row of the
        // group is renamed, so the first-row name shown in the lists matches the new name.
        List<VlanGroup> oldVlanGroups = vlanDao.getByGroupId(vlanGroup.getOldGroupId());
        List<VlanUiData> listVlanUiData = new ArrayList<VlanUiData>();
        if (oldVlanGroups != null && !oldVlanGroups.isEmpty()) {
            for (VlanGroup v : oldVlanGroups) {
                v.setname(vlanGroup.getname());
            }
            vlanDao.saveObjectAll(oldVlanGroups);
            // Both paths return an empty VlanUiData list as the payload.
            data.setData(listVlanUiData);
            return data;
        } else {
            logger.debug("The Vlan Group has already been deleted, you can not edit it......");
            data.setData(listVlanUiData);
            return data;
        }
    }

    @Override
    public UiData uiDelete(UiData data) {
        // The payload is a map. "groupid" is an Integer, and unboxing it throws
        // NullPointerException if the key is absent. "devicelist" holds the devices to remove from
        // the group.
        Map dataMap = (HashMap) data.getData();
        int groupid = (Integer) dataMap.get("groupid");
        List<Device> devicelist = (List<Device>) dataMap.get("devicelist");
        List<VlanUiData> listVlanUiData = new ArrayList<VlanUiData>();
        logger.debug("Enter VlanGroupViewUITask uiDelete.., groupId: " + groupid);
        List<VlanGroup> vlanGroups = vlanDao.getByGroupId(groupid);
        if (vlanGroups == null || vlanGroups.isEmpty()
                || vlanGroups.size() == 0) {
            logger.debug("The Vlan Group has already been deleted, you can not delete it......");
            data.setData(listVlanUiData);
            return data;
        } else if (vlanGroups.size() == 1
                && vlanGroups.get(0).getdeviceid() == null) {//如果只剩的一個Vlan Group的device_id是null，就刪除它

            // A group whose only row has a null device id is an empty group, so deleting it
            // removes only that row and no device is contacted.
            if (vlanGroups.get(0) == null) {
                logger.debug("This row data has already been deleted......");
            } else {
                vlanDao.delVlanGroup(null, vlanGroups.get(0).getgroupid());
            }
            data.setData(listVlanUiData);
            return data;
        } else {
            //先取得本組的所有device id
            List<Integer> devicesInGroup = new ArrayList<Integer>();
            // Collects the group's distinct device ids, which may include null from a placeholder
            // row; devices in devicelist that are not members are skipped.
            for (VlanGroup vlangroup : vlanGroups) {
                Integer deviceid = vlangroup.getdeviceid();
                if (devicesInGroup.contains(deviceid)) {
                } else {
                    devicesInGroup.add(deviceid);
                }
            }
            for (Device device : devicelist) {
                if (devicesInGroup.contains(device.getId())) {
                    logger.debug("Delete device " + device.getDisplayName() + " from VLAN group " + groupid);
                    VlanUiData vlanUiDataItem = new VlanUiData();
                    vlanUiDataItem.setdeviceip(device.getDeviceIp());
                    vlanUiDataItem.setdevicename(device.getDeviceModel().getName());

                    // Each removed device gets its own UiData, so the caller can show a separate
                    // result for each device.
                    UiData UiDataItem = new UiData();
                    vlanUiDataItem.setuidata(UiDataItem);
                    // A device whose status is not 1 gets the delete error without an SNMP
                    // attempt, and its rows stay in the database.
                    if (device.getDeviceStatus() == 1) {
                        SnmpResponse snmpResponse = vlanSyncTask.DeleteVlanGroup2Device(device.getDeviceIp(), device.getSnmp(), groupid);
                        // The configuration is saved and the rows deleted only when the device
                        // accepted the delete; if it refuses, the rows are kept and the error is
                        // attached.
                        if (snmpResponse.errorStatus == 0) {
                            vlanSyncTask.saveConfiguration(device);
                            logger.debug("Delete device "
                                    + device.getDisplayName()
                                    + " from vlan group " + groupid
                                    + " Success!");
                            vlanDao.delVlanGroup(device.getId(), groupid);
                        } else {
                            logger.debug("Delete device "
                                    + device.getDisplayName()
                                    + " from vlan group " + groupid + " failed!");
                            ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_DELETE_FALL);
                            vlanUiDataItem.getuidata().setValidationResult(rt);
                        }
                    } else {
                        ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_DELETE_FALL);
                        vlanUiDataItem.getuidata().setValidationResult(rt);
                    }
                    listVlanUiData.add(vlanUiDataItem);
                }
            }
            data.setData(listVlanUiData);
            return data;
        }
    }

    public boolean checkChaned(List<VlanGroup> oldVlanGroups, VlanGroup getFromUI) {
        boolean hasChanged = true;
        // The list must be non-empty. Only the first row's name is compared, so the result is true
        // exactly when that name differs from the UI name.
        VlanGroup getFromDB = oldVlanGroups.get(0);
        if (getFromDB.getname().equals(getFromUI.getname())) {
            hasChanged = false;
        }
        return hasChanged;
    }

    @Override
    public void setDeviceDao(DeviceMgmtDao deviceDao) {
        this.deviceDao = deviceDao;
    }


    public void setVlanDao(VlanDao dao) {
        vlanDao = dao;
    }

}
