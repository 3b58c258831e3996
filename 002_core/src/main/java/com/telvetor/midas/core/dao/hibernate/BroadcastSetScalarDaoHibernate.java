/*
 * Looks up and removes BroadcastSetScalar records, either all of them, one by index value or one
 * by device id. The index lookups treat anything other than exactly one match as no result.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.BroadcastSetScalarDao;
import com.telvetor.midas.core.pojo.portmgmt.BroadcastSetScalar;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class BroadcastSetScalarDaoHibernate extends BaseDaoImpl implements BroadcastSetScalarDao {

    public List<BroadcastSetScalar> findScalarList() {
	List<BroadcastSetScalar> allRules = super.getHibernateTemplate().find(" FROM BroadcastSetScalar");
	return allRules;
    }
    /**
     * Returns null when find yields null, no row or more than one row. With two rows sharing the
     * index, for example, the caller gets null rather than either row.
     */
    public BroadcastSetScalar oneScalar(String i)
    {
	String hql = "from BroadcastSetScalar where index=?";
	Object o = find(hql, new String[]{i});
	if(o==null)
	    return null;
	List<BroadcastSetScalar> list=(List<BroadcastSetScalar>) o;
	if(list.size()==0 || list.size()>1){
	    return null ;
	}else{
	    return list.get(0);
	}
    }
    /**
     * Deletes only when exactly one row has the given index; zero or several matches leave the
     * table untouched.
     */
    public void delBroadcastScalar(String i) {
	String hql = "from BroadcastSetScalar where index=?";
	Object o = find(hql, new String[]{i});
	List<BroadcastSetScalar> list = (List<BroadcastSetScalar>)o;
	if(list.size()==0 || list.size()>1){
	    return;
	}else{
	    super.getHibernateTemplate().delete(list.get(0));
	}
    }

    /**
     * Runs in a Hibernate callback so that uniqueResult can be used. It returns null when no row
     * has the device id and throws when several rows do.
     */
    public BroadcastSetScalar findByDeviceId(final int deviceId) {
        return (BroadcastSetScalar) getHibernateTemplate().execute(
            new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    String hql = "from BroadcastSetScalar where deviceId=?";
		    Query query = session.createQuery(hql);
		    query.setParameter(0, deviceId);
                    BroadcastSetScalar setting = (BroadcastSetScalar)query.uniqueResult();
                    return setting;
                }
            });
    }
}
