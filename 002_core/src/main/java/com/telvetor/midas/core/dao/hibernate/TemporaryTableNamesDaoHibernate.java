/*
 * Keeps a list of temporary table names as TemporaryTableNames rows: it inserts one, lists every
 * stored name, and deletes by name.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.TemporaryTableNamesDao;
import com.telvetor.midas.core.pojo.mib.TemporaryTableNames;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

public class TemporaryTableNamesDaoHibernate extends BaseDaoImpl implements TemporaryTableNamesDao {
	
	public void insertTemporaryTable(TemporaryTableNames tableName) {
		getHibernateTemplate().save(tableName);
	}

	public List<String> getAllTemporaryTable() {
		String hql = "select t.tableName from TemporaryTableNames t";
		return getHibernateTemplate().find(hql);
	}
	
	public void deleteTemporaryTable(String name) {
		String hql = "from TemporaryTableNames t where t.tableName = ?";
		// Every row with that name is deleted, so duplicates are all removed; when nothing
		// matches, the empty list is passed and no row is removed.
		List<TemporaryTableNames> names = getHibernateTemplate().find(hql, name);
		getHibernateTemplate().deleteAll(names);
	}
}
