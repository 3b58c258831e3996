/*
 * Handles the UI's list, get, add, edit, delete and custom requests for RMON alarm rules, pairing
 * device-side changes made through static RmonAlarmUtil SNMP calls with matching changes to
 * RmonAlarmRule rows through RmonDao. Listing can first pull the live rule table from an online
 * device and reconcile the database with it, then serves one page from the database. Edit, delete
 * and status changes write to the database only after the device reports no SNMP error, and add
 * stores the rule the device call returns. Each request carries its payload in UiData.getData and
 * gets its result back in the same object.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.RmonDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.rmon.RmonAlarmRule;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>RmonAlarm UITask class.</p>
 *
 */
public class RmonAlarmUiTask extends AbstractUiTask {

    private static final Logger logger = LoggerFactory.getLogger(RmonAlarmUiTask.class);

    /**
     * Injected by setter; every UI method dereferences it without a null check, so it must be set
     * before any request.
     */
    private RmonDao dao;
    private RmonUtil util;

    public RmonUtil getUtil() {
        return util;
    }

    public void setUtil(RmonUtil util) {
        this.util = util;
    }

    /**
     * @return the dao
     */
    public RmonDao getDao() {
        return dao;
    }

    /**
     * @param dao the dao to set
     */
    public void setDao(RmonDao dao) {
        this.dao = dao;
    }

    @Override
    protected UiData uiGet(UiData data) {

        // The payload is the rule's database id as a string, and the result is whatever findById
        // returns for it.
        String id = (String) data.getData();
        RmonAlarmRule bean = dao.findById(RmonAlarmRule.class,
                Integer.valueOf(id));
        data.setData(bean);
        return data;
    }

    @Override
    protected UiData uiGetList(UiData data) {

        // The device must exist, because its status is read right away to decide whether the rule
        // table is refreshed from the device.
        Device device = dao.findById(Device.class, data.getDeviceId());
        TableBean tableBean = (TableBean) data.getData();
        // Reconciliation runs only for an online device when the grid asks for page 1 with 10
        // rows; any other page or page size reads the database as it stands.
        if (device.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal()
                && tableBean.getRows() == 10
                && tableBean.getPage() == 1) {
            List<RmonAlarmRule> deviceEntries = RmonAlarmUtil
                    .getRmonAlarmRule(data.getDeviceId(), device);
            // A null result leaves the database untouched, while an empty list clears all stored
            // rules for the device.
            if (deviceEntries != null && !deviceEntries.isEmpty()) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("(");
                Integer index = 0;
                Integer deviceId = 0;
                for (int i = 0; i < deviceEntries.size(); i++) {
                    index = deviceEntries.get(i).getIndex();
                    deviceId = deviceEntries.get(i).getDeviceId();
                    // Collects each device index into a bracketed list; indexes 3 and 7 give
                    // "(3,7," and the trailing comma is cut after the loop to give "(3,7)".
                    buffer.append(index).append(",");
                    // A new index is inserted; for an index stored exactly once, the stored id is
                    // copied onto the fetched entry so update overwrites that row instead of
                    // adding one. With several matching rows the entry is left alone.
                    if (dao.countTotalAmount(
                            "select count(*) FROM RmonAlarmRule WHERE index =? AND deviceid=?",
                            new Object[] { index, deviceId }) == 0) {

                        dao.save(deviceEntries.get(i));
                    } else {

                        List<RmonAlarmRule> dbData = dao
                                .find("FROM RmonAlarmRule WHERE index =? AND deviceid=?", new Object[] { index, deviceId });

                        if (dbData.size() == 1) {
                            deviceEntries.get(i).setId(dbData.get(0).getId());
                            dao.update(deviceEntries.get(i));
                        }
                    }
                }

                buffer.deleteCharAt(buffer.length() - 1);
                buffer.append(")");

                // deviceId here is the one held by the last entry, and the DAO receives it
                // together with the index list built above.
                dao.delRuleByDeviceIdAndIndex("RmonAlarmRule", deviceId,
                        buffer.toString());

            } else if (deviceEntries != null) {
                dao.delRuleByDeviceId("RmonAlarmRule", data.getDeviceId());
            }
        }
        // Zero-based offset of the requested page, e.g. page 3 with 10 rows starts at row 20.
        int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
        int maxRow = tableBean.getRows();

        List<Object> list = dao.getRmonRuleListWithPaging("RmonAlarmRule",
                tableBean, firstRow, maxRow, data.getDeviceId());
        // The total rule count for the device across all pages, not the size of this page.
        int amount = dao.countRuleAmountByDeviceId("RmonAlarmRule", data.getDeviceId());

        TableListBean tableListBean = new TableListBean();
        tableListBean.setList(list);
        tableListBean.setAmount(amount);

