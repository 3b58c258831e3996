/*
 * Lists every StaticMacForward record and saves or updates a batch of them, each in a single
 * Hibernate template call with no filtering or checks.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.StaticMacForwardDao;
import com.telvetor.midas.core.pojo.portmgmt.StaticMacForward;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class StaticMacForwardDaoHibernate extends BaseDaoImpl implements StaticMacForwardDao{
	
	
	@SuppressWarnings("unchecked")
	@Override
	public List<StaticMacForward> findAllStaticMacForwardTable() {
		List<StaticMacForward> allRules = (List<StaticMacForward>) super.getHibernateTemplate().find(" FROM StaticMacForward");
		return allRules;
	}


	@Override
	public void saveOrUpdateStaticMacForwardTable(List<StaticMacForward> beans) {
		super.getHibernateTemplate().saveOrUpdateAll(beans);
	}
}
