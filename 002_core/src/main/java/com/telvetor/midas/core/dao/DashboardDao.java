/*
 * Declares lookups of DashboardItem on top of BaseDao: lists split by shown, selected, system and
 * non-system items, mostly ordered by priority, and single lookups by name or by URL.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.dashboard.DashboardItem;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface DashboardDao extends BaseDao {

    public List<DashboardItem> getAllDahsboardsAscByPriority();

    public List<DashboardItem> getAllShowSystemDashboards();

    public List<DashboardItem> getAllShowDahsboardsAscByPriority();

    /**
     * Returns a list ordered by ascending priority, as the name says, like the other
     * ascending-priority queries here.
     */
    public List<DashboardItem> getSelectedDashbardsAscByPriority();

    public DashboardItem getDashboardItemByName(String dashbaordName);

    public DashboardItem getDashboardItemByURL(String userUrl);

    public List<DashboardItem> getAllNotSystemashboardsOrderByPriority();

    public List<DashboardItem> getAllSystemDashboardsOrderByPriority();

}
