/*
 * Declares one bulk save of a Collection of DashboardDeviceCPU on top of BaseDao.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.dashboard.DashboardDeviceCPU;
import com.telvetor.midas.dao.BaseDao;

import java.util.Collection;

public interface DashboardDeviceCPUHibDao extends BaseDao {
    public void saveAll(Collection<DashboardDeviceCPU> list);

}
