/*
 * Lists every stored Map entity; Map here is the device-management class imported below, not
 * java.util.Map.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.MapDao;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class MapDaoImpl extends BaseDaoImpl implements MapDao {

	@Override
	public List<Map> getMapsList() {
		String hql = "from Map";
		return (List<Map>) getHibernateTemplate().find(hql);
	}

}
