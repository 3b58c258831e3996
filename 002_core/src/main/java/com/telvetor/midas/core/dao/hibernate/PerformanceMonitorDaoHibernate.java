package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;

public class PerformanceMonitorDaoHibernate extends BaseDaoImpl {

	public PerformanceMonitor getPerformanceMonitorByName (String name) {
		String hql = "from PerformanceMonitor where name=?";
		List result = this.find(hql, new Object[] { name });
		if (result == null || result.isEmpty())
			return null;
		else
			return (PerformanceMonitor) result.get(0);
	}

	/**
     * Gets the dashboard item by names.
     *
     * @param names names
     * @return the dashboard item by names
     */
    public List<PerformanceMonitor> getDashboardItemByNames ( final List<String> names ) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public List<PerformanceMonitor> doInHibernate(Session s) throws HibernateException, SQLException {
                Criteria criteria = s.createCriteria(PerformanceMonitor.class);
                if (names == null || names.isEmpty()) {
                    return criteria.list();
                }
                criteria.add(Restrictions.in("name", names));
                return criteria.list();
            }
        });
    }

    /**
     * Gets the parameter by dev id.
     *
     * @param devId the dev id
     * @return the by dev id
     */
    public List<PerformanceMonitor> getByDevId ( final Integer devId ) {
		String hql = "from PerformanceMonitor where device.id=? order by name";
		List<PerformanceMonitor> list = this.find(hql, new Object[] { devId });
		return list;
    }

    /**
     * Gets the performance monitor by names and dev id.
     * query all item if names is null.
     * 
     * @param names names
     * @param devId devId
     * @return the performance monitor by names and dev id
     */
    public List<PerformanceMonitor> getPerformanceMonitorByNamesAndDevId ( final List<String> names , final Integer devId ) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
            public List<PerformanceMonitor> doInHibernate(Session s) throws HibernateException, SQLException {
                Criteria criteria = s.createCriteria(PerformanceMonitor.class);
                if (names != null && !names.isEmpty()) {
                	criteria.add(Restrictions.in("name", names));
                }
                
                if ( devId != null ) {
                	criteria.add(Expression.eq("device.id", devId));	
                }
                
                return criteria.list();
            }
        });
    }

}
