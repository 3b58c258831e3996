package com.telvetor.midas.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Entity-agnostic persistence contract: entities, ids and query results are untyped Objects, so
 * callers cast what findById and find return.
 */
public interface BaseDao {
	public Object findById(Class classObject,Serializable id);
	public List<Object> find(String queryString,Object[] values);
	public List<Object> getPaging(String hql, Object[] values,int curPage, int pagesize);
	public void save(Object entity);
	public void saveOrUpdate(Object entity);
	public void delete(Object entity);
	public void deleteById(Class classObject,Serializable id);
	public void update(Object entity);
	public int countTotalAmount(String queryString,Object[] values);
	public void saveObjectAll(Collection objects);
	public void deleteObjectAll(Collection objects);

}
