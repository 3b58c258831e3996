/*
 * Reads and writes APProfile entities through the inherited Hibernate helpers: all profiles
 * ordered by id, one profile by name, or one page sorted by a grid column. The paged query appends
 * an order-by clause built by the inner ConditionHql to the bare entity query. saveCommit persists
 * an entity in a transaction of its own.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.APProfileDao;
import com.telvetor.midas.core.pojo.apmanager.APProfile;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class APProfileDaoImpl extends BaseDaoImpl implements APProfileDao {

	private static final Logger logger = LoggerFactory.getLogger(APProfileDaoImpl.class);
	
	/**
	 * save or update the entity in a new transaction
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW)
	public void saveCommit(Object entity) {
		// REQUIRES_NEW makes Spring suspend any caller transaction and commit this save
		// separately, so the save stays even if the caller later rolls back.
		getHibernateTemplate().saveOrUpdate(entity);
	}

	@Override
	public List<APProfile> getProfileList() {
		return find("from APProfile order by id", null);
	}

	@Override
	public APProfile getProfileByName(String name) {
		// When several profiles share a name only the first row is returned; no match gives null.
		List list = find("from APProfile where profileName=?", new Object[] {name});
		if (list != null && !list.isEmpty()) {
			return (APProfile) list.get(0);
		}
		return null;
	}
	
	public List<APProfile> getProfileListWithPaging(TableBean tableBean, int startRow, int maxRow) {
		String hqlTemp = "from APProfile";
		ConditionHql hqlBer = new ConditionHql(tableBean);
		hqlBer.buildHqlString();
		// hql is never null after buildHqlString; it is empty only when tableBean is null, which
		// leaves the page unordered.
		if (hqlBer.hql.length() > 0) {
			hqlTemp += hqlBer.hql;
		}
		String hql = hqlTemp;
		logger.debug("....APProfile hql....." + hql);
		int firstRow = startRow;
		int maxRows = maxRow;
		List<APProfile> result = getPaging(hql, null, firstRow, maxRows);
		return result;
	}
	
	/**
	 * Holds only the sort clause for the paged query; valueList is never filled, so valueArray is
	 * always empty and getPaging gets null parameters.
	 */
	class ConditionHql {
		TableBean condition;

		Object[] valueArray;

		String hql = null;

		public ConditionHql(TableBean condition) {
			this.condition = condition;
		}

		private void buildHqlString() {

			List<Object> valueList = new LinkedList<Object>();
			StringBuilder conditionString = new StringBuilder();

			if (condition != null) {
				// the sort column is concatenated, so only plain property names are accepted
				if (condition.getSidx() != null && condition.getSidx().matches("[\\w.]+")) {
					conditionString.append(" order by " + condition.getSidx() + " "
							+ ("desc".equalsIgnoreCase(condition.getSord()) ? "desc" : "asc"));
				} else {
					// A missing sort column, or one with characters other than letters, digits,
					// underscores and dots, falls back to newest date first.
					conditionString.append(" order by date desc ");
				}
			}

			hql = conditionString.toString();
			valueArray = valueList.toArray();
		}
	}


	
}
