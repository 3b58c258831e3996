/*
 * Looks up a ScheduleBean by exact name with the Hibernate template and returns the first match,
 * or a new ScheduleBean built from the name when no row matches.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.ScheduleDao;
import com.telvetor.midas.core.pojo.schedule.ScheduleBean;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class ScheduleDaoHibernate extends BaseDaoImpl implements ScheduleDao {

	public ScheduleBean getScheduleByName(String name) {
		String hql = " from ScheduleBean where name = ? ";
		List<ScheduleBean> schedule = getHibernateTemplate().find(hql, name);

		if (schedule != null & schedule.size() > 0) {
			return schedule.get(0);
		} else {
			return new ScheduleBean(name);
		}

	}

}
