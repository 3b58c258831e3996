/*
 * Provides account operations that join the account DAO with the login registry held in
 * LoginUserStateManager. A user counts as online when the registry returns a session id other than
 * "N/A" for the account's name. Revoking a user calls logout and then remove, so the registry
 * entry is dropped even when invalidating the session succeeds. The online count is read straight
 * from the registry.
 */
package com.telvetor.midas.core.service.uam;

import com.telvetor.midas.core.dao.AccountDao;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.core.service.log.SystemLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UamManager
{

    private static final Logger logger        = LoggerFactory.getLogger(UamManager.class);

    private AccountDao accountDao;

    private LoginUserStateManager loginUserStateManager;
    
    private SystemLog systemLog;

    public List<Account> getAllAccount()
    {
        List<Account> accountList = accountDao.getAccountList();
        return accountList;
    }

    public List<Account> getOtherAccounts(int accountId)
    {
        Account account = accountDao.findById(Account.class, accountId);
        List<Account> accountList = getAllAccount();
        // Removal relies on Account.equals, and the list changed and returned is the one the DAO
        // handed back.
        if (accountList.contains(account))
        {
            accountList.remove(account);
        }
        return accountList;
    }

    public void revokeAllAccountExcept(String username)
    {
        logger.info("revokeAllAccountExcept....." + username);
        // Online names are gathered first, so the registry is not changed while the account list
        // is being checked.
        Set<String> onUser = new HashSet<String>();
        for (Account account : getAllAccount())
        {
            if (!"N/A".equals(loginUserStateManager.getSessionIdByName(account.getName())))
            {
                onUser.add(account.getName());
            }
        }
        for (String user : onUser)
        {
            // The match ignores case, in line with the lowercased registry keys: revoking all
            // except "Root" keeps the session of an account named "root".
            if (!user.equalsIgnoreCase(username))
            {
                logger.info("revokeUser....." + user);
                loginUserStateManager.logout(user);
                // remove follows logout because logout leaves the entry in place after a
                // successful invalidate; without it the user would still count as online.
                loginUserStateManager.remove(user);
            }
        }
    }

    public void revokeAllAccount()
    {
        logger.info("revokeAllAccount.....");
        List<Account> accountList = getAllAccount();
        for (Account offLineAccount : accountList)
        {
            // Accounts with no registry entry are skipped, so only users who are online are
            // revoked.
            if (!"N/A".equals(loginUserStateManager.getSessionIdByName(offLineAccount.getName())))
            {
                logger.info("revoke....." + offLineAccount.getName());
                loginUserStateManager.logout(offLineAccount.getName());
                loginUserStateManager.remove(offLineAccount.getName());
            }
        }
    }

    public int getCurrentOnLineAmout()
    {
        // This counts registry entries, which can include sessions already invalidated but not yet
        // removed.
        return loginUserStateManager.getLoggedUserNumber();
    }

    public void setAccountDao(AccountDao accountDao)
    {
        this.accountDao = accountDao;
    }

    public void setLoginUserStateManager(LoginUserStateManager loginUserStateManager)
    {
        this.loginUserStateManager = loginUserStateManager;
    }
    
    
    public void setSystemLog(SystemLog systemLog)
    {
        this.systemLog = systemLog;
    }
}
