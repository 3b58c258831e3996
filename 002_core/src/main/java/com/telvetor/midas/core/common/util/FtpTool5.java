/*
 * Uploads a local file or directory tree to an FTP server with Apache Commons Net, keeping one
 * FTPClient in a field between calls. A caller runs connect first. The six-argument form also
 * checks the local source and the remote destination. Then upload walks the tree through
 * processFile, createFolder and changePath, and disconnects when it ends. The local root path is
 * kept in localFileFullName so that each file's remote folder can be derived from its path
 * relative to that root. Connect failures come back as false, with an ErrorCode value read through
 * getErrorCode.
 */
package com.telvetor.midas.core.common.util;

import com.telvetor.midas.core.pojo.ErrorCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpTool5 {

    private static final Logger logger = LoggerFactory.getLogger(FtpTool5.class);
    private String ip = "";
    private String username = "";
    private String password = "";
    private int port = 21;
    /**
     * Root of the current upload. upload sets it and processFile trims a trailing separator from
     * it; changePath and processFile cut this many leading characters off each local path to get
     * its relative part.
     */
    private String localFileFullName = "";
    /**
     * Created afresh by each connect and used by upload, so upload and disconnect need a connect
     * first. upload disconnects it in finally, so every upload needs a new connect.
     */
    private FTPClient ftpClient = null;
    OutputStream os = null;
    /**
     * Holds the stream of the file being stored. processFile closes it after each store, and
     * upload's finally closes it when a store throws midway.
     */
    FileInputStream is = null;
    /**
     * Last failure reason set by connect. A later successful call does not reset it, so read it
     * only right after a false result.
     */
    private int errorCode = 0;

    public FtpTool5() {
    }

    /**
     * Opens the control connection, logs in, then switches to passive mode and binary transfers.
     * Returns false and sets errorCode on refusal, bad credentials or an I/O error.
     */
    public boolean connect (String hostname, int port, String username, String password) {
        boolean flag = false;
        ftpClient = new FTPClient();
        ftpClient.setControlEncoding("gb2312");

        try {
            ftpClient.connect(hostname, port);
            int reply = ftpClient.getReplyCode();
            // A non-2xx greeting means the server refused the session, so the socket is dropped
            // before login is tried.
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                errorCode = ErrorCode.FTP_SERVER_REFUSED_CONNECT;
                logger.debug("FTP server refused connection.");
                flag = false;
                return flag;
            }
            if(!ftpClient.login(username, password)) {
                ftpClient.logout();
                ftpClient.disconnect();
                flag = false;
                errorCode = ErrorCode.FTP_USERNAME_OR_PASSWORD_INVALID;
                logger.error("Could not connect to server because of wrong username or password.");
                return flag;
            }

            // Passive mode and binary type are set only after a successful login; binary type
            // keeps file bytes unchanged in transfer.
            ftpClient.enterLocalPassiveMode();
            //设置文件类型
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            // The client uses the control encoding for commands and file names, such as those
            // passed to storeFile. It is gb2312 during connect and login and GBK from here on.
            ftpClient.setControlEncoding("GBK");

            flag = true;
        } catch (IOException e) {
            // Any IOException, including one from login or setFileType, ends here and is reported
            // as FTP_INVALID_URL.
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException f) {
                    errorCode = ErrorCode.FTP_DISCONNECT_SERVER_SUCCESSFUL;
                    logger.debug("Disconnect FTP server successfully!");
                }
            }
            errorCode = ErrorCode.FTP_INVALID_URL;
            logger.error("Could not connect to server because of inexisting ftp url.");
            flag = false;
        }

        return flag;
    }

    /**
     * Connects, then checks the local source and the remote destination before any transfer. A
     * false result after a successful connect leaves the client connected, so the caller should
     * call disconnect.
     */
    public boolean connect(String hostname, int port, String username, String password, String source, String destination) {
        boolean flag = true;
        flag = connect(hostname, port, username, password);

        if (flag == false)
            return flag;

        try {
            logger.debug("..source....." + source);
            // Rejects doubled or mixed separators anywhere in the path, e.g. /tmp//x or
            // C:\data\/logs, with FTP_LOCAL_URL_WRONG.
            if (source.contains("//") || source.contains("\\\\") || source.contains("\\/") || source.contains("/\\")) {
                errorCode = ErrorCode.FTP_LOCAL_URL_WRONG;
                logger.debug(".......src contains \\\\....");
                flag = false;
                return flag;
            }
            File src = new File(source);
            if (!src.exists()) {
                errorCode = ErrorCode.FTP_LOCAL_URL_INNVALID;
                logger.debug(".......src wrong....");
                flag = false;
                return flag;
            } else if (src.isFile() && (source.endsWith("\\") || source.endsWith("/"))) {
                errorCode = ErrorCode.FTP_LOCAL_URL_WRONG;
                flag = false;
                return flag;
            } else if (src.isDirectory() && (source.endsWith("\\") || source.endsWith("/")) && src.listFiles().length == 0) {
                errorCode = ErrorCode.FTP_NO_FILE_UNDER_DIR;
                flag = false;
                return flag;
            }

            // isDirExist tests by changing into the directory, so on success the working directory
            // is left at destination.
            boolean ifRemoteExist = isDirExist(destination, ftpClient);
            logger.debug("ifRemoteExist=" + ifRemoteExist);
            if (!ifRemoteExist) {
                errorCode = ErrorCode.FTP_REMOTE_URL_INNVALID;
                flag = false;
                return flag;
            }

        } catch (Exception e) {
            // Exceptions here return false but leave errorCode unchanged.
            e.printStackTrace();
            flag = false;
        }
        logger.debug(".......flag...." + flag);
        return flag;
    }

    /**  
     * @param serverIP ftp IP or hostname  
     * @param port   ftp port  
     * @param username ftp username
     * @param password ftp password  
     */
    public FtpTool5(String serverIP, int port, String username, String password) {
        this.ip = serverIP;
        this.username = username;
        this.password = password;
        this.port = port;
    }


    /**  
     * @param serverIP ftp IP or hostname  
     * @param username ftp username
     * @param password ftp password  
     */
    public FtpTool5(String serverIP,  String username, String password) {
        this.ip = serverIP;
        this.username = username;
        this.password = password;
    }


    /**  
     * @param dir
     * @throws Exception
     */
    private void createDir(String dir, FTPClient ftpClient) throws Exception{
        logger.debug("....dir in createDir...." + dir);
        ftpClient.makeDirectory(dir);
    }

    /**  
     * @param dir 文件路径 
     * @return boolean 超类为Object的基本类型人工转换boolean
     */
    private Boolean isDirExist(String dir, FTPClient ftpClient) throws IOException {

        // Existence is tested by changing into the directory, so a true result also moves the
        // session's working directory there. Before storing, processFile sets it again from
        // changePath.
        boolean exist = ftpClient.changeWorkingDirectory(dir);
        logger.debug("isDirExist----" + exist);
        return exist;
    }


    /**  
     * Upload local file to remote ftp server. Support uploading folder.
     * @param localFileFullName 
     * @param remotePath 
     * @return boolean result 
     */

    public Boolean upload(String localFileFullName, String remotePath) {

        // The name's characters are turned into ISO-8859-1 bytes and read back as GBK. If that
        // throws, localFileFullName keeps its previous value.
        try {
            // solve chinese
            this.localFileFullName = new String(localFileFullName.getBytes("ISO-8859-1"), "GBK");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            String savefilename = this.localFileFullName;
            logger.debug("...savefilename in upload =" + savefilename);
            // The remote path must already exist; upload does not create it.
            if (!isDirExist(remotePath, ftpClient)) {
                logger.error("Destination floder does not exist!");
                return false;
            }

            File file = new File(savefilename);
            // A plain file is stored straight into remotePath under its own name, since changePath
            // maps a path equal to the root to remotePath itself.
            if (file.isFile()) {
                logger.debug("isfile.....");
                processFile(file, ftpClient, remotePath);
            }
            else {
                // Without a trailing separator the directory itself is recreated remotely, e.g.
                // C:\data\logs with remotePath /up gives /up/logs holding its contents. A missing
                // path also lands here, and processFile throws for it.
                if (!savefilename.endsWith("\\") && !savefilename.endsWith("/")) {
                    File file_in = new File(savefilename);
                    System.out.println("savefilename : " + savefilename);
                    String remoteParentPath = createFolder(file_in, ftpClient, remotePath);
                    processFile(file_in, ftpClient, remoteParentPath);
                }

                else {
                    System.out.println("endsWith(\\or/)");
                    // With a trailing separator only the contents are copied, straight into
                    // remotePath, e.g. C:\data\logs\ puts the entries of logs into /up.
                    File file_in = new File(savefilename.substring(0, savefilename.length() - 1));
                    System.out.println("file_in name=" + savefilename.substring(0, savefilename.length() - 1));
                    processFile(file_in, ftpClient, remotePath);
                }

            }

            return true;

        } catch (Exception e){
            logger.error("Exception e in Ftp upload(): " + e.toString());
            return false;
        } finally {
            // Runs on every return, so the client is disconnected after each upload attempt,
            // successful or not.
            try {
                if (is != null) {
                    is.close();  
                }
                if (os != null) {
                    os.flush();  
                    os.close();  
                }
                if (ftpClient != null) {
                    ftpClient.disconnect();  
                }
            } catch (Exception e) {
                e.printStackTrace();  
            }
        }

    }

    /**  
     * @param source
     * @param ftpClient
     * @return 
     * @throws Exception
     */
    private String createFolder(File source, FTPClient ftpClient, String remotePath) throws Exception{
        // For a directory, returns remotePath plus the directory's last name component, with
        // backslashes turned into slashes, and creates that folder if it is missing. For a
        // non-directory it returns the local absolute path unchanged.
        String parentPath = source.getAbsolutePath();
        if (source.isDirectory()){
            // The substring keeps the leading separator, so C:\data\logs yields \logs, and /up
            // plus \logs becomes /up/logs.
            String parentFolderName = parentPath.substring(parentPath.lastIndexOf(File.separator));
            parentPath = (remotePath + parentFolderName).replace("\\", "/");
            logger.debug("parentPath"+parentPath);
            boolean ifDirExist = isDirExist(parentPath, ftpClient);
            logger.debug("ifDirExist=" + ifDirExist);

            if(!ifDirExist)
                createDir(parentPath, ftpClient);
        }
        return parentPath;
    }


    /**  
     * @param source 
     * @throws Exception
     */
    private void processFile(File source, FTPClient ftpClient, String remotePath) throws Exception {


        logger.debug("processFile() start");
        if (source.exists() == true) {
            logger.debug("**********chinese***********");
            if (source.isDirectory()) {

                // Trimming the separator makes relative paths start with one, e.g. root
                // C:\data\logs and child C:\data\logs\a give \a.
                if (localFileFullName.endsWith("\\") || localFileFullName.endsWith("/"))
                    localFileFullName = localFileFullName.substring(0, localFileFullName.length() - 1);

                // Each directory is mirrored at remotePath plus its path relative to the root; the
                // root itself maps to remotePath.
                if (!isDirExist(remotePath + (source.getPath().substring(localFileFullName.length())).replace("\\", "/"), ftpClient)) {
                    createDir(remotePath + (source.getPath().substring(localFileFullName.length())).replace("\\", "/"), ftpClient);
                }

                File[] sourceFile = source.listFiles();

                for (int i = 0; i < sourceFile.length; i++){
                    if (sourceFile[i].exists()) {
                        if (sourceFile[i].isDirectory()) {
                            // The recursion keeps the same remotePath and root, so remote depth
                            // comes only from the relative path.
                            processFile(sourceFile[i], ftpClient, remotePath);
                        } else {
                            logger.debug("...sourceFile[i] in processFile..." + sourceFile[i].getAbsolutePath());
                            // storeFile uses the bare file name, so the working directory is first
                            // moved to the file's remote folder, taken from changePath.
                            ftpClient.changeWorkingDirectory(changePath(sourceFile[i].getPath(), remotePath));

                            is = new FileInputStream(sourceFile[i]);
                            // The client encodes the name with the GBK control encoding.
                            String src = sourceFile[i].getName();
                            // A false store aborts the whole upload with the server's reply; files
                            // already sent stay on the server.
                            if (!ftpClient.storeFile(src, is)) {
                                throw new Exception("storeFile failed for " + sourceFile[i].getAbsolutePath() + ", reply: " + ftpClient.getReplyString());
                            }
                            is.close();
                        }
                    }
                }
            } else {
                logger.debug("...source in processFile..." + source.getPath() + ",length=" + source.getPath().length());
                try{
                    // An exception here is only logged, and the file is then stored in whatever
                    // directory is current.
                    ftpClient.changeWorkingDirectory(changePath(source.getPath(), remotePath));
                }
                catch(Exception e) {
                    logger.debug("...inside changeWorkingDirectory exception...");
                    e.printStackTrace();
                }

                logger.debug("**changeWorkingDirectoried**");

                is = new FileInputStream(source);

                String src = source.getName();
                if (!ftpClient.storeFile(src, is)) {
                    throw new Exception("storeFile failed for " + source.getAbsolutePath() + ", reply: " + ftpClient.getReplyString());
                }
                is.close();
            }

        } else {
            throw new Exception("source file[" + source.getName() + "] has error or does not exist!");
        }

    }


    /**
     * Maps a local file path to the remote folder that should hold it. With root C:\data\logs and
     * remotePath /up/logs, C:\data\logs\a\b.txt gives the relative path /a/b.txt, which is cut
     * after its last slash to /a/, so the result is /up/logs/a/. A path equal to the root gives
     * remotePath.
     */
    private String changePath(String path, String remotePath) throws Exception{
        logger.debug("path=" + path + ",length=" + path.length());
        logger.debug("localFileFullName=" + localFileFullName + ",length=" + localFileFullName.length());

        path = path.substring(localFileFullName.length()).replace("\\", "/");

        if ("".equals(path))
            path = remotePath;
        else
            path = remotePath + path.substring(0, path.lastIndexOf("/") + 1);

        logger.debug("path== " + path);

        return path;
    }

    public void disconnect() {
        // Acts only while connected; ftpClient must already have been created by connect.
        if (ftpClient.isConnected()) {
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            logger.debug("disconnected");
        }
    }

    /**
     * Zero until a connect failure sets a code.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
