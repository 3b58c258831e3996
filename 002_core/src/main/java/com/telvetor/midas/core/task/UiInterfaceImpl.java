/*
 * Runs a UI request with the Task bean named from UI_TASK, the function id and, when it is not
 * zero, the request's version. Before processing, the request's version is replaced by the feature
 * version that DeviceMgmtInit reports for the device and function. Any exception is logged and
 * stored on the request as an UNKNOWN_ERROR validation result.
 */
package com.telvetor.midas.core.task;

import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.service.startup.DeviceMgmtInit;
import com.telvetor.midas.core.util.BeanService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UiInterfaceImpl implements UiInterface {

	private static final Logger logger = LoggerFactory.getLogger(UiInterfaceImpl.class);
	private BeanService beanService;
	private DeviceMgmtInit deviceInit;
	
	@Override
	public UiData applyUiTask(UiData data) {
		try{
			int taskId = data.getFunctionId();
			int version = data.getVersion();
			// Function id 12 with version 0 gives "1.12"; with version 2 it gives "1.12.2".
			String fullTaskId = UI_TASK + "." + taskId + (version == 0 ? "" : "." + version);
			logger.info("Get task for :" + fullTaskId);
			Task task = (Task)beanService.getBeanByName(fullTaskId);
			if(task == null){
				logger.error("No task found for:" + fullTaskId);
				// When no task matches, the request comes back unchanged, with no validation
				// result set.
				return data;
			}
			int midasDeviceId = data.getDeviceId();
			// The version from the request picks the bean, while the version the task sees is the
			// device's feature version.
			data.setVersion(deviceInit.getFeatureVersionByDevice(midasDeviceId, taskId));
			data = (UiData)task.process(data);
		}catch(Exception e){
			logger.error("Apply task error", e);
			data.setValidationResult(new ValidationResult(ErrorCode.UNKNOWN_ERROR));
		}
		return data;
	}

	/**
	 * @return the beanService
	 */
	public BeanService getBeanService() {
		return beanService;
	}

	/**
	 * @param beanService the beanService to set
	 */
	public void setBeanService(BeanService beanService) {
		this.beanService = beanService;
	}

	public void setDeviceInit(DeviceMgmtInit deviceInit) {
	    this.deviceInit = deviceInit;
	}

}
