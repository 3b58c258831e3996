/*
 * Quartz cron trigger that takes its schedule from the stored auto-discover setting when init
 * runs.
 */
package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.dao.DeviceMgmtDao;
import com.telvetor.midas.core.pojo.devicemgmt.AutoDiscoverSetting;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.quartz.CronTriggerBean;

public class StatusPollingJobTrigger extends CronTriggerBean implements Serializable {
	private static final Logger logger = LoggerFactory.getLogger(StatusPollingJobTrigger.class);
	private DeviceMgmtDao dao;
	
	public void setDao(DeviceMgmtDao dao) {
		this.dao = dao;
	}
	
	protected void init() throws Exception {
		AutoDiscoverSetting setting = dao.getAutoDiscoverSetting();
		if(setting == null){
			// Without a stored setting it falls back to this Quartz expression, which fires daily
			// at midnight (seconds, minutes, hours, day-of-month, month, day-of-week).
			this.setCronExpression("0 0 0 ? * *");
		}else{
			this.setCronExpression(setting.getCronExpressionForPolling());
		}
	}
}
