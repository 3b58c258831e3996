/*
 * Declares reads of SystemLogEvent data: every event, the category names, the event names, and the
 * event names within one category.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.system.SystemLogEvent;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface SystemLogEventDao extends BaseDao {
	public List<SystemLogEvent> getAllSystemLogEvent();
	public List<String> findLogCategory();
	public List<String> findLogEvent();
	/**
	 * Returns event names as strings, filtered by the given category string.
	 */
	public List<String> findLogEventByCategory(String category);
}
