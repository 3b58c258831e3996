/*
 * Uploads the zipped syslog archives waiting in SyslogFileMgr.ZIP_FILE_PATH to the configured
 * archive location, empties that folder, and records the outcome in the system log. It acts only
 * when archiving is enabled in the bean's archiving setting. setSystemLog must be called first,
 * because both the success and the failure entries are written through systemLog.
 */
package com.telvetor.midas.core.service.syslog;

import com.telvetor.midas.core.pojo.syslog.SyslogConfigBean;
import com.telvetor.midas.core.service.archive.UploadFileUtil;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.system.MessageI18NUtils;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class SyslogUploadProcessor.
 *
 */
public class SyslogUploadProcessor {

	private static final Logger log = LoggerFactory
			.getLogger(SyslogUploadProcessor.class);

	private SystemLog systemLog;

	public void setSystemLog(SystemLog systemLog) {
		this.systemLog = systemLog;
	}

	public void process(SyslogConfigBean bean) {
		String params[] = null;
		try {
			//check setting
            if (bean.getArchivingSetting().isEnableArchive()) {
				File file = new File(SyslogFileMgr.ZIP_FILE_PATH);
				// A missing folder or an empty one means nothing has been zipped there yet, so the
				// run ends quietly and logs no success entry.
				if (!file.exists()) {
					return;
				}
				File[] files = file.listFiles();
				if (files == null || files.length == 0) {
					return;
				}
				// do upload process
				log.info("---------SyslogUploadProcessor process---------------");
				UploadFileUtil.uploadFiles(bean.getArchivingSetting(),
						SyslogFileMgr.ZIP_FILE_PATH);

				// The folder is cleared only after uploadFiles returns. If the upload throws, the
				// zips stay in place and the failure message is logged instead.
				FileUtils.cleanDirectory(new File(SyslogFileMgr.ZIP_FILE_PATH));
				params = new String[] { bean.getArchivingSetting().getLocation() };
				String msg = MessageI18NUtils.getMessage("syslog_archiving_success", params);
				systemLog.info("Syslog View", "Syslog Archiving",msg);

            }
		} catch (Exception e) {
			log.error(e.getMessage());
			params = new String[] { bean.getArchivingSetting().getLocation() };
			String msg = MessageI18NUtils.getMessage("syslog_archiving_fail", params);
			systemLog.info("Syslog View", "Syslog Archiving",msg);
		}
	}

}
