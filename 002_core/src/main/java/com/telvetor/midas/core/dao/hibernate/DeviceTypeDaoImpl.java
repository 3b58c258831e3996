/*
 * Reads device types through HQL. One list leaves out the type named All and another includes
 * every type; the name lookup returns the first match or null.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.DeviceTypeDao;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class DeviceTypeDaoImpl extends BaseDaoImpl implements DeviceTypeDao {

	@Override
	public List getDeviceTypeList() {
		
		// The All entry is excluded here but kept by getDeviceTypes.
		String hql = "from DeviceType where name!='All' order by id";
		return getHibernateTemplate().find(hql);
	}
	@Override
	public DeviceType getDeviceTypeByName(String name) {
		String hql = "from DeviceType where name = ?";
		List<DeviceType> types = getHibernateTemplate().find(hql,name);
		if (CollectionUtils.isEmpty(types)) {
			return null;
		}
		return types.get(0);
	}
	@Override
	public List<DeviceType> getDeviceTypes() {
		String hql = "from DeviceType order by id";
		return getHibernateTemplate().find(hql);
	}

}
