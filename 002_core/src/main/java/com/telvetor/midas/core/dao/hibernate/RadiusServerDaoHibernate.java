/*
 * Reads every RadiusServer row with a single HQL query through the inherited Hibernate template,
 * and writes a list of them back in one call that inserts new entities and updates existing ones.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.RadiusServerDao;
import com.telvetor.midas.core.pojo.portmgmt.RadiusServer;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class RadiusServerDaoHibernate extends BaseDaoImpl implements RadiusServerDao {
	
	@SuppressWarnings("unchecked")
	public List<RadiusServer> findAllRadiusTable(){

        String hqlString = " FROM RadiusServer";
     	
        List<RadiusServer> allRules = super.getHibernateTemplate().find(hqlString);
		
        
		return allRules;
	}
	
    public void saveOrUpdateRadiusTable(List<RadiusServer> beans) {
        // Each bean is saved or updated by its own identifier state, so one list may mix new and
        // existing rows.
        super.getHibernateTemplate().saveOrUpdateAll(beans);
    }

}
