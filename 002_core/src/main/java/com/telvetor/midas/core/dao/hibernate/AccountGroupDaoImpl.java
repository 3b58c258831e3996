/*
 * Lists, updates and saves AccountGroup entities through the inherited BaseDaoImpl helpers;
 * saveOrUpdate always calls update, and both write methods return the instance they were given.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.AccountGroupDao;
import com.telvetor.midas.core.pojo.uam.AccountGroup;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class AccountGroupDaoImpl extends BaseDaoImpl implements AccountGroupDao {

	public List getAccountGroupList() {
		return find("from AccountGroup", null);
	}
	
	public AccountGroup saveOrUpdate(AccountGroup accountGroup){
		update(accountGroup);
		
		return accountGroup;
	}

	@Override
	public AccountGroup save(AccountGroup ag) {
		super.save(ag);
		return ag;
	}

}
