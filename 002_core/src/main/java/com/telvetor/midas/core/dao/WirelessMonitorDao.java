package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

/**
 * DAO over wireless monitor records; paging takes a TableBean for sorting and the current group
 * id.
 */
public interface WirelessMonitorDao extends BaseDao {

	public List getAllWirelessMonitor();
	
	
	public int getAmountOfAllWirelessMonitor(int currentPage);
	
	/**
	 * get Wireless Monitor List with paging
	 * 
	 * @param condition
	 * @param startRow
	 * @param maxRow
	 * @return
	 */
	public List getAllWirelessMonitorWithPaging(TableBean condition, int startRow, int maxRow, int curGroupId);
}
