package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

/**
 * This dao is for Map.
 */
public interface MapDao extends BaseDao {

    /**
     * Map here is the devicemgmt pojo, not java.util.Map.
     */
    List<Map> getMapsList();
}
