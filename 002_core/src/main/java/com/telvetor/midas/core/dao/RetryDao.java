/*
 * Extends BaseDao with one lookup of a Retry record by the pair of account name and IP address.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.uam.Retry;
import com.telvetor.midas.dao.BaseDao;

public interface RetryDao extends BaseDao {
	public Retry getByAccountNameNIp(String accountName, String ip);
}
