/*
 * Serves application-management requests from the UI. customOperation picks a handler by the
 * request's operation type, and each handler casts the UiData payload, calls ApplicationManage or
 * ApplicationMgmtDao, and hands the same UiData back. Failures are reported by attaching a
 * ValidationResult with an error code rather than by throwing, so callers must check that result.
 * The list query replaces the payload with the DAO's result, while the upload, install, start,
 * stop and uninstall handlers leave it as received. Both collaborators are set through setters and
 * must be injected before any request arrives.
 */
package com.telvetor.midas.applicationmgmt.task;

import com.telvetor.midas.applicationmgmt.interf.ApplicationManage;
import com.telvetor.midas.core.dao.ApplicationMgmtDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.applicationmgmt.ApplicationBean;
import com.telvetor.midas.core.pojo.applicationmgmt.ApplicationListBean;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationMgmtUiTask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory.getLogger(ApplicationMgmtUiTask.class);

	private ApplicationMgmtDao dao;
	private ApplicationManage appManager;

	public void setDao(ApplicationMgmtDao dao) {
		this.dao = dao;
	}

	public void setAppManager(ApplicationManage appManager) {
		this.appManager = appManager;
	}

	protected UiData uiGetList(UiData data) {
		logger.info("Get application List.");
		// The payload must be an ApplicationListBean. Its status type is passed to the DAO query,
		// and the bean that comes back replaces the payload.
		ApplicationListBean beanFromUi = (ApplicationListBean) data.getData();

		/*
		 * Query DB for application list
		 */
		ApplicationListBean bean = dao.findAllApplications(beanFromUi.getStatusType());

		data.setData(bean);
		return data;
	}

	@Override
	protected Object customOperation(UiData uiData) {
		int optype = uiData.getOpType();

		if (optype == OpType.OP_APP_UPLOAD) {
			return uiAppUpload(uiData);
		} else if (optype == OpType.OP_APP_INSTALL) {
			return uiAppInstall(uiData);
		} else if (optype == OpType.OP_APP_START) {
			return uiAppStart(uiData);
		} else if (optype == OpType.OP_APP_STOP) {
			return uiAppStop(uiData);
		} else if (optype == OpType.OP_APP_INSTALL_START) {
			// Install-and-start requests go to the same handler as OP_APP_START, so only
			// appManager.start is called for them.
			return uiAppStart(uiData);
		} else if (optype == OpType.OP_APP_UNINSTALL) {
			return uiAppUninstall(uiData);
		} else if (optype == OpType.OP_APP_DOWNLOAD) {
			return uiAppDownload(uiData);
		}else if(optype == OpType.OP_APP_SYNCH_LIST){
			return uiAppSynchList(uiData);
		}

		// Any operation type not matched above falls through to AbstractUiTask's own handling.
		return super.customOperation(uiData);
	}

	protected UiData uiAppUpload(UiData data) {
		ApplicationListBean bean = (ApplicationListBean) data.getData();

		// Metadata is read from the uploaded file's location before anything is stored, so an
		// unreadable file never reaches the DAO.
		ApplicationBean appInfo = appManager.readApplicationInfo(bean.getUploadApplicationUrl());

		if (appInfo == null) {
			ValidationResult result = new ValidationResult();
			// upload failed: application info could not be read
			result.setErrorCode(ErrorCode.APP_FILE_UPLOAD_FAIL);
			data.setValidationResult(result);

			return data;
		}

		// Only an application that checkExisted reports as new is saved. A duplicate upload leaves
		// the DB untouched and comes back with APP_EXISTED.
		if (!appManager.checkExisted(appInfo)) {
			dao.save(appInfo);
		} else {
			ValidationResult result = new ValidationResult();
			// application already exists
			result.setErrorCode(ErrorCode.APP_EXISTED);
			data.setValidationResult(result);

			return data;
		}

		return data;
	}

	protected UiData uiAppInstall(UiData data) {
		logger.info("uiAppInstall");
		ApplicationBean bean = (ApplicationBean) data.getData();
		// The call is keyed by the application id, which can cover several bundles. A null result
		// is reported only as UNKNOWN_ERROR because no finer cause is returned.
		ApplicationBean appInfo = appManager.install(bean.getId());

		if (appInfo == null) {
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ErrorCode.UNKNOWN_ERROR);
			data.setValidationResult(result);

			return data;
		}

		return data;
	}

	/**
	 * A false result from start, stop or uninstall gets the same generic UNKNOWN_ERROR code. These
	 * three handlers differ only in which ApplicationManage call they make.
	 */
	protected UiData uiAppStart(UiData data) {
		ApplicationBean bean = (ApplicationBean) data.getData();

		boolean result = appManager.start(bean.getId());

		if (!result) {
			ValidationResult validResult = new ValidationResult();
			validResult.setErrorCode(ErrorCode.UNKNOWN_ERROR);
			data.setValidationResult(validResult);

			return data;
		}

		return data;
	}

	protected UiData uiAppStop(UiData data) {
		ApplicationBean bean = (ApplicationBean) data.getData();

		boolean result = appManager.stop(bean.getId());

		if (!result) {
			ValidationResult validResult = new ValidationResult();
			validResult.setErrorCode(ErrorCode.UNKNOWN_ERROR);
			data.setValidationResult(validResult);

			return data;
		}

		return data;
	}

	protected UiData uiAppUninstall(UiData data) {
		ApplicationBean bean = (ApplicationBean) data.getData();

		boolean result = appManager.uninstall(bean.getId());

		if (!result) {
			ValidationResult validResult = new ValidationResult();
			validResult.setErrorCode(ErrorCode.UNKNOWN_ERROR);
			data.setValidationResult(validResult);

			return data;
		}

		return data;
	}

	protected UiData uiAppInstallAndStart(UiData data) {
		throw new UnsupportedOperationException();
	}

	protected UiData uiAppDownload(UiData data) {
		throw new UnsupportedOperationException();
	}

	protected UiData uiAppSynchList(UiData data) {
		throw new UnsupportedOperationException();
	}
}
