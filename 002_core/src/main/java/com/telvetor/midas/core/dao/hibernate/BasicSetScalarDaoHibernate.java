package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.BasicSetScalarDao;
import com.telvetor.midas.core.pojo.portmgmt.BasicSetScalar;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class BasicSetScalarDaoHibernate extends BaseDaoImpl implements BasicSetScalarDao {

    /**
     * Gets a list of the basic settings.
     *
     * @return A list of the basic setting.
     */
    @Override
    public List<BasicSetScalar> findScalarList() {
        List<BasicSetScalar> allRules = (List<BasicSetScalar>) super.getHibernateTemplate().find(" FROM BasicSetScalar");
        return allRules;
    }

    /**
     * Returns a basic setting object by device id.
     *
     * @param deviceId A device id
     * @return A basic setting object got from DB.
     */
    @Override
    public BasicSetScalar findBasicSettingByDeviceId(final int deviceId) {
        return (BasicSetScalar) getHibernateTemplate().execute(
                new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                final String hql = "from BasicSetScalar where deviceId=?";
                final Query query = session.createQuery(hql);
                query.setParameter(0, deviceId);
                // uniqueResult gives null when the device has no basic setting and throws when it
                // has more than one.
                BasicSetScalar setting = (BasicSetScalar) query.uniqueResult();
                return setting;
            }
        });
    }

    /**
     * Delete a basic setting by device id.
     *
     * @param deviceId A device id
     */
    @Override
    public void deleteByDeviceId(int deviceId) {
        getHibernateTemplate().execute(
                new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                // A bulk HQL delete runs directly in the database without loading entities. Every
                // row for the device is removed, and none matching is not an error.
                final String hql = "delete from BasicSetScalar where deviceId=?";
                final Query query = session.createQuery(hql);
                query.setParameter(0, deviceId);
                query.executeUpdate();
                return null;
            }
        });
    }

}
