/*
 * Reads every PortStatus row with a single HQL query through the inherited Hibernate template, and
 * writes a list of them back in one call that inserts new entities and updates existing ones.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.PortStatusDao;
import com.telvetor.midas.core.pojo.portmgmt.PortStatus;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class PortStatusDaoHibernate extends BaseDaoImpl implements PortStatusDao {
	
	@SuppressWarnings("unchecked")
	public List<PortStatus> findAllPortStatusTable(){

        String hqlString = " FROM PortStatus";
     	
        List<PortStatus> allRules = super.getHibernateTemplate().find(hqlString);
		
        
		return allRules;
	}
	
    public void saveOrUpdatePortStatusTable(List<PortStatus> beans) {
        // Each bean is saved or updated by its own identifier state, so one list may mix new and
        // existing rows.
        super.getHibernateTemplate().saveOrUpdateAll(beans);
    }

}
