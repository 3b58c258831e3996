/*
 * Reads and deletes per-device dashboard entries, each placed in a column at an ordered position.
 * HQL queries fetch a device's entries in column and position order, or the entries past a given
 * position in one column. Criteria queries filter by device id and by the ids of the linked
 * monitor item, adding each condition only when its argument is supplied.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.DeviceMonitorDashboardDao;
import com.telvetor.midas.core.pojo.performance.devicemonitor.DeviceMonitorDashboard;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;

public class DeviceMonitorDashboardDaoHibernate extends BaseDaoImpl implements DeviceMonitorDashboardDao {

	/**
	 * Returns the entries in one column whose position is strictly greater than pos, in ascending
	 * order: pos 2 yields positions 3, 4 and so on.
	 */
	@Override
	public List<DeviceMonitorDashboard> getByDeviceIdAndColumnAndLargerThanPos(Integer devId, Byte column,Integer pos) {
		String hql = "from DeviceMonitorDashboard where devId=? and columnInfo=? and position > ? order by position";	
		return this.find(hql, new Object[]{devId,column,pos});
	}
	


	
	
	/**
	 * A null or empty array adds no restriction, so every dashboard entry is returned rather than
	 * none.
	 */
	@Override
	public List<DeviceMonitorDashboard> getByRelatedMonitorIds(final Integer[] monitorIds) {
		return getHibernateTemplate().executeFind(new HibernateCallback(){

			@Override
			public List<DeviceMonitorDashboard> doInHibernate(Session session) throws HibernateException,
					SQLException {
				Criteria criteria = session.createCriteria(DeviceMonitorDashboard.class);
				
				if(monitorIds != null && monitorIds.length != 0){
					criteria.add(Restrictions.in("item.id", Arrays.asList(monitorIds)));
				}
				return criteria.list(); 
			}
		});
	}
	
	
	/**
	 * Each argument narrows the result only when present; with both absent, every entry is
	 * returned.
	 */
	@Override
	public List<DeviceMonitorDashboard> getBy(final Integer devId, final Integer[] monitorIds) {
		return getHibernateTemplate().executeFind(new HibernateCallback(){

			@Override
			public List<DeviceMonitorDashboard> doInHibernate(Session session) throws HibernateException,
					SQLException {
				Criteria criteria = session.createCriteria(DeviceMonitorDashboard.class);
				if(devId != null){
					criteria.add(Expression.eq("devId", devId));
				}
				if(monitorIds != null && monitorIds.length != 0){
					criteria.add(Restrictions.in("item.id", Arrays.asList(monitorIds)));
				}
				return criteria.list(); 
			}
		});
	}
	
	/**
	 * Deletes all given entries through the template in one call.
	 */
	@Override
	public void deleteAll(List<DeviceMonitorDashboard> list) {
		super.getHibernateTemplate().deleteAll(list);
	}

	

	@Override
	public List<DeviceMonitorDashboard> getBy(Integer devId, Byte column) {
		String hql = "from DeviceMonitorDashboard where devId=? and columnInfo=? order by position";	
		return this.find(hql, new Object[]{devId,column});
	}

	/**
	 * Orders by column first, then by position, so entries arrive grouped column by column.
	 */
	@Override
	public List<DeviceMonitorDashboard> getBy(Integer devId) {
		String hql = "from DeviceMonitorDashboard where devId=? order by columnInfo,position";	
		return this.find(hql, new Object[]{devId});
	}



	

}
