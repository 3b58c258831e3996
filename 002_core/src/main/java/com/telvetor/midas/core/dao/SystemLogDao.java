/*
 * Declares queries and writes for MidasLog records. LogViewParam drives a paged listing, a count
 * and an unpaged listing. Time-based counts and reads take the time as a String, and a list of
 * logs can be stored or deleted in one call.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.system.LogViewParam;
import com.telvetor.midas.core.pojo.system.MidasLog;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface SystemLogDao extends BaseDao {
	/**
	 * The paged list and getAmountByCondition take the same LogViewParam, so a page and its total
	 * share one filter.
	 */
	public List<MidasLog> getLogByCondition(LogViewParam param, int page, int rows);

	public int getAmountByCondition(LogViewParam param);

	public List<MidasLog> getLogByConditionNoPaging(LogViewParam param);

	public void deleteLog(List<MidasLog> logList);

	public void storeLogs(List<MidasLog> logs);

	/**
	 * Time is passed as a String here, while SyslogDao takes Date values.
	 */
	public int getAmountByTime(String time);

	public List<MidasLog> getLogByTimePaging(String time, int page, int rows);

	public List<MidasLog> getLogByTime(String time);

}
