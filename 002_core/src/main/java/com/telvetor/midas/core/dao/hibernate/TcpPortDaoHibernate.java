package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.TcpPortDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class TcpPortDaoHibernate extends BaseDaoImpl implements TcpPortDao {

	/**
	 * Deletes the device's ports (the "device" column of Device's tcpPorts bag), so the device row
	 * can go after them.
	 */
	public void removeTcpPortsByDevice(final Device device) {
		getHibernateTemplate().execute(new HibernateCallback<Integer>() {
			public Integer doInHibernate(Session session) throws HibernateException, SQLException {
				return session.createSQLQuery("delete from TcpPort where device = ?")
						.setParameter(0, device.getId()).executeUpdate();
			}
		});
	}
}
