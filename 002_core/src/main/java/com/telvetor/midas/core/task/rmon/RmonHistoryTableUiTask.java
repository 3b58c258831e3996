/*
 * Takes a comma-separated list of RMON history rule ids chosen in the UI and merges those rules
 * into one result. uiGet joins the data sources of every id that matches a stored rule. It takes
 * status, interval and device IP from the last matching rule in sorted order. uiGetList reads the
 * device named by the UiData's deviceId once, collects table rows for each rule from it, and turns
 * all rows plus the MIB names into a single JSON string. setDao must be called before either
 * method runs.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.bean.mib.ViewResultItem;
import com.telvetor.midas.core.dao.RmonDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.rmon.RmonHistoryCounterData;
import com.telvetor.midas.core.pojo.rmon.RmonHistoryRule;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmonHistoryTableUiTask  extends AbstractUiTask{
    private static final Logger logger = LoggerFactory.getLogger(RmonHistoryTableUiTask.class);
    
    private RmonDao dao;

    
    public void setDao(RmonDao dao) {
        this.dao = dao;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected UiData uiGet(UiData data) {
        String rows = (String) data.getData();
        String ids[] = rows.split(",");
        // The ids are sorted as strings, not numbers, so "9,10" becomes ["10","9"]. This order
        // sets the order of the joined data sources and decides which rule supplies the remaining
        // fields.
        Arrays.sort(ids);
        StringBuffer strBuff = new StringBuffer();
        RmonHistoryRule bdData = null;
        for(String row:ids){
            Integer id = Integer.parseInt(row);  
            RmonHistoryRule rule = dao.findById(RmonHistoryRule.class, id.intValue());
            // Ids with no stored rule are skipped, so they add nothing to the joined string.
            if (rule != null) {
                bdData = rule;
                strBuff.append(bdData.getDataSource()).append(",");
            }
        }
        if (strBuff.length() > 0) {
            // Drops the trailing comma, so "a,b," becomes "a,b". The length check keeps this from
            // failing when no id matched.
            strBuff.deleteCharAt(strBuff.length() - 1);
        }
        // bdData holds the last rule found, so with sorted ids ["10","9"] the status, interval and
        // device come from rule 9.
        if (bdData != null) {
            RmonHistoryCounterData bean = new RmonHistoryCounterData();
            Device device = dao.findById(Device.class, bdData.getDeviceId());
            bean.setDataSource(strBuff.toString());
            bean.setStatus(bdData.getStatus());
            bean.setPollingIp(device.getDeviceIp());
            bean.setPollingInterval(bdData.getInterval());
            data.setData(bean);
        }
        return data;
    }
    
    @Override
    protected UiData uiGetList(UiData data) {
        String rows = (String) data.getData();
        String ids[] = rows.split(",");
        List<String> dataList = new ArrayList<String>();
        String[] mibname = RmonHistoryUtil.getRmonHistoryMibName();
        List<ViewResultItem> items = new ArrayList<ViewResultItem>();
        // The device comes from the UiData rather than from each rule, so every listed rule is
        // queried on this one device.
        Device device = dao.findById(Device.class, data.getDeviceId());
        int delta = 0;
        
        for(String row:ids){
            Integer id = Integer.parseInt(row);
            RmonHistoryRule bdData = dao.findById(RmonHistoryRule.class, id.intValue());
            if (bdData != null) {
                List<List<String>> entry = RmonHistoryUtil.getRmonHistoryTableData(device, bdData);
                // An empty result for one rule ends the whole loop. Rows gathered from earlier ids
                // are still returned, and later ids are not read.
                if(entry.isEmpty()){
                    break;
                }

                for (int i = 0; i < entry.size(); i++) {
                    ViewResultItem item = RmonHistoryUtil.getGraphViewResults(entry.get(i));
                    items.add(item);
                }
            }
        }
        // Output needs at least one row and one MIB name. Otherwise the payload is an empty
        // string.
        if (items.size() > 0 && mibname.length > 0) {
            String jsonResult = RmonHistoryUtil.generateJsonStr(mibname, items);
            dataList.add(jsonResult);
            data.setData(dataList);
        } else {
            data.setData("");
        }
        return data;
    }
}
