/*
 * Declares syslog storage and queries. SyslogViewParam drives a paged listing, a matching count,
 * an unpaged listing and an export. SyslogStatParam drives statistics returned as Object arrays.
 * Time-based reads, counts, deletes and purges take Date values, and copy and export write to a
 * directory given as a String.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.syslog.Syslog;
import com.telvetor.midas.core.pojo.syslog.SyslogConfigBean;
import com.telvetor.midas.core.pojo.syslog.SyslogStatParam;
import com.telvetor.midas.core.pojo.syslog.SyslogViewParam;
import com.telvetor.midas.dao.BaseDao;

import java.util.Date;
import java.util.List;

public interface SyslogDao extends BaseDao {

	/**
	 * The paged list and getAmountByCondition take the same SyslogViewParam, so a page and its
	 * total share one filter.
	 */
	public List<Syslog> getLogByCondition(SyslogViewParam param, int page, int rows);

	public int getAmountByCondition(SyslogViewParam param);

	public List<Syslog> getLogByConditionNoPaging(SyslogViewParam param);

	/**
	 * Each statistic row comes back as an Object array, so callers index and cast its columns.
	 */
	public List<Object[]> getStatByCondition(SyslogStatParam param);

	public SyslogConfigBean getSyslogSetting();

	public int getAmountByTime(Date time);

	public List<Syslog> getLogByTimePaging(Date time, int page, int rows);

	public List<Syslog> getLogByTime(Date time);

	/**
	 * Two overloads over a begin and end date range, one unpaged and one with page and rows.
	 */
	public List<Syslog> getLogsByTime(Date begin, Date end);

	public List<Syslog> getLogsByTime(Date begin, Date end, int page, int rows);

	public void deleteByDevIP(String ip);

	/**
	 * Returns an int from the delete by time, while the delete by IP returns nothing.
	 */
	public int deleteByTime(Date time);

	public void deleteAllLogs();

	public Date getFirstLogDate();

	public Integer getSyslogId();

	public void copy(String dir);

	public void saveToDB(List<Syslog> logs);

	/**
	 * The purge narrows by a date range and a log level string and returns an int.
	 */
	public int purgeLogs(Date startDate, Date endDate, String logLevel);

	public int exportlogs(SyslogViewParam param, String dir);
}
