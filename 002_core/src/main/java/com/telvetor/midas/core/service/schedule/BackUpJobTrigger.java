/*
 * Cron trigger whose expression is read from the stored schedule named backupTrigger at the moment
 * the DAO is injected, not on each firing.
 */
package com.telvetor.midas.core.service.schedule;

import com.telvetor.midas.core.dao.ScheduleDao;
import com.telvetor.midas.core.pojo.schedule.ScheduleBean;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.quartz.CronTriggerBean;

public class BackUpJobTrigger extends CronTriggerBean implements Serializable {

	private static final Logger logger = LoggerFactory
			.getLogger(BackUpJobTrigger.class);
	
    private ScheduleDao dao;

	/**
	 * A missing schedule makes getCron throw NullPointerException, and an invalid expression makes
	 * setCronExpression throw, so either case stops this setter.
	 */
	public void setDao(ScheduleDao dao) throws Exception {
		this.dao = dao;
		ScheduleBean schebean=this.dao.getScheduleByName("backupTrigger");
		logger.info("------------------schedule cron-----------" + schebean.getCron());
		setCronExpression(schebean.getCron());
	}
}
