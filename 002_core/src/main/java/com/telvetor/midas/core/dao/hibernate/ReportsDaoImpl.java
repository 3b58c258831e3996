/*
 * Queries, deletes and pages Reports entities and their subtype entities through the inherited
 * find, deleteById and getPaging helpers. Fixed lookups bind values as positional parameters. The
 * list methods pick an entity by a numeric type string and append the map id, which is an int,
 * straight into the HQL. The paging variant then adds an order clause built by the inner
 * ConditionHql from the grid's sort column and direction. With reportType, 0 marks the rows the
 * customized lookups return, and any other value marks the default ones.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.ReportsDao;
import com.telvetor.midas.core.pojo.report.ReportParam;
import com.telvetor.midas.core.pojo.report.Reports;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportsDaoImpl extends BaseDaoImpl implements ReportsDao {

	private static final Logger logger = LoggerFactory.getLogger(ReportsDaoImpl.class);
	
	@Override
	public List<Reports> getAllReports() {
		return find("from Reports order by id",null);
	}
	
	@Override
	public List<Reports> getAllReportsByMap(int mapId) {
		return find("from Reports r where r.map.id=? order by id",new Object[]{mapId});
    }

	@Override
	public List<Reports> getAllCustomizedReports() {
		return find("from Reports where reportType = 0 order by id",null);
	}

	@Override
	public List<Reports> getAllCustomizedReportsByMap(int mapid) {
		return find("from Reports r where reportType = 0 and r.map.id=? order by id",new Object[]{mapid});
	}

	/**
	 * Sorted by reportType rather than id, so callers get the default reports in type order.
	 */
	@Override
	public List<Reports> getAllDefaultReportsByMap(int mapid){
		return find("from Reports r where reportType != 0 and r.map.id=? order by reportType",new Object[]{mapid});
	}

	/**
	 * Ids are parsed and deleted one at a time. An id that is not an integer, such as "x1", throws
	 * NumberFormatException and stops the loop, so ids after it are not deleted.
	 */
	@Override
	public void deleteReportsByIds(String[] ids) {
		Integer id;
		logger.debug("batch delete reports by ids ....");
		for (int i = 0; i < ids.length; i++) {
		    id = Integer.parseInt(ids[i]);
			deleteById(Reports.class, id);
		}
	}

	@Override
	public List<Reports> getReportsByType(String reportType) {
		logger.debug("get all reports list by report type "+reportType+"....");
		List<Reports> results = new ArrayList<Reports>();
		
		// "All" gives the reportType 0 rows from every map, and "1" to "7" query the matching
		// subtype entity with no map or type filter. A null or any other string, such as "8",
		// matches no branch and returns an empty list.
		if("All".equals(reportType))
			results.addAll(getAllCustomizedReports());
		else if("1".equals(reportType))//Inventory List
			results.addAll(find("from InventoryListViewReports",null));
		else if("2".equals(reportType))//Inventory Summary
			results.addAll(find("from InventorySummaryReports",null));
		else if("3".equals(reportType))//Event List
			results.addAll(find("from EventAlarmListViewReports",null));
		else if("4".equals(reportType))//Event Summary
			results.addAll(find("from EventAlarmSummaryReports",null));
		else if("5".equals(reportType))//Performance List
			results.addAll(find("from PerformanceListViewReports",null));
		else if("6".equals(reportType))//Performance Topn
			results.addAll(find("from PerformanceTopnReports",null));
		else if("7".equals(reportType))//Topology
			results.addAll(find("from TopologyReports",null));
		
		return results;
	}


	/**
	 * Byte.valueOf throws NumberFormatException for a type outside -128..127 or not numeric, such
	 * as "300". The first match is returned if several rows share the type and map, and null if
	 * none do.
	 */
	@Override
	public Reports getDefaultReportsByType(String reportType, int mapid) {
		List<Reports> reports = find("from Reports r where reportType =? and r.map.id=?",new Object[]{Byte.valueOf(reportType),mapid});
		if(null!=reports&&reports.size()>0)
			return reports.get(0);
		return null;
	}

	/**
	 * Returns true only when no Reports row has exactly this name.
	 */
	@Override
	public boolean isReportsNameAvailable(String reportName) {
		List list = find("from Reports where reportName=?",new Object[]{reportName});
    	if(list.size()==0){
			return true;
		}
		return false;
	}

	/**
	 * A typeId of null, "", "0" or anything other than "1" to "6" falls back to plain Reports. For
	 * example, typeId "3", mapId 5, sidx "name" and sord "asc" give "from
	 * EventAlarmListViewReports r where reportType = 0 and r.map.id=5 order by r.name asc".
	 */
	public List<Reports> getReportListByMapWithPaging(ReportParam param, int startRow, int maxRow){
		String typeId = param.getTypeId();
		int mapId = param.getMapId();
		String hql="";
		if(typeId!=null && !"".equals(typeId) && !"0".equals(typeId)){
			if("1".equals(typeId))		// Inventory List
				hql = "from InventoryListViewReports r where reportType = 0 and r.map.id="+mapId;
			else if("2".equals(typeId))	// Inventory Summary
				hql = "from InventorySummaryReports r where reportType = 0 and r.map.id="+mapId;
			else if("3".equals(typeId)) // Event List
				hql = "from EventAlarmListViewReports r where reportType = 0 and r.map.id="+mapId;
			else if("4".equals(typeId)) // Event Summary
				hql = "from EventAlarmSummaryReports r where reportType = 0 and r.map.id="+mapId;
			else if("5".equals(typeId)) // Performance List
				hql = "from PerformanceListViewReports r where reportType = 0 and r.map.id="+mapId;
			else if("6".equals(typeId)) // Performance Topn
				hql = "from PerformanceTopnReports r where reportType = 0 and r.map.id="+mapId;
			else
				hql = "from Reports r where reportType = 0 and r.map.id="+mapId;
		}else {
			hql = "from Reports r where reportType = 0 and r.map.id="+mapId;
		}
		
		// Appends the order clause to the query. The alias r in the base query is what lets that
		// clause use "r." on the sort column.
		ConditionHql hqlBer=new ConditionHql(param.getTableBean());
		hqlBer.buildHqlString();
		if(hqlBer.hql.length()>0)
			hql+=hqlBer.hql;
		
		final String fhql = hql;
		logger.debug("....Report hql....."+fhql);
		
	    final int firstRow   = startRow;
	    final int maxRows   = maxRow;
	    
		// No parameters are bound, because mapId and the order clause are already part of the
		// string.
		List<Reports> result = this.getPaging(fhql, null, firstRow, maxRows);
		return result;
	}
	
	/**
	 * Turns a grid TableBean into an HQL order clause. Callers must run buildHqlString before they
	 * read hql, since hql is null until then.
	 */
	class ConditionHql {
		TableBean condition;
		Object[] valueArray;
		String hql = null;
		public ConditionHql(TableBean condition) {
			this.condition = condition;
		}
		
		/**
		 * Invalid sort input does not fail. It falls back to newest-first by date. With a null
		 * condition the result is an empty string, and valueArray is always an empty array.
		 */
		@SuppressWarnings("static-access")
		private void buildHqlString() {
			List<Object> valueList = new LinkedList<Object>();
			StringBuilder conditionString = new StringBuilder();
			boolean hasOne = false;
			if ( condition!= null ) {
				// sort column and direction are concatenated into HQL, so only plain property names and asc/desc are accepted
				if(isSortProperty(condition.getSidx())
						&& ("asc".equalsIgnoreCase(condition.getSord()) || "desc".equalsIgnoreCase(condition.getSord()))){
					conditionString.append(" order by r." + condition.getSidx() +" " + condition.getSord());
				}else{
					conditionString.append(" order by date desc ");
				}
				
			}
			
			hql = conditionString.toString();
			valueArray = valueList.toArray();
		}
	}

	/**
	 * Selects the same entity and filter as the paging variant but adds no order clause. The
	 * result order is whatever the database returns.
	 */
	public List<Reports> getReportListByMapWithoutPaging(ReportParam param){
		String typeId = param.getTypeId();
		int mapId = param.getMapId();
		String hql="";
		if(typeId!=null && !"".equals(typeId) && !"0".equals(typeId)){
			if("1".equals(typeId))		// Inventory List
				hql = "from InventoryListViewReports r where reportType = 0 and r.map.id="+mapId;
			else if("2".equals(typeId))	// Inventory Summary
				hql = "from InventorySummaryReports r where reportType = 0 and r.map.id="+mapId;
			else if("3".equals(typeId)) // Event List
				hql = "from EventAlarmListViewReports r where reportType = 0 and r.map.id="+mapId;
			else if("4".equals(typeId)) // Event Summary
				hql = "from EventAlarmSummaryReports r where reportType = 0 and r.map.id="+mapId;
			else if("5".equals(typeId)) // Performance List
				hql = "from PerformanceListViewReports r where reportType = 0 and r.map.id="+mapId;
			else if("6".equals(typeId)) // Performance Topn
				hql = "from PerformanceTopnReports r where reportType = 0 and r.map.id="+mapId;
			else
				hql = "from Reports r where reportType = 0 and r.map.id="+mapId;
		}else {
			hql = "from Reports r where reportType = 0 and r.map.id="+mapId;
		}

	    List<Reports> reportList = find(hql, null);
		return reportList;	
	}
}
