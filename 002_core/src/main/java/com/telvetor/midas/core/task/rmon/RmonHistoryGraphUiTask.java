/*
 * Serves one RMON history rule, picked by the id string in the UiData payload, to the UI in two
 * forms. uiGet builds a summary bean from the stored rule and the IP of the device it belongs to.
 * uiGetList asks RmonHistoryUtil for the rule's history samples, but only if that device is
 * online. It then packs the samples, with the MIB column names, into one JSON string. Both methods
 * read through the injected RmonDao, so setDao must run first, and both return the same UiData
 * with its payload replaced.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.bean.mib.ViewResultItem;
import com.telvetor.midas.core.dao.RmonDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.rmon.RmonHistoryCounterData;
import com.telvetor.midas.core.pojo.rmon.RmonHistoryRule;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmonHistoryGraphUiTask  extends AbstractUiTask{

    private static final Logger logger = LoggerFactory.getLogger(RmonHistoryGraphUiTask.class);
    
    private RmonDao dao;

    public void setDao(RmonDao dao) {
        this.dao = dao;
    }

    @Override
    protected UiData uiGet(UiData data) {
        // The payload must be a numeric string, or parseInt throws. If no rule has this id, the
        // UiData comes back with its id string unchanged.
        Integer id = Integer.parseInt((String)data.getData());
        RmonHistoryRule bdData = dao.findById(RmonHistoryRule.class, id.intValue());
        if (bdData != null) {
            RmonHistoryCounterData bean = new RmonHistoryCounterData();
            Device device = dao.findById(Device.class, bdData.getDeviceId());
            bean.setDataSource(bdData.getDataSource());
            bean.setStatus(bdData.getStatus());
            // The polling IP comes from the device row found by the rule's deviceId, not from the
            // rule itself.
            bean.setPollingIp(device.getDeviceIp());
            bean.setPollingInterval(bdData.getInterval());
            data.setData(bean);
        }
        return data;
    }

    @Override
    protected UiData uiGetList(UiData data) {
        String id = (String) data.getData();
        RmonHistoryRule bdData = dao.findById(RmonHistoryRule.class, Integer.valueOf(id));
        if (bdData != null) {
            Device device = dao.findById(Device.class, bdData.getDeviceId());
            // The stored status integer is compared with the ordinal of the online enum value; any
            // other status returns an empty string.
            if (device.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal()) {

                List<List<String>> entry = RmonHistoryUtil.getRmonHistoryGraphData(device, bdData);
                String[] mibname = RmonHistoryUtil.getRmonHistoryMibName();
                List<ViewResultItem> items = new ArrayList<ViewResultItem>();
                List<String> dataList = new ArrayList<String>();
                if (!entry.isEmpty()) {
                    // Each sample row from the device becomes one ViewResultItem, in the order the
                    // utility returned them.
                    for (int i = 0; i < entry.size(); i++) {
                        ViewResultItem item = RmonHistoryUtil.getGraphViewResults(entry.get(i));
                        items.add(item);
                    }
                }
                // JSON is built only when there is at least one sample and at least one MIB name.
                // The result is wrapped in a one-element list.
                if (items.size() > 0 && mibname.length > 0) {
                    String jsonResult = RmonHistoryUtil.generateJsonStr(mibname, items);
                    dataList.add(jsonResult);
                    data.setData(dataList);
                } else {
                    data.setData("");
                }
            } else {
                data.setData("");
            }
        } else {
            // An empty string is the payload for every no-data case: missing rule, offline device
            // or no samples.
            data.setData("");
        }
        return data;
    }
    
}
