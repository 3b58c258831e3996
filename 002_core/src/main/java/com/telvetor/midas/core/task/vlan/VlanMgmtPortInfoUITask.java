/*
 * Serves the VLAN port-membership screen for one VLAN group. It lists the group's devices a page
 * at a time, shows one device's ports in rows of twelve, applies port edits to a device, and
 * removes the group from a device. The list and single-device views both build their beans through
 * getPortInfoBean, which reads the device's port settings and the group's stored rows. Edits and
 * deletes act only on devices whose status is 1. They write to the device through the sync helper
 * first, then keep or drop the database changes depending on the SNMP error status. The DAOs and
 * the sync helper are set through setters and must be in place before any UI call.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.vlan.VlanMgmtPortInfoBean;
import com.telvetor.midas.core.bean.vlan.VlanMgmtPortInfoDetailBean;
import com.telvetor.midas.core.bean.vlan.VlanMgmtPortInfoDozenBean;
import com.telvetor.midas.core.bean.vlan.VlanMgmtPortInfoListBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.dao.VlanDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.vlan.PortSetting;
import com.telvetor.midas.core.pojo.vlan.VlanGroup;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

public class VlanMgmtPortInfoUITask extends AbstractUiTask {

	private final static Logger logger = LoggerFactory.getLogger(VlanMgmtPortInfoUITask.class);

	/**
	 * Ports per grid row. getPortInfoBean splits a device's port settings into rows of this size
	 * and pads the last row with nulls.
	 */
	public final static int DOZEN = 12;
	
	/**
	 * Reads and writes stored VLAN rows and port settings, and also looks up devices in uiDelete
	 * and customOperation.
	 */
	private VlanDao vlanDao;
	/**
	 * Device lookups for listing, viewing and editing.
	 */
	private DeviceMgmtDao deviceDao;
	/**
	 * Sends VLAN writes to the device over SNMP and saves its configuration; its responses decide
	 * whether the database changes are kept.
	 */
	private VlanSyncUtil vlanSyncTask; 
	
	/**
	 * Injected by setter; uiEdit and uiDelete use it on every call.
	 */
	public void setVlanSyncTask(VlanSyncUtil vlanSyncTask) {
		this.vlanSyncTask = vlanSyncTask;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected UiData uiGetList(UiData data) {
		// The map carries numbers as strings; a missing or non-numeric entry makes the Integer
		// conversion throw before any lookup.
		Map<String, Object> dataMap = (Map<String, Object>)data.getData();
		int groupId = new Integer((String)dataMap.get("groupId"));
		List<Device> devices = (List<Device>)dataMap.get("devices");
		// startRow is 1-based, so row 1 is list index 0.
		int startRow = new Integer((String)dataMap.get("startRow"));
		int pageSize = new Integer((String)dataMap.get("vlanMgmtPageSize"));
		//init device ids
		List<Integer> deviceIds = new ArrayList<Integer>();
		// A null device list leaves deviceIds empty, so every group row is filtered out below and
		// an empty page with amount 0 comes back.
		if(devices != null) {
			for(Device device : devices) {
				deviceIds.add(device.getId());
			}
		}
		
		VlanMgmtPortInfoListBean result = new VlanMgmtPortInfoListBean();
		if(logger.isDebugEnabled()) logger.debug("Enter VlanMgmtPortInfoUITask,uiGetList..., group id: " + groupId);
		
		List<VlanGroup> vlanGroups = vlanDao.getByGroupIdGroupByDeviceIdAndStatusAndName(groupId);

		List<VlanMgmtPortInfoBean> list = new ArrayList<VlanMgmtPortInfoBean>();

		// Sorts the caller's own list in place; the page itself is taken from totalDevices, which
		// is sorted below.
		if(devices != null)
			sortDevicesByDeviceIp(devices);
		
		int maxSize;
		List<Device> totalDevices = new ArrayList<Device>();
		for(VlanGroup vlanGroup : vlanGroups) {
			Integer devId = vlanGroup.getdeviceid();
			
			if(devId == null)
				continue;
			
			Device dev = deviceDao.findById(Device.class, devId);
			
			// Devices that no longer exist, or that are not in the caller's list, are dropped, so
			// both the page and the amount cover only devices the caller passed in.
			if(dev == null || !(deviceIds.contains(devId))) 
				continue;
			
			// Duplicates are judged by Device.equals, so a device with several group rows appears
			// once.
			if(!(totalDevices.contains(dev))) 
				totalDevices.add(dev);
			
		}
		sortDevicesByDeviceIp(totalDevices);
		// End index (exclusive) of the page, capped by the list size. With 25 devices, startRow 11
		// and page size 10 it is 20, so indices 10 to 19 are shown; with 15 devices it is 15,
		// giving indices 10 to 14.
		maxSize = totalDevices.size() > (startRow + pageSize - 1) ? startRow + pageSize - 1 : totalDevices.size();
		if(logger.isDebugEnabled()) logger.debug("Enter VlanMgmtPortInfoUITask,uiGetList..., maxSize: " + maxSize + "--startRow:"+ startRow);
		
		for(int num = startRow - 1; num < maxSize; num ++) {
			Device singleDevice = totalDevices.get(num);
			// The first stored row for this device supplies the active flag; the device reached
			// totalDevices only through a group row, so this list is expected to be non-empty.
			List<VlanGroup> limitedVlangroups = vlanDao.getByGroupIdAndDevId(new Integer(groupId), singleDevice.getId());
			
			VlanMgmtPortInfoBean portInfoBean = new VlanMgmtPortInfoBean();
			getPortInfoBean(singleDevice, groupId, portInfoBean, limitedVlangroups.get(0));
			result.add(portInfoBean);
			
		}
		list = result.getPortInfoList();
		TableListBean tableListBean = new TableListBean();
		tableListBean.setList(list);
		// Amount is the filtered device count, not the page length, so the UI can work out the
		// number of pages.
		tableListBean.setAmount(totalDevices.size());
		
		// The payload is replaced, so the caller gets the table bean back in place of the request
		// map.
		data.setData(tableListBean);
		
		if(logger.isDebugEnabled()) logger.debug("Enter VlanMgmtPortInfoUITask,uiGetList..., end ");
		
		return data;
	}
	
	public void sortDevicesByDeviceIp(List<Device> devices) {
		Collections.sort(devices, new Comparator<Object>() {

			@Override
			public int compare(Object a, Object b) {
				Device devA = (Device)a;
				Device devB = (Device)b;
				
				String devIpA = devA.getDeviceIp();
				String devIpB = devB.getDeviceIp();
				
				return devIpA.compareTo(devIpB);
			}
			
		});	
	}
	
	/**
	 * Same string ordering as sortDevicesByDeviceIp, applied to built beans by their device IP.
	 */
	public void sortByDeviceIp(List<VlanMgmtPortInfoBean> portInfoBeans) {
		Collections.sort(portInfoBeans, new Comparator<Object>() {

			@Override
			public int compare(Object a, Object b) {
				VlanMgmtPortInfoBean portInfoBeanA = (VlanMgmtPortInfoBean)a;
				VlanMgmtPortInfoBean portInfoBeanB = (VlanMgmtPortInfoBean)b;
				
				String devIpA = portInfoBeanA.getDevIp();
				String devIpB = portInfoBeanB.getDevIp();
				
				return devIpA.compareTo(devIpB);
			}
			
		});	
	}

	@Override
	public UiData uiGet(UiData data) {
		VlanMgmtPortInfoBean portInfoBean = (VlanMgmtPortInfoBean)data.getData();
		int devId = portInfoBean.getDeviceId();
		int groupId = portInfoBean.getGroupId();
		if(logger.isDebugEnabled()) logger.debug("Enter VlanMgmtPortInfoUITask uiGet..., deviceId: " + devId + ", groupId: " + groupId);
		
		Device dev = deviceDao.findById(Device.class, devId);
		if (dev == null) {
			logger.debug("Device is null, devId: " + devId);
			return data;
		}

		// This row supplies the active flag that getPortInfoBean reads from its status, so the
		// query must find a row for this device.
		VlanGroup vlanGroup = vlanDao.getByGroupIdAndDeviceIdGroupByDeviceIdAndStatusAndName(groupId, devId);

		getPortInfoBean(dev, groupId, portInfoBean, vlanGroup);
		debugDetail(portInfoBean);
		return data;
	}

	@Override
	public UiData uiEdit(UiData data) {
		VlanMgmtPortInfoBean getFromUIBean = (VlanMgmtPortInfoBean)data.getData();

		int groupId = getFromUIBean.getGroupId();
		int deviceId = getFromUIBean.getDeviceId();
		boolean isActive = getFromUIBean.isActive();
		
		Device device = deviceDao.findById(Device.class, deviceId);
		// Only a device whose status is 1 is edited; any other status gives the edit error without
		// touching the device or the database.
		if(device.getDeviceStatus() == 1){
			List<VlanMgmtPortInfoDetailBean> detailList = getFromUIBean.getDetailList();

			if(logger.isDebugEnabled()) {
				logger.debug("Enter VlanMgmtPortInfoUITask uiEdit...");
				logger.debug("Edit Device Id: " + deviceId);
				logger.debug("Edit groupId Id: " + groupId);
				logger.debug("The device has total port: " + getFromUIBean.getTotalPort());
				logger.debug("The device vlan group is active: " + isActive);
				if(detailList != null) logger.debug("The detailList size: " + detailList.size());
			}
			List<VlanGroup> vlanGroups = vlanDao.getByGroupIdAndDevId(groupId, deviceId);
			if(vlanGroups == null || vlanGroups.isEmpty()) {
				logger.debug("The Vlan Group has already been deleted, you can not edit it......");
				data.setValidationResult(new ValidationResult(ErrorCode.VLAN_GROUP_NOT_EXIST));
				return data;
			}
	
			// Must run before hasChanged, because it sets each UI port's joined number, which
			// hasChanged compares with the stored join value.
			checkJoinedTagged(vlanGroups, detailList);
	
	
			//修改前检查编辑内容是否没有变化，相同的话，不做修改操作
			if(!hasChanged(vlanGroups, getFromUIBean)){
				if(logger.isDebugEnabled()) logger.debug("Nothing has changed, do nothing...");
				return data;
			}
			
			List<VlanGroup> removeGroups ;
			String vlanName = "";
			// Every stored row for this group and device is deleted before anything is sent to the
			// device. Replacement rows are saved only when both the join and tag writes succeed;
			// otherwise the edit's transaction is rolled back, which restores the deleted rows.
			if(vlanGroups != null && !vlanGroups.isEmpty()) {
				vlanName = vlanGroups.get(0).getname();
				vlanDao.deleteObjectAll(vlanGroups);
			}
			
			//create the vlan group in the device
			SnmpResponse snmpCeateVlanResponse = vlanSyncTask.CreateVlanGroup2Device(device.getDeviceIp() , device.getSnmp(), groupId);
			if(snmpCeateVlanResponse.errorStatus == 0)
			{
				logger.debug("\r\n=========Device VID not exist,create it=========\r\n" + groupId);
				if(isActive) {
					vlanSyncTask.SetVlanStatus2Device(device.getDeviceIp(), device.getSnmp(), groupId, "1");
				} else {
					vlanSyncTask.SetVlanStatus2Device(device.getDeviceIp(), device.getSnmp(), groupId, "2");
				}
				logger.debug("\r\n=========Device VID not exist,create it,set status=========\r\n" + isActive);
				vlanSyncTask.SetVlanName2Device(device.getDeviceIp(), device.getSnmp(), groupId, vlanName);
				logger.debug("\r\n=========Device VID not exist,create it,set name=========\r\n" + vlanName);
			}
			
			List<VlanMgmtPortInfoDetailBean> PortInfoList = new ArrayList<VlanMgmtPortInfoDetailBean>();
			
			// One entry per device port, with port p at index p - 1. Every port starts unjoined
			// with its tag flag set, and the tag flag in this list is the inverse of the UI's
			// tagged flag.
			for(int i = 1 ; i <=device.getPortNumber() ; i++)
			{
				VlanMgmtPortInfoDetailBean portInfo = new VlanMgmtPortInfoDetailBean();
				portInfo.setTagged(true);
				portInfo.setJoined(false);
				PortInfoList.add(portInfo);
			}
			
			removeGroups = new ArrayList<VlanGroup>();
			List<VlanGroup> newVlanGroups = new ArrayList<VlanGroup>();
			SnmpResponse snmpPVIDResponse = null;
			// A group with no member ports comes without a detail list.
			if (detailList == null) detailList = new ArrayList<VlanMgmtPortInfoDetailBean>();
			// Each UI port becomes a new row; its port must lie between 1 and the device's port
			// number, or the PortInfoList lookup throws.
			for (VlanMgmtPortInfoDetailBean detailBean : detailList) {
				if (logger.isDebugEnabled()) {
					logger.debug("Device id: " + deviceId);
					logger.debug("Group id: " + groupId);
					logger.debug("Port id: " + detailBean.getPort());
					logger.debug("Port is joined: " + detailBean.isJoined());
					logger.debug("Port is tagged: " + detailBean.isTagged());
					logger.debug("Port is JoinedNum: " + detailBean.getJoinedNum());
				}
				VlanGroup vlanGroup = new VlanGroup(deviceId, groupId, detailBean.getPort(), isActive, vlanName);
				vlanGroup.setportvlanjoin(detailBean.getJoinedNum());
				// Stored tagging is 1 for a tagged port and 0 otherwise.
				vlanGroup.setporttxtagging(detailBean.isTagged() ? 1 : 0);			
				if(detailBean.getJoinedNum() == 1)
				{	
					PortInfoList.get(detailBean.getPort() - 1).setJoined(true);
				}
				if(detailBean.isTagged()){
					PortInfoList.get(detailBean.getPort() - 1).setTagged(false);
				}
				
				// A port with joined number 2 is stored untagged and keeps its tag flag set. For
				// example, a UI-tagged port with joined number 2 first has the flag cleared above,
				// and then has it set again here.
				if(detailBean.getJoinedNum() == 2){
					PortInfoList.get(detailBean.getPort() - 1).setTagged(true);
					vlanGroup.setporttxtagging(0);
				}
				//NOTE: PVID should be set if mode is untagged and member
				if(detailBean.getJoinedNum() == 1 && detailBean.isTagged() == false )
				{
					//pvid.. set it to be the same as vid
					snmpPVIDResponse = vlanSyncTask.SetPVID2Device(device.getDeviceIp(), device.getSnmp(), detailBean.getPort(), String.valueOf(groupId));
					// The port's setting row takes the group id as its PVID but is saved only when
					// the device accepted the PVID write; findByPorts must return a row for the
					// port.
					List ports = new ArrayList();
					ports.add(detailBean.getPort());
					List<PortSetting> portSettingList = vlanDao.findByPorts(deviceId, ports);
					portSettingList.get(0).setpvid(groupId);
					if(snmpPVIDResponse.errorStatus == 0) 
						vlanDao.saveOrUpdatePortSetting(portSettingList);
				}
	
				// The first stored row for the same port is marked as replaced; stored rows not
				// matched here are carried over below.
				for (VlanGroup g : vlanGroups) {
					if (g.getport() == detailBean.getPort()) {
						removeGroups.add(g);
						break;
					}
				}
	
				newVlanGroups.add(vlanGroup);
			}
			

			// What remains are stored rows for ports the UI did not send, such as a port-0 row.
			// They are saved again as new rows, with the id cleared because the originals were
			// deleted. Join 1 and tagging 1 are reset to 0 and the new status is applied, while a
			// join value of 2 is kept.
			vlanGroups.removeAll(removeGroups);
			for (VlanGroup g : vlanGroups) {
				g.setId(null);
				// Port 0 has no entry in PortInfoList, so only real ports are reset to unjoined
				// with the tag flag set.
				if(g.getport() != 0)
				{
					PortInfoList.get(g.getport() - 1).setJoined(false);
					PortInfoList.get(g.getport() - 1).setTagged(true);
				}
				if(g.getportvlanjoin() == 1)
				{
					g.setportvlanjoin(0);
				}
				if(g.getporttxtagging() == 1)
				{
					g.setporttxtagging(0);
				}
				g.setstatus(isActive);
			}
			
			newVlanGroups.addAll(vlanGroups);
			
			logger.debug("-----------add by Dana, new VlanGroup size: " + newVlanGroups.size());
			
			//Set the JoinedBits and TaggedBits values
			String hexJoin = "";
			
			// Both bit strings are built from the same per-port list after the UI ports and the
			// carried-over ports have been applied.
			hexJoin = VlanPortJoinConvertor.getInstance().getHexValueFromUi(PortInfoList, device.getPortNumber());
			logger.debug("\n@@@@getHexValueFromUi,hexJoin = " + hexJoin);
			
			String hexTag = "";
	
			hexTag = VlanPortTagConvertor.getInstance().getHexValueFromUi(PortInfoList, device.getPortNumber());
			logger.debug("\n@@@@getHexValueFromUi,hexTag = " + hexTag);
			
			//set the values to the device
			//set group status, set PortJoinBits, set PortTagBits
			if(isActive) {
				vlanSyncTask.SetVlanStatus2Device(device.getDeviceIp(), device.getSnmp(), groupId, "1");
			} else {
				vlanSyncTask.SetVlanStatus2Device(device.getDeviceIp(), device.getSnmp(), groupId, "2");
			}
			
			SnmpResponse snmpJoinResponse = vlanSyncTask.SetVlanPortJoin2Device(device.getDeviceIp(), device.getSnmp(), groupId, hexJoin);
			SnmpResponse snmpTagResponse = vlanSyncTask.SetVlanPortTag2Device(device.getDeviceIp(), device.getSnmp(), groupId, hexTag);
			// The configuration is saved whether or not the bit writes succeeded.
			vlanSyncTask.saveConfiguration(device);
			
			// The rebuilt rows are saved only when both bit writes report errorStatus 0; otherwise
			// the edit error is set. The PVID, status and configuration writes already sent to the
			// device are not reverted in either case.
			if((snmpJoinResponse.errorStatus == 0) && (snmpTagResponse.errorStatus == 0))
			{
				if (newVlanGroups != null && !newVlanGroups.isEmpty()){
					vlanDao.saveObjectAll(newVlanGroups);
				}
			}
			else
			{
				// Needs an active Spring-managed transaction around uiEdit; without one, this call
				// throws.
				TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
				ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORT_EDIT_FALL);
				rt.setMessage("Edit Vlan Group Port Error!");
				data.setValidationResult(rt);
			}
		}else{
			
			ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_PORT_EDIT_FALL);
			rt.setMessage("Edit Vlan Group Port Error!");
			data.setValidationResult(rt);
		}
		return data;
	}

	@Override
	public UiData uiDelete(UiData data) {
		VlanGroup vlanGroup = (VlanGroup)data.getData();
		Device device = vlanDao.findById(Device.class, (vlanGroup.getdeviceid()));
		logger.debug("Delete VLAN Group, GroupId="+(vlanGroup.getgroupid()));
		// As in uiEdit, only a device whose status is 1 is touched; otherwise the delete error is
		// set.
		if(device.getDeviceStatus() == 1){
			// The create result is only logged; the delete response alone decides the outcome.
			SnmpResponse snmpCeateVlanResponse = vlanSyncTask.CreateVlanGroup2Device(device.getDeviceIp() , device.getSnmp(), vlanGroup.getgroupid());
			
			if(snmpCeateVlanResponse.errorStatus == 0)
			{
				logger.debug("\r\n=========Device VID not exist,create it=========\r\n" + vlanGroup.getgroupid());
			}
			SnmpResponse snmpResponse = vlanSyncTask.DeleteVlanGroup2Device(device.getDeviceIp() , device.getSnmp(), vlanGroup.getgroupid());
			
			// Saved before the delete response is checked, so this also runs when the delete
			// failed.
			vlanSyncTask.saveConfiguration(device);
			if(snmpResponse.errorStatus == 0)
			{
				if(logger.isDebugEnabled()) logger.debug("Enter VlanMgmtPortInfoUITask uiDelete..., groupId: " + vlanGroup.getgroupid() + ", deviceId: " + vlanGroup.getdeviceid());
				List<VlanGroup> vlanGroups = vlanDao.getByGroupIdAndDevId(vlanGroup.getgroupid(), vlanGroup.getdeviceid());
				// If the rows are already gone, the call returns with no error set, even though
				// the device delete succeeded.
				if(vlanGroups == null || vlanGroups.isEmpty()) {
					logger.debug("The device has already been deleted from vlan group, you can not delete it......");
					return data;
				}
				vlanDao.deleteObjectAll(vlanGroups);
			}
			else
			{
				ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_DELETE_FALL);
				rt.setMessage("Delete Vlan Group Error!");
				data.setValidationResult(rt);
			}
		}
		else{
			
			ValidationResult rt = new ValidationResult(ErrorCode.VLAN_GROUP_DELETE_FALL);
			rt.setMessage("Delete Vlan Group Error!");
			data.setValidationResult(rt);
		}
		return data;
	}

	/**
	 * Adjusts the UI port beans in place against the stored rows. Each port's joined number
	 * becomes 1 if the UI marks it joined, otherwise 0, unless a stored row for that port holds a
	 * join value other than 1, which is then kept: stored 2 with the UI unjoined gives 2, and
	 * stored 2 with the UI joined gives 1. A port that is tagged but unjoined in the UI, with
	 * stored join 2, has its tagged flag cleared. If either list is empty nothing changes.
	 */
	private void checkJoinedTagged(List<VlanGroup> getFromDBs, List<VlanMgmtPortInfoDetailBean> getFromUIs) {
		if(getFromDBs == null || getFromDBs.isEmpty()) return;
		if(getFromUIs == null || getFromUIs.isEmpty()) return;

		for (VlanMgmtPortInfoDetailBean getFromUI : getFromUIs) {
			boolean getFromUITagged = getFromUI.isTagged();
			boolean getFromUIJoined =getFromUI.isJoined();
			logger.debug("--------add by Dana, port: " + getFromUI.getPort() + ", ui joined: " + getFromUIJoined + ", ui tagged: " + getFromUITagged);
			
			if(getFromUIJoined) {
				getFromUI.setJoinedNum(1);
			} else {
				getFromUI.setJoinedNum(0);
			}
			for (VlanGroup getFromDB : getFromDBs) {
				int getFromDBJoined = getFromDB.getportvlanjoin();
				
				if(getFromUI.getPort() == getFromDB.getport()) {
					logger.debug("--------add by Dana, ui joined: " + getFromUIJoined + ", db joined: " + getFromDBJoined);
					if(!getFromUIJoined && getFromDBJoined != 1){
						getFromUI.setJoinedNum(getFromDBJoined);
					}
					break;
				}
			}
			
			if(getFromUITagged &&!getFromUIJoined) {
				for (VlanGroup getFromDB : getFromDBs) {
					if(getFromUI.getPort() == getFromDB.getport()) {
						logger.debug("--------add by Dana, db join: " + getFromDB.getportvlanjoin());
						if(getFromDB.getportvlanjoin() == 2) {
							getFromUI.setTagged(false);
						} 
						break;
					}
				}
			}
		}
	}

	/**
	 * Reports whether the UI bean differs from the stored rows, comparing status against the first
	 * row and then port membership. With no rows it returns false. With an empty UI port list it
	 * returns false only when the one stored row has port 0. Otherwise a count mismatch, a stored
	 * port missing from the UI, or a differing tagging or joined number counts as a change.
	 */
	private boolean hasChanged(List<VlanGroup> vlanGroups, VlanMgmtPortInfoBean getFromUIBean) {
		boolean changed = true;

		if(vlanGroups == null || vlanGroups.isEmpty()) return !changed;

		VlanGroup vlanGroup = vlanGroups.get(0);

		if((!vlanGroup.getstatus() && getFromUIBean.isActive())
				|| (vlanGroup.getstatus() && !getFromUIBean.isActive())) return changed;


		List<VlanMgmtPortInfoDetailBean> detailList = getFromUIBean.getDetailList();
		if(detailList == null || detailList.isEmpty()) {

			// The condition reduces to exactly one row whose port is 0.
			if(vlanGroups.size() == 1 &&
					!(vlanGroups.size() == 1 && vlanGroups.get(0).getport() != 0 )) {
				changed = false;
			}

			return changed;
		}

		if(vlanGroups.size() != detailList.size()) return changed;

		for (VlanGroup v : vlanGroups) {
			boolean hasPort = false;
			for (VlanMgmtPortInfoDetailBean d : detailList) {
				if(v.getport() == d.getPort()) {
					// Tagging values other than 0 and 1 never count as a difference; the joined
					// number compared is the one checkJoinedTagged set.
					if((v.getporttxtagging() == 0 && d.isTagged()) ||
							(v.getporttxtagging() == 1 && !d.isTagged()) ||
							(v.getportvlanjoin() != d.getJoinedNum())) return changed;

					hasPort = true;
				}
			}
			if(!hasPort) return changed;
		}

		changed = false;

		return changed;
	}

	/**
	 * Fills the bean with the device's identity, the active flag from the given row's status, and
	 * a grid of port details built from the device's port settings, DOZEN per row. With 26
	 * settings, two full rows hold settings 0 to 23, and a third holds 24 and 25 followed by 10
	 * nulls, so every row has exactly 12 entries.
	 */
	private void getPortInfoBean(Device dev, Integer groupId, VlanMgmtPortInfoBean portInfoBean, VlanGroup vlanGroup) {
		Integer devId = dev.getId();
		String deviceName = dev.getDisplayName();
		portInfoBean.setDeviceId(devId);
		portInfoBean.setDevIp(dev.getDeviceIp());
		portInfoBean.setName(deviceName+"("+dev.getDeviceIp()+")");
		portInfoBean.setActive(false);
		if(vlanGroup.getstatus())
			portInfoBean.setActive(true);
		List<PortSetting> portSettings = vlanDao.findAllPortSetting(devId);
		
		// The total comes from stored port settings, not from the device's port number that uiEdit
		// uses.
		portInfoBean.setTotalPort(portSettings.size());

		// Rows with port 0 are left out so they never match a port.
		List<VlanGroup> subVlanGroups = getVlanGroupByGroupIdAndDeviceId(groupId, devId);
		int portInfoDozenListSize = portSettings.size() / DOZEN;
		
		if(logger.isDebugEnabled()) logger.debug("Device id: " + devId +", portSetting size: " + portSettings.size() + ", portInfoDozenListSize: " + portInfoDozenListSize);
		
		for(int i = 0; i < portInfoDozenListSize; i ++) {
			VlanMgmtPortInfoDozenBean dozenBean = new VlanMgmtPortInfoDozenBean();
			portInfoBean.add(dozenBean);
			for(int j = 0; j < DOZEN; j ++) {
				dozenBean.add(getPortInfoDetailInfo(portSettings.get(i * DOZEN + j), subVlanGroups));
			}
		}

		if(portSettings.size() % DOZEN != 0) {
			VlanMgmtPortInfoDozenBean dozenBean = new VlanMgmtPortInfoDozenBean();
			portInfoBean.add(dozenBean);
			for(int i = portInfoDozenListSize * DOZEN; i < portSettings.size(); i ++) {
				dozenBean.add(getPortInfoDetailInfo(portSettings.get(i), subVlanGroups));
			}
			int remain = (DOZEN - (portSettings.size() - portInfoDozenListSize * DOZEN));
			// pad the last dozen with null entries
			if(remain != 0) {
				for (int i = 0; i < remain; i++) {
					dozenBean.add(null);
				}
			}
		}
	}

	/**
	 * Logs every bean of a list payload at debug level; data must hold a VlanMgmtPortInfoListBean.
	 */
	private void debug(UiData data) {
		if(logger.isDebugEnabled()) {
			VlanMgmtPortInfoListBean result = (VlanMgmtPortInfoListBean)data.getData();

			List<VlanMgmtPortInfoBean> portInfoList = result.getPortInfoList();
			if(portInfoList == null || portInfoList.isEmpty()) logger.debug("PortInfoList is null!");

			for (VlanMgmtPortInfoBean portInfoBean : portInfoList) {
				debugDetail(portInfoBean);
			}
		}
	}

	/**
	 * Logs the name, the active flag and each non-null port entry, numbering the dozens from 1;
	 * null entries are the padding added by getPortInfoBean and are skipped.
	 */
	private void debugDetail(VlanMgmtPortInfoBean portInfoBean) {
		logger.debug("Port info, Name: " + portInfoBean.getName());
		logger.debug("Port info, Active: " + portInfoBean.isActive());

		List<VlanMgmtPortInfoDozenBean> portInfoDozenList = portInfoBean.getPortInfoDozenList();
		if(portInfoDozenList == null || portInfoDozenList.isEmpty()) logger.debug("Port info dezen list is null!");

		int i = 1;
		for (VlanMgmtPortInfoDozenBean dozenBean : portInfoDozenList) {
			logger.debug("------" + i + "------");
			List<VlanMgmtPortInfoDetailBean> portInfoDetailList = dozenBean.getPortInfoDetailList();
			if(portInfoDetailList == null || portInfoDetailList.isEmpty()) logger.debug("Port Info detail list is null!");
			
			for (VlanMgmtPortInfoDetailBean detailBean : portInfoDetailList) {
				if(detailBean != null) {
					logger.debug("Port id: " + detailBean.getPort() + ", isNotMember: " + detailBean.isNotMember() 
							+", isTagged: " + detailBean.isTagged() + ", isJoined: " + detailBean.isJoined());
				}
			}
			i ++;
		}
	}

	/**
	 * Returns the stored rows for the group and device without those whose port is 0, so only rows
	 * for real ports reach the per-port lookup.
	 */
	private List<VlanGroup> getVlanGroupByGroupIdAndDeviceId(int groupId, int devId) {
		List<VlanGroup> subVlanGroups = vlanDao.getByGroupIdAndDevId(groupId, devId);
		List<VlanGroup> deleteGroups = new ArrayList<VlanGroup>();
		if(subVlanGroups != null && !subVlanGroups.isEmpty()) {
			for (VlanGroup v : subVlanGroups) {
				if(v.getport() == 0) deleteGroups.add(v);
			} 
		}
		if(deleteGroups != null && !deleteGroups.isEmpty()) subVlanGroups.removeAll(deleteGroups);

		return subVlanGroups;
	}

	/**
	 * Builds one port's display state from the first stored row with the same port index: tagged
	 * when its tagging is 1, joined when its join value is 1. The port counts as a member only if
	 * one of these holds, so a row with join 2 and tagging 0, or no row at all, leaves it marked
	 * as not a member.
	 */
	private VlanMgmtPortInfoDetailBean getPortInfoDetailInfo(PortSetting portSetting, List<VlanGroup> subVlanGroups) {
		VlanMgmtPortInfoDetailBean detailInfo = new VlanMgmtPortInfoDetailBean();
		detailInfo.setPort(portSetting.getindex());

		Boolean notMember = true;

		detailInfo.setJoined(false);
		detailInfo.setTagged(false);

		for (VlanGroup v : subVlanGroups) {
			if(v.getport() == portSetting.getindex()) {
				if(v.getporttxtagging() == 1) {
					notMember = false;
					detailInfo.setTagged(true);
				}

				if(v.getportvlanjoin() == 1) {
					notMember = false;
					detailInfo.setJoined(true);

					if(v.getporttxtagging() == 1) detailInfo.setTagged(true);
				}
				
				break;
			}
		}

		detailInfo.setNotMember(notMember);
		
		return detailInfo;
	}

	@Override
	protected UiData customOperation(UiData data) {
		if(data.getOpType() == OpType.OP_VLAN_DEVICE) {
			Device device = vlanDao.findById(Device.class, data.getDeviceId());
			data.setData(device);
		}
		return data;
	}
	
	/**
	 * Injected by setter and used by every UI operation.
	 */
	public void setVlanDao(VlanDao vlanDao) {
		this.vlanDao = vlanDao;
	}
	
	/**
	 * Injected by setter; used by uiGetList, uiGet and uiEdit.
	 */
	public void setDeviceDao(DeviceMgmtDao deviceDao) {
		this.deviceDao = deviceDao;
	}
	
}
