/*
 * Backs the update-schedule screens, which push files to devices, through the inherited service
 * cast to UpdateScheduleManager. uiGet has two modes chosen by a flag on the request bean, and
 * uiGetList pages schedule groups with an optional status sort and a total count. Add and edit set
 * the user, list mode 1 and backup false before calling the manager, and delete removes groups by
 * id array. customOperation loads one device by the id carried in the UiData.
 */
package com.telvetor.midas.core.task.cfg.romfile;

import com.telvetor.midas.core.bean.cfg.romfile.RomfileBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.cfg.romfile.GroupRomfile;
import com.telvetor.midas.core.pojo.cfg.romfile.Romfile;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.service.cfg.romfile.UpdateScheduleManager;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateScheduleUITask extends AbstractUiTask {

  private static final Logger logger = LoggerFactory.getLogger(UpdateScheduleUITask.class);

  @Override
  public UiData uiGet(UiData data) {
    RomfileBean bean = (RomfileBean) data.getData();
    if (logger.isDebugEnabled()) {
      logger.debug("Is need device model:" + bean.isNeedDeviceModels());
    }
    UpdateScheduleManager manager = (UpdateScheduleManager) service;
    // When the flag is set, the handler returns early with only the device models for the bean's
    // map id, and romfiles and amount stay untouched. Otherwise it returns a page of romfiles
    // filtered by device model and map id.
    if (bean.isNeedDeviceModels()) {
      List<String> deviceModels = manager.getDeviceModel(bean.getMapId());
      bean.setDevModels(deviceModels);
      data.setData(bean);
      return data;
    }
    List<Romfile> romfiles =
        manager.getRomfileByDeviceModelAndMapIdPaging(bean);
    bean.setRomfiles(romfiles);
    // The count takes only device model and map id, while the page query gets the whole bean, so
    // paging fields affect only the page and not the total.
    bean.setAmount(manager.getRomfileByDeviceModelAndMapIdAmount(
        bean.getDevModel(), bean.getMapId()));
    data.setData(bean);
    return data;
  }


  @Override
  public UiData uiGetList(UiData data) {
    if (logger.isDebugEnabled()) {
      logger.debug("Enter get Update Schedule List...");
    }

    UpdateScheduleManager manager = (UpdateScheduleManager) service;
    RomfileBean bean = (RomfileBean) data.getData();
    List<GroupRomfile> groupRoms = new ArrayList<>();
    if (logger.isDebugEnabled()) {
      logger.debug("sort column:" + bean.getSortColumn());
    }
    // As in the backup list, only the exact name "status" selects the status-sorted query; null or
    // anything else uses default paging.
    if (bean.getSortColumn() != null && bean.getSortColumn().equals("status")) {
      groupRoms = manager.getUpdateSchedulePagingSortByStatus(bean);
    } else {
      groupRoms = manager.getUpdateScheduleListPaging(bean);
    }
    bean.setGroupRoms(groupRoms);
    // The total count for map id, device name and full-match flag, independent of sort and page.
    bean.setAmount(
        manager.getRelateMapUpdateScheduleAmount(bean.getMapId(), bean.getDevName(),
            bean.isFullMatch()));
    if (logger.isDebugEnabled()) {
      logger.debug("GroupRomfile size:" + bean.getAmount());
    }
    data.setData(bean);
    return data;
  }


  @Override
  public UiData uiAdd(UiData data) {
    if (logger.isDebugEnabled()) {
      logger.debug("Enter Update file to device...");
    }
    UpdateScheduleManager manager = (UpdateScheduleManager) service;

    GroupRomfile groupRom = (GroupRomfile) data.getData();
    if (logger.isDebugEnabled()) {
      logger.debug("schedule Mode is:" + groupRom.getScheduleMode());
    }
    groupRom.setAdmin(data.getUsername());
    groupRom.setListMode((byte) 1);
    // Backup false marks this group as an update schedule; the backup-schedule task sets the same
    // list mode 1 but backup true.
    groupRom.setBackup(false);

    manager.updateToDevice(groupRom);
    // The system log entry is written only after updateToDevice returns.
    manager.addUpdateAddSysLog(groupRom.getGroupFileName(), groupRom.getAdmin());

    return data;
  }

  @Override
  public UiData uiEdit(UiData data) {
    UpdateScheduleManager manager = (UpdateScheduleManager) service;
    GroupRomfile groupRom = (GroupRomfile) data.getData();
    groupRom.setAdmin(data.getUsername());
    groupRom.setListMode((byte) 1);
    groupRom.setBackup(false);
    manager.edit(groupRom);

    return data;
  }


  @Override
  public UiData uiDelete(UiData data) {
    UpdateScheduleManager manager = (UpdateScheduleManager) service;
    // Whatever deleteGroupRomfile returns is not stored, so no validation result is set on the
    // returned data.
    manager.deleteGroupRomfile((String[]) data.getData(), data.getUsername());
    return data;
  }


  @Override
  public Object customOperation(UiData uiData) {
    Integer devId = uiData.getDeviceId();
    logger.debug("---------devId: " + devId);
    // A missing device id returns a null payload without calling the manager.
    if(devId == null){
      uiData.setData(null);
      return uiData;
    }
    UpdateScheduleManager manager = (UpdateScheduleManager) service;
    Device devFromDB = manager.getDevice(devId);
    uiData.setData(devFromDB);
    return uiData;
  }


}
