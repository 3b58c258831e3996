/*
 * Reads and bulk-deletes the ColumnSetting rows whose accountId matches a user id.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.ColumnSettingDao;
import com.telvetor.midas.core.pojo.devicemgmt.ColumnSetting;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class ColumnSettingDaoHibernate extends BaseDaoImpl implements ColumnSettingDao {

	@SuppressWarnings("unchecked")
	public List<ColumnSetting> getColumnSettingsByUser(Integer userId) {
		return find("from ColumnSetting where accountId = ?", new Object[]{userId});
	}

	public void deleteColumnSettingsByUser(Integer userId) {
		// The HQL bulk delete runs in the database and does not touch ColumnSetting objects
		// already loaded in the session.
		getHibernateTemplate().bulkUpdate("delete from ColumnSetting where accountId = ?", userId);
	}
}
