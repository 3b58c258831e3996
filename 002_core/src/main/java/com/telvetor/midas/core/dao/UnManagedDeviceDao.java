/*
 * Extends BaseDao to list every UnManagedDevice and to find a single one by its MAC address
 * string.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.devicemgmt.UnManagedDevice;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface UnManagedDeviceDao extends BaseDao {
	public List<UnManagedDevice> getAllUnManagedDevices();
	
	public UnManagedDevice getUnManagedDeviceByMac(String macAddress); 
	
}
