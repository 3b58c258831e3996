/*
 * Returns the first License row loaded from the table, or null when none exists, so callers must
 * handle a missing license.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.LicenseDao;
import com.telvetor.midas.core.pojo.system.License;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class LicenseDaoHibernate extends BaseDaoImpl implements LicenseDao {

	public License getLicense() {
		List<License> license = getHibernateTemplate().loadAll(License.class);
		if (license != null && license.size() > 0) {
			return license.get(0);
		} else {
			return null;
		}
	}
}
