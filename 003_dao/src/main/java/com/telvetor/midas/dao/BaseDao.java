package com.telvetor.midas.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Entity-agnostic persistence contract: entities and ids are untyped Objects; findById returns the
 * type of the class asked for, and find a raw list callers assign to a list of their entity.
 */
public interface BaseDao {
	public <T> T findById(Class<T> classObject,Serializable id);
	public List find(String queryString,Object[] values);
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
