/*
 * Reads ApplicationBean records through the Hibernate template: all of them, all of them wrapped
 * with a status in an ApplicationListBean, one by name, or those with a given status. Each method
 * runs a single query and returns its rows unchanged.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.ApplicationMgmtDao;
import com.telvetor.midas.core.pojo.applicationmgmt.ApplicationBean;
import com.telvetor.midas.core.pojo.applicationmgmt.ApplicationListBean;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

/**
 * APP Management
 */
public class ApplicationMgmtDaoHibernate extends BaseDaoImpl implements ApplicationMgmtDao {

    @Override
    public List<ApplicationBean> findAllApplications() {
        List<ApplicationBean> appList = super.getHibernateTemplate().find("from ApplicationBean");
        return appList;
    }

    @Override
    public ApplicationListBean findAllApplications(Byte status) {
        // The query is not filtered by status; status is only recorded on the returned bean next
        // to the full list.
        List<ApplicationBean> appList = super.getHibernateTemplate().find("from ApplicationBean ");
        ApplicationListBean resultBean = new ApplicationListBean();       
        resultBean.setStatusType(status);
        resultBean.setApplicationBeanList(appList);
        return resultBean;
    }

    @Override 
    public ApplicationBean findApplicationByName(String name) {
        List<ApplicationBean> appList = super.getHibernateTemplate().find("from ApplicationBean where name = ?",name);
        // Several rows with the same name yield the first one returned, and no match yields null.
        if (appList != null && appList.size()>0) {                   
            return appList.get(0);
        } else {
            return null;
        }
    }  

    @Override
    public List<ApplicationBean>  findApplicationsByState(Byte status) {
          List<ApplicationBean> appList = super.getHibernateTemplate().find("from ApplicationBean where status = ?",status);
          return appList;
    }
    
}
