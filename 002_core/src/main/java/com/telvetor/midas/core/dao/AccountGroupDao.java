/*
 * Declares account-group persistence on top of BaseDao: a save and a save-or-update that both
 * return an AccountGroup, and a raw-typed list of all groups.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.uam.AccountGroup;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface AccountGroupDao extends BaseDao {

	public AccountGroup saveOrUpdate(AccountGroup accountGroup);

	public List getAccountGroupList();

	public AccountGroup save(AccountGroup accountGroup);
}
