package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.dao.BaseDao;

/**
 * Declares only the removal below. Its other members are inherited from BaseDao.
 */
public interface TcpPortDao extends BaseDao {
	/*
	 * remove mapping between TcpPort and Device
	 */
	public void removeTcpPortsByDevice(Device device);
}
