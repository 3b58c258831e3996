/*
 * Handles the licence screen: customOperation maps numeric operation types to refresh, register,
 * upgrade and status handlers, which delegate to SystemLicenseManager. Refresh, register and
 * upgrade hand over the whole UiData, so the request returns whatever the manager leaves in it.
 * The status handler replaces the payload with a LicenseStatusBean.
 */
package com.telvetor.midas.core.task.system;

import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.system.LicenseStatusBean;
import com.telvetor.midas.core.service.system.SystemLicenseManager;
import com.telvetor.midas.core.task.AbstractUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(LicenseUiTask.class);
	private SystemLicenseManager manager;

	public void setManager(SystemLicenseManager manager) {
		this.manager = manager;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		// The list operation returns the request unchanged.
		return data;
	}

	@Override
	protected Object customOperation(UiData uiData) {
		// 364 refresh, 362 register, 363 upgrade, 361 license status
		if (uiData.getOpType() == 364) {
			return refresh(uiData);
		} else if (uiData.getOpType() == 362) {
			return register(uiData);
		} else if (uiData.getOpType() == 363) {
			return upgrade(uiData);
		} else if (uiData.getOpType() == 361) {
			return show(uiData);
		}
		return uiData;
	}

	public UiData refresh(UiData data) {
		logger.debug("Service Refresh...");
		manager.refresh(data);
		return data;
	}

	public UiData register(UiData data) {
		logger.debug("Service Register...");
		manager.register(data);
		return data;
	}

	public UiData upgrade(UiData data) {
		logger.debug("Service Upgrade...");
		String lk = (String)data.getData();
		// The key string in the payload is checked first. Only a key that checkLicence accepts
		// reaches upgrade; otherwise the request gets error code 2013 and keeps the key as its
		// payload.
		if(manager.checkLicence(lk)){
			manager.upgrade(data);
		} else {
			ValidationResult result= new ValidationResult();
			result.setErrorCode(2013);
			data.setValidationResult(result);
		}
		return data;
	}

	public UiData show(UiData data) {
		logger.debug("License Status...");
		LicenseStatusBean bean = manager.getStatus();
		data.setData(bean);
		return data;
	}
	

}
