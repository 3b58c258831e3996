/*
 * Manages BroadcastStormControl rows per device. It loads or deletes all of a device's rows,
 * batch-saves rows, and looks up rows by port through the joined setting association.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.BroadcastStormControlDao;
import com.telvetor.midas.core.pojo.portmgmt.BroadcastStormControl;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;

public class BroadcastStormControlDaoHibernate extends BaseDaoImpl implements BroadcastStormControlDao {

    public List<BroadcastStormControl> findAllBroadcastStormTable(int deviceId) {
	// The int device id is appended to the HQL text as a literal, not bound as a parameter.
	List<BroadcastStormControl> allRules = super.getHibernateTemplate().find(" FROM BroadcastStormControl where deviceid="+deviceId);
	return allRules;
    }
    
    /**
     * Runs the same query as findAllBroadcastStormTable and deletes each row with its own template
     * call, so an empty result deletes nothing.
     */
    public void delAllBroadcastTable(int deviceId) {
	List<BroadcastStormControl> broadcastList = super.getHibernateTemplate().find(" FROM BroadcastStormControl where deviceid="+deviceId);
	for (int i = 0; i < broadcastList.size(); i++) {
	    super.getHibernateTemplate().delete(broadcastList.get(i));
	}
    }

    public void saveOrUpdateBroadcastStormTable(List<BroadcastStormControl> beans){
	super.getHibernateTemplate().saveOrUpdateAll(beans);
    }

    /**
     * Same criteria shape as the BasicSetting port lookup: it joins setting as s, matches any
     * listed port and the device id, and drops the duplicate roots the join produces.
     */
    public List<BroadcastStormControl> findByPorts(final int deviceId, final List<Integer> ports) {
       return (List<BroadcastStormControl>) getHibernateTemplate().execute(
            new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    Criteria criteria = session.createCriteria(BroadcastStormControl.class).createAlias("setting", "s").add(Restrictions.in("port", ports)).add(Restrictions.eq("s.deviceId", deviceId)).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
                    return criteria.list();
                }
            });
    }

}
