/*
 * Extends BaseDao to read the whole MacAddressLearning table, save or update a list of entries,
 * and find entries for a set of ports on one map.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.MacAddressLearning;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface SecurityDao extends BaseDao {

	public List<MacAddressLearning> findAllSecurityTable();
	
	public void saveOrUpdateSecurityTable(List<MacAddressLearning> macAddressLearningList);
	
	/**
	 * Takes a map id and a list of port numbers, so several ports are looked up in one call.
	 */
	public List<MacAddressLearning> findByPorts(int mapId,List<Integer> portList);
	
}
