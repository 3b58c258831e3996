/*
 * Sends local files to the archive location named by the setting's type; uploadFiles takes every
 * entry of a directory and uploadSingleFile takes one file. Type 1 moves files with renameTo, so
 * the sources are gone afterwards. Type 2 hands the path to FtpTool, and type 3 uploads each file
 * through SmbHandler. A failed step throws an Exception, and an unknown type does nothing.
 */
package com.telvetor.midas.core.service.archive;

import com.telvetor.midas.core.common.util.FtpTool;
import com.telvetor.midas.core.common.util.SmbHandler;
import com.telvetor.midas.core.pojo.ArchivingSetting;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadFileUtil {
	
	private static final Logger log = LoggerFactory.getLogger(UploadFileUtil.class);

	/**
	 * @param setting the archiving setting
	 * @param file_path the directory whose files are uploaded
	 * @throws Exception if the upload failed
	 */
	public static void uploadFiles(ArchivingSetting setting, String file_path) throws Exception{
		
		File file = new File(file_path);
		// The entries include subdirectories. Only the local and network branches use this array;
		// the FTP branch passes file_path instead.
		File[] fileList = file.listFiles();

		// local
		if (setting.getLocationType() == 1) {
			log.info("upload files to local host : " + setting.getLocalpath());
			File settingPath = new File(setting.getLocalpath());
			
			// If the source directory is already the archive directory, ignoring case, the files
			// stay where they are.
			if(file.getAbsolutePath().equalsIgnoreCase(settingPath.getAbsolutePath())==false){
				String path = setting.getLocalpath();
				for (File fileItem : fileList) {
					// Files moved before a failing rename stay moved, so a failure can leave the
					// upload half done.
					if (!fileItem.renameTo(new File(path + (path.endsWith(File.separator) ? "" : File.separator) + fileItem.getName()))) {
						throw new Exception("Upload file to local host failed.");
					}
				}
				log.info("upload files is completed");
			}
		}
		// ftp
		else if (setting.getLocationType() == 2) {
			log.info("upload files to ftp host : " + setting.getFtppath());
			
			FtpTool ftpTool = new FtpTool();
			if (!ftpTool.connect(setting.getFtphost(), setting.getFtpport(), setting.getFtpuser(), setting.getFtppwd())) {
				throw new Exception("Access Ftp server failed.");
			}
			
			// strip the leading slash
			String path = setting.getFtppath();
			if (path.startsWith("/")) {
				path = path.substring(1);
			}

			if (!ftpTool.uploadFile(file_path, path)) {
				throw new Exception("Upload to Ftp server failed.");
			}
			log.info("upload files is completed");
		}
		// smb
		else if(setting.getLocationType() == 3){
			log.info("upload files to network host : " + setting.getNetworkfolder());
			
			SmbHandler handler = new SmbHandler();
			String accesspath = handler.connect(setting);
			log.debug("smb access path is " + accesspath);
			
			try{
				for (File fileItem : fileList) {
					// The name is appended to the access path with no separator, so the value
					// connect returns decides where it lands.
					handler.upload(accesspath + fileItem.getName(), fileItem.getAbsolutePath());
				}
			}
			catch(Exception e)
			{
				throw e;
			}
			log.info("upload files is completed");
		}
	}

	/**
	 * @param setting the archiving setting
	 * @param file_path the file to upload
	 * @throws Exception if the upload failed
	 */
	public static void uploadSingleFile(ArchivingSetting setting, String file_path) throws Exception {

		File file = new File(file_path);

		// local
		if (setting.getLocationType() == 1) {
			log.info("upload files to local host : " + setting.getLocalpath());
			File settingPath = new File(setting.getLocalpath());

			// getParent is the path as given, not made absolute, so this check matches only when
			// file_path names its directory the same way as the absolute archive path.
			if (file.getParent().equalsIgnoreCase(settingPath.getAbsolutePath()) == false) {
				String path = setting.getLocalpath();
				// renameTo moves the file, so on success it no longer exists at file_path.
				if (!file.renameTo(new File(path + (path.endsWith(File.separator) ? ""
						: File.separator) + file.getName()))) {
					throw new Exception("Upload file to local host failed.");
				}
				log.info("upload files is completed");
			}
		}
		// ftp
		else if (setting.getLocationType() == 2) {
			log.info("upload files to ftp host : " + setting.getFtppath());

			FtpTool ftpTool = new FtpTool();
			if (!ftpTool.connect(setting.getFtphost(), setting.getFtpport(),
					setting.getFtpuser(), setting.getFtppwd())) {
				throw new Exception("Access Ftp server failed.");
			}

			// strip the leading slash
			String path = setting.getFtppath();
			if (path.startsWith("/")) {
				path = path.substring(1);
			}

			if (!ftpTool.uploadFile(file_path, path)) {
				throw new Exception("Upload to Ftp server failed.");
			}
			log.info("upload files is completed");
		}
		// smb
		else if (setting.getLocationType() == 3) {
			log.info("upload files to network host : "
					+ setting.getNetworkfolder());

			SmbHandler handler = new SmbHandler();
			String accesspath = handler.connect(setting);
			log.debug("smb access path is " + accesspath);

			try {
				// Same naming as uploadFiles: the access path followed directly by the file name.
				handler.upload(accesspath + file.getName(),
						file.getAbsolutePath());
			} catch (Exception e) {
				throw e;
			}
			log.info("upload files is completed");
		}
	}
}
