/*
 * Serves the MIB browser screen. Listing looks up the selected device through DeviceMgmtDao and
 * copies its IP, SNMP version and SNMP port into a new SnmpObject. Get reads the function code
 * from the MibbleBrowserBean and passes the request to one of three MibbleBrowserManagerService
 * calls. The inherited service must be a MibbleBrowserManagerService, and dao must be set before
 * listing.
 */
package com.telvetor.midas.core.task.mib;

import com.telvetor.midas.core.bean.mib.MibbleBrowserBean;
import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.mib.SnmpObject;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.task.AbstractUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MibbleBrowserUiTask extends AbstractUiTask {
  private static final Logger logger = LoggerFactory
          .getLogger(MibbleBrowserUiTask.class);

  protected DeviceMgmtDao dao;

  public void setDao(DeviceMgmtDao dao) {
    this.dao = dao;
  }

  @Override
  protected UiData uiGetList(UiData data) {
    logger.debug("MibbleBrowserUiTask GetList ......");
    SnmpObject object = new SnmpObject();

    logger.debug("device id " + data.getDeviceId());

    Device device = dao.findById(Device.class, data.getDeviceId());
    // An unknown device id gives back an SnmpObject holding only default values rather than an
    // error.
    if (device != null) {
      object.setHostIp(device.getDeviceIp());
      // The SNMP version is narrowed to a byte, as SnmpObject expects.
      object.setVersion((byte) device.getSnmp().getSnmpVersion());
      object.setPort(device.getSnmp().getSnmpPort());
    }

    data.setData(object);
    ValidationResult rt = new ValidationResult();
    data.setValidationResult(rt);

    return data;
  }

  @Override
  protected UiData uiGet(UiData data) {

    MibbleBrowserBean bean = (MibbleBrowserBean) data.getData();

    byte function = bean.getFunction();
    logger.debug("MibbleBrowserUiTask uiGet and function : " + function);

    MibbleBrowserManagerService service = (MibbleBrowserManagerService) this.service;
    // Codes 7 and 10 select the two tree loads; every other code, including unexpected ones, goes
    // to getSnmpResponse.
    switch (function) {
      case 7:
        data = service.getTheTree(data);
        break;
      case 10:
        data = service.getTheTreeNoCustomTable(data);
        break;
      default:
        data = service.getSnmpResponse(data);
        break;
    }
    return data;
  }
}
