/*
 * Implements BaseDao on Spring's JdbcDaoSupport. Every method returns at once without touching the
 * database.
 */
package com.telvetor.midas.dao.impl;

import com.telvetor.midas.dao.BaseDao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class JdbcBaseDaoImpl extends JdbcDaoSupport implements BaseDao {

	/**
	 * Always returns 0, whatever the query.
	 */
	public int countTotalAmount(String queryString, Object[] values) {
		return 0;
	}

	public void delete(Object entity) {
	}

	public void deleteById(Class classObject, Serializable id) {
	}

	public void deleteObjectAll(Collection objects) {
	}

	/**
	 * Returns null rather than an empty list, so callers must check before iterating.
	 */
	public List<Object> find(String queryString, Object[] values) {
		return null;
	}

	public Object findById(Class classObject, Serializable id) {
		return null;
	}

	/**
	 * Returns null for any page number and page size.
	 */
	public List<Object> getPaging(String queryString, Object[] values, int curPage,
			int pagesize) {
		return null;
	}

	public void save(Object entity) {
	}

	public void saveObjectAll(Collection objects) {
	}

	public void saveOrUpdate(Object entity) {
	}

	public void update(Object entity) {
	}

}
