/*
 * Reads devices of the 'NWA1300-N Series' device type for wireless monitor views through the
 * inherited query helpers find, getPaging and countTotalAmount. The paged query and the count
 * query use the same join of devices to the mapped components of one map, so the total matches the
 * pages. The paged query also gets an order-by clause built by the inner ConditionHql from the
 * grid's sort column and direction.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.WirelessMonitorDao;
import com.telvetor.midas.core.pojo.wirelessmonitor.WirelessMonitor;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WirelessMonitorDaoImpl extends BaseDaoImpl implements
		WirelessMonitorDao {

	private static final Logger logger = LoggerFactory.getLogger(WirelessMonitorDaoImpl.class);

	public List getAllWirelessMonitor(){
		String hql = "from Device d where d.deviceType.name = 'NWA1300-N Series'";
		return find(hql,null);
	}
	
	public List getAllWirelessMonitorWithPaging(TableBean tableBean, int startRow,
			int maxRow, int mapId) {
		
		// The map id is concatenated straight into the HQL text, so the later helper calls pass
		// null as the positional parameters.
		String hqlTemp = "select d from Device d, MappedComponent m where d.deviceType.name = 'NWA1300-N Series' and d.id = m.component.id"+
								" and m.map.id = "+mapId+")";

		// hql stays null until buildHqlString runs, so that call must come before hqlBer.hql is
		// read.
		ConditionHql hqlBer = new ConditionHql(tableBean);
		hqlBer.buildHqlString();
        if (hqlBer.hql.length() > 0)
        {
        	hqlTemp += hqlBer.hql;
        }

        String hql = hqlTemp;
        logger.debug("....WirelessMonitor hql....."+hql);
        
        int firstRow = startRow;
        int maxRows = maxRow;
        List<WirelessMonitor> result = getPaging(hql,null, firstRow, maxRows);
        logger.debug("...daoImpl.getAllWirelessMonitorWithPaging()..."+result.size());
        return result;
    
	}
	
	class ConditionHql
    {
        TableBean condition;

        Object[] valueArray;

        String hql = null;

        public ConditionHql(TableBean condition)
        {
            this.condition = condition;
        }
        
        /**
         * Builds only the ordering. For example, sidx "name" with sord "asc" gives " order by name
         * asc", and a null or empty sidx gives " order by date desc". A null TableBean leaves hql
         * empty, so no ordering is appended. valueList is never filled here, so valueArray ends up
         * as an empty array.
         */
        private void buildHqlString(){
        	List<Object> valueList = new LinkedList<Object>();
            StringBuilder conditionString = new StringBuilder();
            boolean hasOne = false;

            if (condition != null)
            {            	
            	if (condition.getSidx() != null && !condition.getSidx().equals(""))
                {
                    conditionString.append(" order by " + condition.getSidx() + " " + condition.getSord());
                }
            	else
            	{
            		conditionString.append(" order by date desc ");
            	}
            }
            
            hql = conditionString.toString();
            valueArray = valueList.toArray();
        }
    }

	public int getAmountOfAllWirelessMonitor(int mapId) {
		return countTotalAmount("select count(d) from Device d, MappedComponent m where d.deviceType.name = 'NWA1300-N Series' and d.id = m.component.id"+
								" and m.map.id = "+mapId+")", null);
	}
}
