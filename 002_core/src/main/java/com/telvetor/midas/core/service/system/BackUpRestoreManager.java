/*
 * Runs database backups and restores and the checks around them, working on files in
 * DatabaseBackUp.BACKUP_TEMP_HOME. A backup dumps the database with the configured credentials,
 * prepends a version line to the dump, packs it through DatabaseBackUp and uploads the zip to the
 * archive location. The version and license checks read the dump under the bean's full file name.
 * unZipBackup gives the dump that name after download has fetched the zip, so those two steps must
 * come first. The backup, upload, restore, download, delete and check methods catch exceptions and
 * return false; export lets them through.
 */
package com.telvetor.midas.core.service.system;

import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.BackupJdbcDao;
import com.telvetor.midas.core.pojo.ArchivingSetting;
import com.telvetor.midas.core.pojo.system.BackUpBean;
import com.telvetor.midas.core.pojo.system.LicenseStatusBean;
import com.telvetor.midas.core.service.archive.AccessArchiveSetting;
import com.telvetor.midas.core.service.archive.DeleteFileUtil;
import com.telvetor.midas.core.service.archive.DownloadFileUtil;
import com.telvetor.midas.core.service.archive.UploadFileUtil;
import com.telvetor.midas.dao.DatabaseHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The Class BackUpRestoreManager.
 *
 */
public class BackUpRestoreManager {
    private final static Logger logger = LoggerFactory.getLogger(BackUpRestoreManager.class);
    /**
     * Supplies the running system version and the server IP passed to restore.
     */
    private SystemInfo sysinfo;
    /**
     * Source of the device limit that checkLicense compares against.
     */
    private SystemLicenseManager licenseManager;
    /**
     * Holds the database user name and password handed to each dump and restore.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Drops the dynamic tables before a restore replays the dump.
     */
    private BackupJdbcDao backupJdbcDao;

    public void setSysinfo(SystemInfo sysinfo) {
        this.sysinfo = sysinfo;
    }

