/*
 * Serves the basic port settings screen and a single-device lookup. List requests read the
 * BasicSetScalar through dao2 and queue an urgent resync when its per-port rows do not cover the
 * device's port count. The single-device request returns the Device with its port management
 * support flag filled in by deviceMgmt. Edits and copies go through the inherited SNMP set flow;
 * copies first map destination port numbers to BasicSetting row ids, and update persists through
 * dao. The log methods write to the systemLog field from the base class, so it must be set before
 * edits or copies report results.
 */
package com.telvetor.midas.core.task.portmgmt;

import com.telvetor.midas.core.dao.BasicSetScalarDao;
import com.telvetor.midas.core.dao.BasicSettingDao;
import com.telvetor.midas.core.dao.DBSyncUrgentQueueDao;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.portmgmt.BasicSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BasicSetting;
import com.telvetor.midas.core.pojo.portmgmt.CopyBean;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.startup.DeviceMgmtInit;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.OpType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BasicSettingUiTask extends AbstractSnmpSetUiTask {

	private static final Logger logger = LoggerFactory
			.getLogger(BasicSettingUiTask.class);

	private BasicSettingDao dao;
	private BasicSetScalarDao dao2;
	private DeviceMgmtInit deviceMgmt;
	private DBSyncUrgentQueueDao urgentSyncQueuedao;

	public void setDao(BasicSettingDao dao) {
		this.dao = dao;
	}

	public void setDao2(BasicSetScalarDao dao2) {
		this.dao2 = dao2;
	}

	public void setDeviceMgmt(DeviceMgmtInit deviceMgmt) {
		this.deviceMgmt = deviceMgmt;
	}
	
	public void setUrgentSyncQueuedao(DBSyncUrgentQueueDao urgentSyncQueuedao) {
		this.urgentSyncQueuedao = urgentSyncQueuedao;
	}

	public DBSyncUrgentQueueDao getUrgentSyncQueuedao() {
		return urgentSyncQueuedao;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		int deviceId = data.getDeviceId();
		BasicSetScalar scalar = dao2.findBasicSettingByDeviceId(deviceId);
		List<BasicSetting> allSettings=scalar.getSettings();
		// Logs zero for a null list, so this debug line does not fail when settings are missing.
		logger.debug("Get Basic Scalar size: " + (allSettings == null ? 0 : allSettings.size()));
		Device device=devDao.findById(Device.class, deviceId);
		if(device != null){
			int totalports=device.getPortNumber();
			// A resync is queued when the stored list is null, empty or shorter than the port
			// count, such as 8 stored rows on a 10-port device. An unknown device skips queueing,
			// but the scalar is still returned.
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
		// The cast requires the posted data to be a BasicSetScalar. The same object is then passed
		// on to processSnmpResult.
		BasicSetScalar setting = (BasicSetScalar) data.getData();
		this.lookupSnmpSetAction(data);
		processSnmpResult(data, setting, (byte) 1);
		return data;
	}

	@Override
	protected UiData uiGet(UiData data) {
		Integer devId = data.getDeviceId();
		logger.debug("---------devId: "+devId);
		Device devFromDB = devDao.findById(Device.class, devId);
		// Support is computed on each request from the stored device and written onto that Device
		// instance. The returned object therefore carries the flag without a separate entry in
		// UiData.
		boolean supportPortMgmt=deviceMgmt.supportPortMgmt(devFromDB);	
		devFromDB.setSupportPortMgmt(supportPortMgmt);
		data.setData(devFromDB);
		return data;
	}
	
	protected Object customOperation(UiData uiData){
			this.lookupSnmpSetAction(uiData);
			int opType = uiData.getOpType();
			// 105: copy operation
			if (opType == OpType.OP_COPY) {
				CopyBean bean = (CopyBean) uiData.getData();
				// The incoming bean's port numbers are parsed before findByPorts, so only this
				// device's destination rows are fetched.
				bean.convertPort();
				logger.debug("********copy*********"+bean);
				List<BasicSetting> destPorts=dao.findByPorts(uiData.getDeviceId(),bean.getDestPorts());
				logger.debug("********dest*********"+destPorts.size());
				String portIds="";
				// Builds a comma list of row ids, the first without a leading comma. For example,
				// ids 3 and 5 give "3,5".
				for(BasicSetting port:destPorts){  		 
					if("".equals(portIds)){
						portIds=port.getId().toString();
					}else{
					    portIds += ","+port.getId().toString();
					}
				}				
				// A second CopyBean parses the id list, and that list's toString becomes the
				// request data returned to the caller.
				CopyBean convertedBean = new CopyBean();
				convertedBean.setDestPortValue(portIds);
				convertedBean.convertPort();
				uiData.setData(convertedBean.getDestPorts().toString());			
				return uiData;
			}else{
				return super.customOperation(uiData);
			}		
	}

	/**
	 * These overrides read and write the base class's devDao field, which uiGetList and uiGet use
	 * for device lookups.
	 */
	@Override
	public DeviceMgmtDao getDevDao() {
		return devDao;
	}

	@Override
	public void setDevDao(DeviceMgmtDao devDao) {
		this.devDao = devDao;
	}
	
	/**
	 * Task-specific failure codes for edit and copy, distinct from the other port tasks' codes.
	 */
	protected int getEditFailErrorCode(){
		return 10100;
	}
	
	protected int getCopyFailErrorCode(){
		return 10101;
	}
	
	protected void update(Object setting){
		dao.update(setting);
	}

	@Override
	protected void addCopyLog(Device devFromDB, int source, int dest,
			String userName, boolean isSuccess) {
			
			// Logs only for a stored device with a non-empty display name and IP. The five
			// arguments are name, IP, source port, destination port and user, and isSuccess
			// selects between the copy success and fail keys.
			if (devFromDB != null && devFromDB.getDisplayName() != null && 
			!devFromDB.getDisplayName().equals("") && 
			devFromDB.getDeviceIp() != null && !devFromDB.getDeviceIp().equals("")) {
				String args[] = new String[5];
				args[0] = devFromDB.getDisplayName();
				args[1] = devFromDB.getDeviceIp();
				args[2] = String.valueOf(source);
				args[3] = String.valueOf(dest);
				args[4] = userName;
				
				String msg = MessageI18NUtils.getMessage("port_bacic_setting_copy_success", args);			
				if (!isSuccess) {
					msg = MessageI18NUtils.getMessage("port_bacic_setting_copy_fail", args);
				}
				systemLog.info("Port Management", "Basic Setting Copy", msg);	
				}
	}

	@Override
	protected void addSetLog(Device devFromDB, String userName,
			boolean isSuccess) {
		// Uses the same guard as the copy log. The edit message carries name, IP and user only.
		if (devFromDB != null && devFromDB.getDisplayName() != null && ! devFromDB.getDisplayName().equals("") 
				&& devFromDB.getDeviceIp() != null && !devFromDB.getDeviceIp().equals("")) {
			String args[] = new String[3];
			args[0] = devFromDB.getDisplayName();
			args[1] = devFromDB.getDeviceIp();
			args[2] = userName;
			
			String msg = MessageI18NUtils.getMessage("port_bacic_setting_edit_success", args);			
			if (!isSuccess) {
				msg = MessageI18NUtils.getMessage("port_bacic_setting_edit_fail", args);
			}
			systemLog.info("Port Management", "Basic Setting Edit", msg);	
			}		
	}

	/**
	 * Accessors for the systemLog field from the base class, which both log methods write to.
	 */
	public SystemLog getSystemLog() {
		return systemLog;
	}

	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}
	
}
