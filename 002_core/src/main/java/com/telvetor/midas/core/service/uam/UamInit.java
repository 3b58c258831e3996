/*
 * Runs at startup to make sure an account named root exists and to reset the status flag of every
 * account. When the count query finds no root account, it builds one with an MD5-hashed password
 * and a password-change time of now. The new account is linked to every map, with the first map as
 * its current one, and is saved before a system dashboard is set up for the name "root". Every
 * stored account, including a root created in the same call, then has its status set to false and
 * is saved again. The method always returns true; exceptions from the DAOs or the dashboard
 * manager propagate out.
 */
package com.telvetor.midas.core.service.uam;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.AccountDao;
import com.telvetor.midas.core.dao.MapDao;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.core.service.startup.MidasInitialize;
import com.telvetor.midas.core.task.dashboard.DashboardManager;
import com.telvetor.midas.core.tool.MD5Security;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UamInit implements MidasInitialize
{

    private static final Logger logger = LoggerFactory.getLogger(UamInit.class);

    private AccountDao accountDao;

    private MapDao mapDao;
    
    private DashboardManager dashboardManager;

    @Override
    public boolean init()
    {
        logger.debug("UAM init has ben launched!---------");
        // Any nonzero count, even more than one root row, skips the creation block.
        if (accountDao.countTotalAmount("select count(*) from Account where name='root'", null) == 0)
        {
            Account initAccount = new Account("root", MD5Security.getMD5ofStr("root"), "root@admin.example", "DEFAULT_USER", false, null, false, null, "Administrator", true);
            initAccount.setChangePsdTime(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            List<Map> maps = mapDao.getMapsList();
            for (Map m : maps)
            {
                initAccount.getMapList().add(m);
            }
            // This requires at least one map; an empty map list throws IndexOutOfBoundsException
            // after the account is built and before it is saved.
            initAccount.setCurrentMap(maps.get(0));
            accountDao.save(initAccount);
            logger.debug("*****************init the root dashboard");
            // The dashboard is set up only after the save, and only when root was created in this
            // call.
            dashboardManager.initSystemDashboardSetting("root");
        }
        List<Account> accountList = accountDao.getAccountList();
        // This loop runs on every init call, whether or not root was just created, so every
        // account starts with status false.
        for (Account account : accountList)
        {
            account.setStatus(false);
            accountDao.update(account);
        }
        return true;
    }

    public void setAccountDao(AccountDao accountDao)
    {
        this.accountDao = accountDao;
    }

    public void setMapDao(MapDao mapDao)
    {
        this.mapDao = mapDao;
    }

    public DashboardManager getDashboardManager()
    {
        return dashboardManager;
    }

    public void setDashboardManager(DashboardManager dashboardManager)
    {
        this.dashboardManager = dashboardManager;
    }

}
