/*
 * Loads every TacacsServer row and saves or updates a batch of them through the inherited
 * Hibernate template.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.TacacsServerDao;
import com.telvetor.midas.core.pojo.portmgmt.TacacsServer;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class TacacsServerDaoHibernate extends BaseDaoImpl implements TacacsServerDao {
	@SuppressWarnings("unchecked")
	@Override
	public List<TacacsServer> findAllTacacsTable() {
		List<TacacsServer> allRules = super.getHibernateTemplate().find(" FROM TacacsServer");
		return allRules;
	}

	@Override
	public void saveOrUpdateTacacsTable(List<TacacsServer> beans) {
		// Each bean is saved if new or updated if it already exists, so the same method serves
		// both inserts and edits.
		super.getHibernateTemplate().saveOrUpdateAll(beans);
	}

}
