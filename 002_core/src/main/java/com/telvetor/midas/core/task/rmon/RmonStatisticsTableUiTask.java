/*
 * Handles a multi-row selection of RMON statistics rules, given as a comma-separated id string.
 * Both methods parse the ids to integers and sort them ascending before looking each one up in
 * RmonDao. uiGet merges the found rules into one summary bean, while uiGetList polls live counters
 * for each rule and returns them as one JSON string. A blank or non-numeric id throws
 * NumberFormatException from parseInt.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.bean.mib.ViewResultItem;
import com.telvetor.midas.core.dao.RmonDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.rmon.RmonStatisticsCounterData;
import com.telvetor.midas.core.pojo.rmon.RmonStatisticsRule;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RmonStatisticsTableUiTask extends AbstractUiTask{
	/** logger. */
	private static final Logger logger = LoggerFactory.getLogger(RmonStatisticsTableUiTask.class);
	/** device dao object. */
	private RmonDao dao;

	public void setDao(RmonDao dao) {
		this.dao = dao;
	}
	@Override
	protected UiData uiGet(UiData data) {
		String rows = (String) data.getData();
		String[] ids = rows.split(",");  // can't use sort directly, need to transfer to integer
		Integer[] idsInt = new Integer[ids.length];   // from jqgrid rows id
		for(int i=0;i<ids.length;i++){
			idsInt[i] = Integer.parseInt(ids[i]);
		}
		// Sorting as integers gives numeric order, so "10,9" becomes [9,10], where a string sort
		// would put "10" first.
		Arrays.sort(idsInt);
		StringBuffer strBuff = new StringBuffer();
		RmonStatisticsRule bdData = null;   // final rule row id
		for (int row : idsInt) {   // in ascending order
			//根据id，在数据库中取得对应的object
			RmonStatisticsRule rule = dao.findById(RmonStatisticsRule.class, row);
			if (rule != null) {
				// Because ids are visited in ascending order, the last found rule has the highest
				// id and supplies the status and device. Data sources are joined in id order:
				// sources A and B for ids 2 and 9 give "A,B" once the trailing comma is cut.
				bdData = rule;
				strBuff.append(bdData.getDataSource()).append(",");
			}
			
		}
		if (strBuff.length() > 0) {
			strBuff.deleteCharAt(strBuff.length()-1);
		}
		// If none of the ids exist, the payload keeps the original id string.
		if(bdData != null){
			RmonStatisticsCounterData bean = new RmonStatisticsCounterData();   
			Device device = dao.findById(Device.class, bdData.getDeviceId());
			bean.setDataSource(strBuff.toString());
			bean.setStatus(bdData.getStatus());
			bean.setPollingIp(device.getDeviceIp());
			data.setData(bean);
		}
		return data;
	}
	@Override
	protected UiData uiGetList(UiData data) {
		//取得前端传进来的请求值
		String rows = (String) data.getData();
		String[] ids = rows.split(",");  // can't use sort directly, need to transfer to integer
		Integer[] idsInt = new Integer[ids.length];   // from jqgrid rows id
		for(int i=0;i<ids.length;i++){
			idsInt[i] = Integer.parseInt(ids[i]);
		}
		Arrays.sort(idsInt);
		List<String> dataList = new ArrayList<String>();
		String[] mibname = RmonStatsUtil.getRmonStatisticsMibName();
		List<ViewResultItem> items = new ArrayList<ViewResultItem>();
		// The device comes from the request's device id, not from each rule, so every rule is
		// polled on that one device.
		Device device = dao.findById(Device.class, data.getDeviceId());
		int delta=0 , i=1;
		for (int row : idsInt) {
			RmonStatisticsRule bdData = dao.findById(RmonStatisticsRule.class, row);
			if (bdData != null) {
				List<String> theResponse = RmonStatsUtil.getRmonStatisticsCounterData(device, bdData);
				// An empty reply stops the loop, so later rules are skipped while items already
				// built are still returned.
				if(theResponse.isEmpty()) break;
				// Element 18 is overwritten with the rule's 1-based position in the sorted id
				// list. Since i also advances for missing ids, ids [3,5,7] with 5 missing give
				// items 1 and 3.
				theResponse.set(18, String.valueOf(i));
				items.add(RmonStatsUtil.getGraphViewResults(theResponse));
			}
			i++;
		}
		if(items.size() > 0 && mibname.length > 0){
			String jsonResult = RmonStatsUtil.generateJsonStr(mibname,items);
			dataList.add(jsonResult);
			data.setData(dataList);
		}else{
			data.setData("");
		}
		
		return data;
	}

}
