/*
 * Declares a single raw-typed list of bind objects on top of BaseDao.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface BindObjectDao extends BaseDao {

	public List getBindObjectList();

}
