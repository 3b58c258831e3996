/*
 * Serves a chart of RMON statistics counters for one stored rule, plus that rule's summary for a
 * details view. Both methods read a rule id string from the UiData payload. They load the rule and
 * its device through the injected RmonDao and replace the payload with the result, so setDao must
 * run before either is called.
 */
package com.telvetor.midas.core.task.rmon;

import com.telvetor.midas.core.bean.mib.ViewResultItem;
import com.telvetor.midas.core.dao.RmonDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.rmon.RmonStatisticsCounterData;
import com.telvetor.midas.core.pojo.rmon.RmonStatisticsRule;
import com.telvetor.midas.core.task.AbstractUiTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * main function to according the jsp post request to do what to do.
 */

public class RmonStatisticsGraphUiTask extends AbstractUiTask{
	/** logger. */
	private static final Logger logger = LoggerFactory.getLogger(RmonStatisticsGraphUiTask.class);
	/** device dao object. */
	private RmonDao dao;
	

	public void setDao(RmonDao dao) {
		this.dao = dao;
	}
	@Override
	protected UiData uiGetList(UiData data) {
		//取得前端传进来的请求值
		String id = (String) data.getData();
		//根据id，在数据库中取得对应的object
		RmonStatisticsRule bdData = dao.findById(RmonStatisticsRule.class, Integer.valueOf(id));
		
	
		// The payload becomes an empty string in three cases: the rule is missing, the device
		// status is not the online ordinal, or the counter reply does not have exactly one value
		// per MIB name. Only a reply of matching length is turned into JSON.
		if (bdData != null) {
			//根据device id，在数据库中取得对应的object
			Device device = dao.findById(Device.class, bdData.getDeviceId());
			if(device.getDeviceStatus() == MapComponent.MapComponentStatus.online.ordinal()){
				//device在线的情况下
				List<String> theResponse = RmonStatsUtil.getRmonStatisticsCounterData(device, bdData);
				String[] mibname = RmonStatsUtil.getRmonStatisticsMibName();
				if(theResponse.size() == mibname.length) {
					// Exactly one ViewResultItem is built, so the JSON holds a single entry for
					// this rule.
					List<ViewResultItem> items = new ArrayList<ViewResultItem>();
					items.add(RmonStatsUtil.getGraphViewResults(theResponse));
					//生成JSON格式文本
					String jsonResult = RmonStatsUtil.generateJsonStr(mibname,items);
					data.setData(jsonResult);
					return data;
				}
				data.setData("");
				return data;
			}
			//device 不在线的情况下
			data.setData("");
			return data;
		}
		data.setData("");
		return data;
	}

	@Override
	protected UiData uiGet(UiData data) {
		String id = (String) data.getData();
		RmonStatisticsRule bdData = dao.findById(RmonStatisticsRule.class, Integer.valueOf(id));
		// When no rule has this id, the payload comes back unchanged and still holds the id
		// string. Otherwise it becomes a counter bean carrying the rule index, data source, status
		// and device IP.
		if(bdData != null){
			RmonStatisticsCounterData bean = new RmonStatisticsCounterData();
			Device device = dao.findById(Device.class, bdData.getDeviceId());
			bean.setRuleIndex(bdData.getIndex());
			bean.setDataSource(bdData.getDataSource());
			bean.setPollingIp(device.getDeviceIp());
			bean.setStatus(bdData.getStatus());
			data.setData(bean);
		}
		return data;
	}
	

	
	
}
