/*
 * Wraps one Apache Commons Net FTPClient, held in a public field, so a caller connects, uploads,
 * downloads or deletes files, and then disconnects. Every transfer method uses the same control
 * connection and the same server working directory. A directory change made by one call
 * (changeDirectory, uploadFile, uploadSingleFile, the two download methods) therefore changes how
 * relative names resolve in the next call. A connect method must return true before any transfer
 * is useful. Failures are logged and reported as false rather than thrown.
 */
package com.telvetor.midas.core.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FtpTool
 */
public class FtpTool {
    private static final Logger logger = LoggerFactory.getLogger(FtpTool.class);
    public FTPClient ftpClient;

    public FtpTool() {
        this.ftpClient = new FTPClient();

        // 5 * 60 * 1000 = 300000 ms, five minutes. The default timeout is used when a socket is
        // opened, so it only affects connect calls made after this line.
        this.ftpClient.setDefaultTimeout(5 * 60 * 1000);
    }

    /**
     * setFileType sends a TYPE command to the server, so this needs an open, logged-in connection.
     * Any exception is only logged, so the caller cannot tell whether the modes took effect.
     */
    public void setFtp() {
        try {
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
        } catch (Exception e) {
            logger.error("Exception occurs when setFtp. Msg "+e.getMessage());
        }
    }

