/*
 * Backs the backup-schedule screens. Each handler casts the inherited service to a manager, reads
 * its request object from the UiData, and writes the result into that same UiData, which it
 * returns. Reads return either one schedule group by id or a page of groups with a total count.
 * Add and edit set the requesting user, list mode 1 and the backup flag on the group before
 * handing it to the manager, and delete passes an id array and returns the manager's validation
 * result.
 */
package com.telvetor.midas.core.task.cfg.romfile;

import com.telvetor.midas.core.bean.cfg.romfile.RomfileBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.cfg.romfile.GroupRomfile;
import com.telvetor.midas.core.pojo.cfg.romfile.Romfile;
import com.telvetor.midas.core.service.cfg.romfile.BackupScheduleManager;
import com.telvetor.midas.core.service.cfg.romfile.RomfileManager;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupScheduleUITask extends AbstractUiTask {

  private static final Logger logger = LoggerFactory.getLogger(BackupScheduleUITask.class);

  @Override
  public UiData uiGet(UiData data) {
    if (logger.isDebugEnabled()) {
      logger.debug("Enter get...");
    }
    // The incoming group only supplies the id; the payload is then replaced by the stored group,
    // so the caller gets the stored state and not its own copy.
    GroupRomfile fromUIData = (GroupRomfile) data.getData();
    Integer id = fromUIData.getId();
    if (logger.isDebugEnabled()) {
      logger.debug("Edit Backup Schedule List, id is : " + id);
    }
    BackupScheduleManager manager = (BackupScheduleManager) service;
    GroupRomfile groupRom = manager.getById(id);
    if (logger.isDebugEnabled()) {
      logger.debug("GroupRom: " + groupRom);
    }
    data.setData(groupRom);
    // Error code 0 is attached without checking what getById returned.
    data.setValidationResult(new ValidationResult(0));
    return data;
  }


  @Override
  public UiData uiGetList(UiData data) {
    if (logger.isDebugEnabled()) {
      logger.debug("Enter get Backup Schedule List ...");
    }

    BackupScheduleManager manager = (BackupScheduleManager) service;
    RomfileBean bean = (RomfileBean) data.getData();
    // The empty list is always replaced by one of the two branches below.
    List<GroupRomfile> groupRoms = new ArrayList<>();
    if(logger.isDebugEnabled()){
      logger.debug("Sort column:"+bean.getSortColumn());
    }
    // Only the exact, case-sensitive column name "status" selects the status-sorted query; null or
    // any other name, including "Status", uses the default paging query.
    if(bean.getSortColumn()!=null && bean.getSortColumn().equals("status")){
      groupRoms =  manager.getBackupSchedulePagingSortByStatus(bean);
    }else{
    groupRoms = manager.getBackupScheduleListPaging(bean);
    }
    bean.setGroupRoms(groupRoms);
    // The amount is the total count for this map id, device name and full-match flag, not the size
    // of the returned page, and it does not depend on the sort column.
    bean.setAmount(manager.getRelateMapBackupScheduleAmount(bean.getMapId(), bean.getDevName(), bean.isFullMatch()));
    if (logger.isDebugEnabled()) {
      logger.debug("group romfiles' size: " + bean.getAmount());
    }
    data.setData(bean);
    return data;
  }

  @Override
  public UiData uiAdd(UiData data) {
    if (logger.isDebugEnabled()) {
      logger.debug("Enter Backup romfile from device ...");
    }
    BackupScheduleManager manager = (BackupScheduleManager) service;
    GroupRomfile groupRom = (GroupRomfile) data.getData();

    // Admin, list mode and the backup flag are set here and override whatever the client sent;
    // uiEdit sets the same three values.
    groupRom.setAdmin(data.getUsername());
    groupRom.setListMode((byte) 1);
    if (logger.isDebugEnabled()) {
      logger.debug("schedule Mode is:" + groupRom.getScheduleMode());
    }
    groupRom.setBackup(true);

    manager.backupFromDevice(groupRom);
    // The system log entry is written only after backupFromDevice returns, so an exception there
    // leaves no log entry.
    manager.addBackupAddSysLog(groupRom.getGroupFileName(), groupRom.getAdmin());

    return data;
  }


  @Override
  public UiData uiDelete(UiData data) {
    BackupScheduleManager manager = (BackupScheduleManager) service;
    // The payload must be a String[] of ids, otherwise the cast throws ClassCastException.
    ValidationResult valid =
        manager.deleteGroupRomfile((String[]) data.getData(), data.getUsername());
    data.setValidationResult(valid);
    logger.debug("errorCode:" + valid.getErrorCode());

    return data;
  }

  @Override
  protected UiData uiEdit(UiData data) {
    BackupScheduleManager manager = (BackupScheduleManager) service;
    GroupRomfile groupRom = (GroupRomfile) data.getData();
    groupRom.setAdmin(data.getUsername());
    groupRom.setListMode((byte) 1);
    groupRom.setBackup(true);
    manager.edit(groupRom);

    return data;
  }

  @Override
  public Object customOperation(UiData uiData) {
    // This operation views the service as a RomfileManager to turn the selected device ids into
    // romfiles, and returns them in a new GroupRomfile, so the romfile list is the only field
    // filled in the response.
    RomfileManager manager = (RomfileManager) service;
    GroupRomfile groupRom = (GroupRomfile) uiData.getData();
    String[] devIds = groupRom.getDevIds();
    List<Romfile> romfiles = manager.transDeviceIdToRomfiles(devIds);
    GroupRomfile bean = new GroupRomfile();
    bean.setRomfiles(romfiles);
    uiData.setData(bean);

    return uiData;
  }

}
