/*
 * Declares persistence for BasicSetScalar records on top of BaseDao: a full list, lookup by device
 * id, and deletion by device id.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.BasicSetScalar;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface BasicSetScalarDao extends BaseDao {

    public List<BasicSetScalar> findScalarList();

    public BasicSetScalar findBasicSettingByDeviceId(int id);

    public void deleteByDeviceId(int id);

}
