/*
 * Reads the stored last-log-time record, returning the first row if there are several; when the
 * table is empty it returns a new, unsaved LastLogTime with no purge time instead of null.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.LastLogTimeDao;
import com.telvetor.midas.core.pojo.syslog.LastLogTime;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class LastLogTimeDaoHibernate extends BaseDaoImpl implements LastLogTimeDao {

	public LastLogTime getLastLogTime() {
		List<LastLogTime> lastLogTime = getHibernateTemplate().loadAll(LastLogTime.class);
		if (lastLogTime != null && lastLogTime.size() > 0) {
			return lastLogTime.get(0);
		} else {
			LastLogTime llt = new LastLogTime();
			llt.setLastPurgeTime(null);
			return llt;
		}
	}
}
