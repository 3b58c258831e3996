/*
 * Reads and writes BasicSetting rows through the inherited Hibernate template. It offers a
 * full-table load, a batch save-or-update, and a lookup of one device's rows for a set of ports
 * that filters on the device id of the joined setting association.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.BasicSettingDao;
import com.telvetor.midas.core.pojo.portmgmt.BasicSetting;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;

public class BasicSettingDaoHibernate extends BaseDaoImpl implements BasicSettingDao {

    public List<BasicSetting> findAllBasicSettingTable() {
	List<BasicSetting> allRules = super.getHibernateTemplate().find(" FROM BasicSetting");
	return allRules;
    }
    
    public void saveOrUpdateBasicSettingTable(List<BasicSetting> beans){
	super.getHibernateTemplate().saveOrUpdateAll(beans);
    }

    /**
     * Joins the "setting" association as alias s and keeps rows whose port is in the list and
     * whose setting has the device id. DISTINCT_ROOT_ENTITY collapses duplicate root rows the join
     * may return.
     */
    public List<BasicSetting> findByPorts(final int deviceId, final List<Integer> ports) {
       return (List<BasicSetting>) getHibernateTemplate().execute(
            new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    Criteria criteria = session.createCriteria(BasicSetting.class).createAlias("setting", "s").add(Restrictions.in("port", ports)).add(Restrictions.eq("s.deviceId", deviceId)).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
                    return criteria.list();
                }
            });
    }

}
