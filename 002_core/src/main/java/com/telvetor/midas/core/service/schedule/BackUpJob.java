/*
 * Performs the scheduled database backup, but only when the stored schedule named backupTrigger
 * exists and is active. The backup is named after the current timestamp and handed, with the
 * stored archiving setting, to the backup manager. A successful backup is saved through the backup
 * DAO and logged with its zip name, and a failed one is logged with the fail message. The
 * temporary backup folder is deleted in both cases. All four collaborators are injected through
 * setters and must be set before backup is called.
 */
package com.telvetor.midas.core.service.schedule;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.BackUpDao;
import com.telvetor.midas.core.dao.ScheduleDao;
import com.telvetor.midas.core.pojo.schedule.ScheduleBean;
import com.telvetor.midas.core.pojo.system.BackUpBean;
import com.telvetor.midas.core.pojo.system.BackupRestoreSetting;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.system.BackUpRestoreManager;
import com.telvetor.midas.core.service.system.DatabaseBackUp;
import com.telvetor.midas.core.service.system.MessageI18NUtils;

import java.io.File;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackUpJob {

	private static final Logger logger = LoggerFactory.getLogger(BackUpJob.class);

	private ScheduleDao dao;
	private BackUpRestoreManager manager;
	private BackUpDao backupDao;
	private SystemLog systemLog;

	public void setDao(ScheduleDao dao) {
		this.dao = dao;
	}

	public void setManager(BackUpRestoreManager manager) {
		this.manager = manager;
	}

	public void setBackupDao(BackUpDao backupDao) {
		this.backupDao = backupDao;
	}

	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}

	public void backup() {
		ScheduleBean schebean = dao.getScheduleByName("backupTrigger");
		if (schebean != null && schebean.isActive()) {//only when the trigger is active, then backup can be executed

			logger.info("Schedule BackUp Job begin...");
			BackUpBean bean = new BackUpBean();
			bean.setFilename(DateUtil.format(new Date(), "yyyyMMddHHmmss"));//备份文件名，文件时数据库备份文件和zip的名字
			BackupRestoreSetting setting = backupDao.getBackupRestoreSetting();
			if (manager.backup(bean, setting.getArchivingSetting())) {//用于保存备份的archivingseting策略
				// The record is saved only on success, so a failed run leaves no backup entry.
				backupDao.saveOrUpdate(bean);
				String args[] = { bean.getZipFileName() };
				String msg = MessageI18NUtils.getMessage("schedule_backup", args);
				systemLog.info("System Maintenance", "Schedule BackUp", msg);
			} else {
				logger.error("Schedule Backup database fail...");
				String msg = MessageI18NUtils.getMessage("schedule_backup_fail");
				systemLog.info("System Maintenance", "Schedule BackUp", msg);
			}

			try {// 删除备份的临时目录
				// Cleanup runs after success and failure alike; an error here is logged at info
				// level and does not change the syslog entry already written.
				FileUtils.deleteDirectory(new File(DatabaseBackUp.BACKUP_TEMP_HOME));
			} catch (Exception e) {
				logger.info("delete backup temp directory fail...");
			}
		}
	}

}
