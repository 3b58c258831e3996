/*
 * Looks up, lists and deletes SecuritySetScalar rows by their index string or by deviceId.
 * oneScalar and delSecurityScalar run the same index query and act only when exactly one row
 * matches. findByDeviceId runs its query inside a callback on the current session.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.SecuritySetScalarDao;
import com.telvetor.midas.core.pojo.portmgmt.SecuritySetScalar;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SecuritySetScalarDaoHibernate extends BaseDaoImpl implements SecuritySetScalarDao{

	@SuppressWarnings("unchecked")
	@Override
	public List<SecuritySetScalar> findScalarList() {
		List<SecuritySetScalar> allRules = (List<SecuritySetScalar>) super.getHibernateTemplate().find(" FROM SecuritySetScalar");
		return allRules;
	}

	@Override
	public SecuritySetScalar oneScalar(String i) {

		String hql = "from SecuritySetScalar where index=?";
		Object o = find(hql,new String[]{i});
		if (o != null) {
			List<SecuritySetScalar> list = (List<SecuritySetScalar>)o;
			// Zero matches and more than one match are both reported as null, so callers cannot
			// tell them apart.
			if (list.size() ==0 || list.size()>1) {
				return null;
			} else {
				return list.get(0);
			}
		}else{
			return null;
		}
	}

	@Override
	public void delSecurityScalar(String i) {
		String hql = "from SecuritySetScalar where index=?";
		Object o = find(hql,new String[]{i});
		List<SecuritySetScalar> list = (List<SecuritySetScalar>)o;
		// When no row or several rows match, nothing is deleted and no error is raised.
		if (list.size() ==0 || list.size()>1) {
			
		} else {
			super.getHibernateTemplate().delete(list.get(0));
		}
	}
	@Override
	public SecuritySetScalar findByDeviceId(final int deviceId) {
		return (SecuritySetScalar) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException,SQLException {
				String hql = "from SecuritySetScalar where deviceId=?";
				Query query = session.createQuery(hql);
				query.setParameter(0,deviceId);
				// uniqueResult returns null when no row matches and throws
				// NonUniqueResultException when several rows share the deviceId.
				SecuritySetScalar setting = (SecuritySetScalar) query.uniqueResult();
		        return setting;
			}
		});
	}
}
