/*
 * Looks up, deletes and lists AuthenticationSetScalar records, keyed either by an index string or
 * by a device id. The index lookup and the index delete act only when exactly one record matches;
 * for zero or several matches the lookup returns null and the delete does nothing. The device
 * lookup runs in a Hibernate session callback and expects at most one record per device.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.AuthenticationSetScalarDao;
import com.telvetor.midas.core.pojo.portmgmt.AuthenticationSetScalar;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class AuthenticationSetScalarDaoHibernate extends BaseDaoImpl implements AuthenticationSetScalarDao {

    @Override
    public List<AuthenticationSetScalar> findScalarList() {
        List<AuthenticationSetScalar> allRules = (List<AuthenticationSetScalar>) super.getHibernateTemplate().find(" FROM AuthenticationSetScalar");
        return allRules;
    }

    @Override
    public AuthenticationSetScalar oneScalar(String i) {

        List<AuthenticationSetScalar> list;
        final String hql = "from AuthenticationSetScalar where index=?";
        final Object o = this.find(hql, new String[]{i});
        if (o == null) {
            return null;
        }
        list = (List<AuthenticationSetScalar>) o;
        // Zero matches and more than one match both return null, so a caller cannot tell an absent
        // index from an ambiguous one.
        if (list.size() == 0) {
            return null;
        } else if (list.size() > 1) {
            return null;
        }
        return (list.get(0));

    }

    @Override
    public void delAuthenticationScalar(String i) {
        List<AuthenticationSetScalar> list;
        final String hql = "from AuthenticationSetScalar where index=?";
        final Object o = this.find(hql, new String[]{i});
        list = (List<AuthenticationSetScalar>) o;
        // Nothing is deleted unless the index matches exactly one record.
        if (list.size() == 0) {
            return;
        } else if (list.size() > 1) {
            return;
        }
        super.getHibernateTemplate().delete(list.get(0));

    }

    @Override
    public AuthenticationSetScalar findByDeviceId(final int deviceId) {
        return (AuthenticationSetScalar) getHibernateTemplate().execute(
                new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                final String hql = "from AuthenticationSetScalar where deviceId=?";
                final Query query = session.createQuery(hql);
                query.setParameter(0, deviceId);
                // uniqueResult returns null when no record has this device id and throws a
                // Hibernate exception if more than one does.
                AuthenticationSetScalar setting = (AuthenticationSetScalar) query.uniqueResult();
                return setting;
            }
        });
    }

}
