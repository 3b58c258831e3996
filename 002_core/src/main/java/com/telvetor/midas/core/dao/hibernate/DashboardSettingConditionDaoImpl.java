/*
 * Looks up DashboardSettingCondition rows by dashboard name and user name through positional HQL
 * parameters, for one row or for all of a user's rows.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.DashboardSettingConditionDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardSettingCondition;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class DashboardSettingConditionDaoImpl  extends BaseDaoImpl implements DashboardSettingConditionDao {
	

	
	@Override
	public DashboardSettingCondition getByDashboardNameAndUserName(String dashboardName,String userName){
              String hql = "from DashboardSettingCondition where dashboardName=? and userName=? " ;
              List<DashboardSettingCondition> result = this.find(hql, new Object[]{dashboardName,userName});
              // When several rows match the pair, only the first one returned is used.
              if(result != null && !result.isEmpty())
                  return result.get(0);
              return null;
	}
        
        @Override
	public List<DashboardSettingCondition> getByUserName(String userName){
              String hql = "from DashboardSettingCondition where userName=? " ;
              List<DashboardSettingCondition> result = this.find(hql, new Object[]{userName});
              // A user with no conditions gets null, not an empty list, so callers must check for
              // null.
              if(result != null && !result.isEmpty())
                  return result;
              return null;
	}
}
