/*
 * Bundles the collected syslog files into zip archives of a fixed size when archiving is enabled,
 * and writes them into SyslogFileMgr.ZIP_FILE_PATH, the folder SyslogUploadProcessor sends from.
 * The files are sorted by the eight characters at name positions 7 to 14 and cut into consecutive
 * groups of zipinterval files. Each group is zipped and then deleted from disk, and any remainder
 * smaller than one group is left for a later run.
 */
package com.telvetor.midas.core.service.syslog;

import com.telvetor.midas.core.common.util.ZipUtil;
import com.telvetor.midas.core.pojo.syslog.SyslogConfigBean;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class SyslogZipProcessor.
 *
 */
public class SyslogZipProcessor {

	private static final Logger log = LoggerFactory
			.getLogger(SyslogZipProcessor.class);

	public static void process(SyslogConfigBean bean) {
		//check setting
        if (!bean.getArchivingSetting()
                        .isEnableArchive()) {
            return;
        }

        int interval = bean.getArchivingSetting()
                       .getZipinterval();

		List<File> files = SyslogFileMgr.getFiles();
		if (files == null || files.size() < interval) {
			return;
		}

		// do zip process
		log.info("---------SyslogZipProcessor process---------------");
		orderByDate(files);
		int fileNum = files.size();
		int pos = 0;

		File file = new File(SyslogFileMgr.ZIP_FILE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		// With 7 files and an interval of 3, files 0-2 and 3-5 are zipped, pos ends at 6, and the
		// seventh file waits for a later run.
		while(fileNum - pos >= interval) {

			List<File> fileList = files.subList(pos, pos+interval);
			// The zip name joins the keys of the first and last files of the sorted group with a
			// hyphen.
			String filename = SyslogFileMgr.ZIP_FILE_PATH
					+ fileList.get(0).getName().substring(7,15) + "-"
					+ fileList.get(fileList.size()-1).getName().substring(7,15)+ ".zip";
			ZipUtil.zipFile(fileList, filename);
			SyslogFileMgr.deleteFiles(fileList);
			pos += interval;

		}

	}

	/**
	 * order by the date in the names of the log files
	 *
	 */
	private static void orderByDate(List<File> list) {
		Collections.sort(list, new Comparator<File>() {
			public int compare(File left, File right) {
				// Long.valueOf throws NumberFormatException when those eight characters are not
				// digits, which aborts the sort and the whole run.
				long leftDate = Long.valueOf(left.getName().substring(7,15));
				long rightDate = Long.valueOf(right.getName().substring(7,15));
				if (leftDate < rightDate) {
					return -1;
				} else if (leftDate == rightDate) {
					return 0;
				} else {
					return 1;
				}
			}
		});
	}
}
