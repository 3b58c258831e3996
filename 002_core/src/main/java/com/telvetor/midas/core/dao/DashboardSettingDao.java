/*
 * Declares per-user dashboard layout lookups on top of BaseDao, by user, by user and Byte column,
 * by dashboard name and user, and by user and column past a position.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.dashboard.DashboardSetting;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface DashboardSettingDao extends BaseDao {

    List<DashboardSetting> getByUserName(String username);

    List<DashboardSetting> getByUserNameAndColumn(String username, Byte column);

    DashboardSetting getByDashboardNameAndUser(String dashboardName, String username);

    /**
     * Takes a boxed Byte column and Integer position and returns the settings in that column after
     * the given position.
     */
    List<DashboardSetting> getByUserNameAndColumnAndLargerThanPos(String username, Byte column, Integer position);

}
