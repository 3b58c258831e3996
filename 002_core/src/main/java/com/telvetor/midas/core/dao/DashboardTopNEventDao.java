/*
 * Declares one top-N device event query, outside BaseDao, driven by a DashboardBaseBean.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.dashboard.DashboardBaseBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNDeviceEventBean;

import java.util.List;

public interface DashboardTopNEventDao {
    public List<DashboardTopNDeviceEventBean> getDashboardTopNEvent(DashboardBaseBean dashboardBaseBean);
}
