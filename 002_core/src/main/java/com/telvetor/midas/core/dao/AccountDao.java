/*
 * Declares account persistence on top of BaseDao: full and paged listing, two login checks,
 * password setting and changing, lookup by name, a logged-in user count, and lists split by role.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface AccountDao extends BaseDao {

    /**
     * Returns a raw List, as do the other list methods here, so the element type is not fixed by
     * the signature and callers must cast each element.
     */
    public List getAccountList();

    public List getAccountListWithPaging(TableBean info, int startPage, int pageSize);

    public Account login(String name, String password);

    public Account loginWithForgetPassword(String name, String password);

    public int getLoginUserNumber();

    public Account setForgetPassword(String loginName, String newPassword);

    public Account changePassword(Account account);

    public Account getAccountByName(String name);

    public List getAllAdministrator();

    public List getAllOperatorAndUser();
}
