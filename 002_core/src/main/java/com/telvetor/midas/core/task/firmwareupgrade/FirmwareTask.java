/*
 * Serves firmware-catalog UI requests by casting the inherited service to FirmwareManageService
 * and passing each operation to it. Add and delete put the service's ValidationResult on the
 * incoming UiData and return that same object. List, column and device-module lookups return
 * whatever UiData the service gives back. customOperation routes two extra op types and sends any
 * other op type to the base class.
 */
package com.telvetor.midas.core.task.firmwareupgrade;

import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.service.firmwareupgrade.FirmwareManageService;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmwareTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(FirmwareTask.class);

	@Override
	protected UiData uiAdd(UiData data) {
		logger.debug("Firmware Managment Add ......");
		// The cast assumes the service injected into the base task is a FirmwareManageService; any
		// other type makes every call fail with ClassCastException.
		FirmwareManageService manager = (FirmwareManageService) service;
		ValidationResult validationResult = manager.addFirmware(data);
		data.setValidationResult(validationResult);
		return data;
	}
	
	@Override
	protected UiData uiDelete(UiData data) {
		logger.debug("Firmware Managment Delete ......");
		FirmwareManageService manager = (FirmwareManageService) service;
		ValidationResult validationResult = manager.deleteFirmware(data);
		// validationResult is dereferenced here, so a null from deleteFirmware throws before
		// anything is set on the UiData.
		logger.debug("return errorCode:" + validationResult.getErrorCode());
		data.setValidationResult(validationResult);
		return data;
	}
	
	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("Firmware Managment GetList ......");
		FirmwareManageService manager = (FirmwareManageService) service;
		// The service's return value replaces the argument, so the caller gets whichever UiData
		// object the service returns.
		data = manager.getFirmwaresByCondition(data);
		return data;
	}

	@Override
	protected Object customOperation(UiData uiData) {
		logger.debug("ui task--");
		int optype = uiData.getOpType();
		if (optype == OpType.OP_GET_COLUMN) {
			logger.debug("get column..");
			return uiGetColumns(uiData);
		}else if(optype == OpType.OP_GET_DEVICE_MODULE){
			return uiGetAllDeviceModule(uiData);
		}
		
		return super.customOperation(uiData);
	}
	
	protected UiData uiGetColumns(UiData data) {
		logger.debug("Get column......");
		FirmwareManageService manager = (FirmwareManageService) service;
		data = manager.getSearchColumn(data);		
		return data;
	}
	
	protected UiData uiGetAllDeviceModule(UiData data) {
		logger.debug("Get All Device Module......");
		FirmwareManageService manager = (FirmwareManageService) service;
		data = manager.getAllDeviceModule(data);		
		return data;
	}
}
