/*
 * Extends BaseDao to read the whole TacacsServer table and to save or update a list of entries in
 * one call.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.TacacsServer;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface TacacsServerDao extends BaseDao {

	public List<TacacsServer> findAllTacacsTable();

	public void saveOrUpdateTacacsTable(List<TacacsServer>tacacsServerList);

}
