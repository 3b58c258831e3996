/*
 * Backs the configuration-file screens through the inherited service cast to RomfileManager. uiGet
 * returns the model-to-firmware map, uiGetList returns a filtered page with its total count, and
 * uiAdd either backs a file up from a device or stores an uploaded one. uiDelete removes files by
 * id array and returns the validation result, and customOperation lists the supported device
 * models. Each handler puts its result into the UiData it received and returns it.
 */
package com.telvetor.midas.core.task.cfg.romfile;

import com.telvetor.midas.core.bean.cfg.romfile.RomfileBean;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.cfg.romfile.GroupRomfile;
import com.telvetor.midas.core.pojo.cfg.romfile.Romfile;
import com.telvetor.midas.core.service.cfg.romfile.RomfileManager;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RomfileUITask extends AbstractUiTask {

  private static final Logger logger = LoggerFactory.getLogger(RomfileUITask.class);

  @Override
  public UiData uiGet(UiData data) {
    if (logger.isDebugEnabled()) {
      logger.debug("Enter get device model and firmware version conditions...");
    }
    RomfileManager manager = (RomfileManager) service;
    HashMap<String, List<String>> deviceModelAndFWs = manager.getDeviceModelAndFw();
    // A new bean is built instead of reusing the request payload, so no values the client sent are
    // returned.
    RomfileBean bean = new RomfileBean();
    bean.setDeviceModelAndFWs(deviceModelAndFWs);
    data.setData(bean);
    return data;
  }



  @Override
  protected UiData uiGetList(UiData data) {
    if (logger.isDebugEnabled()) {
      logger.debug("Enter get configuration file list...");
    }
    RomfileManager manager = (RomfileManager) service;
    RomfileBean bean = (RomfileBean) data.getData();
    List<Romfile> romfiles = manager.getConfListByConditionPaging(bean);
    bean.setRomfiles(romfiles);
    // The count uses the same bean conditions as the page query, so it is the total number of
    // matches, not the page size.
    bean.setAmount(manager.getConfListAmountByCondition(bean));
    if (logger.isDebugEnabled()) {
      logger.debug("Success configuratin file list's size is : " + bean.getAmount());
    }
    data.setData(bean);
    return data;

  }

  @Override
  public UiData uiAdd(UiData data) {
    if (logger.isDebugEnabled()) {
      logger.debug("Enter backup or upload configuration file...");
    }
    RomfileManager manager = (RomfileManager) service;
    GroupRomfile groupRom = (GroupRomfile) data.getData();

    groupRom.setAdmin(data.getUsername());
    // Unlike the schedule tasks, plain files get list mode 0, schedule mode 0 and no map id,
    // whatever the request contained.
    groupRom.setListMode((byte) 0);
    groupRom.setScheduleMode((byte) 0);
    groupRom.setBackup(true);
    groupRom.setMapId(null);

    if (logger.isDebugEnabled()) {
      logger.debug("0-backup from device, 1-upload, now type is:" + groupRom.getAddFileType());
    }

    // Only addFileType 0 backs up from a device; any other value, not just 1, takes the upload
    // path.
    if (groupRom.getAddFileType() == 0) {
      manager.backupFromDevice(groupRom);
    } else {
      manager.uploadFile(groupRom);
    }

    return data;
  }

  @Override
  public UiData uiDelete(UiData data) {
    RomfileManager manager = (RomfileManager) service;
    ValidationResult result =
        manager.deleteRomfile((String[]) data.getData(), data.getUsername());
    data.setValidationResult(result);
    logger.debug("errorCode:" + result.getErrorCode());
    return data;
  }

  @Override
  public Object customOperation(UiData uiData) {
    RomfileManager manager = (RomfileManager) service;
    // Only the deviceModels field of the new GroupRomfile is filled.
    List<String> allModels = manager.getSupportDeviceModels();
    GroupRomfile bean = new GroupRomfile();
    bean.setDeviceModels(allModels);
    uiData.setData(bean);
    return uiData;

  }
}
