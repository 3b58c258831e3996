/*
 * Extends BaseDao with one added query, which returns a raw, untyped List.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface NetworksDao extends BaseDao {
	public List getNetworksList();
}
