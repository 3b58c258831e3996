/*
 * Handles the bandwidth control screen for a device's ports. A list request loads the device's
 * BandwidthSetScalar from dao2. When the stored per-port rows fall short of the device's port
 * count, it queues the device for urgent resync through urgentSyncQueuedao. Edits hand the posted
 * scalar to the inherited SNMP set flow. Copy requests first translate destination port numbers
 * into BandwidthControl row ids, and update writes a setting back through dao. The request paths
 * read these injected DAOs, so the setters must be called before any request is served.
 */
package com.telvetor.midas.core.task.portmgmt;

import com.telvetor.midas.core.dao.BandwidthControlDao;
import com.telvetor.midas.core.dao.BandwidthSetScalarDao;
import com.telvetor.midas.core.dao.DBSyncUrgentQueueDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthControl;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.CopyBean;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.OpType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BandwidthControlUiTask extends AbstractSnmpSetUiTask {

	private static final Logger logger = LoggerFactory
			.getLogger(BandwidthControlUiTask.class);
	private BandwidthControlDao dao;
	private SystemLog systemLog;
	private BandwidthSetScalarDao dao2;
	private DBSyncUrgentQueueDao urgentSyncQueuedao;

	public void setDao(BandwidthControlDao dao) {
		this.dao = dao;
	}

	public void setDao2(BandwidthSetScalarDao dao2) {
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
		// The scalar is always returned as the response data, whether or not a resync gets queued
		// below.
		BandwidthSetScalar scalar = dao2.findBandwidthByDeviceId(deviceid);
		List<BandwidthControl> allSettings=scalar.getSettings();
		logger.debug("**********Get bandwidth control**********" + scalar);
		Device device=devDao.findById(Device.class, deviceid);
		if(device != null){
			int totalports=device.getPortNumber();
			// A resync is requested when the stored list is null, empty or shorter than the port
			// count. For example, a 24-port device with 20 stored rows is queued. If no device
			// record is found, nothing is queued.
			if(allSettings == null || allSettings.isEmpty() ||
			   allSettings.size() < totalports){			
			   addUnSyncItemToQueue(data,urgentSyncQueuedao,device);
			}
		}
		data.setData(scalar);
		return data;
	}

	@Override
	protected UiData uiEdit(UiData data) {
		logger.debug("**************edit port bandwidth control**********");
		this.lookupSnmpSetAction(data);
		// The posted data must already be a BandwidthSetScalar, or this cast fails before
		// processSnmpResult is reached.
		BandwidthSetScalar setting = (BandwidthSetScalar) data.getData();
		processSnmpResult(data, setting, (byte) 1);
		return data;	
	}
		
	protected Object customOperation(UiData uiData) {
		this.lookupSnmpSetAction(uiData);
		int opType = uiData.getOpType();
		// 105: copy operation
		if (opType == OpType.OP_COPY) {

			CopyBean bean = (CopyBean) uiData.getData();
			// The incoming bean's port numbers are parsed first so that findByPorts fetches only
			// this device's destination rows.
			bean.convertPort();
			logger.debug("********copy*********" + bean);
			List<BandwidthControl> destPorts = dao.findByPorts(
					uiData.getDeviceId(), bean.getDestPorts());
			logger.debug("********dest*********" + destPorts.size());
			String portIds = "";
			// Joins the row ids with commas, with no leading comma. Rows with ids 7, 9 and 12 give
			// "7,9,12", and an empty result leaves an empty string.
			for (BandwidthControl port : destPorts) {
				if ("".equals(portIds)) {
					portIds = port.getId().toString();
				} else {
					portIds = portIds + "," + port.getId().toString();
				}
			}
			// A fresh CopyBean parses the id string back into a list. That list's toString
			// replaces the request data, so the caller gets row ids rather than port numbers.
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
	 * These are fixed codes for this task's copy and edit failures. They differ from the codes
	 * returned by the other port tasks.
	 */
	protected int getCopyFailErrorCode() {
		return 10103;
	}

	protected int getEditFailErrorCode() {
		return 10102;
	}

	/**
	 * Persists the given object through BandwidthControlDao as is; this method does no type check.
	 */
	protected void update(Object setting) {
		dao.update(setting);
	}
	
	public SystemLog getSystemLog() {
		return systemLog;
	}

	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}
	@Override
	protected void addCopyLog(Device devFromDB, int source, int dest,
			String userName, boolean isSuccess) {
		// Nothing is logged unless the device exists and has both a non-empty display name and a
		// non-empty IP. The message arguments are display name, IP, source port, destination port
		// and user. isSuccess picks the success or fail message key.
		if (devFromDB != null && devFromDB.getDisplayName() != null && !devFromDB.getDisplayName().equals("")
				&& devFromDB.getDeviceIp() != null && !devFromDB.getDeviceIp().equals("")) {
			String args[] = new String[5];
			args[0] = devFromDB.getDisplayName();
			args[1] = devFromDB.getDeviceIp();
			args[2] = String.valueOf(source);
			args[3] = String.valueOf(dest);
			args[4] = userName;
			String msg = MessageI18NUtils.getMessage("port_bandwidth_control_copy_success", args);
			if (!isSuccess) {
				msg = MessageI18NUtils.getMessage("port_bandwidth_control_copy_fail", args);
			}
			systemLog.info("Port Management", "Bandwidth Control Copy", msg);
		}
	}

	@Override
	protected void addSetLog(Device devFromDB, String userName, boolean isSuccess) {
		// Uses the same guard as the copy log. The edit message takes only display name, IP and
		// user.
		if (devFromDB != null && devFromDB.getDisplayName() != null && !devFromDB.getDisplayName().equals("")
				&& devFromDB.getDeviceIp() != null && !devFromDB.getDeviceIp().equals("")) {
			String args[] = new String[3];
			args[0] = devFromDB.getDisplayName();
			args[1] = devFromDB.getDeviceIp();
			args[2] = userName;
			String msg = MessageI18NUtils.getMessage("port_bandwidth_control_edit_success", args);
			if (!isSuccess) {
				msg = MessageI18NUtils.getMessage("port_bandwidth_control_edit_fail", args);
			}
			systemLog.info("Port Management", "Bandwidth Control Edit", msg);
		}
	}
}
