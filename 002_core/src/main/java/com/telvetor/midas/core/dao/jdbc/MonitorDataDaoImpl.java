/*
 * Keeps per-monitoring sample data in PostgreSQL tables named "MonitorData_<name>" and summary
 * rows in "MonitorDataMerge_<name>", and manages the export files in MonitorCopyJob.GENTATE_DIR.
 * createTable prepares the raw table, and batchInsert, batchInsert2 and copy write rows into the
 * database. mergeData folds raw rows into the merge table. getData, getTopnData and getRawData
 * read rows back into PerformanceMonitoringDataItem objects, first checking the table with
 * isTableExist; all but getTopnData also look up each device's displayname in mapcomponent. Every
 * table name goes through tableIdentifier, and clearData, inactiveData and dropTable tidy up the
 * files and tables of one monitoring.
 */
package com.telvetor.midas.core.dao.jdbc;

import com.telvetor.midas.core.dao.MonitorDataDao;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.service.performance.MonitorCopyJob;
import com.telvetor.midas.core.task.performance.PerformanceMonitoringDataItem;
import com.telvetor.midas.core.tool.AppTools;
import com.telvetor.midas.dao.impl.JdbcBaseDaoImpl;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorDataDaoImpl extends JdbcBaseDaoImpl implements MonitorDataDao {

	/** 日志类 */
	private static final Logger logger = LoggerFactory.getLogger(MonitorDataDaoImpl.class);

	@Override
	public void clearData(PerformanceMonitoring pm) {
		File[] files = MonitorCopyJob.GENTATE_DIR.listFiles();
		for(File file: files){
			if (file.exists() && pm.getName().equals(file.getName().substring(0, file.getName().lastIndexOf('_')))) {
				boolean deleted = file.delete();
				// A failed delete is only logged; the loop goes on and the table below is still
				// emptied.
				if(!deleted){
					logger.error("file not be deleted! because the monitoring job is using it.");
				}
			}
		}

		// Deleting rows instead of dropping the table keeps its columns, so later inserts can run
		// without calling createTable again.
		if (isTableExist("MonitorData_" + pm.getName() + "")) {
			StringBuffer sbSql4clear = new StringBuffer("");
			sbSql4clear.append("delete from ").append(tableIdentifier("MonitorData_" + pm.getName()))
			.append(";");
			getJdbcTemplate().execute(sbSql4clear.toString());
		}
	}

	@Override
	public void createTable(PerformanceMonitoring pm) {
		// The existence check makes repeated calls no-ops, so this can run each time a monitoring
		// starts.
		if (!isTableExist("MonitorData_" + pm.getName() + "")) {
			logger.debug("starting to create raw data table....");
			StringBuffer sb = new StringBuffer("");
			sb.append("create table ").append(tableIdentifier("MonitorData_" + pm.getName()))
			.append("(");
			sb.append("device_id integer,variable character varying(255), rec_time timestamp without time zone, value double precision, deltavalue double precision");
			sb.append(");");
			logger.debug("The SQL of creating table for monitoring " + pm.getName() + " is :" + sb.toString());
			getJdbcTemplate().execute(sb.toString());
		}
	}

	@Override
	public void dropTable(PerformanceMonitoring dr) {
		logger.debug("starting to drop table ....");
		StringBuffer sb = new StringBuffer("");
		if (isTableExist("MonitorData_" + dr.getName() + "")) {
			sb.append("drop table ").append(tableIdentifier("MonitorData_" + dr.getName()));
			getJdbcTemplate().execute(sb.toString());
		}
		// This message is logged even when no table existed and nothing was dropped.
		logger.debug("table has been droped successfully!");
	}

	@Override
	public boolean isTableExist(String tableName) {
		StringBuffer sb = new StringBuffer(
		"select count(*) from pg_statio_user_tables where relname=?");
		int ret = getJdbcTemplate().queryForInt(sb.toString(), tableName);
		if (ret == 1) {
			return true;
		} 
		return false;
	}

	/**
	 * Double quotes keep the name's case in PostgreSQL, and an embedded quote is doubled, so a
	 * name a"b becomes "MonitorData_a""b".
	 */
	private static String tableIdentifier(String tableName) {
		return "\"" + tableName.replace("\"", "\"\"") + "\"";
	}

	@Override
	public void batchInsert(String[] sqls) {
		List<String> temp = new ArrayList<String>();
		for(int i=0; i<sqls.length; i++){
			if(null!=sqls[i] && !"".equals(sqls[i])){
				temp.add(sqls[i]);
			}
		}

		sqls = new String[temp.size()];
		for(int i=0; i<temp.size(); i++){
			sqls[i] = temp.get(i);
		}
		if(sqls.length > 0){
			getJdbcTemplate().batchUpdate(sqls);
		}
	}



	@Override
	public void batchInsert2(String[] sqls) {


		getJdbcTemplate().batchUpdate(sqls);

	}

	@SuppressWarnings("unchecked")
	@Override
	public List<PerformanceMonitoringDataItem> getData( PerformanceMonitoring pm, String line, boolean delta) {

		logger.debug("getting data in dao.....");
		String column = "value";
		if(delta){
			column = "deltavalue";
		}
		StringBuffer sqlsb = new StringBuffer(
				"select device_id,variable,rec_time,avg("+column+") as value from " + tableIdentifier("MonitorData_" + pm.getName()) + " ");

		// line has the form "<device id>.<variable>"
		String deviceId = line.substring(0, line.indexOf("."));
		// Only the first dot splits, so "12.if.in" gives device "12" and variable "if.in".
		String lineVariable = line.substring(line.indexOf(".")+1);
		sqlsb.append(" where device_id=cast(? as integer)");
		sqlsb.append(" and variable=? ");
		if(delta) {
			// Rows whose deltavalue equals exactly Double.MAX_VALUE are left out of delta
			// averages.
			sqlsb.append(" and deltavalue <> 1.7976931348623157E308");
		}
		sqlsb.append(" group by device_id,variable,rec_time order by rec_time");
		logger.debug("sql is :" + sqlsb.toString());

		List list = new ArrayList();
		// When the table is missing, the empty raw list is returned instead of querying.
		if (isTableExist("MonitorData_" + pm.getName())) {
			list = getJdbcTemplate().queryForList(sqlsb.toString(), deviceId, lineVariable);

			List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
			Iterator<Map> it = list.iterator();
			while (it.hasNext()) {
				Map map = it.next();
				PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
				pmdi.setId(Integer.parseInt(map.get("device_id").toString()));
				// The average goes through AppTools.getByAccuracy with 2 before it is stored.
				pmdi.setValue(AppTools.getByAccuracy(Double.parseDouble(map.get("value").toString()), 2));
				pmdi.setVariable(map.get("variable").toString());
				pmdi.setRec_time((Date)map.get("rec_time"));
				pmdi.setPerformanceName(pm.getName());

				// queryForMap throws unless exactly one mapcomponent row matches. Any exception
				// skips the row through continue, so the result can be shorter than the query
				// result.
				try {
					pmdi.setDisplayname(getJdbcTemplate().queryForMap(
							"select displayname from mapcomponent where id='"
							+ pmdi.getId() + "'").get("displayname")
							.toString());
				} catch (Exception e) {
					// 不显示系列化里没有displayname的数据，脏数据
					continue;
				}
				pmdi.setLine(line);
				pmdis.add(pmdi);
			}
			logger.debug("pmdis.size()=="+pmdis.size());
			return pmdis;
		} else {
			return list;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<PerformanceMonitoringDataItem> getData( PerformanceMonitoring pm, String fromDate, String toDate, int minSpand, String line, boolean delta) {

		logger.debug("getting data in dao.....toDate=" + toDate + " ,fromDate="+fromDate);
		String column = "value";
		if(delta){
			column = "deltavalue";
		}
		StringBuffer sqlsb = new StringBuffer(
				"select device_id,variable,rec_time,avg("+column+") as value from " + tableIdentifier("MonitorData_" + pm.getName()) + " ");

		// Arguments are added in the same order as the ? placeholders appended below, so the two
		// must stay in step.
		List<Object> args = new ArrayList<Object>();
		args.add(line.substring(0, line.indexOf(".")));
		args.add(line.substring(line.indexOf(".")+1));
		sqlsb.append(" where device_id=cast(? as integer)");
		sqlsb.append(" and variable=? ");
		if(delta) {
			sqlsb.append(" and deltavalue <> 1.7976931348623157E308");
		}
		// A null or empty bound adds no condition, so that side of the range is open.
		if (fromDate != null && !fromDate.equals("")) {
			sqlsb.append(" and rec_time>=cast(? as timestamp) ");
			args.add(fromDate);
		}
		if (toDate != null && !toDate.equals("")) {
			sqlsb.append(" and rec_time<=cast(? as timestamp) ");
			args.add(toDate);
		}
		// With minSpand 5, rows at minutes 0, 5 and 10 are kept and a row at minute 3 is dropped.
		sqlsb.append(" and mod(cast(date_part('min',rec_time) as numeric)," + minSpand + ")=0");
		sqlsb.append(" group by device_id,variable,rec_time order by rec_time");
		logger.debug("sql is :" + sqlsb.toString());

		List list = new ArrayList();
		if (isTableExist("MonitorData_" + pm.getName())) {
			list = getJdbcTemplate().queryForList(sqlsb.toString(), args.toArray());

			List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
			Iterator<Map> it = list.iterator();
			while (it.hasNext()) {
				Map map = it.next();
				PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
				pmdi.setId(Integer.parseInt(map.get("device_id").toString()));
				pmdi.setValue(AppTools.getByAccuracy(Double.parseDouble(map.get("value").toString()), 2));
				pmdi.setVariable(map.get("variable").toString());
				pmdi.setRec_time((Date)map.get("rec_time"));
				pmdi.setPerformanceName(pm.getName());

				try {
					pmdi.setDisplayname(getJdbcTemplate().queryForMap(
							"select displayname from mapcomponent where id='"
							+ pmdi.getId() + "'").get("displayname")
							.toString());
				} catch (Exception e) {
					// 不显示系列化里没有displayname的数据，脏数据
					continue;
				}
				pmdi.setLine(line);
				pmdis.add(pmdi);
			}
			logger.debug("pmdis.size()=="+pmdis.size());
			return pmdis;
		} else {
			return list;
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	public List<PerformanceMonitoringDataItem> getData( PerformanceMonitoring pm, String fromDate, String toDate, double time, String variable) {

		logger.debug("getting data in dao.....");
		StringBuffer sqlsb = new StringBuffer(
				"select device_id,variable,min(min) as min, max(max) as max, avg(avg) as avg from " + tableIdentifier("MonitorDataMerge_" + pm.getName()) + " ")
				.append("where rec_time>=cast(? as timestamp)")
				.append(" and rec_time<cast(? as timestamp)")
				.append(" and variable like ?")
				.append(" group by device_id,variable ");
		logger.debug("sql is :" + sqlsb.toString());

		List list = new ArrayList();
		if (isTableExist("MonitorDataMerge_" + pm.getName())) {
			// The appended "%" makes this a prefix match, so "if" also matches "ifInOctets".
			list = getJdbcTemplate().queryForList(sqlsb.toString(), fromDate, toDate, variable + "%");

			List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
			Iterator<Map> it = list.iterator();
			while (it.hasNext()) {
				Map map = it.next();
				PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
				pmdi.setId(Integer.parseInt(map.get("device_id").toString()));
				pmdi.setAvg(AppTools.getByAccuracy(Double.parseDouble(map.get("avg").toString()), 2));
				pmdi.setMin(AppTools.getByAccuracy(Double.parseDouble(map.get("min").toString()), 2));
				pmdi.setMax(AppTools.getByAccuracy(Double.parseDouble(map.get("max").toString()), 2));

				pmdi.setVariable(map.get("variable").toString());
				pmdi.setPerformanceName(pm.getName());

				try {
					pmdi.setDisplayname(getJdbcTemplate().queryForMap(
							"select displayname from mapcomponent where id='"
							+ pmdi.getId() + "'").get("displayname")
							.toString());
				} catch (Exception e) {
					// 不显示系列化里没有displayname的数据，脏数据
					continue;
				}
				pmdi.setTime(time);
				// Unlike the raw-data getData, line is built from displayname rather than device
				// id.
				pmdi.setLine(pmdi.getDisplayname() + "." + pmdi.getVariable());
				pmdis.add(pmdi);
			}
			logger.debug("pmdis.size()=="+pmdis.size());
			return pmdis;
		} else {
			return list;
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	public List<PerformanceMonitoringDataItem> getTopnData( PerformanceMonitoring pm
	, boolean delta, String variable, int topn) {

		logger.debug("getting data in dao.....");
		String column = "value";
		if(delta){
			column = "deltavalue";
		}
		StringBuffer sqlsb = new StringBuffer("select ")
		.append(" device_id,variable,avg("+column+") as value from " + tableIdentifier("MonitorData_" + pm.getName()) + " ");
		sqlsb.append(" where variable like ? ");
		if(delta) {
			sqlsb.append(" and deltavalue <> 1.7976931348623157E308");
		}
		sqlsb.append(" group by device_id,variable order by value desc limit " ).append(topn);
		logger.debug("sql is :" + sqlsb.toString());

		List list = new ArrayList();
		if (isTableExist("MonitorData_" + pm.getName())) {
			// The pattern variable + ".%" matches "cpu.load" for "cpu" but not "cpuX.load".
			list = getJdbcTemplate().queryForList(sqlsb.toString(), variable + ".%");
		}

		List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
		Iterator<Map> it = list.iterator();
		while (it.hasNext()) {
			Map map = it.next();
			PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
			pmdi.setId(Integer.parseInt(map.get("device_id").toString()));
			pmdi.setValue(AppTools.getByAccuracy(Double.parseDouble(map.get("value").toString()), 2));
			pmdi.setVariable(map.get("variable").toString());
			pmdi.setPerformanceName(pm.getName());

			pmdi.setLine( pmdi.getId() + "." + pmdi.getVariable());
			pmdis.add(pmdi);
		}
		return pmdis;
	}


	@SuppressWarnings("unchecked")
	@Override
	public List<PerformanceMonitoringDataItem> getRawData( PerformanceMonitoring pm
	, String fromDate, String toDate, Set<String> lines) {

		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		logger.debug("getting data in dao.....");

		StringBuffer sqlsb = new StringBuffer(
				"select device_id,variable, min, max, avg,rec_time as time from " + tableIdentifier("MonitorDataMerge_" + pm.getName()) + " ")
				.append("where rec_time>=cast(? as timestamp)")
				.append(" and rec_time<cast(? as timestamp)")
				.append(" ");

		logger.debug("sql is :" + sqlsb.toString());

		List list = new ArrayList();
		if (isTableExist("MonitorDataMerge_" + pm.getName())) {
			list = getJdbcTemplate().queryForList(sqlsb.toString(), fromDate, toDate);

			List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
			Iterator<Map> it = list.iterator();
			while (it.hasNext()) {
				Map map = it.next();
				PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
				pmdi.setId(Integer.parseInt(map.get("device_id").toString()));
				pmdi.setAvg(AppTools.getByAccuracy(Double.parseDouble(map.get("avg").toString()), 2));
				pmdi.setMin(AppTools.getByAccuracy(Double.parseDouble(map.get("min").toString()), 2));
				pmdi.setMax(AppTools.getByAccuracy(Double.parseDouble(map.get("max").toString()), 2));
				pmdi.setVariable(map.get("variable").toString());
				pmdi.setPerformanceName(pm.getName());

				try {
					pmdi.setDisplayname(getJdbcTemplate().queryForMap(
							"select displayname from mapcomponent where id='"
							+ pmdi.getId() + "'").get("displayname")
							.toString());

					// The timestamp's text is parsed with the "yyyy-MM-dd HH:mm:ss" pattern, and
					// DateFormat.parse ignores trailing fractional seconds. It is then reformatted
					// as "yyyyMMddHHmmss". A parse failure also skips the row, because it shares
					// the try with the lookup.
					pmdi.setDateStr(df.format(df2.parse(map.get("time").toString())));
				} catch (Exception e) {
					// 不显示系列化里没有displayname的数据，脏数据
					continue;
				}
				logger.debug(pmdi.getMin() + "--" + pmdi.getMax() + "--" + pmdi.getAvg() + "--"
						+ pmdi.getTime());
				pmdi.setLine(pmdi.getDisplayname() + "." + pmdi.getVariable());
				// The filter compares the id form "<device id>.<variable>", not the displayname
				// form set just above. A null set keeps every row.
				if (lines != null && !lines.contains(pmdi.getId() + "." + pmdi.getVariable())) {
					continue;
				}
				pmdis.add(pmdi);
			}
			logger.debug("pmdis.size()=="+pmdis.size());
			return pmdis;
		} else {
			return list;
		}
	}



	/**
	 * For each monitoring with a raw table, creates the merge table if needed. It then adds one
	 * min, max and avg row per device and variable, covering raw rows strictly after date. Rows
	 * stamped exactly at date are not summarised, and no raw row is deleted here.
	 */
	public void mergeData(List<PerformanceMonitoring> pms, String date) {
		for (PerformanceMonitoring pm : pms) {
			if (!isTableExist("MonitorData_" + pm.getName())) {
				continue;
			}
			String merge = tableIdentifier("MonitorDataMerge_" + pm.getName());
			if (!isTableExist("MonitorDataMerge_" + pm.getName())) {
				getJdbcTemplate().execute("create table " + merge + "(device_id integer, variable character varying(255),"
						+ " rec_time timestamp without time zone, min double precision, max double precision, avg double precision)");
			}
			// one row per device and variable for the samples MonitorMergeJob deletes next, stamped with date
			getJdbcTemplate().update("insert into " + merge + "(device_id, variable, rec_time, min, max, avg)"
					+ " select device_id, variable, cast(? as timestamp), min(value), max(value), avg(value) from "
					+ tableIdentifier("MonitorData_" + pm.getName())
					+ " where rec_time > cast(? as timestamp) group by device_id, variable", date, date);
		}
	}

	public void executeBatchDelete(String[] deletesqls) {
		// A null or empty array returns at once, so no empty batch reaches JDBC.
		if (deletesqls == null || deletesqls.length == 0) {
			return;
		}
		getJdbcTemplate().batchUpdate(deletesqls);
	}

	public void copy(String sqlsb) {
		// Any failure is logged and swallowed, so the caller cannot tell whether the statement
		// ran.
		try {
			getJdbcTemplate().execute(sqlsb);
		} catch (Exception e) {
			logger.error("error happend when copy data to data base. ");
			e.printStackTrace();
		}
	}

	@Override
	public void inactiveData(PerformanceMonitoring pm) {
		File[] files = MonitorCopyJob.GENTATE_DIR.listFiles();
		for(File file: files){
			if (file.exists() && pm.getName().equals(file.getName().substring(0, file.getName().lastIndexOf('_')))) {
				try{
					// renameTo reports failure by returning false, which is not checked. The catch
					// only sees thrown exceptions.
					file.renameTo(new File(MonitorCopyJob.READY_DIR + file.getName()));
				}catch(Exception e){
					logger.debug(".......file move failed!.......");
					e.printStackTrace();
				}
			}
		}
	}
}
