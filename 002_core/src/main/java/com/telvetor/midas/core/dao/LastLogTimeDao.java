package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.syslog.LastLogTime;
import com.telvetor.midas.dao.BaseDao;

/**
 * This dao is for LastLogTimeDao.
 */
public interface LastLogTimeDao extends BaseDao {
    /**
     * Takes no key and returns a single LastLogTime.
     */
    LastLogTime getLastLogTime();
}
