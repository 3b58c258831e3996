/*
 * Declares device type lookups on top of BaseDao: all types, as a raw list and as a typed list,
 * and one type by name.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

/**
 * This dao is for device type.
 */
public interface DeviceTypeDao extends BaseDao {

    List getDeviceTypeList();

    List<DeviceType> getDeviceTypes();
    
    DeviceType getDeviceTypeByName(String name);
}
