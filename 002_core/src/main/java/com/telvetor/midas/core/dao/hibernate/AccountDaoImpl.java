/*
 * Queries and updates Account entities with HQL through the inherited BaseDaoImpl helpers. Lookups
 * by name, by name and password, or by name and forgotten password return an account only when
 * exactly one row matches. The password setters load the row, change its fields and write it back
 * with update. Paged listing adds a sort clause from the inner ConditionHql, and simple queries
 * list accounts by accountType or count accounts whose status is the text 'true'.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.AccountDao;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountDaoImpl extends BaseDaoImpl implements AccountDao {

	private static final Logger logger = LoggerFactory.getLogger(AccountDaoImpl.class);
	
	public List getAccountList() {
		return find("from Account", null);
	}

	public Account login(String username, String password) {
		String hql = "from Account where name=? and password=?";
		Object o = find(hql, new String[] { username, password });
		if (o == null)
			return null;
		List<Account> list = (List<Account>) o;
		// Zero rows and several rows both give null, so a duplicated name never logs in.
		if (list.size() == 0 || list.size() > 1) {
			return null;
		} else {
			return list.get(0);
		}
	}
	
	public int getLoginUserNumber() {
		// status is compared with the string 'true', so only rows holding exactly that text are
		// counted.
		int number = countTotalAmount("select count(*) from Account where status='true'", null);
		return number;
	}
	
	public Account loginWithForgetPassword(String username, String password) {
		String hql = "from Account where name=? and forgetPassword=?";
		Object o = find(hql, new String[] { username, password });
		if (o == null)
			return null;
		List<Account> list = (List<Account>) o;
		if (list.size() == 0 || list.size() > 1) {
			return null;
		} else {
			return list.get(0);
		}
	}
	

	/**
	 * Stores forgetPassword on the single account with this name and returns it; null when the
	 * name matches no row or several.
	 */
	public Account setForgetPassword(String username, String forgetPassword) {
		String hql = "from Account where name=?";
		List list = find(hql, new String[] { username });
		if (list == null)
			return null;

		if (list.size() == 0 || list.size() > 1) {
			return null;
		} else {
			Account entity = (Account) list.get(0);
			entity.setForgetPassword(forgetPassword);
			update(entity);
			return entity;
		}

	}
	
	@Override
	public Account changePassword(Account account) {
		// Loads the stored row by id and copies only the password from the argument; clearing
		// forgetPassword means loginWithForgetPassword can no longer match that row by its old
		// value.
		Account newAccount = findById(Account.class, account.getId());
		newAccount.setForgetPassword(null);
		newAccount.setPassword(account.getPassword());
		update(newAccount);
		return newAccount;
	}

	@Override
	public Account getAccountByName(String username) {
		String hql = "from Account where name=?";
		Object o = find(hql, new String[] { username });
		if (o == null)
			return null;
		List<Account> list = (List<Account>) o;
		if (list.size() == 0 || list.size() > 1) {
			return null;
		} else {
			return list.get(0);
		}
	}
	

	public List getAccountListWithPaging(TableBean tableBean, int startRow, int maxRow) {
		String hqlTemp = "from Account";
		ConditionHql hqlBer = new ConditionHql(tableBean);
		hqlBer.buildHqlString();
		// The clause begins with a space, so it joins straight onto the entity name, e.g. 'from
		// Account order by name asc'.
		if (hqlBer.hql.length() > 0) {
			hqlTemp += hqlBer.hql;
		}
		String hql = hqlTemp;
		logger.debug("....Account hql....." + hql);
		int firstRow = startRow;
		int maxRows = maxRow;
		List<Account> result = getPaging(hql, null, firstRow, maxRows);
		logger.debug("...daoImpl.getAccountListWithPaging()..." + result.size());
		return result;
	}

	class ConditionHql {
		TableBean condition;

		Object[] valueArray;

		String hql = null;

		public ConditionHql(TableBean condition) {
			this.condition = condition;
		}

		private void buildHqlString() {
			
			List<Object> valueList = new LinkedList<Object>();
			StringBuilder conditionString = new StringBuilder();
			boolean hasOne = false;

			if (condition != null) {
				
				// the sort column is concatenated, so only plain property names are accepted
				if (condition.getSidx() != null && condition.getSidx().matches("[\\w.]+")) {
					conditionString.append(" order by " + condition.getSidx() + " "
							+ ("desc".equalsIgnoreCase(condition.getSord()) ? "desc" : "asc"));
				} else {
					// Without a valid sort column the highest ids come first; with a null
					// tableBean no order clause is added.
					conditionString.append(" order by id desc ");
				}
			}

			hql = conditionString.toString();
			valueArray = valueList.toArray();
		}
	}
	
	@Override
	public List getAllAdministrator() {
		String hql = "from Account a where a.accountType = 'Administrator'";
		List list = find(hql, null);		
		return list;	
	}
	
	@Override
	public List getAllOperatorAndUser() {
		String hql = "from Account a where a.accountType = 'Operator' or a.accountType = 'User'";
		List list = find(hql, null);		
		return list;	
	}

}
