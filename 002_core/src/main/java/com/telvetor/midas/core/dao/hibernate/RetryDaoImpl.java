/*
 * Looks up the Retry record for an account name and IP pair through the inherited find helper.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.RetryDao;
import com.telvetor.midas.core.pojo.uam.Retry;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class RetryDaoImpl extends BaseDaoImpl implements RetryDao {

	@Override
	public Retry getByAccountNameNIp(String accountName,String ip) {
		List list = find("from Retry where accountName = ? and ip = ?",new Object[]{accountName,ip});
		Retry retry;
		// Returns null when no row matches. When several match, the first one is used.
		if(list==null || list.size()==0)
			retry = null;
		else
			retry = (Retry)list.get(0);
		return retry;
	}

}
