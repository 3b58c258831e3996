/*
 * Declares per-user dashboard condition lookups on top of BaseDao: one setting condition by
 * dashboard name and user name, or all of a user's conditions.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.dashboard.DashboardSettingCondition;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface DashboardSettingConditionDao extends BaseDao {

    DashboardSettingCondition getByDashboardNameAndUserName(String dashboardName, String username);

    List<DashboardSettingCondition> getByUserName(String username);
}
