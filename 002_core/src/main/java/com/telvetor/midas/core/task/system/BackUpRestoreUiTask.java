/*
 * Handles the backup and restore screen: listing, creating, uploading, downloading, deleting and
 * restoring database backup files, plus the backup location and schedule. Backup records live in
 * BackUpDao, while file work goes through BackUpRestoreManager against the archiving setting of
 * the stored BackupRestoreSetting. customOperation routes each extra operation type to one public
 * handler, and handled failures come back as a ValidationResult error code on the request. Restore
 * pauses every Quartz job through ScheduleManager before it starts.
 */
package com.telvetor.midas.core.task.system;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.BackUpDao;
import com.telvetor.midas.core.pojo.ArchivingSetting;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.schedule.ScheduleBean;
import com.telvetor.midas.core.pojo.system.BackUpBean;
import com.telvetor.midas.core.pojo.system.BackUpListBean;
import com.telvetor.midas.core.pojo.system.BackupRestoreSetting;
import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.service.system.BackUpRestoreManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.util.List;

import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackUpRestoreUiTask extends AbstractUiTask {
	private static final Logger logger = LoggerFactory.getLogger(BackUpRestoreUiTask.class);

	private BackUpDao dao;
	private BackUpRestoreManager manager;
	private ScheduleManager scheManager;

	public void setManager(BackUpRestoreManager manager) {
		this.manager = manager;
	}

	public void setDao(BackUpDao dao) {
		this.dao = dao;
	}

	public void setScheManager(ScheduleManager scheManager) {
		this.scheManager = scheManager;
	}

	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("Get BackUp List...");
		TableBean bean = (TableBean) data.getData();
		// The list depends on the TableBean passed in, but getBackUpAmount takes no argument, so
		// the amount does not follow that input.
		List<BackUpBean> list = dao.getBackUpList(bean);
		int amount = dao.getBackUpAmount();

		BackUpListBean listBean = new BackUpListBean();
		listBean.setAmount(amount);
		listBean.setBackupList(list);

		data.setData(listBean);
		return data;
	}

	@Override
	protected UiData uiGet(UiData data) {
		logger.debug("Get BackUp Location...");
		BackupRestoreSetting setting = dao.getBackupRestoreSetting();
		data.setData(setting);
		return data;
	}

	@Override
	protected UiData uiEdit(UiData data) {
		logger.debug("Edit BackUp Location...");
		BackupRestoreSetting setting = (BackupRestoreSetting) data.getData();
		dao.saveOrUpdate(setting.getArchivingSetting());
		dao.saveOrUpdate(setting);
		return data;
	}

	@Override
	protected UiData uiDelete(UiData data) {
		logger.debug("Delete BackUp...");
		// The ids arrive as strings; Integer.valueOf throws NumberFormatException for any id that
		// is not a plain integer.
		String[] idArr = (String[]) data.getData();
		// The setting is read once, so every file in this request is removed from the same archive
		// location.
		BackupRestoreSetting setting = dao.getBackupRestoreSetting();
		StringBuffer buffer = new StringBuffer();
		for (String id : idArr) {
			BackUpBean bean = dao.findById(BackUpBean.class, Integer.valueOf(id));
			// Unknown ids are skipped silently. For a record that is found, the row is deleted and
			// its filename reported even when the manager fails to remove the file; that failure
			// is only logged.
			if(bean != null){
				if(manager.delete(bean, setting.getArchivingSetting())){
					logger.info("Delete a BackUp file successfully...");
				} else {
					logger.error("Delete a BackUp file fail...");
				}
				buffer.append(bean.getFilename()+",");
				dao.delete(bean);
			}
		}
		// Drops the trailing comma, so backups a.zip and b.zip give "a.zip,b.zip"; when nothing is
		// deleted the payload is an empty string.
		if(buffer.length()>0){
			buffer =buffer.deleteCharAt(buffer.length()-1);
		}
		data.setData(buffer.toString());
		return data;
	}

	@Override
	protected Object customOperation(UiData uiData) {
		// 14 backup, 15 restore, 16 upload, 17 download, 18 location check, 19 schedule, 24 restore check
		if (uiData.getOpType() == OpType.OP_BACKUP) {
			return backup(uiData);
		} else if (uiData.getOpType() == OpType.OP_RESTORE) {
			return restore(uiData);
		} else if (uiData.getOpType() == OpType.OP_UPLOAD) {
			return upload(uiData);
		} else if (uiData.getOpType() == OpType.OP_DOWNLOAD) {
			return download(uiData);
		} else if (uiData.getOpType() == OpType.OP_CHECK) {
			return check(uiData);
		} else if (uiData.getOpType() == OpType.OP_SCHEDULE) {
			return schedule(uiData);
		} else if (uiData.getOpType() == OpType.OP_RESTORE_CHECK) {
			return restorecheck(uiData);
		}
		return uiData;
	}

	public UiData backup(UiData data) {
		logger.debug("Database BackUp ...");
		BackUpBean bean = (BackUpBean) data.getData();
		// A filename the dao already knows stops the request with BACKUP_DUPLICATE before any file
		// is written.
		if(checkDuplicate(bean)){
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ErrorCode.BACKUP_DUPLICATE);
			data.setValidationResult(result);
			return data;
		}
		BackupRestoreSetting setting = dao.getBackupRestoreSetting();
		// The record is stored only when the manager reports a successful backup, so a failed
		// backup leaves no row.
		if (manager.backup(bean, setting.getArchivingSetting())) {
			dao.saveOrUpdate(bean);
		} else {
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ErrorCode.BACKUP_FAIL);
			data.setValidationResult(result);
		}
		return data;
	}

	public UiData restore(UiData data) {
		logger.debug("Database Restore ...");
		BackUpBean bean = (BackUpBean) data.getData();
		// All scheduled jobs are paused before restoring; if pausing throws, that is logged and
		// the restore still runs.
		try {
			scheManager.pauseAll();
		} catch (SchedulerException e) {
			logger.info("Quartz pause fail...");
		}
		if (manager.restore(bean)) {
			logger.info("Restore successfully...");
		} else {
			logger.error("Restore fail...");
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ErrorCode.RESTORE_FAIL);
			data.setValidationResult(result);
		}
		return data;
	}

	public UiData upload(UiData data) {
		logger.debug("Backup File Upload ...");
		BackUpBean bean = (BackUpBean) data.getData();
		if(checkDuplicate(bean)){
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ErrorCode.BACKUP_DUPLICATE);
			data.setValidationResult(result);
			return data;
		}
		// The checks run in this order: duplicate name, version read from the file, then location.
		// The first failure returns its own error code and skips the rest. unZipBackup runs before
		// checkVersionFromFile, as it does in restorecheck.
		manager.unZipBackup(bean);
		if (!manager.checkVersionFromFile(bean)) {
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ErrorCode.UPLOAD_FILE_INVALID);
			data.setValidationResult(result);
			return data;
		}
		BackupRestoreSetting setting = dao.getBackupRestoreSetting();
		if (!manager.check(setting.getArchivingSetting())) {
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ErrorCode.LOCATION_INVALID);
			data.setValidationResult(result);
			return data;
		}
		// As in backup, the record is saved only after the manager reports success.
		if (manager.upload(bean, setting.getArchivingSetting())) {
			dao.saveOrUpdate(bean);
		} else {
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ErrorCode.UPLOAD_FAIL);
			data.setValidationResult(result);
		}
		return data;
	}

	public UiData download(UiData data) {
		logger.debug("BackUp download ...");
		String id = (String) data.getData();
		// On success the payload becomes the BackUpBean in place of the id string; on failure it
		// keeps the id and gets DOWNLOAD_FAIL.
		BackUpBean bean = dao.findById(BackUpBean.class, Integer.valueOf(id));
		BackupRestoreSetting setting = dao.getBackupRestoreSetting();
		if (manager.download(bean, setting.getArchivingSetting())) {
			logger.info("Download backup successfully...");
			data.setData(bean);
		} else {
			logger.error("Download backup fail...");
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ErrorCode.DOWNLOAD_FAIL);
			data.setValidationResult(result);
		}
		return data;
	}

	public UiData check(UiData data) {
		logger.debug("BackUp Location check...");
		ArchivingSetting setting = (ArchivingSetting) data.getData();
		// Checks the ArchivingSetting sent in the request, not the stored one, so a location can
		// be tested without saving it.
		if (!manager.check(setting)) {
			logger.info("Location Setting invalid.");
			ValidationResult result = new ValidationResult();
			result.setErrorCode(ErrorCode.LOCATION_INVALID);
			data.setValidationResult(result);
		} else {
			logger.info("Location Setting valid.");
		}
		return data;
	}

	public UiData restorecheck(UiData data) {
		logger.debug("Restore Check...");
		BackUpBean bean = (BackUpBean) data.getData();
		manager.unZipBackup(bean);
		// The || short-circuits, so checkVersionFromFile runs only when checkVersion passes, and
		// either check failing sets code 2009. The licence is checked only after both pass, and a
		// failed licence check sets code 2014.
		if (!manager.checkVersion(bean) || !manager.checkVersionFromFile(bean)) {
			ValidationResult result = new ValidationResult();
			result.setErrorCode(2009);
			data.setValidationResult(result);
		} else {
			if(!manager.checkLicense(bean)){
				ValidationResult result = new ValidationResult();
				result.setErrorCode(2014);
				data.setValidationResult(result);
			}
		}
		return data;
	}

	public UiData schedule(UiData data) {
		BackupRestoreSetting setting = (BackupRestoreSetting) data.getData();
		ScheduleBean scheBean = setting.getScheBean();
		// generateCron runs before both saves and the reschedule, so the stored bean and the
		// Quartz job use the cron it produced.
		scheBean.generateCron();
		dao.saveOrUpdate(scheBean);
		dao.saveOrUpdate(setting);
		scheManager.reScheduleJob(scheBean.getName(), scheBean.getCron());
		return data;
	}
	
	private boolean checkDuplicate(BackUpBean bean){
		return dao.isNameDuplicated(bean.getFilename());
	}
}