    /**
     * With no port given, connect uses the client's default port. Unlike the four-argument
     * variant, this one does not switch to passive mode, so callers wanting passive transfers must
     * also call setFtp.
     */
    public boolean connect(String hostname, String username, String password) {
        boolean flag = false;
        try {
            ftpClient.connect(hostname); // FTP Client Connect
            int reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                logger.info("FTP server refused connection.");
                flag = false;
                return flag;
            }
            // A rejected login is answered with logout and false; the control socket is left to
            // the caller's disconnect.
            if (!ftpClient.login(username, password)) {
                ftpClient.logout();
                flag = false;
                logger.error("Could not connect to server because of wrong username or password.");
                return flag;
            }
            // Binary type makes later transfers byte-for-byte, with no line-ending conversion.
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            flag = true;
        } catch (Exception e) { 
            logger.error(e.getMessage());
            if (ftpClient != null && ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException f) {
                    // do nothing
                }
            }
            return false;
        }
        return flag;

    }
    /**
     * Same steps as the three-argument connect, plus passive mode. Only IOException is caught
     * here, so other runtime exceptions reach the caller.
     */
    public boolean connect(String hostname, int port, String username, String password) {
        boolean flag = false;
        try {
            ftpClient.connect(hostname, port); // FTP Client Connect
            int reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                logger.info("FTP server refused connection.");
                flag = false;
                return flag;
            }
            if (!ftpClient.login(username, password)) {
                ftpClient.logout();
                flag = false;
                logger.error("Could not connect to server because of wrong username or password.");
                return flag;
            }
            // Passive mode is set after login, so each later data connection is opened by this
            // client toward the server.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            flag = true;
        } catch (IOException e) {
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException f) {
                    logger.info("Disconnect FTP server successfully!");
                }
            }
            logger.error("Could not connect to server because of inexisting ftp url.");
            flag = false;
        }
        return flag;

    }

    /**
     * The target is appended to the current server directory. For example, with working directory
     * /data and target logs, the path tried is /data/logs. If that change fails, the directory is
     * created and the change is tried once more. The results of makeDirectory and the second
     * change are not checked, so the return value only reflects whether an IOException occurred.
     */
    public boolean changeDirectory(String target) {
        try {
            if (!ftpClient.changeWorkingDirectory(ftpClient.printWorkingDirectory()
                    + "/" + target)) {
                ftpClient.makeDirectory(ftpClient.printWorkingDirectory() + "/"
                        + target);
                ftpClient.changeWorkingDirectory(ftpClient.printWorkingDirectory()
                        + "/" + target);
            }
        } catch (IOException e) {
            logger.info("Error occurs when changing directory on ftp server.");
            return false;
        }
        return true;
    }

    /**
     * Description: Upload files to ftp server
     * 
     * @param localFilePath the source file(s) to be uploaded to the target ftp server
     * @param destPath the destination path to the ftp server
     * @return true - success, false - fail
     */
    public boolean uploadFile(String localFilePath, String destPath) {
        boolean flag = false;
        try {
            // The destination must already exist. It becomes the working directory, so the bare
            // file names used by listFiles and storeFile below resolve inside it.
            boolean change = ftpClient.changeWorkingDirectory(destPath);
            if (!change) {
                logger.error("destination path " + destPath + " is not existed");
                return false;
            }

            File uploadFile = new File(localFilePath);
            File[] fileList = null;
            // A missing local path leaves fileList null, and an empty folder gives length 0. Both
            // cases return true without transferring anything.
            if (uploadFile.exists()) {
                if (uploadFile.isDirectory()) {
                    fileList = uploadFile.listFiles();
                } else if (uploadFile.isFile()) {
                    fileList = new File[1];
                    fileList[0] = uploadFile;
                }
            }

            if (fileList == null || fileList.length == 0) {
                logger.info("There is no files under current folder!");
                return true;
            }

            FTPFile[] ftpfile;
            // Folders are read one level deep; entries are sent in listFiles order.
            for (int i = 0; i < fileList.length; i++) {
                String destinationFileName = fileList[i].getName();
                // A name counts as already present when the server lists at least one entry for
                // it. flag keeps the result of the last storeFile actually attempted. For example,
                // if the first file is stored and the second is skipped, the method returns true.
                // If every file is skipped, it returns false.
                ftpfile = ftpClient.listFiles(destinationFileName);
                // only upload files that don't exist on the server yet
                if (ftpfile != null && ftpfile.length == 0) {
                    FileInputStream fis = new FileInputStream(fileList[i]);
                    try {

                    flag = ftpClient.storeFile(destinationFileName, fis);
                    if (flag)						 
                        logger.info(" upload success !!! ");					
                    } finally {
                        fis.close();
                    }
                }
            }				
        } catch (IOException e) {
            logger.error(" not upload !!! ");
            logger.error(e.getMessage());
        }
        return flag;		
    }

    /**
     * Description: Upload a single file specified full path to target ftp server
     * 
     * @param srcFilePathName the source path and file name
     * @param destFilePathName the destination path and file name
     * @return true if succeed, otherwise false
     */
    public boolean uploadSingleFile(String srcFilePathName, String destFilePathName){
        // The path is split at the last slash. For "/backup/cfg.bin", index is 7, the folder is
        // "/backup" and the stored name becomes "cfg.bin". With no slash, or a slash only at index
        // 0, the folder stays empty and the whole string is passed to storeFile.
        int index = destFilePathName.lastIndexOf("/");
        String destFolder = "";
        if (index != -1) {
            destFolder = destFilePathName.substring(0, index);
        }	
        boolean flag = false;
        try {					 
            String storeName = destFilePathName;
            if (!destFolder.equals("")){
                // If the change succeeds only the file name is stored, and the working directory
                // stays changed for later calls.
                if (ftpClient.changeWorkingDirectory(destFolder)) {
                    storeName = destFilePathName.substring(index + 1);
                }
            }
            File localFile = new File(srcFilePathName);
            // A directory or a missing path is logged and returns false without opening a
            // connection stream.
            if (localFile.isFile()){
                FileInputStream is = new FileInputStream(localFile);
                try {
                if (ftpClient.storeFile(storeName, is)){
                    is.close();
                    flag =  true;
                }
                else{
                    is.close();
                    //while transporting files occurs error, for example not enough disk space etc.
                    logger.info("FtpTools.uploadFile: Can't upload File!" + srcFilePathName + " to " + destFilePathName);
                }
                } finally {
                    is.close();
                }

            } else{
                logger.info("FtpTools.uploadFile: Src file can't find! " + srcFilePathName);
            }

        } catch (IOException e) {
            logger.error(" not upload !!! ");
            logger.error(e.getMessage());
        }
        return flag;
    }

    /**
     * Description: Download a single file from target ftp server
     * @param sourceFile
     *  the source path and file name
     * @param destinationFolder
     *  the destination folder
     * @return true if succeed, otherwise false
     */
    public boolean downloadFtpFile(String sourceFile, String destinationFolder) {
        // The server path is split the same way as in uploadSingleFile, but the result of
        // changeWorkingDirectory is ignored. The current folder is then listed and the first name
        // that matches ignoring case is retrieved. The local copy keeps the server's spelling:
        // "logs/ALARM.TXT" against a server file "alarm.txt" is saved as
        // destinationFolder/alarm.txt. If nothing matches, the method returns false.
        int index = sourceFile.lastIndexOf("/");
        String sourceFolder = "";
        String filename;
        if (index == -1) {
            filename = sourceFile;
        } else {
            sourceFolder = sourceFile.substring(0, index);
            filename = sourceFile.substring(index + 1);
        }

        try {
            if (!sourceFolder.equals("")) {
                ftpClient.changeWorkingDirectory(sourceFolder);
            }
            FTPFile[] files = ftpClient.listFiles();
            for (int i = 0; i < files.length ; i++) {
                if ((files[i].getName()).equalsIgnoreCase(filename)) {
                    File file = new File(destinationFolder + File.separator+ files[i].getName());
                    // The local file is created or truncated before the transfer starts, so a
                    // failed retrieve still leaves a file behind.
                    FileOutputStream fos = new FileOutputStream(file);

                    try {
                        return ftpClient.retrieveFile(files[i].getName(), fos);
                    } finally {
                        fos.close();
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * Download a single file from target ftp server with the change of folder and file name
     * @param sourceFile the source path and file name on the ftp server
     * @param destinationFile the local destination path and file name
     * @return true if succeed, otherwise false
     */
    public boolean downloadFtpFileChangeName(String sourceFile, String destinationFile) {
        // No listing is made here: the exact name is retrieved and written to destinationFile,
        // whatever its own name is. The local file is opened, and so truncated, before
        // retrieveFile runs.
        int index = sourceFile.lastIndexOf("/");
        String sourceFolder = "";
        String filename;
        if (index == -1) {
            filename = sourceFile;
        } else {
            sourceFolder = sourceFile.substring(0, index);
            filename = sourceFile.substring(index + 1);
        }

        try {
            if (!sourceFolder.equals("")) {
                ftpClient.changeWorkingDirectory(sourceFolder);
            }

            //rename the file
            File file = new File(destinationFile);
            FileOutputStream fos = new FileOutputStream(file);

            try {
                return ftpClient.retrieveFile(filename, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            return false;
        }
    }

    /**
     * @desc delete the file from FTP server
     * @param sourceFile : the file to delete on FTP server
     */
    public boolean deleteFiles(String sourceFile) {
        try {
            // The path is resolved against whatever working directory earlier calls left on the
            // server. The server's refusal and an IOException both yield false.
            return ftpClient.deleteFile(sourceFile);
        } catch (IOException e) {
            logger.error("IOException occurs when deleting files from ftp server");
        }
        return false;
    }

    /**
     * Only closes the connection; no logout is sent first. Call this after the last transfer so
     * the socket is released.
     */
    public void disconnect() {
        try {
            ftpClient.disconnect();
        } catch (IOException e) {
            logger.error("IOException occurs when disconnect");
        }
    }
}
