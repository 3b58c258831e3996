/*
 * Serves the syslog settings screen: it reads and saves the syslog configuration through the dao,
 * and starts or shuts down the receiver to match the saved enable flag. It also answers the
 * location-check operation by trying to access a given archiving setting, and marks the request
 * with LOCATION_INVALID when that fails. Each handler takes the request UiData, replaces or
 * annotates its payload, and returns that same object.
 */
package com.telvetor.midas.core.task.syslog;

import com.telvetor.midas.core.dao.SyslogDao;
import com.telvetor.midas.core.pojo.ArchivingSetting;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.syslog.SyslogConfigBean;
import com.telvetor.midas.core.service.archive.AccessArchiveSetting;
import com.telvetor.midas.core.service.syslog.SyslogReceiver;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyslogSettingUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(SyslogSettingUiTask.class);

	private SyslogDao dao;
	private SyslogReceiver reveiver;


	public void setDao(SyslogDao dao) {
		this.dao = dao;
	}

	public void setReveiver(SyslogReceiver reveiver) {
		this.reveiver = reveiver;
	}

	@Override
	protected UiData uiGet(UiData data) {
		SyslogConfigBean bean = dao.getSyslogSetting();
		data.setData(bean);
		return data;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		return null;
	}

	@Override
	protected UiData uiEdit(UiData data) {
		SyslogConfigBean bean = (SyslogConfigBean) data.getData();
		// The bean is persisted first; its enable flag then picks either startup or destory on the
		// receiver.
		dao.saveOrUpdate(bean);
		if (bean.isEnableReceiver()) {
			reveiver.startup();
		} else {
			reveiver.destory();
		}
		return data;
	}

	@Override
	protected Object customOperation(UiData uiData) {
		// 18: archiving location check
		if (uiData.getOpType() == OpType.OP_CHECK) {
			return check(uiData);
		}
		return uiData;
	}

	public UiData check(UiData data) {
		logger.debug("Syslog Archiving Location check...");
		ArchivingSetting setting = (ArchivingSetting) data.getData();
		// When the location is reachable, data is returned unchanged and no validation result is
		// set.
		if (!check(setting)) {
			logger.info("Location Setting invalid.");
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ErrorCode.LOCATION_INVALID);
			data.setValidationResult(result);
		} else {
			logger.info("Location Setting valid.");
		}
		return data;
	}

	/**
	 * Any exception from AccessArchiveSetting.access, checked or not, counts as an unreachable
	 * location and yields false; the exception itself is dropped without logging.
	 */
	private boolean check(ArchivingSetting setting) {
		try {
			AccessArchiveSetting.access(setting);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
