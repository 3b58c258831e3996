/*
 * Quartz cron trigger whose expression comes from the stored auto-discover setting when scheduled
 * discovery is enabled.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.quartz.CronTriggerBean;

public class DiscoverJobTrigger extends CronTriggerBean implements Serializable{

	private static final Logger logger = LoggerFactory.getLogger(DiscoverJobTrigger.class);

	private DeviceMgmtDao dao;

	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}

	protected void init() throws Exception {
		AutoDiscoverSetting setting = dao.getAutoDiscoverSetting();
		if (setting != null && setting.isEnableScheduleDiscover()){
			String cron = setting.getCronExpressionForDiscover();
			setCronExpression(cron);
		}
		else{
			// The fallback fires daily at midnight. DiscoverJob checks the same flag again and
			// only logs in that case.
			setCronExpression("0 0 0 ? * *");
		}
	}
}
