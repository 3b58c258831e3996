/*
 * Reads, counts, deletes and stores MidasLog records through the Hibernate helpers inherited from
 * BaseDaoImpl. A LogViewParam filter is turned by the inner ConditionHql into an HQL suffix and a
 * matching array of positional values. That suffix is appended to "from MidasLog " and run either
 * paged or unpaged. The time-cutoff queries instead compare the time column against a string with
 * "<=".
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.SystemLogDao;
import com.telvetor.midas.core.pojo.system.LogViewParam;
import com.telvetor.midas.core.pojo.system.MidasLog;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemLogDaoHibernate extends BaseDaoImpl implements SystemLogDao {
	private static final Logger logger = LoggerFactory.getLogger(SystemLogDaoHibernate.class);

	@SuppressWarnings("unchecked")
	@Override
	public int getAmountByCondition(LogViewParam condition) {
		// The count is the size of the full unpaged result, so it uses exactly the same filter as
		// getLogByConditionNoPaging.
		List<MidasLog> logList = getLogByConditionNoPaging(condition);
		return logList.size();
	}

	@Override
	public List<MidasLog> getLogByCondition(LogViewParam condition, int firstRow, int maxRow) {
		// buildHqlString must run before hql and valueArray are read, because both stay null until
		// it does.
		ConditionHql hqlBer = new ConditionHql(condition);
		hqlBer.buildHqlString();
		String hqlTemp = "from MidasLog ";

		// hql is empty when the condition is null, or when it has no criteria and no table bean;
		// the query then returns every MidasLog row.
		if (hqlBer.hql.length() > 0) {
			hqlTemp = hqlTemp + hqlBer.hql;
		}

		String hql = hqlTemp;
		// The values are in the same order as the ? placeholders in hql, which is what positional
		// binding needs.
		Object[] values = hqlBer.valueArray;

		logger.info("Get log list hql:" + hql);

		@SuppressWarnings("unchecked")
		List<MidasLog> result = getPaging(hql, values, firstRow, maxRow);

		return result;
	}

	@Override
	public void deleteLog(List<MidasLog> log) {

		super.getHibernateTemplate().deleteAll(log);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<MidasLog> getLogByConditionNoPaging(LogViewParam condition) {
		ConditionHql hqlBer = new ConditionHql(condition);
		hqlBer.buildHqlString();
		String hqlTemp = "from MidasLog ";

		if (hqlBer.hql.length() > 0) {
			hqlTemp = hqlTemp + hqlBer.hql;
		}

		String hql = hqlTemp;
		Object[] values = hqlBer.valueArray;

		logger.debug("Get log list hql:" + hql);

		List<MidasLog> result = find(hql, values);

		return result;
	}

	@Override
	public void storeLogs(List<MidasLog> logs) {
		super.getHibernateTemplate().saveOrUpdateAll(logs);
	}

	@Override
	public int getAmountByTime(String lastDay) {
		List<MidasLog> logList = getLogByTime(lastDay);
		return logList.size();
	}

	@Override
	public List<MidasLog> getLogByTime(String lastDay) {
		// lastDay is bound as a string, so the cutoff is inclusive and compares however the mapped
		// time property compares with that string.
		String hql = "from MidasLog where time <= ?";
		Object[] param = new Object[] { lastDay };
		return (List<MidasLog>) find(hql, param);
	}

	@Override
	public List<MidasLog> getLogByTimePaging(String lastDay, int firstRow, int maxRow) {
		String hql = "from MidasLog where time <= ?";
		Object[] param = new Object[] { lastDay };
		// Uses the same filter as getLogByTime, so getAmountByTime gives the total across all
		// pages of this query.
		return getPaging(hql, param, firstRow, maxRow);
	}

	/**
	 * Holds one condition and, after buildHqlString, the HQL suffix and valueArray, where the i-th
	 * value binds the i-th ?.
	 */
	class ConditionHql {
		LogViewParam condition = null; // condition
		Object[] valueArray = null; // value array
		String hql = null; // hql string
		/**
		 * constructor
		 * 
		 * @param condition
		 *            condition
		 */
		public ConditionHql(LogViewParam condition) {
			this.condition = condition;
		}

		/**
		 * translate condition to hql string
		 */
		private void buildHqlString() {

			// value list
			List<Object> valueList = new LinkedList<Object>();

			// condition string
			StringBuilder conditionString = new StringBuilder();

			// Tracks whether any criterion has been added, so " and " goes only between criteria
			// and " where " is inserted once.
			boolean hasOne = false;

			if (condition != null) {

				// category
				if (condition.getCategory() != null && !condition.getCategory().equals("")) {

					if (hasOne) {
						conditionString.append(" and ");
					} else {
						hasOne = true;
					}

					conditionString.append(" category =?");
					valueList.add(condition.getCategory());
				}

				// event
				if (condition.getEvent() != null && !condition.getEvent().equals("")) {

					if (hasOne) {
						conditionString.append(" and ");
					} else {
						hasOne = true;
					}

					conditionString.append(" event = ?");
					valueList.add(condition.getEvent());
				}

				// severity
				if (condition.getSeverity() != null && condition.getSeverity() > 0) {

					if (hasOne) {
						conditionString.append(" and ");
					} else {
						hasOne = true;
					}

					// only comparison operators may be placed into the hql
					String operator = condition.getCondition();
					// The trimmed operator must be one or two of the characters < > = !. For
					// example, ">=" passes, while null, "like" or longer text falls back to "=".
					if (operator == null || !operator.trim().matches("[<>=!]{1,2}")) {
						operator = "=";
					}
					// Only the checked operator text goes into the HQL; the severity itself is
					// still bound as a parameter.
					conditionString.append(" level " + operator.trim() + "?");
					valueList.add(condition.getSeverity());
				}

				// time range
				if (condition.getTimeRange() != null) {
					// Start and end are checked independently, so giving only one of them yields
					// an open-ended range.
					if (condition.getTimeRange().getStartTime() != null
							&& !condition.getTimeRange().getStartTime().equals("")) {
						if (hasOne) {
							conditionString.append(" and ");
						} else {
							hasOne = true;
						}
						conditionString.append(" time >= ?");
						valueList.add(condition.getTimeRange().getStartTime());
					}
					if (condition.getTimeRange().getEndTime() != null && !condition.getTimeRange().getEndTime().equals("")) {
						if (hasOne) {
							conditionString.append(" and ");
						} else {
							hasOne = true;
						}
						conditionString.append(" time <= ?");
						valueList.add(condition.getTimeRange().getEndTime());
					}
				}

				// message keyword
				if (condition.getKeyword() != null && !condition.getKeyword().equals("")) {

					if (hasOne) {
						conditionString.append(" and ");
					} else {
						hasOne = true;
					}
					//change space to %
					String arg = "%" + condition.getKeyword().replace(" ", "%") + "%";

					// For example, the keyword "disk full" becomes "%disk%full%", which matches
					// messages holding those words in that order with anything between them. upper
					// on both sides makes the match case-insensitive.
					conditionString.append(" upper(msg) like upper(?)");
					valueList.add(arg);
				}
				
				// order by; only plain property names and asc/desc may be placed into the hql
				if (condition.getTableBean() != null) {
					// The order by clause is appended after the criteria without " and ". sidx is
					// inlined only when isSortProperty accepts it, and any sord other than "desc"
					// (any case) becomes "asc".
					if (isSortProperty(condition.getTableBean().getSidx())) {
						String sord = "desc".equalsIgnoreCase(condition.getTableBean().getSord()) ? "desc" : "asc";
						conditionString.append(" order by " + condition.getTableBean().getSidx() + " " + sord);
					} else {
						// An unaccepted sort column falls back to newest first, but only when a
						// table bean is present; without one no order by is added.
						conditionString.append(" order by time desc "); // default sort by time
					}
				}

			}

			// The where keyword is added once, in front of the criteria built above.
			if (hasOne) {
				// Inserting at position 0 puts " where " before the criteria and ahead of any
				// order by. If only an order by was built, no where is added.
				conditionString.insert(0, " where ");
			}
			this.hql = conditionString.toString();
			// For example, category "SYS" with severity 3 and ">=" gives " where  category =? and
			// level >=?" with values ["SYS", 3].
			this.valueArray = valueList.toArray();

		}
	}

}
