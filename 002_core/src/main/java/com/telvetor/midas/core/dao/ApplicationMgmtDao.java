/*
 * Declares lookups for ApplicationBean records on top of BaseDao: all applications, one by name,
 * and those with a given Byte state.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.applicationmgmt.ApplicationBean;
import com.telvetor.midas.core.pojo.applicationmgmt.ApplicationListBean;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface ApplicationMgmtDao extends BaseDao {

	public List<ApplicationBean> findAllApplications();

	/**
	 * Overloads findAllApplications with a Byte state and, unlike the no-argument form, returns a
	 * single ApplicationListBean wrapper instead of a List.
	 */
	public ApplicationListBean findAllApplications(Byte state);

	public ApplicationBean findApplicationByName(String name);

	public List<ApplicationBean> findApplicationsByState(Byte state);
}