        data.setData(tableListBean);
        return data;
    }

    @Override
    protected UiData uiAdd(UiData data) {

        try {
            RmonAlarmRule bean = (RmonAlarmRule) data.getData();
            Integer deviceId = bean.getDeviceId();
            // A null device id fails on unboxing and lands in the catch, which leaves an empty
            // string as the result.
            if (deviceId > 0) {   // verify can add?
                Device device = dao.findById(Device.class, deviceId);
                bean.setLoginUser(data.getUsername());
                bean = RmonAlarmUtil.addRmonAlarmRule(device, bean);

                // The rule returned by the device call is saved only if its index is not yet
                // stored for this device; otherwise data still holds the submitted rule.
                if (dao.countTotalAmount(
                        "select count(*) FROM RmonAlarmRule WHERE index=? AND deviceid=?",
                            new Object[] {bean.getIndex(), deviceId})
                                == 0) {
                    dao.save(bean);
                    data.setData(bean);
                }
            }
        } catch (Exception e) {
            // Any failure, including one from the SNMP call, replaces the payload with an empty
            // string.
            data.setData("");
            e.printStackTrace();
        }

        return data;
    }

    @Override
    protected UiData uiEdit(UiData data) {

        try {
            RmonAlarmRule bean = (RmonAlarmRule) data.getData();
            Integer id = bean.getId();
            Integer deviceId = bean.getDeviceId();
            if (deviceId > 0) {   // Verify can Edit?
                Device device = dao.findById(Device.class, deviceId);
                bean.setLoginUser(data.getUsername());
                SnmpResponse response = RmonAlarmUtil
                        .editRmonAlarmRule(device, bean);
                // A nonzero SNMP errorStatus leaves the database row unchanged and returns an
                // empty string; a rule without an id is sent to the device but not updated in the
                // database.
                if (response.errorStatus == 0) {
                    if (id != null) {
                        dao.update(bean);
                        data.setData(bean);
                    }
                } else {
                    System.out.println("snmp error");
                    data.setData("");
                }

            }
        } catch (Exception e) {
            data.setData("");
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected UiData uiDelete(UiData data){

        // The payload is a comma-separated id list such as "4,9"; ids with no stored rule are
        // skipped.
        String rows = (String)data.getData();
        String[] ids = rows.split(",");
        List<String> delRows =  new ArrayList<String>();
        for(String row:ids){
            Integer id = Integer.parseInt(row);
            RmonAlarmRule bean = dao.findById(RmonAlarmRule.class, id);
            if (bean == null) continue;
            Integer deviceId = bean.getDeviceId();
            if (deviceId > 0) {   // verify rule can be deleted?
                Device device = dao.findById(Device.class, deviceId);
                bean.setLoginUser(data.getUsername());
                SnmpResponse response = RmonAlarmUtil.delRmonAlarmRule(device,bean);

                // Only rules the device deleted without error are removed from the database, and
                // only their ids are returned, letting the caller see which requested rows were
                // removed.
                if (response != null && response.errorStatus == 0) {
                    delRows.add(String.valueOf(bean.getId()));
                    dao.delete(bean);
                }
            }
        }

        data.setData(delRows);
        return data;
    }

    @Override
    protected UiData customOperation(UiData data) {
        // The device is loaded before the switch for every operation type, and an unknown type
        // returns data unchanged.
        Device device = dao.findById(Device.class, data.getDeviceId());
        List<String> bean = new ArrayList<String>();
        boolean chk = false;
        switch (data.getOpType()) {
            /**ADD_UPDATE**/
            case OpType.OP_RMON_GET_IFINDEX:
                bean = RmonAlarmUtil.getIfIndex(device);
                data.setData(bean);
                break;
            /**RULE_ACTIVE**/
            case OpType.OP_RMON_RULE_ACTIVATE:
                 data = setRuleStatus(data,true);
                break;
            /**RULE_ INACTIVE**/
            case OpType.OP_RMON_RULE_INACTIVATE:
                data = setRuleStatus(data,false);
                break;
            /**RMON RuleEditAdd Event**/
            case OpType.OP_RMON_GET_EVENT_INDEX:
                bean = RmonAlarmUtil.getEventIndex(device);
                data.setData(bean);
                break;
            /**
             * Check RMON RuleTable for TriggerType
             * OID = OID + ".12" + ".1"
             */
            case OpType.OP_RMON_WORKABLE_CHECK:
                chk = RmonAlarmUtil.rmonCheck("1.3.6.1.2.1.16.3.1.1.12", device, 1);
                data.setData(chk);
                break;
            /** ConfigureRuleAndEvent**/
            case OpType.OP_RMON_VERSION_CHECK:
                chk = RmonAlarmUtil.chkWorkableVersion(device);
                data.setData(chk);
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * Sends the new status to the device for each listed rule id and, on SNMP success, stores
     * status 1 for activate or 3 for inactivate. The id string in data is returned unchanged, so
     * the caller gets no per-row outcome.
     */
    private UiData setRuleStatus(UiData data,boolean status){

        String rows = (String)data.getData();
        String[] ids = rows.split(",");
        Integer deviceId = 0;
        Integer rowId = 0;
        for(String row:ids){
            rowId = Integer.parseInt(row);
            RmonAlarmRule bean = dao.findById(RmonAlarmRule.class, rowId);
            if (bean == null) continue;
            deviceId = bean.getDeviceId();
            if (deviceId > 0) {   // verify can set status?
                    Device device = dao.findById(Device.class,deviceId);
                    bean.setLoginUser(data.getUsername());
                    SnmpResponse response = RmonAlarmUtil.setRmonAlarmStatus(device, bean, status);
                    if (response != null && response.errorStatus == 0) {
                        String toStatus = "";
                        if(status == true){
                            toStatus = "1";
                        }else{
                            toStatus = "3";
                        }
                        bean.setStatus(Integer.valueOf(toStatus));
                        // The update runs only if a row with this id is still present in the
                        // database when it is re-counted.
                        if(dao.countTotalAmount(
                                "select count(*) FROM RmonAlarmRule WHERE id = ? "
                                        ,new Object[] {rowId}) != 0){
                            dao.update(bean);
                        }

                    }
            }
        }

        return data;
    }
}
