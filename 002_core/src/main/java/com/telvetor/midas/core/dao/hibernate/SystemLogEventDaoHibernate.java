/*
 * Reads SystemLogEvent rows: all entities, the sorted distinct categories, the sorted distinct
 * event names, and event names optionally narrowed to one category. Queries go through the
 * inherited find helper, or loadAll on the Hibernate template, with null meaning no parameters.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.SystemLogEventDao;
import com.telvetor.midas.core.pojo.system.SystemLogEvent;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class SystemLogEventDaoHibernate extends BaseDaoImpl implements SystemLogEventDao {

	public List<SystemLogEvent> getAllSystemLogEvent() {

		return super.getHibernateTemplate().loadAll(SystemLogEvent.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> findLogCategory() {

		// hql
		String hql = "select distinct category from SystemLogEvent order by category asc";

		// find log event category
		return find(hql, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> findLogEvent() {

		// hql
		String hql = "select distinct event from SystemLogEvent order by event asc";
		// find log event names

		return find(hql, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> findLogEventByCategory(String category) {

		// hql buffer
		StringBuffer buffer = new StringBuffer();
		Object[] param = null;
		buffer.append("select distinct event from SystemLogEvent");// hql

		// A null or empty category leaves param null and adds neither a where nor an order by, so
		// every distinct event comes back in database order. Only the bound value is trimmed, and
		// the comparison ignores case.
		if (category != null && !category.equals("")) {
			// filter by category
			buffer.append(" where upper(category) = upper(?) order by event asc");
			// set parameter
			param = new Object[] { category.trim() };
		}

		// hql
		String hql = buffer.toString();

		// find log event names
		return find(hql, param);
	}

}
