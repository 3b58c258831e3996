/*
 * Read-only queries over DashboardItem rows through the Hibernate template, each built from a
 * fixed HQL string. The list queries all sort by priority ascending and differ only in their
 * filters on isInDashboard and isSystemDashboard. The two single-item lookups match on name or URL
 * and return the first match or null.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.DashboardDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardItem;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

/**
 * the implementation class who implements the interface: DashboardDao
 *
 */
public class DashboardDaoHibernate extends BaseDaoImpl implements DashboardDao {

  
    /**
     *
     * @return  List of DashboardItem
     */
    @Override
    public List<DashboardItem> getAllDahsboardsAscByPriority() {
        String hql =   "from DashboardItem di order by di.priority";
        return super.getHibernateTemplate().find(hql);
    }
    
    /**
     *
     * @return  List of DashboardItem(all with inDashboard equals to true)
     */
    @Override
    public List<DashboardItem> getAllShowDahsboardsAscByPriority() {
    	// Same filter and order as getSelectedDashbardsAscByPriority, so both return the same
    	// rows.
    	final String hql = "from DashboardItem di where di.isInDashboard=true order by di.priority";
    	return super.getHibernateTemplate().find(hql);
    }

    /**
     *
     * @return  List of DashboardItem(all system dashboards with inDashboard equals to true,order by priority)
     */
    @Override
    public List<DashboardItem> getAllShowSystemDashboards() {
        // Both flags must be true, so a system dashboard that is not shown in the dashboard is
        // left out.
        String hql =   "from DashboardItem di where di.isSystemDashboard=true and di.isInDashboard=true order by di.priority";
        return this.getHibernateTemplate().find(hql);
    }

    /**
     *
     * @return List of DashboardItem(inDashboard equals to true)
     */
    @Override
    public List<DashboardItem> getSelectedDashbardsAscByPriority() {
        String hql =   "from DashboardItem di where di.isInDashboard=true order by di.priority";
        return this.getHibernateTemplate().find(hql);
    }

    /**
     *
     * @param dashboardName :  target dashboard name
     * @return DashboardItem
     */
    @Override
    public DashboardItem getDashboardItemByName(String dashboardName) {
        String hql =   "from DashboardItem di where di.dashboardName = ?";
        List<DashboardItem> dashboardItems = super.getHibernateTemplate().find(hql,dashboardName);
        // If several items share the name, the first row returned wins; the query sets no order,
        // so which row that is is not fixed.
        if(dashboardItems!=null && dashboardItems.size()>0)
            return dashboardItems.get(0);
        return null;
    }

    @Override
    public DashboardItem getDashboardItemByURL(String url) {
        String hql =   "from DashboardItem di where di.url = ?";
        List<DashboardItem> dashboardItems = super.getHibernateTemplate().find(hql, url);
        // Gives null rather than an empty result when no item has this URL.
        if(dashboardItems!=null && !dashboardItems.isEmpty())
            return dashboardItems.get(0);
        return null;
    }

    /**
     * Get all Dashboard are not system dashboard,order by priority
     */
    @Override
    public List<DashboardItem> getAllNotSystemashboardsOrderByPriority(){
        // Complement of getAllSystemDashboardsOrderByPriority: items with isSystemDashboard false,
        // whether or not they are shown.
        String hql = "from DashboardItem di where di.isSystemDashboard=false order by di.priority";
        return super.getHibernateTemplate().find(hql);
    }



    @Override
    public List<DashboardItem> getAllSystemDashboardsOrderByPriority() {
        // Includes hidden system dashboards, unlike getAllShowSystemDashboards.
        String hql = "from DashboardItem di where di.isSystemDashboard=true order by di.priority";
        return super.getHibernateTemplate().find(hql);
    }
}
