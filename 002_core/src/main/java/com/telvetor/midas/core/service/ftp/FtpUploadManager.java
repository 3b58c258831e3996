/*
 * Uploads the file or directory contents named by an FTP task to a remote server and logs the
 * outcome. Task sources are paths relative to the FTP directory held in ftpSrc; each source is
 * joined to it and checked with isUnderFtpDir before upload or removal. upload is the entry point
 * used by FtpJob and FtpTaskInit. It calls uploadFile, which first probes the server with
 * testConnection and then opens a fresh FtpTool5 connection for the transfer. On success upload
 * writes a system log entry and, if the task asks for it, removes the source through removeSrc and
 * deleteFile.
 */
package com.telvetor.midas.core.service.ftp;

import com.telvetor.midas.core.common.util.FtpTool5;
import com.telvetor.midas.core.dao.FtpTaskDao;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.ftp.FtpTask;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.system.MessageI18NUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

public class FtpUploadManager implements Service {

    private static final Logger logger = Logger.getLogger(FtpUploadManager.class);

    /**
     * Read once when the manager is created. Paths are built by plain concatenation, so ftpSrc
     * "/data/ftp" and source "/out/a.txt" give "/data/ftp/out/a.txt".
     */
    private String ftpSrc = CommonInfo.getInstance().getFtpDir();

    private SystemLog systemLog;

    private FtpTaskDao ftpTaskDao;

    // Test Ftp User's Connection
    public int testConnection(FtpTask bean) {
        String host = bean.getHost();
        int port = bean.getPort();
        String username = bean.getUsername();
        String password = bean.getPassword();
        String source = ftpSrc + bean.getSource();
        String destination = bean.getDestination();

        FtpTool5 ftpTool = new FtpTool5();
        boolean ifConnected = ftpTool.connect(host, port, username, password, source, destination);
        ftpTool.disconnect();
        int errorCode = ftpTool.getErrorCode();
        logger.debug("..ifConnected....=" + ifConnected + "....errorCode=" + errorCode);
        return errorCode;
    }

    /** Upload the file from the source to the destination */
    public boolean uploadFile(FtpTask bean) {
        logger.debug("...FtpScheduleManager start to upload....");
        // validate all parameters
        if (testConnection(bean) == 0) {
            logger.debug("...FtpScheduleManager...validate passed..");
            String host = bean.getHost();
            int port = bean.getPort();
            String username = bean.getUsername();
            String password = bean.getPassword();
            String source = ftpSrc + bean.getSource();
            String destination = bean.getDestination();
            // The check runs after concatenation, so a task source that climbs out of ftpSrc with
            // "../" is rejected before anything is sent.
            if (!isUnderFtpDir(source)) {
                logger.debug("...source is outside the ftp directory..");
                return false;
            }
            try {
                // Each GBK byte becomes one ISO-8859-1 char, so the byte values of Chinese names
                // are kept in the source passed to FtpTool5. The destination stays as it is, as the client
                // encodes it with the GBK control encoding.
                source = new String(source.getBytes("GBK"), "iso-8859-1");
            } catch (UnsupportedEncodingException e) {
                // If GBK is unsupported, the source keeps its unconverted form and the upload
                // still goes ahead.
                e.printStackTrace();
            }
            FtpTool5 ftpTool = new FtpTool5();
            boolean ifConnected = ftpTool.connect(host, port, username, password);
            if (ifConnected) {
                boolean ifUploadSuccessful = ftpTool.upload(source, destination);
                ftpTool.disconnect();
                return ifUploadSuccessful;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean upload(FtpTask bean) {
        // The task name is the single argument for both the success and the failure message.
        boolean ifSuccess = uploadFile(bean);
        String[] args = { bean.getName() };
        if (ifSuccess) {
            String msg = MessageI18NUtils.getMessage("ftp_upload_successful", args);
            systemLog.info("Ftp Task", "Ftp Upload Successful", msg);
            // Source removal happens only after a successful upload. Its result is only logged, so
            // upload still returns true when removal fails.
            if (bean.getAutoRemoveSrc()) {
                boolean ifRemoved = removeSrc(bean);
                logger.debug(".....if removed successful====" + ifRemoved);
            }
        } else {
            String msg = MessageI18NUtils.getMessage("ftp_upload_failed", args);
            systemLog.info("Ftp Task", "Ftp Upload failed", msg);
        }
        return ifSuccess;
    }

    public boolean removeSrc(FtpTask ftpTask) {
        logger.debug("...removeSrc..source=" + ftpTask.getSource());
        String source = ftpSrc + ftpTask.getSource();
        // The same containment check as in uploadFile keeps deletion inside ftpSrc.
        if (!isUnderFtpDir(source)) {
            logger.debug("...source is outside the ftp directory..");
            return false;
        }
        boolean flag = true;
        // A trailing slash or backslash means a directory whose contents are deleted while the
        // directory itself is kept. Any other path is deleted as a single file or as a whole
        // directory tree. Example: "out/" empties out, while "out" removes out itself.
        if (source.endsWith("\\") || source.endsWith("/")) {// if source is a
            // directory
            File parentFile = new File(source.substring(0, source.length() - 1));
            File[] delFile = parentFile.listFiles();
            for (int i = 0; i < delFile.length; i++) {
                if (!deleteFile(delFile[i])) {
                    // One failed entry sets the result to false, but the loop keeps deleting the
                    // remaining entries.
                    flag = false;
                }

            }
        } else {
            File delFile = new File(source);
            if (!deleteFile(delFile)) {
                flag = false;
            }
        }
        return flag;
    }

    // remove file or directory
    public static boolean deleteFile(File file) {
        // Child results in the recursion are ignored; the final existence check on this path
        // decides the result.
        boolean flag = false;// default failure
        // delete file
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
                flag = true;
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // A deleted file gives true through !exists. A directory can only be deleted once it
            // is empty, so one undeletable child makes delete fail while the directory still
            // exists, which gives false.
            flag = !file.exists() || file.delete();
        } else {
            logger.debug("File or directory does not exist.");
            // A path that does not exist counts as a failure, so removing an already-missing
            // source returns false.
            flag = false;
        }
        return flag;
    }

    public boolean isUnderFtpDir(String path) {
        try {
            // Both paths are made canonical, resolving ".", ".." and symbolic links. So
            // "/data/ftp/../etc" becomes "/etc" and fails against "/data/ftp". Path.startsWith
            // compares whole name elements, so "/data/ftpx" is not treated as being under
            // "/data/ftp".
            File base = new File(ftpSrc).getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            return target.toPath().startsWith(base.toPath());
        } catch (IOException e) {
            // Any IOException while resolving either path rejects it.
            return false;
        }
    }

    @Override
    public ValidationResult validate(long sgid, Object data, int opType) {
        return null;
    }

    public void setSystemLog(SystemLog systemLog) {
        this.systemLog = systemLog;
    }

    public void setFtpTaskDao(FtpTaskDao ftpTaskDao) {
        this.ftpTaskDao = ftpTaskDao;
    }

}
