/*
 * Looks up UnManagedDevice rows through the inherited Hibernate template, either all of them or
 * one by its mac value.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.UnManagedDeviceDao;
import com.telvetor.midas.core.pojo.devicemgmt.UnManagedDevice;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

import org.apache.log4j.Logger;

public class UnManagedDeviceDaoHibernate extends BaseDaoImpl implements UnManagedDeviceDao {

	// log
	private static final Logger logger = Logger.getLogger(UnManagedDeviceDaoHibernate.class);

	@SuppressWarnings("unchecked")
	@Override
	public List<UnManagedDevice> getAllUnManagedDevices() {
		// hql
		String hql = "from UnManagedDevice d";

		// find
		return getHibernateTemplate().find(hql);
	}

	@SuppressWarnings("unchecked")
	@Override
	public UnManagedDevice getUnManagedDeviceByMac(String mac) {
		// hql
		String hql = "from UnManagedDevice d where d.mac = ?";

		// find
		List<UnManagedDevice> devices = getHibernateTemplate().find(hql, mac);

		// check device exist
		if (devices == null || devices.size() == 0) {
			// Returns null rather than throwing when no device has that mac, so callers must check
			// for null.
			return null;
		}

		// If several rows share the mac, only the first one returned is used, and the query sets
		// no order for them.
		return devices.get(0);
	}
}
