package com.telvetor.midas.dao.impl;

import com.telvetor.midas.dao.BaseDao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate base of the DAOs. Queries take positional ? values (null for none); find and getPaging
 * return raw lists, so subclasses assign them to lists of their entity type.
 */
public class BaseDaoImpl extends HibernateDaoSupport implements BaseDao {

	/**
	 * Whether a grid's sort column is a plain property name, the only kind an order by clause
	 * takes. For example "name" and "c.size" match, while "name desc" and null do not.
	 */
	protected static boolean isSortProperty(String name) {
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_.]*");
	}

	public <T> T findById(Class<T> classObject, Serializable id) {
		return getHibernateTemplate().get(classObject, id);
	}

	public List find(String queryString, Object[] values) {
		return getHibernateTemplate().find(queryString, values);
	}

	/**
	 * curPage is the index of the first row (0 based), pagesize the most rows returned.
	 */
	public List getPaging(final String hql, final Object[] values, final int curPage,
			final int pagesize) {
		return getHibernateTemplate().execute(new HibernateCallback<List>() {
			public List doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(hql);
				if (values != null) {
					for (int i = 0; i < values.length; i++) {
						query.setParameter(i, values[i]);
					}
				}
				query.setFirstResult(curPage);
				query.setMaxResults(pagesize);
				return query.list();
			}
		});
	}

	public void save(Object entity) {
		getHibernateTemplate().save(entity);
	}

	public void saveOrUpdate(Object entity) {
		getHibernateTemplate().saveOrUpdate(entity);
	}

	public void delete(Object entity) {
		getHibernateTemplate().delete(entity);
	}

	public void deleteById(Class classObject, Serializable id) {
		getHibernateTemplate().delete(getHibernateTemplate().load(classObject, id));
	}

	public void update(Object entity) {
		try {
			getHibernateTemplate().update(entity);
		} catch (DuplicateKeyException e) {
			// the session already holds this row (a task loaded it before updating the UI's copy)
			getHibernateTemplate().merge(entity);
		}
	}

	/**
	 * queryString is a count query ("select count(...) ..."); its single result as an int.
	 */
	public int countTotalAmount(String queryString, Object[] values) {
		return ((Number) getHibernateTemplate().find(queryString, values).get(0)).intValue();
	}

	public void saveObjectAll(Collection objects) {
		getHibernateTemplate().saveOrUpdateAll(objects);
	}

	public void deleteObjectAll(Collection objects) {
		getHibernateTemplate().deleteAll(objects);
	}

}
