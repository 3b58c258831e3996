/*
 * Reads and writes MacAddressLearning records through the Hibernate template. findAllSecurityTable
 * lists the entity named Security, saveOrUpdateSecurityTable passes a whole list to one
 * saveOrUpdateAll call, and findByPorts selects records by port number and by the device of their
 * setting.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.SecurityDao;
import com.telvetor.midas.core.pojo.portmgmt.MacAddressLearning;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SecurityDaoHibernate extends BaseDaoImpl implements SecurityDao{
	
	@SuppressWarnings("unchecked")
	@Override
	public List<MacAddressLearning> findAllSecurityTable() {
		List<MacAddressLearning> allRules = (List<MacAddressLearning>) super.getHibernateTemplate().find(" FROM Security");
		return allRules;
	}

	@Override
	public void saveOrUpdateSecurityTable(List<MacAddressLearning> beans) {
		super.getHibernateTemplate().saveOrUpdateAll(beans);
	}
	
	@Override
	public List<MacAddressLearning> findByPorts(final int deviceId, final List<Integer> ports) {
		return (List<MacAddressLearning>) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException,SQLException {
				// The setting association is joined under alias s so its deviceId can be filtered;
				// DISTINCT_ROOT_ENTITY removes the duplicate roots such a join can return.
				Criteria criteria = session.createCriteria(MacAddressLearning.class)
					.createAlias("setting", "s")
					.add(Restrictions.in("port", ports))
					.add(Restrictions.eq("s.deviceId", deviceId))
					.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		        return criteria.list();
			}
		});
	}
}
