/*
 * Handles the firmware list: it adds firmware records, deletes records together with their stored
 * files, runs paged searches and builds the lists that feed search and model selection. The DAOs
 * and the system log are injected through setters and must be set before any method runs. Deletion
 * first checks every chosen firmware against its schedule rows and refuses the whole batch if one
 * is still waiting or running. Otherwise it detaches the schedule rows, removes each record, and
 * then removes its file or folder only when that path stays inside the firmware storage directory.
 */
package com.telvetor.midas.core.service.firmwareupgrade;

import com.telvetor.midas.core.bean.firmwareupgrade.FirmwareBean;
import com.telvetor.midas.core.bean.firmwareupgrade.FirmwareListBean;
import com.telvetor.midas.core.bean.firmwareupgrade.FirmwareUpgradeBean;
import com.telvetor.midas.core.dao.FirmwareDao;
import com.telvetor.midas.core.dao.ModelDao;
import com.telvetor.midas.core.dao.ScheduleFirmwareUpgradeDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.core.pojo.firmwareupgrade.Firmware;
import com.telvetor.midas.core.pojo.firmwareupgrade.ScheduleFirmwareUpgrade;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.core.service.log.SystemLog;
import com.telvetor.midas.core.service.system.MessageI18NUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmwareManageService implements Service {

    private static final Logger log = LoggerFactory.getLogger(FirmwareManageService.class);
    private FirmwareDao dao;
    private ScheduleFirmwareUpgradeDao sheDao;
    private ModelDao modelDao;
    private SystemLog systemLog;

    /**
     * Accepts every request: it always returns a default ValidationResult.
     */
    @Override
    public ValidationResult validate(long sgid, Object data, int opType) {

        return new ValidationResult();

    }

    /**
     * A firmware is identified by its folder name. The result is 0 when the record is saved, 12
     * when a record with that name already exists, and 11 when the lookup or the save throws.
     */
    public ValidationResult addFirmware(UiData data) {

        log.debug("Begin to add Firmware....");
        Firmware firmware;
        FirmwareBean fwBean = (FirmwareBean) data.getData();
        try {
            List<Firmware> fws = dao.getFirmwareByName(fwBean.getFirmwareDir());
            if (fws.size() <= 0) {
                firmware = new Firmware();
                firmware.setAdmin(fwBean.getAdmin());
                firmware.setFirmwareVersion(fwBean.getFirmwareVersion());
                firmware.setModel(fwBean.getDeviceModule());
                firmware.setFwAlias(fwBean.getFirmwareAlias());
                firmware.setFirmwareName(fwBean.getFirmwareDir());
                dao.save(firmware);
                return new ValidationResult(0);
            } else {
                log.debug("The firmware already exits....");
                return new ValidationResult(12);
            }

        } catch (Exception e) {
            log.debug("Unexpected exception: the firmware can not be added.");
            return new ValidationResult(11);
        }

    }

    /**
     * Removes a folder tree depth first: each subfolder is emptied by a recursive call before its
     * own delete, because File.delete only removes files and empty folders. A path that is not an
     * existing directory is deleted only when its name ends in .zip or .ZIP; anything else,
     * including a missing path, is only logged.
     */
    public void deleteFile(String fwTempFullPath) {

        File file = new File(fwTempFullPath);
        // If the deleted file is a folder then you need to delete all the files within the folder
        if (file.exists() && file.isDirectory()) {
            // If there is no file in the folder
            if (file.listFiles().length == 0) {
                //directly call the delete method to delete
                file.delete();
            } else {

                // first to obtain all the files within the folder
                File delFile[] = file.listFiles();
                //Iterate through delFile
                int i = file.listFiles().length;
                // Files inside a folder are deleted whatever their suffix; the zip check applies
                // only to a top-level path.
                for (int j = 0; j < i; j++) {
                    //If sub file is a folder then recursively call
                    if (delFile[j].isDirectory()) {
                        deleteFile(delFile[j].getAbsolutePath());
                    }
                    //delete subfile
                    delFile[j].delete();
                }
                //delete folder
                file.delete();
            }

        } else {
            if (file.getName().endsWith(".ZIP") || file.getName().endsWith(".zip")) {
                file.delete();
            } else {
                log.debug("delete file fail ");
            }
        }

    }

    /**
     * Returns ErrorCode.OK, FIRMWARE_IS_SCHEDULED when any chosen firmware has a waiting or
     * running schedule, or FIRMWARE_DELETE_FAIL when detaching or deleting throws; each outcome is
     * written to the system log.
     */
    public ValidationResult deleteFirmware(UiData data) {

        log.debug("Begin to delete firmware");
        String msg, username = data.getUsername();
        int errorCode = ErrorCode.OK;
        List<String> cannotdelete = new ArrayList();
        List<String> deletedNames = new ArrayList();

        // The ids are firmware primary keys as strings; a non-numeric id makes Integer.valueOf
        // throw NumberFormatException before anything is deleted.
        String[] ids = (String[]) data.getData();

        List<Firmware> firmwareList = new ArrayList();
        List<ScheduleFirmwareUpgrade> scheFwUpgradeList = new ArrayList();

        for (String id : ids) {
            boolean isDelete = true;
            log.debug("delete the id is " + id);
            Firmware temp = dao.findById(Firmware.class, Integer.valueOf(id));
            // Unknown ids are skipped without notice.
            if (null != temp) {
                firmwareList.add(temp);
                List<ScheduleFirmwareUpgrade> schelist = sheDao.getAllByFirmware(temp);
                // All schedule rows are collected, not only the active ones, because every row
                // that points at a deleted firmware must be detached later.
                scheFwUpgradeList.addAll(schelist);
                log.debug("schedule firmware list.." + schelist.size());
                for (ScheduleFirmwareUpgrade sch : schelist) {
                    log.debug("schedule.." + sch.getId());
                    // The firmware's name is added once per active schedule, so a firmware with
                    // two active schedules appears twice in the message.
                    if (sch.getStatus() == FirmwareUpgradeBean.WAITING || sch.getStatus() == FirmwareUpgradeBean.RUNNING) {
                        log.debug("can not delete firmware because it is in schedule");
                        errorCode = ErrorCode.FIRMWARE_IS_SCHEDULED;
                        cannotdelete.add(temp.getModel() + "_" + temp.getFirmwareVersion());
                        isDelete = false;
                    }
                }
            }
        }

        if (cannotdelete != null && cannotdelete.size() > 0) {
            String result = "";
            for (String s : cannotdelete) {
                result = result + s + ",";
            }
            // Cuts the trailing comma: ["A_1", "B_2"] becomes "A_1,B_2," and then "A_1,B_2".
            String args[] = new String[]{result.substring(0, result.length() - 1), username};
            msg = MessageI18NUtils.getMessage("firmware_delete_fail_inschedule", args);
            log.debug("---msg---" + msg);
            systemLog.info("Firmware List", "Firmware Remove", msg);
            // Nothing is changed when any firmware is blocked, so at this stage a batch is deleted
            // in full or not at all.
            return new ValidationResult(errorCode);

        } else {
            log.debug("is delete....");
            try {
                // Copying model and version into each schedule row and clearing its firmware link
                // lets the row keep that information after the firmware row it referenced is
                // removed.
                for (ScheduleFirmwareUpgrade sche : scheFwUpgradeList) {
                    Firmware f = sche.getFirmware();
                    sche.setModel(f.getModel());
                    sche.setFirmwareVersion(f.getFirmwareVersion());
                    sche.setFirmware(null);
                }
                log.debug("........");
                for (Firmware temp : firmwareList) {
                    dao.delete(temp);
                    deletedNames.add(temp.getModel() + "_" + temp.getFirmwareVersion());
                    String desfileName;
                    // The record's firmware name is the folder or file name under the storage
                    // directory; srcDir already ends with a separator, and File normalizes the
                    // doubled separator in the joined path.
                    String name = temp.getFirmwareName();
                    String srcDir = CommonInfo.getInstance().getSrcDir();
                    desfileName = srcDir + File.separator + name;
                    // A name such as "../other" resolves outside srcDir, and its file is left in
                    // place.
                    if (isWithinDir(srcDir, desfileName)) {
                        // File.delete removes only a file or an empty directory, so a folder is
                        // emptied and removed through deleteFile; never the firmware folder itself.
                        if (new File(desfileName).isDirectory() && !isWithinDir(desfileName, srcDir)) {
                            deleteFile(desfileName);
                        } else {
                            deletefile(desfileName);
                        }
                    } else {
                        log.debug("firmware file is outside the firmware folder: " + name);
                    }
                }
            } catch (Exception e) {
                // Any exception in the detach or delete loops ends the method here; records and
                // files handled earlier in the loop are not put back by this method.
                errorCode = ErrorCode.FIRMWARE_DELETE_FAIL;
                String args[] = new String[]{username};
                msg = MessageI18NUtils.getMessage("firmware_delete_fail_db", args);
                log.debug("---msg---" + msg);
                systemLog.info("Firmware List", "Firmware Remove", msg);
                return new ValidationResult(errorCode);

            }
            // The success message lists every removed firmware as model_version, joined by commas.
            if (deletedNames != null && deletedNames.size() > 0) {
                String result = "";
                for (String s : deletedNames) {
                    result = result + s + ",";
                }
                if (result.length() >= 1) {
                    result = result.substring(0, result.length() - 1);
                }
                String args[] = new String[]{result, username};
                msg = MessageI18NUtils.getMessage("firmware_delete_fail_success", args);
                log.debug("---msg---" + msg);
                systemLog.info("Firmware List", "Firmware Remove", msg);
                
            }

        }
        if (errorCode != ErrorCode.OK) {
            String result = "";
            if (errorCode == ErrorCode.FIRMWARE_IS_SCHEDULED) {
                for (String s : cannotdelete) {
                    result = result + s + ",";
                }
                String args[] = new String[]{result.substring(0, result.length() - 2)};
                msg = MessageI18NUtils.getMessage("firmware_delete_fail_inschedule", args);
                log.debug("---msg---" + msg);
                systemLog.info("Firmware List", "Firmware Remove", msg);
                return new ValidationResult(errorCode);
            }
        }



        return new ValidationResult(errorCode);
    }

    /**
     * Same containment test as in FirmwareFileParse: with base "/app/data/firmware",
     * "/app/data/firmware/fw1" is inside, while "/app/data/firmware/../x" becomes "/app/data/x"
     * and is not.
     */
    private static boolean isWithinDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true only when File.delete succeeded; a false result or a thrown exception both give
     * false.
     */
    protected boolean deletefile(String desfileName) {

        try {
            if (new File(desfileName).delete()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Paging is by row offset: page 3 with 10 rows starts at row 20. When either search field is
     * null, no query runs and the bean gets an empty list and a total of 0. The sort column and
     * direction are passed to the DAO as given.
     */
    public UiData getFirmwaresByCondition(UiData data) {

        FirmwareListBean bean = (FirmwareListBean) data.getData();

        String scDvModel = bean.getScDeviceModel();
        String scFwVersion = bean.getScFwVersion();

        int maxRow = bean.getRows();
        int firstRow = (bean.getPage() - 1) * maxRow;
        int amount = 0;
        List<Firmware> firmwareList = new ArrayList();
        if (scDvModel != null && scFwVersion != null) {
            String sortCol = bean.getSidx();
            String sortType = bean.getSord();
            firmwareList = dao.getFirmwaresByCondition(scDvModel, scFwVersion, firstRow, maxRow, sortCol, sortType);
            amount = dao.getFirmwaresAmountByCondition(scDvModel, scFwVersion);

        }
        bean.setFirmwarelist(firmwareList);
        bean.setTotalRows(amount);
        data.setData(bean);
        return data;
    }

    /**
     * Loads the distinct model names, then a map from each of those models to its firmware
     * versions, for the search fields.
     */
    public UiData getSearchColumn(UiData data) {
        log.debug("get search column....");
        FirmwareListBean bean = new FirmwareListBean();
        List<String> models = dao.getDistinctColumn("model");
        bean.setModelList(models);
        HashMap<String, List<String>> versionsByModule = dao.findVersionsByModule(models);
        bean.setSubVersion(versionsByModule);
        data.setData(bean);
        return data;
    }

    /**
     * Collects model names for the device types listed below and skips models without a name.
     * Firewall models are kept only when their sysOid contains "1.3.6.1.4.1.890.1.6"; models of
     * any other type, or with no type, are added directly. The list is sorted in natural string
     * order.
     */
    public UiData getAllDeviceModule(UiData data) {
        List<String> devTypeList = new ArrayList();
        devTypeList.add("Firewall");
        devTypeList.add("Switch");
        devTypeList.add("Wireless AP");
        devTypeList.add("NWA1300-N Series");
        devTypeList.add("IP PBX");
        devTypeList.add("IP Phone");
        List<Model> models = modelDao.getModelsByDevTypeName(devTypeList);
        List<String> modules = new ArrayList();
        for (Model m : models) {
            if (m.getName() == null || m.getName().equals("")) {
                continue;
            }
            
            DeviceType devType = m.getDeviceType();
            
            if (devType != null && devType.getName().equals("Firewall")) {
                String sysOid = m.getSysOid();
                if (sysOid != null && !sysOid.equals("") && sysOid.contains("1.3.6.1.4.1.890.1.6")) {
                    String deviceType = devType.getName();
                    if ((deviceType.equals("Firewall") && !sysOid.contains("1.3.6.1.4.1.890.1.6"))
                            || (deviceType.equals(4) && !sysOid.contains("1.3.6.1.4.1.890.1.5"))
                            || (deviceType.equals("Wireless AP") && !sysOid.contains("1.3.6.1.4.1.890.1.9"))
                            || (deviceType.equals("NWA1300-N Series") && !sysOid.contains("1.3.6.1.4.1.890.1.15"))) {
                         continue;
                    }
                    modules.add(m.getName());
                }
            } else {
                modules.add(m.getName());
            }
        }
        Collections.sort(modules);
        FirmwareBean form = new FirmwareBean();
        form.setModuleList(modules);
        data.setData(form);
        return data;
    }

    /**
     * Setters for dependency injection; each one must be called before the service is used.
     */
    public void setDao(FirmwareDao dao) {
        this.dao = dao;
    }

    public void setSheDao(ScheduleFirmwareUpgradeDao sheDao) {
        this.sheDao = sheDao;
    }

    public void setModelDao(ModelDao modelDao) {
        this.modelDao = modelDao;
    }

    public void setSystemLog(SystemLog systemLog) {
        this.systemLog = systemLog;
    }
}
