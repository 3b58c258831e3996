/*
 * Queries DashboardSetting rows for a user, held in the admin property, optionally narrowed to a
 * column and a position range. getByDashboardNameAndUser relies on the injected DashboardDao to
 * turn a dashboard name into its DashboardItem, then matches settings by that entity.
 * setDashboardDao must therefore be called before it.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.DashboardDao;
import com.telvetor.midas.core.dao.DashboardSettingDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardItem;
import com.telvetor.midas.core.pojo.dashboard.DashboardSetting;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 *
 * the implementation class who implements the interface: DashboardSettingDao
 */
public class DashboardSettingDaoImpl extends BaseDaoImpl implements DashboardSettingDao{
    private DashboardDao dashboardDao;
    
    /**
     *
     * @param userName
     * @return list of DashboardSetting
     */
    @Override
    public List<DashboardSetting> getByUserName(String userName){
           String hql = "from DashboardSetting where admin=?";
           // Returns all the user's settings across every column, with no ordering.
           List result =  find(hql, new String[]{userName});
           return result;
    }

    /**
     *
     * @param userName
     * @param column
     * @return list of DashboardSetting in the column, ordered by position
     */
    @Override
    public List<DashboardSetting> getByUserNameAndColumn(String userName,Byte column){
         String hql = "from DashboardSetting where admin=? and columnInfo=? order by position";
         // Ordering by position gives the top-to-bottom layout of one column.
         List result =  find(hql, new Object[]{userName,column});
         return result;
    }

    @Override
    public DashboardSetting getByDashboardNameAndUser(final String user,final String dashboardName) {
         String hql = " from DashboardSetting d where d.dashboardItem=? and d.admin=?";
         List<DashboardSetting> settings = (List<DashboardSetting>)getHibernateTemplate().execute(new HibernateCallback() {
              @Override
              public Object doInHibernate(Session session) throws HibernateException, SQLException {
                  // The name lookup runs inside the callback on every call; the query then
                  // compares each setting's dashboardItem with that entity.
                  DashboardItem item = dashboardDao.getDashboardItemByName(dashboardName);
                  return session.createQuery(" from DashboardSetting d where d.dashboardItem=? and d.admin=?")
                          .setParameter(0,item)
                          .setParameter(1,user).
                          list();
              }
         });
         // Gives null, not an empty list, when nothing matches; if several settings match, the
         // first is returned.
         if(settings==null || settings.isEmpty())
              return null;
         return settings.get(0);
    }

    public void setDashboardDao(DashboardDao dashboardDao) {
        this.dashboardDao = dashboardDao;
    }

    public List<DashboardSetting> getByUserNameAndColumnAndLargerThanPos(String userName, Byte column,Integer position){
         // The comparison is strict: with position 2, the settings at 3, 4 and so on come back in
         // ascending order, but not the one at 2.
         String hql = "from DashboardSetting where admin=? and columnInfo=? and position >? order by position";
         List result =  find(hql, new Object[]{userName,column,position});
         return result;
    }
}
