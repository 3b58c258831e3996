/*
 * Looks up, lists and deletes BandwidthSetScalar records, keyed by an index string or by a device
 * id. The index lookup returns a record only when exactly one matches. The device lookup and the
 * delete each run one query inside a Hibernate session callback; the delete is a bulk HQL delete
 * that removes the device's records without loading them first.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.BandwidthSetScalarDao;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthSetScalar;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class BandwidthSetScalarDaoHibernate extends BaseDaoImpl implements BandwidthSetScalarDao {

    @Override
    public List<BandwidthSetScalar> findScalarList() {
        List<BandwidthSetScalar> allRules = (List<BandwidthSetScalar>) super.getHibernateTemplate().find(" FROM BandwidthSetScalar");
        return allRules;
    }

    @Override
    public BandwidthSetScalar oneScalar(String i) {

        List<BandwidthSetScalar> list;
        final String hql = "from BandwidthSetScalar where index=?";
        final Object o = this.find(hql, new String[]{i});
        if (o == null) {
            return null;
        }
        list = (List<BandwidthSetScalar>) o;
        // No match and several matches both return null, so the two cases look the same to a
        // caller.
        if (list.size() == 0) {
            return null;
        } else if (list.size() > 1) {
            return null;
        }
        return (list.get(0));

    }

    @Override
    public BandwidthSetScalar findBandwidthByDeviceId(final int deviceId) {
        return (BandwidthSetScalar) getHibernateTemplate().execute(
                new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                final String hql = "from BandwidthSetScalar where deviceId=?";
                final Query query = session.createQuery(hql);
                query.setParameter(0, deviceId);
                // uniqueResult yields null for a device without a record and throws a Hibernate
                // exception if the device has more than one.
                BandwidthSetScalar setting = (BandwidthSetScalar) query.uniqueResult();
                return setting;
            }
        });
    }

    @Override
    public void delBandwidthScalar(int deviceId) {
        getHibernateTemplate().execute(
                new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                final String hql = "delete from BandwidthSetScalar where deviceId=?";
                final Query query = session.createQuery(hql);
                query.setParameter(0, deviceId);
                // executeUpdate returns the number of deleted rows, which is discarded; a device
                // without records deletes nothing.
                query.executeUpdate();
                return null;
            }
        });
    }

}
