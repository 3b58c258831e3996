/*
 * Copies one archived file from the location named by the setting's type into a local directory: 1
 * local copy, 2 FTP download, 3 SMB download. The destination directory is created first, and each
 * branch throws an Exception when its transfer reports failure.
 */
package com.telvetor.midas.core.service.archive;

import com.telvetor.midas.core.common.util.FtpTool;
import com.telvetor.midas.core.common.util.SmbHandler;
import com.telvetor.midas.core.pojo.ArchivingSetting;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadFileUtil {
	
	private static final Logger log = LoggerFactory.getLogger(DownloadFileUtil.class);

	/**
	 * @param setting the archiving setting
	 * @param filename the file to download
	 * @param desc_path the destination directory
	 * @throws Exception if the download failed
	 */
	public static void downloadFile(ArchivingSetting setting, String filename, String desc_path) throws Exception{
		
		File dir = new File(desc_path);
		if(!dir.exists()){
			// mkdir creates only the last path element, so the parent of desc_path must already
			// exist.
			dir.mkdir();
		}
		
		if (setting.getLocationType() == 1) {
			log.info("download file from local host : " + setting.getLocalpath());
			// When the archive directory and the destination are the same string, ignoring case,
			// the file is already in place and nothing is copied.
			if(!setting.getLocalpath().equalsIgnoreCase(desc_path)){
				String path = setting.getLocalpath();
				// A separator is added only when missing: "/arc" and "a.zip" give "/arc/a.zip".
				File file = new File(path + (path.endsWith(File.separator) ? "" : File.separator)+ filename);
				FileUtils.copyFileToDirectory(file, new File(desc_path));
				log.info("download file is completed");
			}
			
		} else if (setting.getLocationType() == 2) {
			log.info("download file from ftp host : " + setting.getFtppath());
			
			FtpTool ftpTool = new FtpTool();
			if (!ftpTool.connect(setting.getFtphost(), setting.getFtpport(),
					setting.getFtpuser(), setting.getFtppwd())) {
				throw new Exception("Access Ftp server failed.");
			}
			
			String ftppath = setting.getFtppath();
			// Strips only a leading slash: "/arc" gives "arc/" + filename.
			String sourceFile = (ftppath.startsWith("/") ? ftppath.substring(1) : ftppath) + "/" + filename;
			if (!ftpTool.downloadFtpFile(sourceFile, desc_path)) {
				throw new Exception("Access Ftp server failed.");
			}
			log.info("download file is completed");
		} else if(setting.getLocationType() == 3){
			log.info("download file from network host : " + setting.getNetworkfolder());
			
			SmbHandler handler = new SmbHandler();
			String accesspath = handler.connect(setting);
			log.info("smb access path is " + accesspath);
			
			// The destination gets a trailing separator here, whereas the FTP branch passes
			// desc_path as given.
			if(!handler.download(accesspath, filename, desc_path + File.separator)){
				throw new Exception("Download from network host failed.");
			}
			log.info("download file is completed");
			log.info("download file is completed");
		}
	}
}
