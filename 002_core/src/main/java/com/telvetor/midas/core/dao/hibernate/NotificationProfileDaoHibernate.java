/*
 * Reads NotificationProfile entities for name lookup and for a paged grid. The paged query takes
 * its order by clause from the inner ConditionHql, whose buildHqlString must run before its hql
 * and valueArray fields are read. getPagingListByCondition follows that order and then hands both
 * to getPaging.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.NotificationProfileDao;
import com.telvetor.midas.core.pojo.event.NotificationProfile;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationProfileDaoHibernate extends BaseDaoImpl implements NotificationProfileDao {
	private static final Logger logger = LoggerFactory.getLogger(NotificationProfileDaoHibernate.class);

	public List<NotificationProfile> findAllNotificationProfiles() {
		return super.getHibernateTemplate().find( "from NotificationProfile as notify" + " order by notify.name asc" );
	}

	public NotificationProfile findByName( String name ) {
		String hql = "from NotificationProfile as notify where upper(notify.name)=upper(?)";
		Object[] param = new Object[1];
		// The name is trimmed and compared with upper() on both sides, so " Alarm " finds "ALARM";
		// a null name fails on trim.
		param[0] = name.trim();
		List<NotificationProfile> notificationList = this.find( hql, param );
		if ( notificationList != null && notificationList.size() > 0 ) {
			return notificationList.get( 0 );
		} else {
			return null;
		}
	}

	public int getAmountByCondition( TableBean param ) {
		String hql = "select count(*) from NotificationProfile";
		// Counts every profile; the empty array binds no values.
		return super.countTotalAmount( hql, new Object[] {} );
	}

	public List<NotificationProfile> getPagingListByCondition( TableBean param, int startRow, int maxRow ) {
		// Get Query String
		ConditionHql hqlBer = new ConditionHql( param );
		// Without this call hql is still null and the length check below would throw.
		hqlBer.buildHqlString();

		String hqlTemp = "from NotificationProfile ";
		if ( hqlBer.hql.length() > 0 ) {
			hqlTemp = hqlTemp + hqlBer.hql;
		}

		String hql = hqlTemp;
		Object[] values = hqlBer.valueArray;
		int firstRow = startRow;
		int maxRows = maxRow;

		logger.info( "Get notification list hql:" + hql );

		List result;
		result = getPaging( hql, values, firstRow, maxRows );
		return result;
	}

	/**
	 * The inner Class of buildHQLString,it represent utility container.
	 */
	class ConditionHql {
		TableBean condition;
		Object[] valueArray;
		String hql = null;

		public ConditionHql( TableBean condition ) {
			this.condition = condition;
		}

		private void buildHqlString() {
			List<Object> valueList = new LinkedList<Object>();
			StringBuilder conditionString = new StringBuilder();
			boolean hasOne = false;

			if ( condition != null ) {
				if ( condition.getSidx() != null && !condition.getSidx().equals( "" ) ) {
					// The sort column and direction are appended as given; a blank sort column
					// falls back to the newest time first, and a null condition leaves no order
					// clause at all.
					conditionString.append( " order by " + condition.getSidx() + " " + condition.getSord() );
				} else {
					conditionString.append( " order by time desc " );
				}
			}
			hql = conditionString.toString();
			// Nothing is added to valueList, so valueArray is empty and the paged query binds no
			// parameters.
			valueArray = valueList.toArray();
		}
	}

}
