/*
 * Checks that an archive location can be reached, choosing the check by the setting's location
 * type: 1 a local directory, 2 an FTP directory, 3 an SMB folder. A failed check throws an
 * Exception with the same message for every type. Any other type passes without a check.
 */
package com.telvetor.midas.core.service.archive;

import com.telvetor.midas.core.common.util.FtpTool;
import com.telvetor.midas.core.common.util.SmbHandler;
import com.telvetor.midas.core.pojo.ArchivingSetting;

import java.io.File;
import java.io.IOException;

import jcifs.smb.SmbFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessArchiveSetting {
	
	private static final Logger logger = LoggerFactory.getLogger(AccessArchiveSetting.class);
	
	/**
	 * Checks that the archive location of the setting can be accessed.
	 *
	 * @param setting the archiving setting
	 * @throws Exception if the Archiving Setting is invalid
	 */
	public static void access(ArchivingSetting setting) throws Exception{
		
		int locationType = setting.getLocationType();
		
		if(locationType == 1) {
			//local
			File file = new File(setting.getLocalpath());
			boolean isDirectory = file.isDirectory();
			if(!file.exists() || !isDirectory){
				throw new Exception("The Archiving Setting is invalid");
			}
		} 
		// ftp
		else if(locationType == 2) {
			FtpTool ftpTool = new FtpTool();
			if(!ftpTool.connect(setting.getFtphost(), setting.getFtpport(), setting.getFtpuser(), setting.getFtppwd())){
				throw new Exception("The Archiving Setting is invalid");
			}
			
			try {
				// change working directory
				String path = setting.getFtppath();
				// Removing the leading slash makes the path relative to the directory the FTP
				// login starts in.
				if (path.startsWith("/")) {
					path = path.substring(1);
				}
				if (!ftpTool.ftpClient.changeWorkingDirectory(path)) {
					throw new Exception("The Archiving Setting is invalid");
				}
			} finally {
				// Logout and disconnect run whether or not the directory change worked. Their
				// errors are only logged, so they never replace the exception thrown above.
				try {
					ftpTool.ftpClient.logout();
				} catch (IOException e) {
					logger.warn("FTP logout failed", e);
				}
				try {
					ftpTool.ftpClient.disconnect();
				} catch (IOException e) {
					logger.warn("FTP disconnect failed", e);
				}
			}
		} 
		// smb
		else if(locationType == 3) {
			
			try{
				SmbHandler handler = new SmbHandler();
				String accesspath = handler.connect(setting);
				
				SmbFile dir = new SmbFile(accesspath);
				// Listing the folder is the check. Any exception from connecting or listing is
				// replaced by the generic message.
				dir.listFiles();
			}
			catch(Exception e)
			{
				throw new Exception("The Archiving Setting is invalid");
			}
			
		}
	}

}
