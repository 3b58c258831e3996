/*
 * Declares persistence for CustomTable nodes on top of BaseDao: save, find by a name, page with
 * sort options, list all, count, and remove one.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.mib.CustomTable;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface CustomTableDao extends BaseDao {

	public void saveCustomTableNode(CustomTable node);

	public List<CustomTable> findByName(String propertyName);

	/**
	 * Takes page numbers with sortby and orderby as plain strings; getAmount supplies the total
	 * for the pager.
	 */
	public List<CustomTable> selectAllByCondition(int startPage, int pageSize, String sortby, String orderby);

	public List<CustomTable> selectAll();

	public int getAmount();

	public void removeCustomTable(CustomTable customTable);

}