    public void setLicenseManager(SystemLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /**
     * backup
     * @param bean
     * @param archivingSetting
     * @return
     */
    public boolean backup(BackUpBean bean, ArchivingSetting archivingSetting) {

        logger.info("BackUpRestoreManager backup");
        boolean flag = false;
        DatabaseBackUp backup = new DatabaseBackUp();

        try {
            // Returns false when export reports failure. The version line, packaging and upload
            // follow only on success, and any exception from them also yields false.
            if (backup.export(bean.getFullFileName(), databaseHelper.getDatabaseUsername(), databaseHelper.getDatabasePassword())) {
                String version = this.sysinfo.getSystemVersion();
                //write system version to sql file
                writeVersionToFile(bean.getFullFileName(),this.sysinfo.getSystemVersion());
                bean.setVersion(version);
                backup.backUpApp(bean);
                // uploadFile sets the bean's time only after the upload succeeds, so a bean for
                // which true is returned carries the upload time.
                this.uploadFile(bean, archivingSetting);
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * upload
     * @param bean
     * @param archivingSetting
     * @return
     */
    public boolean upload(BackUpBean bean, ArchivingSetting archivingSetting) {

        logger.info("BackUpRestoreManager upload");
        try {
            // Re-sends the zip already in BACKUP_TEMP_HOME without creating a new dump.
            uploadFile(bean, archivingSetting);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * restore. Runs outside the caller's transaction: psql replays the dump into the tables
     * dropped here, so the drop must be committed first.
     * @param bean
     * @return
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public boolean restore(BackUpBean bean) {
        logger.info("restore");
        try {
            getBackupJdbcDao().dropAllDynamicTables();
            DatabaseBackUp backup = new DatabaseBackUp();
            String serverIp = sysinfo.getServerIP();
            // The server IP and database credentials are passed through to restoreApp, and its
            // result is returned unchanged.
            return backup.restoreApp(bean, serverIp, databaseHelper.getDatabaseUsername(), databaseHelper.getDatabasePassword());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * download.
     * @param bean
     * @return
     */
    public boolean download(BackUpBean bean, ArchivingSetting archivingSetting) {
        logger.info("BackUpRestoreManager download");
        try {
            // Fetches the zip named in the bean into BACKUP_TEMP_HOME, where unZipBackup looks for
            // it. The exception is dropped without logging and reported as false.
            DownloadFileUtil.downloadFile(archivingSetting, bean.getZipFileName(), DatabaseBackUp.BACKUP_TEMP_HOME);
            return true;
        } catch (Exception e) {
           return false;
        }
    }

    /**
     * delete
     * @param bean
     * @param archivingSetting
     * @return
     */
    public boolean delete(BackUpBean bean, ArchivingSetting archivingSetting) {
        try {
            // Removes the zip with the bean's name from the archive location; any failure becomes
            // false.
            DeleteFileUtil.deleteFile(archivingSetting, bean.getZipFileName());
            return true;
        } catch (Exception e) {
            return false;
        }

    }
    /**
     * export
     * @param tables
     * @return
     */
    public boolean export(String[] tables) {
        DatabaseBackUp backup = new DatabaseBackUp();
        // Unlike the other operations, this call is not wrapped, so runtime exceptions reach the
        // caller.
        return backup.export(tables, databaseHelper.getDatabaseUsername(), databaseHelper.getDatabasePassword());
    }


    /**
     * upload.
     * @param bean
     * @param archivingSetting
     * @throws Exception
     */
    private void uploadFile(BackUpBean bean, ArchivingSetting archivingSetting)
            throws Exception {
        try {
            // The zip is taken from BACKUP_TEMP_HOME by the bean's zip file name. The time stamp,
            // formatted as yyyy-MM-dd HH:mm:ss, is set only after the upload returns, and
            // exceptions are rethrown for the public callers to turn into false.
            UploadFileUtil.uploadSingleFile(archivingSetting,
                    DatabaseBackUp.BACKUP_TEMP_HOME + File.separator + bean.getZipFileName());
            bean.setTime(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
           throw e;
        }
    }

    /**
     * check.
     * @param setting
     * @return
     */
    public boolean check(ArchivingSetting setting) {
        try {
            // AccessArchiveSetting.access signals an unusable setting by throwing, which is turned
            // into false here.
            AccessArchiveSetting.access(setting);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    private void writeVersionToFile(String filename, String version) throws IOException {
        // The header and copy go to temp.sql beside the dump. The original is replaced only after
        // the copy finishes without a write error.
        File outFile = new File(DatabaseBackUp.BACKUP_TEMP_HOME + File.separator + "temp.sql");
        File inFile = new File(DatabaseBackUp.BACKUP_TEMP_HOME + File.separator +  filename);
        FileInputStream fis = null;
        BufferedReader in = null;
        FileOutputStream fos = null;
        PrintWriter out = null;
        try {
            fis = new FileInputStream(inFile);
            in = new BufferedReader(new InputStreamReader(fis));
            fos = new FileOutputStream(outFile);
            out = new PrintWriter(fos);

            //write system version as first line, then copy the original file
            out.println("-- version:"+ version);
            String thisLine = "";
            // Lines are read with the platform default charset, and println ends each one with the
            // platform line separator, so the original line endings are not kept byte for byte.
            while ((thisLine = in.readLine()) != null) {
                out.println(thisLine);
            }
            out.flush();
            // PrintWriter does not throw on write failures, so checkError is how an incomplete
            // copy shows up. Throwing here skips the replace below and leaves the original dump as
            // it was.
            if (out.checkError()) {
                throw new IOException("Error writing " + outFile.getPath());
            }
        } catch(IOException e) {
            throw e;
        } finally{
            if (out != null) {
                out.close();
            }
            if (in != null){
                in.close();
            }
        }
        // These steps run only when the try block completed. They swap the rewritten copy in under
        // the dump's name.
        inFile.delete();
        outFile.renameTo(inFile);
    }

    public boolean checkVersionFromFile(BackUpBean bean){
        File inFile = new File(DatabaseBackUp.BACKUP_TEMP_HOME + File.separator + bean.getFullFileName());
        FileInputStream fis = null;
        BufferedReader in = null;
        // An empty expected version falls back to the running system version, so a bean without
        // one is checked against this system.
        if (bean.getVersion()==null || "".equals(bean.getVersion())){
            bean.setVersion(this.sysinfo.getSystemVersion());
        }
        String version = "";
        try {
            fis = new FileInputStream(inFile);
            in = new BufferedReader(new InputStreamReader(fis));
            String thisLine = "";
            String[] arr = null;
            while ((thisLine = in.readLine()) != null) {
                //find version info from file
                if (thisLine.indexOf("version")!=-1){
                    arr = thisLine.split(":");
                    if (arr.length==2){
                        version =arr[1];
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // On a read error the version stays empty, so the method returns false.
            logger.error("IOException when check backup file version.");
        }  finally {
            try {
                if (in != null){
                    in.close();
                }
            } catch (IOException e) {
                logger.debug("IOException when close BufferedReader.");
            }
        }
        // Only the file's value is trimmed, and the comparison is case-sensitive, unlike
        // checkVersion.
        if (version==null || "".equals(version) || !version.trim().equals(bean.getVersion())){
            logger.info("Uploaded backup file version error!");
            return false;
        }else{
            return true;
        }
    }


    public boolean checkVersion(BackUpBean bean){
        String currentVersion = this.sysinfo.getSystemVersion();
        // Compares against the bean's stored version, ignoring case; a null system version never
        // matches.
        if (currentVersion != null && currentVersion.equalsIgnoreCase(bean.getVersion())){
            return true;
        }else{
            logger.warn("current version is: "+ currentVersion + " does not match restoring version: " + bean.getVersion());
            return false;
        }
    }
    /*
     * check license
     */
    public boolean checkLicense(BackUpBean bean){
        // The device limit comes from the current license status and is read before the file is
        // opened.
        LicenseStatusBean licenseBean = this.licenseManager.getStatus();
        int devNumLimit = licenseBean.getDeviceNumLimitation();
        File inFile = new File(DatabaseBackUp.BACKUP_TEMP_HOME + File.separator + bean.getFullFileName());
        FileInputStream fis = null;
        BufferedReader in = null;
        try {
            fis = new FileInputStream(inFile);
            in = new BufferedReader(new InputStreamReader(fis));
            String thisLine = "";
            boolean begin = false;
            int count = 0;
            //regex for device rows in the mapcomponent data
            Pattern pattern = Pattern.compile("^\\d+\\s+(Device).*$");
            while ((thisLine = in.readLine()) != null) {
                // Counting starts after the COPY mapcomponent line and stops at the first later
                // line containing a backslash followed by a dot, the marker that ends COPY data in
                // a PostgreSQL text dump.
                if (thisLine.indexOf("COPY mapcomponent") != -1) {
                    begin = true;
                } else {
                    if (begin) {
                        if (thisLine.indexOf("\\.") != -1) {
                            break;
                        } else {
                            Matcher matcher = pattern.matcher(thisLine);
                            if (matcher.matches()) {
                                count++;
                            }
                        }
                    }
                }
            }
            // Equal counts pass: with a limit of 50, 50 devices return true and 51 return false.
            if (devNumLimit < count) {
                return false;
            } else {
                return true;
            }
        } catch (IOException e) {
            logger.error("IOException when check backup file.");
            // A file that cannot be read counts as a failed license check.
            return false;
        } finally {
            try {
                if (in != null){
                    in.close();
                }
            } catch (IOException e) {
                logger.debug("IOException when close BufferedReader.");
            }
        }
    }


    public boolean unZipBackup(BackUpBean bean){
        DatabaseBackUp backup = new DatabaseBackUp();
        // The zip is read from BACKUP_TEMP_HOME and extracted into the same folder.
        boolean result = backup.unZip(DatabaseBackUp.BACKUP_TEMP_HOME + File.separator + bean.getZipFileName(),
                                      DatabaseBackUp.BACKUP_TEMP_HOME + File.separator);
        //Modify the file name
        File folder = new File(DatabaseBackUp.BACKUP_TEMP_HOME);
        File[] files = folder.listFiles();
        // Every .sql file in the folder is renamed to the bean's full file name, the name
        // checkVersionFromFile and checkLicense open. The return value reflects only the unzip.
        for (File file : files){
            if (file.getName().endsWith(".sql")){
                file.renameTo(new File(DatabaseBackUp.BACKUP_TEMP_HOME + File.separator + bean.getFullFileName()));
            }
        }
        return result;
    }

    /**
     * @param databaseHelper the databaseHelper to set
     */
    public void setDatabaseHelper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * @return the databaseHelper
     */
    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    /**
     * @param backupJdbcDao the backupJdbcDao to set
     */
    public void setBackupJdbcDao(BackupJdbcDao backupJdbcDao) {
        this.backupJdbcDao = backupJdbcDao;
    }

    /**
     * @return the backupJdbcDao
     */
    public BackupJdbcDao getBackupJdbcDao() {
        return backupJdbcDao;
    }
}
