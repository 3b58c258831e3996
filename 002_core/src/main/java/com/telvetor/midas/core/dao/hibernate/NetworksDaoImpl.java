/*
 * Lists every Networks entity ordered by id through the inherited find helper, binding no
 * parameters.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.NetworksDao;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class NetworksDaoImpl extends BaseDaoImpl implements NetworksDao {

    public List getNetworksList() {
		String hql = "from Networks order by id";
		return find(hql, null);
	}

}
