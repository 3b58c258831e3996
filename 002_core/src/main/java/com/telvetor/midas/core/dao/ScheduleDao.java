/*
 * Extends BaseDao with one lookup of a ScheduleBean by schedule name.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.schedule.ScheduleBean;
import com.telvetor.midas.dao.BaseDao;

public interface ScheduleDao extends BaseDao {

	ScheduleBean getScheduleByName(String sName);

}
