/*
 * Declares SecuritySetScalar access: a full list, one scalar by OID, a delete by IP address and a
 * lookup by device id.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.SecuritySetScalar;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface SecuritySetScalarDao extends BaseDao {


	public List<SecuritySetScalar> findScalarList();
	
	
	/**
	 * Lookup by OID string returns one scalar, while findByDeviceId returns one by int device id.
	 */
	public SecuritySetScalar oneScalar(String OID);
	
	
	public void delSecurityScalar(String IpAddr);
	
	public SecuritySetScalar findByDeviceId(int devId);

}
