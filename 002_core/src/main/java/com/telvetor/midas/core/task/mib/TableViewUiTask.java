/*
 * Backs the MIB table view. Get resolves the view nodes for the bean's ids through MibViewService
 * and always reports success. Listing loads the device by id through MibTreeDao, asks the service
 * for table values at the bean's OIDs, and turns the returned rows into ViewResultItem entries on
 * the same bean. The inherited service must be a MibViewService.
 */
package com.telvetor.midas.core.task.mib;

import com.telvetor.midas.core.bean.mib.MibViewBean;
import com.telvetor.midas.core.bean.mib.ViewResultItem;
import com.telvetor.midas.core.dao.MibTreeDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.service.mib.MibViewService;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableViewUiTask extends AbstractUiTask {
  private static final Logger logger = LoggerFactory
          .getLogger(TableViewUiTask.class);
  private MibTreeDao dao;

  @Override
  protected UiData uiGet(UiData data) {
    logger.debug("TableViewUiTask uiGet ......");
    MibViewService service = (MibViewService) this.service;
    MibViewBean bean = (MibViewBean) data.getData();
    String[] ids = bean.getIds();
    bean.setViewNodes(service.getTableViewNodes(ids));
    data.setData(bean);
    ValidationResult rt = new ValidationResult();
    // Error code 0 with an empty message marks success; no failure case is reported from this
    // path.
    rt.setErrorCode(0);
    rt.setMessage("");
    data.setValidationResult(rt);
    return data;
  }

  @Override
  protected UiData uiGetList(UiData data) {
    logger.debug("TableViewUiTask uiGetList ......");
    MibViewService service = (MibViewService) this.service;
    MibViewBean bean = (MibViewBean) data.getData();
    // The device found for the id is passed to getTableResponse as-is, along with the bean's SNMP
    // object.
    Device device = dao.findById(Device.class, data.getDeviceId());
    String[] oids = bean.getOids();
    // The service fills this result while fetching, and it is then returned as the request's
    // validation result.
    ValidationResult vr = new ValidationResult();
    List<List<String>> tableResponse = service.getTableResponse(oids, device,
            bean.getObject(), vr);
    // Each inner list is one row of table values, and it is converted into display items.
    List<ViewResultItem> items = service.getMibViewResults(tableResponse);
    bean.setViewResults(items);
    data.setData(bean);
    data.setValidationResult(vr);

    return data;
  }

  public void setDao(MibTreeDao dao) {
    this.dao = dao;
  }
}
