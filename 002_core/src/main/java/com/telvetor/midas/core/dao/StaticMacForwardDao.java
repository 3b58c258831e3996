/*
 * Extends BaseDao to read the whole StaticMacForward table and to save or update a list of entries
 * in one call.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.portmgmt.StaticMacForward;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface StaticMacForwardDao extends BaseDao {

	public List<StaticMacForward> findAllStaticMacForwardTable();

	public void saveOrUpdateStaticMacForwardTable(List<StaticMacForward> staticMacForwardList);

}
