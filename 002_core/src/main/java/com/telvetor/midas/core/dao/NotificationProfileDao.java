/*
 * Extends BaseDao with NotificationProfile queries: a paged list and a count that take the same
 * TableBean filter, so a grid can show one page and a total, plus a full listing and a single
 * lookup by name.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.event.NotificationProfile;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface NotificationProfileDao extends BaseDao {

	public List<NotificationProfile> getPagingListByCondition(TableBean tableBean, int start, int limit);

	public int getAmountByCondition(TableBean tableBean);

	public List<NotificationProfile> findAllNotificationProfiles();
	
	public NotificationProfile findByName(String name);
}
