/*
 * Reads, counts, aggregates, bulk-loads, exports and deletes rows of the Syslog table. Filtered
 * list and count queries share one clause builder, the inner ConditionHql, which yields a
 * where/order-by fragment plus positional values for the JDBC template or the base DAO's HQL
 * finder. Statistics are grouped queries run through the Hibernate template. Bulk insert writes a
 * delimited temp file, numbers rows from getSyslogId, and loads the file with a server-side COPY
 * through copy. Exports likewise use COPY with literals built into the statement text.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.SyslogDao;
import com.telvetor.midas.core.pojo.syslog.Syslog;
import com.telvetor.midas.core.pojo.syslog.SyslogConfigBean;
import com.telvetor.midas.core.pojo.syslog.SyslogStatParam;
import com.telvetor.midas.core.pojo.syslog.SyslogViewParam;
import com.telvetor.midas.core.util.Util;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SyslogDaoHibernate extends BaseDaoImpl implements SyslogDao {
	private static final Logger logger = LoggerFactory.getLogger(SyslogDaoHibernate.class);

	/**
	 * Used for native SQL reads, counts, deletes and COPY exports; must be injected before any of
	 * those methods run.
	 */
	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * Counting mode keeps ORDER BY out of the clause. The loop keeps the log_ammount value of the
	 * last row, so an empty result yields 0.
	 */
	public int getAmountByCondition(SyslogViewParam con) {
		ConditionHql hqlBer = new ConditionHql(con, true);
		hqlBer.buildHqlString();

		int log_ammount = 0;
		String hqlTemp = "select count(*) log_ammount from Syslog ";
		if (hqlBer.hql.length() > 0)
			hqlTemp += hqlBer.hql;
		String sql = hqlTemp;
		Object[] values = hqlBer.valueArray;

		logger.debug("Get log list sql:" + sql);
		// Values are bound in the same order the builder appended the placeholders.
		List<Map> list = (List) jdbcTemplate.queryForList(sql, values);
		for (Map map : list) {
			log_ammount = Util.getInteger(map.get("log_ammount"));
		}
		return log_ammount;
	}

	/**
	 * The page is chosen by appending LIMIT and OFFSET after the clause. For example, startRow 40
	 * and maxRow 20 give "LIMIT 20 OFFSET 40", which returns rows 41 to 60 of the filtered order.
	 */
	public List<Syslog> getLogByCondition(SyslogViewParam con, int startRow, int maxRow) {
		ConditionHql hqlBer = new ConditionHql(con);
		hqlBer.buildHqlString();

		String hqlTemp = "select * from Syslog ";
		if (hqlBer.hql.length() > 0)
			hqlTemp += hqlBer.hql;
		String sql = hqlTemp + " LIMIT " + maxRow + " OFFSET " + startRow;
		Object[] values = hqlBer.valueArray;
		int firstRow = startRow;
		int maxRows = maxRow;

		logger.debug("Get log list sql:" + sql + " firstRow:" + firstRow + " maxRows: " + maxRows);
		List<Map> list = (List) jdbcTemplate.queryForList(sql, values);
		List<Syslog> result = new ArrayList<>();
		for (Map map : list) {
			// Each column map from the JDBC query is turned into an entity by the Syslog map
			// constructor.
			Syslog log = new Syslog(map);
			result.add(log);
		}
		return result;
	}

	/**
	 * Uses the same clause as the paged query, but runs it as HQL through the base DAO, so every
	 * match is returned.
	 */
	public List<Syslog> getLogByConditionNoPaging(SyslogViewParam con) {
		ConditionHql hqlBer = new ConditionHql(con);
		hqlBer.buildHqlString();

		String hqlTemp = "from Syslog ";
		if (hqlBer.hql.length() > 0)
			hqlTemp += hqlBer.hql;
		String hql = hqlTemp;
		Object[] values = hqlBer.valueArray;

		logger.debug("Get log list hql:" + hql);
		List result = super.find(hql, values);
		return result;
	}

	/**
	 * Turns a SyslogViewParam into a clause string and a matching value array. buildHqlString must
	 * run before hql or valueArray is read, because hql starts as null.
	 */
	class ConditionHql {
		SyslogViewParam condition;
		Object[] valueArray;
		String hql = null;
		/**
		 * When true, the sort clause is omitted, since the clause then serves a count query.
		 */
		boolean isCounting = false;

		public ConditionHql(SyslogViewParam condition) {
			this.condition = condition;
			this.isCounting = false;
		}

		public ConditionHql(SyslogViewParam condition, boolean isCounting) {
			this.condition = condition;
			this.isCounting = isCounting;
		}

		/**
		 * Each filter that is present appends a "?" predicate and adds its value at the same
		 * position. The hasOne flag puts " and " between predicates. For example, facility 3,
		 * severity -1 and keyword "disk full" give " where  facility = ? and  upper(msg) like
		 * upper(?)" with values [3, "%disk%full%"].
		 */
		private void buildHqlString() {
			List<Object> valueList = new LinkedList<Object>();
			StringBuilder conditionString = new StringBuilder();
			boolean hasOne = false;

			if (condition != null) {
				// Negative facility or severity values mean that no filter is applied on that
				// field.
				if (condition.getFacility() >= 0) {
					if (hasOne)
						conditionString.append(" and ");
					else
						hasOne = true;
					conditionString.append(" facility = ?");
					valueList.add(condition.getFacility());
				}
				if (condition.getSeverity() >= 0) {
					if (hasOne)
						conditionString.append(" and ");
					else
						hasOne = true;
					conditionString.append(" severity = ?");
					valueList.add(condition.getSeverity());
				}
				if (condition.getSource() != null && !condition.getSource().equals("")) {
					if (hasOne)
						conditionString.append(" and ");
					else
						hasOne = true;
					// Spaces become wildcards, so "core sw" matches any host containing "core",
					// then anything, then "sw". The match ignores case because upper() is applied
					// to both sides.
					String arg = "%" + condition.getSource().replace(" ", "%") + "%";
					conditionString.append(" upper(host) like upper(?)");
					valueList.add(arg);
				}
				if (condition.getTimeRange() != null) {
					if (condition.getTimeRange().getStartTime() != null
							&& !condition.getTimeRange().getStartTime().equals("")) {
						if (hasOne)
							conditionString.append(" and ");
						else
							hasOne = true;
						conditionString.append(" date >= ?");
						// Both bounds are inclusive. The text is turned into a date by
						// DateUtil.parse before binding.
						valueList.add(DateUtil.parse(condition.getTimeRange().getStartTime()));
					}
					if (condition.getTimeRange().getEndTime() != null
							&& !condition.getTimeRange().getEndTime().equals("")) {
						if (hasOne)
							conditionString.append(" and ");
						else
							hasOne = true;
						conditionString.append(" date <= ?");
						valueList.add(DateUtil.parse(condition.getTimeRange().getEndTime()));
					}
				}
				if (condition.getKeyword() != null && !condition.getKeyword().equals("")) {
					if (hasOne)
						conditionString.append(" and ");
					else
						hasOne = true;
					String arg = "%" + condition.getKeyword().replace(" ", "%") + "%";
					conditionString.append(" upper(msg) like upper(?)");
					valueList.add(arg);
				}

				// Sorting is added only for list queries that carry a table bean.
				if (!isCounting)
					if (condition.getTableBean() != null) {
						String sidx = condition.getTableBean().getSidx();
						// The sort column is appended as text rather than bound. The regex admits
						// only an identifier such as "severity". An empty sidx, or any other text,
						// falls back to newest id first.
						if (sidx != null && !sidx.equals("") && sidx.matches("[A-Za-z_][A-Za-z0-9_]*")) {
							conditionString.append(" order by " + sidx + " "
									+ sortDirection(condition.getTableBean().getSord()));
						} else {
							conditionString.append(" order by id desc ");
						}
					}
			}
			if (conditionString.length() > 0)
				conditionString.insert(0, " where ");
			hql = conditionString.toString();
			// The list is converted once, so the array order matches the placeholder order in hql.
			this.valueArray = valueList.toArray();
		}

		private String sortDirection(String sord) {
			// Only "desc", trimmed and compared without case, gives descending order; null and
			// every other value give "asc".
			return sord != null && sord.trim().equalsIgnoreCase("desc") ? "desc" : "asc";
		}
	}

	/**
	 * Returns rows of [group key, count, type tag], sorted by count, largest first. Types are 1
	 * for day, 2 for host and 3 for severity. The constant third column lets callers tell which
	 * grouping produced the rows.
	 */
	public List<Object[]> getStatByCondition(SyslogStatParam con) {
		StringBuffer hql = new StringBuffer();
		List<Object> valueList = new LinkedList<Object>();

		// Level 1 statistic
		if (con.getStat2ndType() < 0) {
			hql.append("select ");
			switch (con.getStatType()) {
			case 1:
				hql.append("to_char(date,'yyyy-MM-dd'),count(*),1 ");
				break;
			case 2:
				hql.append("host,count(*),2 ");
				break;
			case 3:
				hql.append("severity,count(*),3 ");
				break;
			}
			hql.append("from Syslog ");

			// The first bound opens the where clause and the second joins it with "and", so either
			// bound may be given alone.
			if (con.getTimeRange() != null) {
				boolean hasOne = false;
				if (con.getTimeRange().getStartTime() != null && !con.getTimeRange().getStartTime().equals("")) {
					hasOne = true;
					hql.append(" where date >= ? ");
					valueList.add(DateUtil.parse(con.getTimeRange().getStartTime()));
				}
				if (con.getTimeRange().getEndTime() != null && !con.getTimeRange().getEndTime().equals("")) {
					if (hasOne)
						hql.append(" and date <= ? ");
					else
						hql.append(" where date <= ? ");
					valueList.add(DateUtil.parse(con.getTimeRange().getEndTime()));
				}
			}

			hql.append("group by ");
			switch (con.getStatType()) {
			case 1:
				hql.append("to_char(date,'yyyy-MM-dd')");
				break;
			case 2:
				hql.append("host");
				break;
			case 3:
				hql.append("severity");
				break;
			}
			hql.append(" order by count(*) desc ");
		}
		// Level 2 statistic
		else {
			// The second level groups by stat2ndType, limited to rows whose statType dimension
			// equals con.getItem(). For example, statType 2, stat2ndType 3, item "router1" and
			// only a start time give "select severity,count(*),3 from Syslog where  date >= ? and
			// host=? group by severity ...", with values [start, "router1"].
			hql.append("select ");
			switch (con.getStat2ndType()) {
			case 1:
				hql.append("to_char(date,'yyyy-MM-dd'),count(*),1 ");
				break;
			case 2:
				hql.append("host,count(*),2 ");
				break;
			case 3:
				hql.append("severity,count(*),3 ");
				break;
			}
			hql.append("from Syslog where ");
			// Each time bound ends in "and ", so the item predicate below always completes the
			// where clause.
			if (con.getTimeRange() != null) {
				if (con.getTimeRange().getStartTime() != null && !con.getTimeRange().getStartTime().equals("")) {
					hql.append(" date >= ? and ");
					valueList.add(DateUtil.parse(con.getTimeRange().getStartTime()));
				}
				if (con.getTimeRange().getEndTime() != null && !con.getTimeRange().getEndTime().equals("")) {
					hql.append(" date <= ? and ");
					valueList.add(DateUtil.parse(con.getTimeRange().getEndTime()));
				}
			}

			switch (con.getStatType()) {
			case 1:
				hql.append("to_char(date,'yyyy-MM-dd')=? ");
				// The day key is compared as text in the same yyyy-MM-dd form produced by to_char.
				valueList.add(String.valueOf(con.getItem()));
				break;
			case 2:
				hql.append("host=? ");
				valueList.add(String.valueOf(con.getItem()));
				break;
			case 3:
				hql.append("severity=" + con.getItem() + " ");
				break;
			}

			hql.append("group by ");
			switch (con.getStat2ndType()) {
			case 1:
				hql.append("to_char(date,'yyyy-MM-dd')");
				break;
			case 2:
				hql.append("host");
				break;
			case 3:
				hql.append("severity");
				break;
			}
			hql.append(" order by count(*) desc ");
		}

		logger.debug("statistic hql:" + hql.toString());

		return super.getHibernateTemplate().find(hql.toString(), valueList.toArray());
	}

	public SyslogConfigBean getSyslogSetting() {
		// Loads every config row and uses the first one. A fresh bean with default values is
		// returned when the table is empty.
		List<SyslogConfigBean> syslogConfig = getHibernateTemplate().loadAll(SyslogConfigBean.class);
		if (syslogConfig != null && syslogConfig.size() > 0)
			return syslogConfig.get(0);
		else {
			return new SyslogConfigBean();
		}
	}

	public int getAmountByTime(Date lastDay) {
		int log_ammount = 0;
		// The bound is strict, so rows stamped exactly at lastDay are not counted.
		String sql = "select count(*) log_ammount from Syslog where date < ?";
		Object[] param = { lastDay };

		logger.debug("Get log list sql:" + sql);
		List<Map> list = (List) jdbcTemplate.queryForList(sql, param);
		for (Map map : list) {
			log_ammount = Util.getInteger(map.get("log_ammount"));
		}
		return log_ammount;
	}

	public List<Syslog> getLogByTime(Date lastDay) {
		String hql = "from Syslog where date < ?";
		Object[] param = { lastDay };
		List result = super.find(hql, param);
		return result;
	}

	/**
	 * Same strict bound as getLogByTime, with the page cut by the base DAO's getPaging.
	 */
	public List<Syslog> getLogByTimePaging(Date lastDay, int startRow, int maxRow) {
		String hql = "from Syslog where date < ?";
		Object[] param = { lastDay };
		List result = super.getPaging(hql, param, startRow, maxRow);
		return result;
	}

	public List<Syslog> getLogsByTime(Date start, Date end) {
		// The range is half-open, from start inclusive up to end exclusive, so consecutive windows
		// do not share rows.
		String sql = "select * from Syslog where date >= ? and date < ? order by id desc";
		Object[] param = { start, end };

		List<Map> list = (List) jdbcTemplate.queryForList(sql, param);
		List<Syslog> result = new ArrayList<>();
		for (Map map : list) {
			Syslog log = new Syslog(map);
			result.add(log);
		}
		return result;
	}

	public List<Syslog> getLogsByTime(Date start, Date end, int startRow, int maxRow) {
		// Paged form of the query above, with the window chosen by LIMIT and OFFSET after the
		// newest-first sort.
		String sql = "select * from Syslog where date >= ? and date < ?  order by id desc LIMIT " + maxRow
				+ " OFFSET " + startRow;
		Object[] param = { start, end };

		List<Map> list = (List) jdbcTemplate.queryForList(sql, param);
		List<Syslog> result = new ArrayList<>();
		for (Map map : list) {
			Syslog log = new Syslog(map);
			result.add(log);
		}
		return result;
	}

	public int deleteByTime(Date time) {
		String sql = "delete from Syslog where date < ?";
		Object[] param = { time };
		// Returns the number of rows removed.
		return jdbcTemplate.update(sql, param);
	}

	public void deleteByDevIP(final String devIP) {
		this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Runs as native SQL in the template's session, with the device address bound to
				// the first parameter.
				String sql = "delete from Syslog where ip = ?";
				Query query = session.createSQLQuery(sql);
				query.setParameter(0, devIP);
				return query.executeUpdate();
			}
		});
	}

	public void deleteAllLogs() {
		this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sql = "delete from Syslog";
				Query query = session.createSQLQuery(sql);
				return query.executeUpdate();
			}
		});
	}

	/**
	 * Returns max(id) + 1, or 1 when the table is empty and max yields null. The cast assumes the
	 * driver returns the id column as an Integer.
	 */
	public Integer getSyslogId() {
		return (Integer) this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sql = "select max(id) from Syslog";
				Query query = session.createSQLQuery(sql);
				List result = query.list();
				Iterator iterator = result.iterator();
				Integer next_id = 1 ;
				while (iterator.hasNext()) {
					Object obj = iterator.next();
					if (obj != null)
						next_id = ((Integer) obj).intValue() + 1 ;
				}
				return next_id;
			}
		});
	}

	public Date getFirstLogDate() {
		return (Date) this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Takes the date of the row with the lowest id. The current time is returned when
				// no row exists.
				String sql = "select date from syslog where id = (select min(id) from Syslog)";
				Query query = session.createSQLQuery(sql);
				List result = query.list();
				Iterator iterator = result.iterator();
				Date dt = new Date();
				while (iterator.hasNext()) {
					Object obj = iterator.next();
					if (obj != null)
						dt = (Date) obj;
				}
				return dt;
			}
		});
	}

	/**
	 * Executes the given statement as native SQL, and saveToDB uses it to run its COPY.
	 */
	public void copy(final String sql) {
		this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createSQLQuery(sql);
				return query.executeUpdate();
			}
		});
	}

	/**
	 * Bulk insert that bypasses Hibernate. Ids are assigned here from getSyslogId, so if the
	 * table's max id is 100, three logs get 101, 102 and 103.
	 */
	public void saveToDB(List<Syslog> logList) {
		String path = SystemUtil.getDataPath() + File.separator + "syslog" + File.separator + "temp";
		File dirPath = new File(path);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
		// The name is stamped to the second and the writer opens in append mode, so two calls in
		// the same second write into one file.
		String fileName = path + File.separator + "syslog_" + DateUtil.format(new Date(), "yyyyMMddHHmmss") + ".txt";
		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new FileWriter(fileName, true)));
			StringBuffer sb = new StringBuffer("");
			Integer next_id = getSyslogId();
			for (Syslog log : logList) {
				sb.append(next_id++). //id	
						append("|").append(log.getFacility()). //facility  
						append("|").append(log.getSeverity()). //severity   
						append("|").append(log.getIp()). //ip	   
						append("|").append(log.getHost()). //host
						append("|").append(log.getMsg().replaceAll("\\|", "").replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r")). //message (remove the split character "|", escape backslash and line breaks)
						append("|").append(DateUtil.format(log.getDate(),"yyyy-MM-dd HH:mm:ss")). //date 
						append("\r\n");
			}
			out.write(sb.toString());
			out.flush();
			// PrintWriter does not throw on write failures, so the error flag is checked and
			// turned into an IOException.
			if (out.checkError()) {
				throw new IOException("Failed to write temp log file " + fileName);
			}
		} catch (IOException e) {
			logger.error("Failed to write temp log file " + fileName, e);
			if (out != null) {
				out.close();
			}
			// On failure the partial file is removed and nothing is loaded.
			new File(fileName).delete();
			return;
		} finally {
			if (out != null) {
				out.close();
			}
		}
		File file = new File(fileName);
		// The file is read by the database server, so the path must exist on the server's host.
		// Backslashes become slashes so that Windows paths survive the quoted literal.
		StringBuffer sqlsb = new StringBuffer("Copy syslog from '").
			append(file.getAbsolutePath().replaceAll("\\\\", "/")).append("' WITH DELIMITER '|'");									 
		copy(sqlsb.toString());
		// The temp file is deleted once the COPY call returns.
		file.delete();
	}
	
	/**
	 * Writes the rows in [start, end) in id order as CSV to a file on the database server, and
	 * returns the row count from update. No rows are deleted here.
	 */
	public int purgeLogs(Date start, Date end, String targetCvsFile) {
		String startStr = DateUtil.format(start, "yyyy-MM-dd HH:mm:ss");
		String endStr = DateUtil.format(end, "yyyy-MM-dd HH:mm:ss");
		StringBuffer buffer = new StringBuffer();
		buffer.append(" COPY (");
		buffer.append(" select * from Syslog where date >= '"+startStr+"' and date < '"+endStr+"'");
		buffer.append(" order by id");
		buffer.append(" )");
		buffer.append(" TO '" + targetCvsFile.replaceAll("\\\\", "/") + "' CSV");
		return jdbcTemplate.update(buffer.toString());
	}

	/**
	 * Applies the same filters as ConditionHql, but as literals inside one COPY statement, newest
	 * id first. The "1=1" lets every filter begin with " and ".
	 */
	public int exportlogs(SyslogViewParam con, String targetFile) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" COPY (");
		buffer.append(" select * from Syslog");
		buffer.append(" where 1=1");
		// conditions
		if (con != null) {	
			if (con.getFacility() >=0 ) {	
				buffer.append(" and facility ="+con.getFacility());
			}
			if (con.getSeverity() >=0 ) {	
				buffer.append(" and severity ="+con.getSeverity());
			}
			String src = con.getSource();
			if (src != null && !src.equals("")) {	
				// COPY takes no bind parameters, so quotes are escaped instead
				String arg = "%" + src.replace(" ", "%").replace("'", "''") + "%"; 
				buffer.append(" and upper(host) like upper('"+arg+"')");
			}
			if (con.getTimeRange() != null) {
				if (con.getTimeRange().getStartTime() != null && !con.getTimeRange().getStartTime().equals("")) {
					buffer.append(" and date >= '" + DateUtil.parse(con.getTimeRange().getStartTime()) + "'");
				}
				if (con.getTimeRange().getEndTime() != null && !con.getTimeRange().getEndTime().equals("")) {
					buffer.append(" and date <= '" + DateUtil.parse(con.getTimeRange().getEndTime()) + "'");
				}			
			}
			if (con.getKeyword() != null && !con.getKeyword().equals("")) {	
				String arg = "%" + con.getKeyword().replace(" ", "%").replace("'", "''") + "%"; 
				buffer.append(" and upper(msg) like upper('"+arg+"')");
			}
		}
		buffer.append(" order by id desc");
		buffer.append(" )");
		// The target path is read by the database server, with backslashes turned into slashes as
		// in saveToDB.
		buffer.append(" TO '" + targetFile.replaceAll("\\\\", "/") + "' CSV");
		
		logger.debug("[sql]: "+buffer.toString());
		
		return jdbcTemplate.update(buffer.toString());
	}
}
