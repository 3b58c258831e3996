/*
 * Serves scheduled firmware-upgrade UI requests by casting the inherited service to
 * ScheduleFirmwareUpgradeManager and passing each operation to it. List, add, edit, delete and get
 * hand the UiData to the manager and return what it gives back. customOperation maps six extra op
 * types to model, firmware and device lookups and sends any other op type to the base class. The
 * model and ID firmware lookups take the FirmwareUpgradeBean out of the UiData, pass it to the
 * manager and put the result back into the same UiData.
 */
package com.telvetor.midas.core.task.firmwareupgrade;

import com.telvetor.midas.core.bean.firmwareupgrade.FirmwareUpgradeBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.firmwareupgrade.Firmware;
import com.telvetor.midas.core.service.firmwareupgrade.ScheduleFirmwareUpgradeManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmwareUpgradeTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(FirmwareUpgradeTask.class);

	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("FirmwareUpgradeTask uiGetList................");
		ScheduleFirmwareUpgradeManager manager = (ScheduleFirmwareUpgradeManager) service;
		// The cast and the getSidx call assume the UiData carries a non-null FirmwareUpgradeBean.
		FirmwareUpgradeBean bean = (FirmwareUpgradeBean) data.getData();
		// Only a sort column equal to status selects the manager's status query; a null or any
		// other sort column uses the general schedule query.
		if(bean.getSidx()!= null && bean.getSidx().equals("status")){
			bean = manager.getAllScheduleByStatus(bean);
		}else{
			bean = manager.getAllSchedule(bean);
		}
		data.setData(bean);
		return data;
	}
	@Override
	protected UiData uiAdd(UiData data) {
		logger.debug("FirmwareUpgradeTask uiAdd................");
		ScheduleFirmwareUpgradeManager manager = (ScheduleFirmwareUpgradeManager) service;
		data = manager.add(data);
		return data;

	}
	@Override
	protected UiData uiEdit(UiData data) {
		logger.debug("FirmwareUpgradeTask uiEdit................");
		ScheduleFirmwareUpgradeManager manager = (ScheduleFirmwareUpgradeManager) service;
		data = manager.edit(data);
		return data;
	}
	@Override
	protected UiData uiDelete(UiData data) {
		logger.debug("FirmwareUpgradeTask uiDelete................");
		ScheduleFirmwareUpgradeManager manager = (ScheduleFirmwareUpgradeManager) service;
		data = manager.delete(data);
		return data;
	}
	@Override
	protected Object customOperation(UiData uiData) {
		int optype = uiData.getOpType();
		// Branches are tested in order, so if two tested op values were equal only the first would
		// ever run. Op type 3 is written as a number rather than an OpType constant.
		if(optype == 3){
			return uiGetModels(uiData);
		} else if(optype== OpType.OP_FIRMWARE_GET_FIRMWARE_BY_MODULE)
		{
			return uiGetFirmwareByModel(uiData);
		}else if(optype==OpType.OP_FIRMWARE_GET_DEVICElIST)
		{
			return uiGetDeviceList(uiData);
		}else if(optype== OpType.OP_GET)
		{
			// OP_GET is routed here to the uiGet override below, not to the base class.
			return uiGet(uiData);
		}else if(optype== OpType.OP_FIRMWARE_GET_DEVICElIST_BY_NAME)
		{
			return uiGetDevicesByName(uiData);
		}else if(optype == OpType.OP_FIRMWARE_GET_FIRMWARE_BY_ID){
			return uiGetFirmwareByID(uiData);
		}

		return super.customOperation(uiData);
	}
	@Override
	protected UiData uiGet(UiData data) {
		logger.debug("FirmwareUpgradeTask uiGet................");
		ScheduleFirmwareUpgradeManager manager = (ScheduleFirmwareUpgradeManager) service;
		data = manager.get(data);
		return data;
	}
	
	/**
	 * Private, so it is reached only through customOperation.
	 */
	private UiData uiGetDeviceList(UiData uiData) {
		logger.debug("Schedule get device list by device ids---");
		ScheduleFirmwareUpgradeManager manager = (ScheduleFirmwareUpgradeManager) service;
		return manager.getDeviceList(uiData);
	}
	protected UiData uiGetModels(UiData uiData) {
		logger.debug("Schedule get device models in firmware db---");
		ScheduleFirmwareUpgradeManager manager = (ScheduleFirmwareUpgradeManager) service;
		return manager.getModels(uiData);
	}
	
	
	protected UiData uiGetFirmwareByModel(UiData uiData)
	{
		logger.debug("ui Get Firmware By Model......");
		FirmwareUpgradeBean bean = (FirmwareUpgradeBean) uiData.getData();
		ScheduleFirmwareUpgradeManager manager = (ScheduleFirmwareUpgradeManager) service;
		bean = manager.getFirmwareByModel(bean);
		uiData.setData(bean);
		return uiData;
	}
	
	protected UiData uiGetFirmwareByID(UiData uiData)
	{
		logger.debug("ui Get Firmware By Model......");
		FirmwareUpgradeBean bean = (FirmwareUpgradeBean) uiData.getData();
		ScheduleFirmwareUpgradeManager manager = (ScheduleFirmwareUpgradeManager) service;
		// Unlike the model lookup, this puts a Firmware into the UiData rather than a bean, so the
		// caller must expect that type.
		Firmware firmware = manager.getFirmwareByID(bean);
		uiData.setData(firmware);
		return uiData;
	}
	
	
	protected UiData uiGetDevicesByName(UiData uiData)
	{
		logger.debug("ui Get devices By Name......");
		ScheduleFirmwareUpgradeManager manager = (ScheduleFirmwareUpgradeManager) service;
		return manager.getDeviceListByName(uiData);
	}
}
