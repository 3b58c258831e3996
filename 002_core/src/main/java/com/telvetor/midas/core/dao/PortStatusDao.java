/*
 * Extends BaseDao to read the whole PortStatus table and to save or update a list of PortStatus
 * rows in one call.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.PortStatus;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface PortStatusDao extends BaseDao {

	public List<PortStatus> findAllPortStatusTable();

	public void saveOrUpdatePortStatusTable(List<PortStatus> portStatusList);
}
