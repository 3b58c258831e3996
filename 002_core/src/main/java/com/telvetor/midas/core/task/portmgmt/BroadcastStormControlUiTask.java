/*
 * Backs the broadcast storm control screen for a device's ports. A list request loads the
 * BroadcastSetScalar by device id through dao2. It queues the device for urgent resync when its
 * stored rows are missing or fewer than the device's ports. Edits pass the posted scalar into the
 * inherited SNMP set flow. Copy requests convert destination port numbers into
 * BroadcastStormControl row ids, and update saves through dao. Edit and copy outcomes are logged
 * to systemLog under Port Management.
 */
package com.telvetor.midas.core.task.portmgmt;

import com.telvetor.midas.core.dao.BroadcastSetScalarDao;
import com.telvetor.midas.core.dao.BroadcastStormControlDao;
import com.telvetor.midas.core.dao.DBSyncUrgentQueueDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.portmgmt.BroadcastSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BroadcastStormControl;
import com.telvetor.midas.core.pojo.portmgmt.CopyBean;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.OpType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BroadcastStormControlUiTask extends AbstractSnmpSetUiTask {

	private static final Logger logger = LoggerFactory
			.getLogger(BroadcastStormControlUiTask.class);

	private BroadcastStormControlDao dao;
	private BroadcastSetScalarDao dao2;
	private DBSyncUrgentQueueDao urgentSyncQueuedao;

	public void setDao(BroadcastStormControlDao dao) {
		this.dao = dao;
	}

	public void setDao2(BroadcastSetScalarDao dao2) {
		this.dao2 = dao2;
	}

	public void setUrgentSyncQueuedao(DBSyncUrgentQueueDao urgentSyncQueuedao) {
		this.urgentSyncQueuedao = urgentSyncQueuedao;
	}

	public DBSyncUrgentQueueDao getUrgentSyncQueuedao() {
		return urgentSyncQueuedao;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		int deviceid = data.getDeviceId();
		BroadcastSetScalar bean = dao2.findByDeviceId(deviceid);
		List<BroadcastStormControl> allSettings=bean.getSettings();
		Device device=devDao.findById(Device.class, deviceid);
		if(device != null){
			int totalports=device.getPortNumber();
			// Resync is queued when the list is null, empty or shorter than the port count; 16
			// stored rows on a 28-port device trigger it. With no device record nothing is queued,
			// yet the scalar is still placed in the response.
			if(allSettings == null || allSettings.isEmpty() ||
			   allSettings.size() < totalports){			
			   addUnSyncItemToQueue(data,urgentSyncQueuedao,device);
			}
		}
		data.setData(bean);
		return data;
	}

	@Override
	protected UiData uiEdit(UiData data) {
		// Posted data must be a BroadcastSetScalar. It is cast before the set action is looked up.
		BroadcastSetScalar setting = (BroadcastSetScalar) data.getData();
		this.lookupSnmpSetAction(data);
		processSnmpResult(data, setting, (byte) 1);
		return data;
	}

	protected Object customOperation(UiData uiData) {
		this.lookupSnmpSetAction(uiData);
		int opType = uiData.getOpType();
		// 105: copy operation
		if (opType == OpType.OP_COPY) {

			CopyBean bean = (CopyBean) uiData.getData();
			// Parsing the port numbers first lets findByPorts return only this device's
			// destination rows.
			bean.convertPort();
			logger.debug("********copy*********" + bean);
			List<BroadcastStormControl> destPorts = dao.findByPorts(
					uiData.getDeviceId(), bean.getDestPorts());
			logger.debug("********dest*********" + destPorts.size());
			String portIds = "";
			// Ids are comma-joined without a leading comma, so rows 4 and 6 give "4,6". An empty
			// result leaves an empty string.
			for (BroadcastStormControl port : destPorts) {
				if ("".equals(portIds)) {
					portIds = port.getId().toString();
				} else {
					portIds += "," + port.getId().toString();
				}
			}
			// A new CopyBean parses the id string, and the parsed list's toString replaces the
			// request data sent back.
			CopyBean convertedBean = new CopyBean();
			convertedBean.setDestPortValue(portIds);
			convertedBean.convertPort();
			uiData.setData(convertedBean.getDestPorts().toString());
			return uiData;
		} else {
			return super.customOperation(uiData);
		}
	}

	/**
	 * Fixed codes for this task's copy and edit failures, distinct from the other port tasks.
	 */
	protected int getCopyFailErrorCode() {
		return 10105;
	}

	protected int getEditFailErrorCode() {
		return 10104;
	}

	protected void update(Object setting) {
		dao.update(setting);
	}

	@Override
	protected void addCopyLog(Device devFromDB, int source, int dest,
			String userName, boolean isSuccess) {
		// Logs only for a stored device with a non-empty display name and IP. The arguments are
		// name, IP, source port, destination port and user, and isSuccess chooses the success or
		// fail key.
		if (devFromDB != null && devFromDB.getDisplayName() != null && !devFromDB.getDisplayName().equals("")
				&& devFromDB.getDeviceIp() != null && !devFromDB.getDeviceIp().equals("")) {
			String args[] = new String[5];
			args[0] = devFromDB.getDisplayName();
			args[1] = devFromDB.getDeviceIp();
			args[2] = String.valueOf(source);
			args[3] = String.valueOf(dest);
			args[4] = userName;
			String msg = MessageI18NUtils.getMessage("port_broadcast_storm_control_copy_success", args);
			if (!isSuccess) {
				msg = MessageI18NUtils.getMessage("port_broadcast_storm_control_copy_fail", args);
			}
			systemLog.info("Port Management", "Broadcast Storm Control Copy", msg);
		}
	}

	@Override
	protected void addSetLog(Device devFromDB, String userName,
			boolean isSuccess) {
		// Same guard as the copy log. The edit message carries name, IP and user.
		if (devFromDB != null && devFromDB.getDisplayName() != null && !devFromDB.getDisplayName().equals("")
				&& devFromDB.getDeviceIp() != null && !devFromDB.getDeviceIp().equals("")) {
			String args[] = new String[3];
			args[0] = devFromDB.getDisplayName();
			args[1] = devFromDB.getDeviceIp();
			args[2] = userName;
			String msg = MessageI18NUtils.getMessage("port_broadcast_storm_control_edit_success", args);
			if (!isSuccess) {
				msg = MessageI18NUtils.getMessage("port_broadcast_storm_control_edit_fail", args);
			}
			systemLog.info("Port Management", "Broadcast Storm Control Edit", msg);
		}		
	}

}
