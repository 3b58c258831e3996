/*
 * Reads, deletes and saves BandwidthControl rules for a device. The device's rules are found by an
 * HQL filter on deviceid; deleting loads those rules first and then deletes them one at a time
 * through the template. The port lookup joins each rule to its setting to match the setting's
 * device id.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.BandwidthControlDao;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthControl;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;

public class BandwidthControlDaoHibernate extends BaseDaoImpl implements BandwidthControlDao {

    @Override
    public List<BandwidthControl> findAllBandwidthTable(int deviceId) {
        // Because deviceId is an int, the concatenated filter is always a plain number, for
        // example deviceid=7.
        List<BandwidthControl> allRules = (List<BandwidthControl>) super.getHibernateTemplate().find(" FROM BandwidthControl where deviceid=" + deviceId);
        return allRules;
    }

    @Override
    public void delAllBandwidthTable(int deviceId) {
        List<BandwidthControl> bandwidthList = (List<BandwidthControl>) super.getHibernateTemplate().find(" FROM BandwidthControl where deviceid=" + deviceId);
        // Each rule is removed by its own delete call; a device with no rules skips the loop and
        // deletes nothing.
        for (int i = 0; i < bandwidthList.size(); i++) {
            super.getHibernateTemplate().delete(bandwidthList.get(i));
        }
    }

    @Override
    public void saveOrUpdateBandwidthTable(List<BandwidthControl> beans) {
        super.getHibernateTemplate().saveOrUpdateAll(beans);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<BandwidthControl> findByPorts(final int deviceId, final List<Integer> ports) {
        return (List<BandwidthControl>) getHibernateTemplate().execute(
                new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                // The join on setting can return a rule more than once, so DISTINCT_ROOT_ENTITY
                // keeps one instance of each; ports [3, 4] with device 7 give the rules on port 3
                // or 4 whose setting belongs to device 7.
                Criteria criteria = session.createCriteria(BandwidthControl.class)
                        .createAlias("setting", "s")
                        .add(Restrictions.in("port", ports))
                        .add(Restrictions.eq("s.deviceId", deviceId))
                        .setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
                return criteria.list();
            }
        });
    }

}
