/*
 * Declares one bulk save of a Collection of DashboardInterfaceTraffic on top of BaseDao.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.dashboard.DashboardInterfaceTraffic;
import com.telvetor.midas.dao.BaseDao;

import java.util.Collection;

public interface DashboardInterfaceTrafficHibDao extends BaseDao {
    public void saveAll(Collection<DashboardInterfaceTraffic> list);

}
