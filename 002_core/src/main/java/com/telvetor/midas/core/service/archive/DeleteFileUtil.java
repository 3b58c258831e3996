package com.telvetor.midas.core.service.archive;

import com.telvetor.midas.core.common.util.FtpTool;
import com.telvetor.midas.core.common.util.SmbHandler;
import com.telvetor.midas.core.pojo.ArchivingSetting;

import java.io.File;

import jcifs.smb.SmbFile;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteFileUtil {
	
	private static final Logger log = LoggerFactory.getLogger(DeleteFileUtil.class);

	/**
	 * @param setting the archiving setting
	 * @param filename the file to delete
	 * @throws Exception if the file could not be deleted
	 */
	public static void deleteFile(ArchivingSetting setting, String filename) throws Exception{
		// A null setting, or an unknown location type, deletes nothing.
		if(setting == null)
			return;
		// local
		if (setting.getLocationType() == 1) {
			log.info("delete file from local host : " + setting.getLocalpath());
			
			String path = setting.getLocalpath();
			// A separator is added only when the path does not already end with one.
			File file = new File(path + (path.endsWith(File.separator) ? "" : File.separator)+ filename);
			// deleteQuietly also returns false when the file does not exist, so a missing file is
			// reported as a failure.
			if (!FileUtils.deleteQuietly(file)) {
				throw new Exception("Delete file failed.");
			}
			log.info("delete files is completed");
			
		}
		// ftp
		else if (setting.getLocationType() == 2) {
			log.info("delete file from ftp host : " + setting.getFtppath());
			
			FtpTool ftpTool = new FtpTool();
			if (!ftpTool.connect(setting.getFtphost(), setting.getFtpport(), setting.getFtpuser(), setting.getFtppwd())) {
				throw new Exception("Access Ftp server failed.");
			}
			
			String ftppath = setting.getFtppath();
			// Drops a leading '/' only: "/arc" gives "arc/name" and "a/b" gives "a/b/name".
			// Without a leading '/', the path is kept whole.
			String sourceFile = (ftppath.startsWith("/") ? ftppath.substring(1) : ftppath) + "/" + filename;
			if (!ftpTool.deleteFiles(sourceFile)) {
				throw new Exception("Access Ftp server failed.");
			}
			log.info("delete files is completed");
		}
		// network folder
		else if(setting.getLocationType() == 3){
			log.info("delete file from network host : " + setting.getNetworkfolder());
			
			SmbHandler handler = new SmbHandler();
			String full_path = handler.connect(setting);
			
			try{
				// filename is appended without a separator, so the path from connect must already
				// end with one.
				SmbFile dir = new SmbFile(full_path + filename);
				dir.delete();
			}
			catch(Exception e)
			{
				throw new Exception("Access Network server failed.");
			}
			log.info("delete files is completed");
		}
	}
}
