/*
 * Handles UI requests for schedules by combining ScheduleDao and ScheduleManager. uiGet swaps the
 * schedule name in the UiData payload for the matching ScheduleBean. uiEdit persists the edited
 * bean and reschedules its job. Both collaborators come in through setters and must be set before
 * either method runs.
 */
package com.telvetor.midas.core.task.schedule;

import com.telvetor.midas.core.dao.ScheduleDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.schedule.ScheduleBean;
import com.telvetor.midas.core.service.schedule.ScheduleManager;
import com.telvetor.midas.core.task.AbstractUiTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class ScheduleUiTask.
 */
public class ScheduleUiTask extends AbstractUiTask
{
	private static final Logger logger = LoggerFactory.getLogger(ScheduleUiTask.class);
	private ScheduleDao dao;
	private ScheduleManager manager;

	/**
	 * @return the dao
	 */
	public ScheduleDao getDao() {
		return dao;
	}

	/**
	 * @param dao the dao to set
	 */
	public void setDao(ScheduleDao dao) {
		this.dao = dao;
	}	

	/**
	 * @return the manager
	 */
	public ScheduleManager getManager() {
		return manager;
	}

	/**
	 * @param manager the manager to set
	 */
	public void setManager(ScheduleManager manager) {
		this.manager = manager;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvetor.midas.core.task.AbstractUiTask#uiGetList(com.telvetor.midas.core.pojo.UiData)
	 */
	@Override
	protected UiData uiGetList(UiData data) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvetor.midas.core.task.AbstractUiTask#uiGet(com.telvetor.midas.core.pojo.UiData)
	 */
	@Override
	protected UiData uiGet(UiData data) {
		// The same UiData goes back to the caller with its payload replaced: a name string goes in
		// and whatever the dao returns for that name comes out.
		String name = (String)data.getData();
		ScheduleBean bean = dao.getScheduleByName(name);
		data.setData(bean);
		return data;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvetor.midas.core.task.AbstractUiTask#uiEdit(com.telvetor.midas.core.pojo.UiData)
	 */
	@Override
	protected UiData uiEdit(UiData data) {
		ScheduleBean bean = (ScheduleBean)data.getData();
		// The cron is rebuilt from the bean's current fields first, so the saved row and the
		// rescheduled job both get the same new expression.
		bean.generateCron();
		dao.saveOrUpdate(bean);
		manager.reScheduleJob(bean.getName(), bean.getCron());
		return data;
	}
}
