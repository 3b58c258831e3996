/*
 * Declares application persistence on top of BaseDao: a raw-typed list of all applications and a
 * save for a single Application.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.uam.Application;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface ApplicationDao extends BaseDao {

    public List getApplicationList();

    public void saveApplication(Application application);
}
