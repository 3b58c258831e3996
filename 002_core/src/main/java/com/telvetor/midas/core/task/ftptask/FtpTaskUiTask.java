/*
 * Serves FTP task UI requests directly against FtpTaskDao, keeps the Quartz schedule in step
 * through FtpScheduleManager, and runs transfers through FtpUploadManager. Add, edit and delete
 * change the database row and then add, update or remove the task's schedule entry. Edit and
 * delete refuse a task whose running flag is set and report error 6012. That flag is set by the
 * set-if-running op and cleared by upload once the transfer ends or the connection test fails.
 * customOperation also routes listing, connection tests, removal of files under the ftp directory
 * and a log dump of Quartz groups.
 */
package com.telvetor.midas.core.task.ftptask;

import com.telvetor.midas.core.bean.ftptask.FtpTaskListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.FtpTaskDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ftp.FtpTask;
import com.telvetor.midas.core.service.ftp.FtpScheduleManager;
import com.telvetor.midas.core.service.ftp.FtpUploadManager;
import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.quartz.CronTrigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpTaskUiTask extends AbstractUiTask {

	private static final Logger logger = LoggerFactory.getLogger(FtpTaskUiTask.class);

	private FtpTaskDao ftpTaskDao;

	private ScheduleManager scheduleManager;

	private FtpUploadManager ftpUploadManager;

	private FtpScheduleManager ftpScheduleManager;

	@Override
	protected UiData uiGetList(UiData data) {
		logger.debug("...FtpTaskUiTask.uiGetList()...");
		TableBean tableBean = (TableBean) data.getData();
		logger.debug("...tableBean got...");
		tableBean.getPage();
		logger.debug(".....tableBean.getPage() got....." + tableBean.getPage());
		tableBean.getRows();
		logger.debug("...tableBean.getRows() got..." + tableBean.getRows());
		// Pages start at 1. For example, page 3 with 20 rows gives firstRow 40 and maxRow 20,
		// while page 0 would give a negative offset.
		int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
		int maxRow = tableBean.getRows();
		FtpTaskListBean ftpTaskListBean = ftpTaskDao.getFtpTaskList(tableBean, firstRow, maxRow);
		data.setData(ftpTaskListBean);
		return data;
	};

	@Override
	public UiData uiGet(UiData data) {
		String id = (String) data.getData();
		// Integer.valueOf throws NumberFormatException for a non-numeric id.
		FtpTask bean = ftpTaskDao.findById(FtpTask.class, Integer.valueOf(id));
		data.setData(bean);
		return data;
	}

	@Override
	protected UiData uiAdd(UiData data) {

		logger.info("Adding FtpTask ....");
		try {
			FtpTask bean;
			bean = (FtpTask) data.getData();
			String templateName = bean.getName();
			// Names must be unique. The task is saved only if no row already has this name;
			// otherwise error 2010 is set and nothing is stored or scheduled.
			if (ftpTaskDao.countTotalAmount("select count(*) FROM FtpTask WHERE name =? ",
					new Object[] { templateName }) == 0) {
				ftpTaskDao.save(bean);
				// Only tasks with autoUpload on get a schedule entry; the else branch only logs.
				if (bean.getAutoUpload()) {
					ftpScheduleManager.addToSchedule(bean);
				} else {
					logger.debug(".....del ftpTask Schedule....");
				}
			} else {
				data.getValidationResult().setErrorCode(2010);
			}
			data.setData(bean);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown unchecked, so the caller gets a RuntimeException rather than
			// an error code.
			throw new RuntimeException(e);
		}
		return data;
	}

	@Override
	protected UiData uiEdit(UiData data) {
		logger.info("Updating FtpTask ....");
		FtpTask bean = (FtpTask) data.getData();
		// The running flag is read from the stored row, so the flag on the incoming bean has no
		// effect on the check.
		FtpTask originalftp = ftpTaskDao.findById(FtpTask.class, bean.getId());
		if (originalftp.getIfRunning()) {// check if task is running
			logger.debug("......isRunning.....");
			data.getValidationResult().setErrorCode(6012);
			return data;
		}
		try {
			ftpTaskDao.update(bean);
			// The schedule follows the saved setting: with autoUpload on the entry is updated,
			// with it off the entry is removed.
			if (bean.getAutoUpload()) {
				logger.debug(".....update ftpTask Schedule.....");
				ftpScheduleManager.updateToSchedule(bean);
			} else {
				logger.debug(".....del ftpTask Schedule....");
				ftpScheduleManager.removeFromSchedule(bean);
			}

			data.setData(bean);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return data;
	}

	@Override
	protected UiData uiDelete(UiData data) {
		logger.info("Deleting FtpTask ....");
		String ftpTask_ids = (String) data.getData();
		List<String> removedFtpNames = new ArrayList<String>();
		// Ids arrive as one comma-separated string; for example "4,7" gives two ids, and each must
		// parse as an int or parseInt throws.
		String[] ids = ftpTask_ids.split(",");
		// This first pass only checks. If any existing task is running, error 6012 is returned and
		// none of the ids is deleted.
		for (String id : ids) {
			// if deleted ftpTask is running, it fails..
			if (ftpTaskDao.countTotalAmount("select count(*) FROM FtpTask WHERE id = ? ",
					new Object[] { Integer.parseInt(id) }) != 0) {
				FtpTask ftpTask = ftpTaskDao.findById(FtpTask.class, Integer.parseInt(id));
				if (ftpTask.getIfRunning()) {
					data.getValidationResult().setErrorCode(6012);
					return data;
				}
			}
		}
		// The second pass removes each schedule entry before its row, skips ids with no row, and
		// collects the names of the deleted tasks for the UI.
		for (String id : ids) {
			// delete from quartz schedule..
			if (ftpTaskDao.countTotalAmount("select count(*) FROM FtpTask WHERE id = ? ",
					new Object[] { Integer.parseInt(id) }) != 0) {
				FtpTask ftp = ftpTaskDao.findById(FtpTask.class, Integer.parseInt(id));
				removedFtpNames.add(ftp.getName());
				ftpScheduleManager.removeFromSchedule(ftp);
				ftpTaskDao.delete(ftp);
			}
		}
		data.setData(removedFtpNames);
		return data;
	}

	@Override
	protected UiData customOperation(UiData data) {
		if (data.getOpType() == OpType.OP_FTPTASK_GET_LIST) {
			return uiGetList(data);
		} else if (data.getOpType() == OpType.OP_FTPTASK_UPLOAD) {
			return upload(data);
		} else if (data.getOpType() == OpType.OP_FTPTASK_TEST_CONNECT) {
			return testConnect(data);
		} else if (data.getOpType() == OpType.OP_FTPTASK_REMOVE_SRC) {
			return removeSrc(data);
		} else if (data.getOpType() == OpType.OP_FTPTASK_TEST_QUARTZ) {
			return testQuartz(data);
		} else if (data.getOpType() == OpType.OP_FTPTASK_SET_IFRUNNING) {
			return setIfRunning(data);
		}
		// Unknown op types return null rather than falling through to the base class.
		return null;
	}

	private UiData removeSrc(UiData data) {
		String source = (String) data.getData();
		logger.debug("...removeSrc..source=" + source);
		// Only a path under the ftp directory is removed.
		if (!ftpUploadManager.isUnderFtpDir(source)) {
			data.getValidationResult().setErrorCode(6008);
			return data;
		}
		// IF source is a directory
		if (source.endsWith("\\") || (source.endsWith("/"))) {
			// remove everything under this directory
			File parentFile = new File(source.substring(0, source.length() - 1));

			// For a path ending in a slash or backslash, that last character is stripped and only
			// the directory's contents are deleted; the directory itself stays.
			File delFile[] = parentFile.listFiles();

			// listFiles returns null when the path is not a readable directory, which is reported
			// as 6008.
			if (delFile == null) {
				data.getValidationResult().setErrorCode(6008);
				return data;
			}
			// deleteFile returns false only when an entry does not exist; then 6008 is set and the
			// loop goes on with the remaining entries.
			for (int i = 0; i < delFile.length; i++) {
				if (!deleteFile(delFile[i]))
					data.getValidationResult().setErrorCode(6008);
			}
		}
		// if source is a file, only delete the file.
		else {
			// Without a trailing separator the path goes to deleteFile, which also empties and
			// removes it if it is a directory.
			File delFile = new File(source);
			if (!deleteFile(delFile))
				data.getValidationResult().setErrorCode(6008);

		}
		return data;

	}

	/**
	 * Marks the stored task as running, so edit and delete refuse it until upload clears the flag.
	 */
	private UiData setIfRunning(UiData data) {
		String id = (String) data.getData();
		FtpTask ftpTask = ftpTaskDao.findById(FtpTask.class, Integer.parseInt(id));
		ftpTask.setIfRunning(true);
		ftpTaskDao.update(ftpTask);
		data.setData(ftpTask);
		return data;
	}

	/**
	 * test if connection to the remote server of the given task can be established.
	 * */
	private UiData testConnect(UiData data) {
		// get FtpTask information from UI.
		FtpTask ftpTask = (FtpTask) data.getData();
		// The manager's code is copied unchanged; upload treats 0 as a working connection.
		int errorCode = ftpUploadManager.testConnection(ftpTask);
		data.getValidationResult().setErrorCode(errorCode);
		return data;
	}

	/**
	 * upload the data from the source to specified host/port/path..
	 * */
	private UiData upload(UiData data) {
		String id = (String) data.getData();
		FtpTask ftpTask = ftpTaskDao.findById(FtpTask.class, Integer.parseInt(id));

		// The running flag is cleared in both branches. On the upload path this happens in
		// finally, so a failed upload still leaves the task marked not running.
		int errorCode = ftpUploadManager.testConnection(ftpTask);
		if (errorCode == 0) {
			try {
				ftpUploadManager.upload(ftpTask);
			} catch (Exception e) {
				e.printStackTrace();
				logger.debug("---------upload failed unnormally---------");
				throw new RuntimeException(e);
			} finally {
				ftpTask.setIfRunning(false);
				ftpTaskDao.update(ftpTask);
			}
		} else {
			ftpTask.setIfRunning(false);
			ftpTaskDao.update(ftpTask);
			data.getValidationResult().setErrorCode(errorCode);
		}
		return data;
	}

	/**
	 * delete the specified file, if it's a folder, delete all the files in it.
	 * 
	 * @param file
	 *            : the file or folder to delete
	 * @return true if the file or folder existed, false otherwise
	 */
	public static boolean deleteFile(File file) {
		// Returns true for any path that exists, whatever the delete calls themselves return.
		if (file.exists()) {
			if (file.isFile()) {
				logger.debug("...file " + file.getAbsoluteFile() + " will be removed...");
				file.delete();
			} else if (file.isDirectory()) {
				// Children are removed depth-first before their directory, because File.delete
				// removes only an empty directory.
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
				file.delete();
			}
			return true;
		} else {
			logger.debug("File or directory does not exist.");
			return false;
		}
	}

	public UiData testQuartz(UiData data) {
		// test
		String[] allGroupNames = scheduleManager.getAllGroupNames();
		for (String groupName : allGroupNames)
			logger.debug("all group names = = = = = = =" + groupName);

		String[] scriptTriggerNames = scheduleManager.getTriggerNamesByGroup("scriptScheduleJobTriggerGroup");
		for (String triggerName : scriptTriggerNames) {
			logger.debug("....triggers under script ...." + triggerName);
			CronTrigger cronTrigger = scheduleManager.getCronTrigger(triggerName, "scriptScheduleJobTriggerGroup");
			logger.debug("....getCronExpression...." + cronTrigger.getCronExpression());
		}

		String[] scriptJobNames = scheduleManager.getJobNamesByGroup("scriptScheduleJobGroup");
		for (String jobName : scriptJobNames) {
			logger.debug("....jobs under script ...." + jobName);
		}

		String[] triggerNames = scheduleManager.getTriggerNamesByGroup("ftpJobTriggerGroup");
		for (String triggerName : triggerNames) {
			logger.debug("....triggers under ftp ...." + triggerName);
			CronTrigger cronTrigger = scheduleManager.getCronTrigger(triggerName, "ftpJobTriggerGroup");
			logger.debug("....getCronExpression...." + cronTrigger.getCronExpression());
		}

		String[] jobNames = scheduleManager.getJobNamesByGroup("ftpJobGroup");
		for (String jobName : jobNames) {
			logger.debug("....jobs under ftp ...." + jobName);
		}
		return null;

	}

	public void setFtpTaskDao(FtpTaskDao ftpTaskDao) {
		this.ftpTaskDao = ftpTaskDao;
	}

	public void setScheduleManager(ScheduleManager scheduleManager) {
		this.scheduleManager = scheduleManager;
	}

	public void setFtpUploadManager(FtpUploadManager ftpUploadManager) {
		this.ftpUploadManager = ftpUploadManager;
	}

	public void setFtpScheduleManager(FtpScheduleManager ftpScheduleManager) {
		this.ftpScheduleManager = ftpScheduleManager;
	}

}
