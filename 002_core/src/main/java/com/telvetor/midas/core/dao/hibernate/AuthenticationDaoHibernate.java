/*
 * Reads and stores Authentication port rules: all rules, a batch save or update, and the rules for
 * given ports on one device. The port lookup joins each rule to its setting so it can filter on
 * the setting's device id.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.AuthenticationDao;
import com.telvetor.midas.core.pojo.portmgmt.Authentication;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;

public class AuthenticationDaoHibernate extends BaseDaoImpl implements AuthenticationDao {

    @Override
    public List<Authentication> findAllAuthenticationTable() {
        List<Authentication> allRules = (List<Authentication>) super.getHibernateTemplate().find(" FROM Authentication");
        return allRules;
    }

    @Override
    public void saveOrUpdateAuthenticationTable(List<Authentication> beans) {
        super.getHibernateTemplate().saveOrUpdateAll(beans);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Authentication> findByPorts(final int deviceId, final List<Integer> ports) {
        return (List<Authentication>) getHibernateTemplate().execute(
                new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                // Aliasing setting as s joins each rule to its setting so s.deviceId can be
                // tested, and DISTINCT_ROOT_ENTITY folds repeated rule rows from the join into one
                // entity each. For example, ports [1, 2] and device 5 return the rules on port 1
                // or 2 whose setting has device id 5.
                Criteria criteria = session.createCriteria(Authentication.class)
                        .createAlias("setting", "s")
                        .add(Restrictions.in("port", ports))
                        .add(Restrictions.eq("s.deviceId", deviceId))
                        .setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
                return criteria.list();
            }
        });
    }

}
