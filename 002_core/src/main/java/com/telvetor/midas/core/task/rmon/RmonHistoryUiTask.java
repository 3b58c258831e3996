/*
 * Manages RMON history rules for a device and keeps the rule table in RmonDao in step with the
 * device through RmonHistoryUtil calls. uiGetList resyncs first, for the default first page of an
 * online device: each rule the device reports is inserted or updated by its index and deviceId,
 * and the list of reported indexes is passed to delRuleByDeviceIdAndIndex. After that it pages
 * rows from the database. Add, edit, delete and status changes go to the device first and touch
 * the database only after that call succeeds. customOperation routes the extra op types, and the
 * dao must be set before any handler runs.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.RmonDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.rmon.RmonHistoryRule;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmonHistoryUiTask extends AbstractUiTask {

    private static final Logger logger = LoggerFactory.getLogger(RmonHistoryUiTask.class);

    private RmonDao dao;

    private RmonUtil util;

    public RmonUtil getUtil() {
        return util;
    }

    public void setUtil(RmonUtil util) {
        this.util = util;
    }

    public RmonDao getDao() {
        return dao;
    }

    public void setDao(RmonDao dao) {
        this.dao = dao;
    }

    @Override
    protected UiData uiGet(UiData data) {
        // The payload is the rule id as a string. A missing rule gives a null payload.
        String id = (String) data.getData();
        RmonHistoryRule bean = dao.findById(RmonHistoryRule.class, Integer.valueOf(id));
        data.setData(bean);
        return data;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected UiData uiGetList(UiData data) {
        Device device = dao.findById(Device.class, data.getDeviceId());
        // default pagination is ten rows per page
        TableBean tableBean = (TableBean) data.getData();
        // The resync runs only on an online device when the request is for page 1 with 10 rows.
        // Other pages and page sizes read the database only.
        if (device.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal() && tableBean.getRows() == 10 && tableBean.getPage() == 1) {
            List<RmonHistoryRule> entries = RmonHistoryUtil.getRmonHistoryRule(data.getDeviceId(), device);
            if (entries != null && !entries.isEmpty()) {
                StringBuffer buffer = new StringBuffer();
                // Builds a parenthesised list of the reported indexes; for example, indexes 3 and
                // 7 give "(3,7)".
                buffer.append("(");
                Integer index = 0;
                Integer deviceId = 0;
                for (int i = 0; i < entries.size(); i++) {
                    index = entries.get(i).getIndex();
                    deviceId = entries.get(i).getDeviceId();
                    buffer.append(index).append(",");
                    // A rule is new when no row has the same index and deviceId. When exactly one
                    // row matches, the entry takes that row's id so that update overwrites it.
                    // When several rows match, nothing is written.
                    if (dao.countTotalAmount("select count(*) FROM RmonHistoryRule WHERE index =? AND deviceid=?", new Object[]{ index, deviceId }) == 0) {
                        dao.save(entries.get(i));
                    } else {
                        List<RmonHistoryRule> dbData = (List<RmonHistoryRule>) dao.find("FROM RmonHistoryRule WHERE index =? AND deviceid=?", new Object[] { index,
                                deviceId });
                        if(dbData.size()==1){
                            entries.get(i).setId(dbData.get(0).getId());                            
                            dao.update(entries.get(i));
                        }
                    }
                }
                // Removes the comma after the last index. The non-empty check above ensures there
                // is at least one.
                buffer.deleteCharAt(buffer.length() - 1);
                buffer.append(")");
                // deviceId here is the one from the last entry in the loop.
                dao.delRuleByDeviceIdAndIndex("RmonHistoryRule", deviceId, buffer.toString());
            } else if (entries != null) {
                // An empty but non-null list clears every rule for the device. A null list leaves
                // the table as it is.
                dao.delRuleByDeviceId("RmonHistoryRule", data.getDeviceId());
            }
        }

        // Pages are 1-based, so page 3 with 10 rows gives firstRow 20 and maxRow 10.
        int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
        int maxRow = tableBean.getRows();
        List<Object> list = dao.getRmonRuleListWithPaging("RmonHistoryRule", tableBean, firstRow, maxRow, data.getDeviceId());
        // The total count for the device goes into the result, so the pager can size itself beyond
        // the current page.
        int amount = dao.countRuleAmountByDeviceId("RmonHistoryRule", data.getDeviceId());
        TableListBean tableListBean = new TableListBean();
        tableListBean.setList(list);
        tableListBean.setAmount(amount);
        data.setData(tableListBean);
        return data;
    }

    @Override
    protected UiData uiAdd(UiData data) {
        try {
            RmonHistoryRule bean = (RmonHistoryRule) data.getData();
            Integer deviceId = bean.getDeviceId();
            // A null deviceId throws on unboxing and ends up in the catch below. A non-positive
            // one leaves the submitted bean as the payload.
            if (deviceId > 0) {
                Device device = dao.findById(Device.class, deviceId);
                bean.setLoginUser(data.getUsername());
                // The bean returned by the device call replaces the submitted one, and its index
                // drives the duplicate check.
                bean = RmonHistoryUtil.addRmonHistoryRule(device, bean);
                // If a row with the same index already exists for this device, nothing is saved
                // and the payload stays the submitted bean.
                if (dao.countTotalAmount("select count(*) FROM RmonHistoryRule WHERE index=? AND deviceid=?", new Object[]{ bean.getIndex(), deviceId }) == 0) {
                    dao.save(bean);
                    data.setData(bean);
                }
            }
        } catch (Exception e) {
           // Any failure, on the device or in the database, sets the payload to an empty string.
           data.setData("");
           e.printStackTrace();
        }
        return data;
    }

    @Override
    protected UiData uiEdit(UiData data) {
        try {
            RmonHistoryRule bean = (RmonHistoryRule) data.getData();
            Integer id = bean.getId();
            Integer deviceId = bean.getDeviceId();
            if (deviceId > 0) {
                Device device = dao.findById(Device.class, deviceId);
                bean.setLoginUser(data.getUsername());
                SnmpResponse response = RmonHistoryUtil.editRmonHistory(device, bean);
                // The database is updated only when the device reports errorStatus 0 and the bean
                // carries an id.
                if (response.errorStatus == 0) {
                    if (id != null) {
                        dao.update(bean);
                        data.setData(bean);
                    }
                }
            }
        } catch (Exception e) {
            data.setData("");
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected UiData uiDelete(UiData data) {
        String rows = (String) data.getData();
        String ids[] = rows.split(",");
        List<String> delRows = new ArrayList<String>();
        for (String row : ids) {
            Integer id = Integer.parseInt(row);
            RmonHistoryRule bean = dao.findById(RmonHistoryRule.class, id);
            // Ids with no stored rule are skipped silently.
            if (bean == null) continue;
            Integer deviceId = bean.getDeviceId();
            if (deviceId > 0) {
                Device device = dao.findById(Device.class, deviceId);
                bean.setLoginUser(data.getUsername());
                SnmpResponse response = RmonHistoryUtil.delRmonHistoryRule(device, bean);
                // A rule is removed from the database only after the device accepts the delete.
                // The returned list holds just the ids that were actually removed.
                if (response != null && response.errorStatus == 0) {
                    delRows.add(String.valueOf(bean.getId()));
                    dao.deleteById(RmonHistoryRule.class, id);
                }
            }
        }
        data.setData(delRows);
        return data;
    }

    @Override
    protected UiData customOperation(UiData data) {
        Device device = dao.findById(Device.class, data.getDeviceId());
        List<String> bean = new ArrayList<String>();
        switch (data.getOpType()) {
        // list the device's interface indexes
        case OpType.OP_RMON_GET_IFINDEX:
            // Returns the device's interface indexes as a list of strings.
            bean = RmonHistoryUtil.getIfIndex(device);
            data.setData(bean);
            break;
        // start the selected rules
        case OpType.OP_RMON_RULE_ACTIVATE:
            data = setRuleStatus(data, true);
            break;
        // stop the selected rules
        case OpType.OP_RMON_RULE_INACTIVATE:
            data = setRuleStatus(data, false);
            break;
        // check whether RMON history is available on the device
        case OpType.OP_RMON_WORKABLE_CHECK:
            // The payload becomes a boolean from rmonCheck on this device.
            boolean check = RmonHistoryUtil.rmonCheck("1.3.6.1.2.1.16.2.1.1.7", device, 1);
            data.setData(check);
            break;
        default:
            break;
        }
        return data;
    }

    /**
     * Sets the rules in the comma-separated id payload active (stored status 1) or inactive
     * (stored status 3). The payload is returned unchanged.
     */
    @SuppressWarnings("unchecked")
    private UiData setRuleStatus(UiData data, boolean status) {
        String rows = (String) data.getData();
        String ids[] = rows.split(",");
        Integer deviceId = 0;
        Integer rowId = 0;
        for (String row : ids) {
            rowId = Integer.parseInt(row);
            RmonHistoryRule bean = dao.findById(RmonHistoryRule.class, rowId);
            if (bean == null) continue;
            deviceId = bean.getDeviceId();
            if (deviceId > 0) {
                Device device = dao.findById(Device.class, deviceId);
                bean.setLoginUser(data.getUsername());
                SnmpResponse response = RmonHistoryUtil.setRmonHistoryStatus(device, bean, status);
                // The stored status changes only when the device call returns a non-null response
                // with errorStatus 0.
                if (response != null && response.errorStatus == 0) {
                    String toStatus = null;
                    if (status) {
                        toStatus = "1";
                    } else {
                        toStatus = "3";
                    }
                    bean.setStatus(Integer.valueOf(toStatus));
                    // Checks that the row still exists by id before updating it, so a row removed
                    // in the meantime is not written back.
                    if(dao.countTotalAmount("select count(*) FROM RmonHistoryRule WHERE id = ? ", new Object[]{ rowId }) != 0){
                        dao.update(bean);
                    }
                }
            }
        }
        return data;
    }
}
