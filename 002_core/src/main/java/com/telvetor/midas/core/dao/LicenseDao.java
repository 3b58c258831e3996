package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.system.License;
import com.telvetor.midas.dao.BaseDao;

/**
 * The dao for {@link License}.
 */
public interface LicenseDao extends BaseDao {

    /**
     * To get the license object from database.
     *
     * @return the first record.
     */
    License getLicense();
}
