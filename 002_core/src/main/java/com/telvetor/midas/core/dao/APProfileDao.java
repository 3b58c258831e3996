/*
 * Declares the persistence contract for access-point profiles on top of BaseDao: a full list, a
 * lookup by name, a list paged through a TableBean, and a saveCommit that accepts any object.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.apmanager.APProfile;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface APProfileDao extends BaseDao {

	public List<APProfile> getProfileList();

	public APProfile getProfileByName(String name);

	public List<APProfile> getProfileListWithPaging(TableBean info, int startPage, int pageSize);

	public void saveCommit(Object obj);

}
