/*
 * Declares firmware lookups on top of BaseDao: by name, by column, by module, and as a paged,
 * filtered list.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.firmwareupgrade.Firmware;
import com.telvetor.midas.dao.BaseDao;

import java.util.HashMap;
import java.util.List;

/**
 * This dao is for Firmware Setting.
 */
public interface FirmwareDao extends BaseDao {

    Firmware getByFirmwareName(String firmwareName);

    /**
     * Returns a raw List; its condition and dataType arguments match those of
     * getFirmwaresAmountByCondition.
     */
    List getFirmwaresByCondition(String orderName, String order, int pageNo, int pageSize,
            String condition, String dataType);

    int getFirmwaresAmountByCondition(String condition, String dataType);

    List<String> getDistinctColumn(String columnName);

    HashMap<String, List<String>> findVersionsByModule(List<String> modules);

    List getAllModels();

    List getFirmwareByName(String cpuName);
}
