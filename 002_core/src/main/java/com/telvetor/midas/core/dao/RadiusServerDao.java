/*
 * Extends BaseDao to read the whole RadiusServer table and to save or update a list of
 * RadiusServer entries in one call.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.RadiusServer;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface RadiusServerDao extends BaseDao {
	
    public List<RadiusServer> findAllRadiusTable();

    public void saveOrUpdateRadiusTable(List<RadiusServer> radiusServerList);

}
