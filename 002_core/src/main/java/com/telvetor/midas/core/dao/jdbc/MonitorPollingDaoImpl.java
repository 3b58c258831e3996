/*
 * Builds PostgreSQL DDL and DML as strings and runs it through the inherited JdbcTemplate. It
 * manages two kinds of tables: per-monitor raw data tables named
 * Rawdata_<templateId>_<monitorId>_<deviceId>, and per-library report tables named
 * Report_<libraryId>, whose value columns both come from MonitorCache.MIB_NAME_MAP. createTrigger
 * installs a PL/pgSQL function on the report table that forwards each non-merged inserted report
 * row into its raw table. So the report table must exist before the trigger, and the trigger must
 * be dropped before the table, as removeReportRelation does. Other methods list, clear and drop
 * these tables and delete monitor configuration rows.
 */
package com.telvetor.midas.core.dao.jdbc;

import com.telvetor.midas.core.dao.MonitorPollingDao;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.service.performance.MonitorCache;
import com.telvetor.midas.dao.impl.JdbcBaseDaoImpl;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorPollingDaoImpl extends JdbcBaseDaoImpl implements
		MonitorPollingDao {
	private static final Logger logger = LoggerFactory
			.getLogger(MonitorPollingDaoImpl.class);

	/**
	 * The table name joins template, monitor and device ids; for example template 3, monitor 7,
	 * device 12 gives Rawdata_3_7_12. The MIB name list for the template id must be present in
	 * MonitorCache, and each name adds a value column and a _delta column.
	 */
	public void createMonitorTable(PerformanceMonitor monitor) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE Rawdata_");
		sql.append(monitor.getMonitorTemp().getId() + "_");
		sql.append(monitor.getId() + "_");
		sql.append(monitor.getDevice().getId());
		sql.append(" ( ");
		sql.append(" deviceId integer, ");
		sql.append(" instanceIndex integer, ");
		// No trailing comma here, because each MIB column pair starts with its own ", ". This
		// keeps the SQL valid even when the list is empty.
		sql.append(" sendTime bigint ");

		List<String> mibNames = MonitorCache.MIB_NAME_MAP
				.get(monitor.getMonitorTemp().getId());
		for (String column : mibNames) {
			sql.append(", ");
			sql.append(column + " double precision, ");
			sql.append(column + "_delta double precision");
		}
		sql.append("); ");
		logger.debug("...createMonitorSql=" + sql);
		getJdbcTemplate().execute(sql.toString());
	}

	/**
	 * Each MIB name adds four columns: _avg, _min, _max and _delta. isMerge decides whether the
	 * trigger from createTrigger forwards a row.
	 */
	public void createReportTable(int libraryId) {
		StringBuffer reportSql = new StringBuffer();
		reportSql.append("CREATE TABLE Report_");
		reportSql.append(libraryId);
		reportSql.append(" ( ");
		reportSql.append("	deviceId integer, ");
		reportSql.append("	monitorId integer, ");
		reportSql.append("	instanceIndex integer, ");
		reportSql.append("	sendTime bigint, ");
		reportSql.append("	hour bigint, ");
		reportSql.append("	day bigint, ");
		reportSql.append("	isMerge boolean, ");
		reportSql.append("	amount bigint ");
		List<String> mibNames = MonitorCache.MIB_NAME_MAP.get(libraryId);
		for (String column : mibNames) {
			reportSql.append(", ");
			reportSql.append(column + "_avg double precision, ");
			reportSql.append(column + "_min double precision, ");
			reportSql.append(column + "_max double precision, ");
			reportSql.append(column + "_delta double precision");
		}
		reportSql.append("); ");
		logger.debug("...createReportSql=" + reportSql);
		getJdbcTemplate().execute(reportSql.toString());
	}

	/**
	 * The function's variables are varchar because every value is concatenated into a dynamic
	 * INSERT string. The function must be created after Report_<libraryId> exists, since CREATE
	 * TRIGGER binds to that table in the same statement batch.
	 */
	public void createTrigger(int libraryId) {
		String triggerName = "process_insert_record_" + libraryId;
		// The prefix plus the row's monitorId and deviceId rebuilds the raw table name. For
		// example, library 3 with monitorId 7 and deviceId 12 gives Rawdata_3_7_12, which matches
		// createMonitorTable when the library id is the template id. PostgreSQL folds the unquoted
		// name to lowercase.
		String tablePerfix = "Rawdata_" + libraryId + "_";

		StringBuffer trggerSql = new StringBuffer();

		// create trigger
		trggerSql.append("CREATE OR REPLACE FUNCTION ")
				.append(triggerName)
				.append("()")
				.append("	RETURNS TRIGGER AS $$ ")
				.append("	DECLARE	")
				.append("table_perfix character varying(255); ")
				.append("deviceId integer; ")
				.append("monitorId integer; ")
				.append("table_name character varying(255); ");

		List<String> mibNames = MonitorCache.MIB_NAME_MAP.get(libraryId);
		for (String column : mibNames) {
			trggerSql.append(column + "_delta character varying(255); ");
		}
		for (String column : mibNames) {
			trggerSql.append(column + "_avg character varying(255); ");
		}

		// function body
		trggerSql.append("	BEGIN ")
				.append("	IF NEW.isMerge = false THEN ")
				.append("table_perfix :=  '").append(tablePerfix).append("'; ")
				.append("deviceId := NEW.deviceId; ")
				.append("monitorId := NEW.monitorId; ")
				.append(
						"table_name := table_perfix || monitorId ||'_'||deviceId; ");

		// A SQL NULL joined with || turns the whole statement string into NULL. So null values are
		// replaced with the text 'null', which then appears unquoted as the NULL keyword in the
		// INSERT.
		for (String column : mibNames) {
			trggerSql.append("IF NEW." + column + "_delta is null THEN ")
					.append(column + "_delta := 'null'; ").append("ELSE ")
					.append(column + "_delta := NEW." + column + "_delta; ")
					.append("END IF; ");
		}
		for (String column : mibNames) {
			trggerSql.append("IF NEW." + column + "_avg is null THEN ")
					.append(column + "_avg := 'null'; ").append("ELSE ")
					.append(column + "_avg := NEW." + column + "_avg; ")
					.append("END IF; ");
		}
		// process insert raw data
		trggerSql
				.append("	Execute ")
				.append("'INSERT INTO ' ||table_name|| ")
				.append("'(deviceId, instanceIndex, sendTime ");
		// The raw table's plain value column receives the report row's _avg value, and its _delta
		// column receives _delta.
		for (String column : mibNames) {
			trggerSql.append(", ").append(column + ", ")
					.append(column + "_delta ");
		}
		// values
		trggerSql.append(") ").append("	VALUES ('")
				.append("||NEW.deviceId||','").append("||NEW.instanceIndex||','")
				.append("||NEW.sendTime||");
		// Each value is spliced in unquoted between commas. For one MIB named x the text becomes
		// VALUES (<deviceId>,<instanceIndex>,<sendTime>,<x_avg>,<x_delta>).
		for (String column : mibNames) {
			trggerSql.append("','").append("||").append(column + "_avg")
					.append("||','").append("||").append(column + "_delta")
					.append("||");
		}
		// The trigger runs AFTER INSERT, so its RETURN NULL does not cancel the report insert.
		// Rows with isMerge true skip the forwarding entirely.
		trggerSql.append("')';").append("	RETURN NULL;").append("   END IF;")
				.append("   RETURN NULL;").append("	END;")
				.append("$$ LANGUAGE plpgsql;")
				.append("	CREATE TRIGGER ").append(triggerName)
				.append(" 	AFTER INSERT ON report_").append(libraryId)
				.append("  	FOR EACH ROW EXECUTE PROCEDURE ")
				.append(triggerName).append("();");

		logger.debug("...createTrggerSql=" + trggerSql);
		getJdbcTemplate().execute(trggerSql.toString());
	}

	/**
	 * Drops only the trigger; the function created by createTrigger stays in the database.
	 */
	public void dropTrigger(int libraryId) {
		String triggerName = "process_insert_record_" + libraryId;
		String tableName = "report_" + libraryId;

		StringBuffer trggerSql = new StringBuffer();
		trggerSql.append("DROP TRIGGER ").append(triggerName).append(" ON ")
				.append(tableName).append(";");
		logger.debug("...dropTrggerSql=" + trggerSql);
		getJdbcTemplate().execute(trggerSql.toString());

	}

	/**
	 * Removes rows for the device across every monitor stored in that library's report table.
	 */
	public void removeDelDevDataFromReportTable(int libraryId, int deivceId) {
		String tableName = "Report_" + libraryId;
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM ").append(tableName)
				.append(" WHERE deviceId = " + deivceId).append(";");
		logger.debug("...deleteDateSql=" + sql);
		getJdbcTemplate().execute(sql.toString());
	}

	public void removeMonitorTable(PerformanceMonitor monitor) {
		String tableName = "Rawdata_" + monitor.getMonitorTemp().getId() + "_"
				+ monitor.getId() + "_" + monitor.getDevice().getId();

		StringBuffer sql = new StringBuffer();
		sql.append("DROP TABLE ").append(tableName).append(";");
		logger.debug("...dropMonitorTableSql=" + sql);
		getJdbcTemplate().execute(sql.toString());
	}

	/**
	 * Uses the monitor's template id as the library id. Report rows are cleared before the raw
	 * table is dropped.
	 */
	public void removeMonitorRelation(PerformanceMonitor monitor) {
		removeDelDevDataFromReportTable(monitor.getMonitorTemp().getId(),
				monitor.getDevice().getId());
		removeMonitorTable(monitor);
	}

	/**
	 * The trigger is dropped first so the DROP TABLE below runs on a table with no trigger
	 * attached.
	 */
	public void removeReportRelation(int libraryId) {
		// remove trigger first
		dropTrigger(libraryId);
		String tableName = "Report_" + libraryId;

		StringBuffer sql = new StringBuffer();
		sql.append("DROP TABLE ").append(tableName).append(";");
		logger.debug("...dropReportTableSql=" + sql);
		getJdbcTemplate().execute(sql.toString());
	}

	public Connection getCustomizedConnection() {
		return getConnection();
	}

	
	/**
	 * relname holds folded lowercase names, so callers must pass names such as report_3. A count
	 * other than exactly 1, including a match in two schemas, returns false.
	 */
	public boolean isTableExist(String tableName) {
		StringBuffer sb = new StringBuffer();
		sb.append("select count(*) from pg_statio_user_tables where relname=?");
		if (getJdbcTemplate().queryForInt(sb.toString(), tableName) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Any failure is logged and swallowed, so callers such as clearReportTable and
	 * dropRawDataTable never see an exception.
	 */
	public void executeSQL(String sql) {
		try {
			getJdbcTemplate().execute(sql);
		} catch (Exception e) {
			logger.error("error happend when copy data to data base. ");
			e.printStackTrace();
		}

	}

	public void clearReportTable(String reportTable) {
		String sql = "delete from " + reportTable;
		executeSQL(sql);
	}

	public void dropRawDataTable(String rawDataTable) {
		String sql = "drop table " + rawDataTable;
		executeSQL(sql);
	}


	/**
	 * The backslash escapes the LIKE underscore so it matches a literal underscore, not any single
	 * character. Lowercase patterns match the folded names. Any other type applies no filter and
	 * lists every table visible in information_schema.
	 */
	public List<String> getPerformanceMonitorTableNames(byte type) {
		StringBuilder sb = new StringBuilder();
		sb.append("select table_name from information_schema.tables ");
		// type 2: raw data tables, type 1: report tables, otherwise all tables
		if (type == 2) {
			sb.append("where table_name like 'rawdata\\_%'");
		} else if (type == 1) {
			sb.append("where table_name like 'report\\_%'");
		}
		// Each row comes back as a Map keyed by column name, so table_name is read from it.
		List list = getJdbcTemplate().queryForList(sb.toString());
		List<String> tables = new ArrayList<String>();
		if (!CollectionUtils.isEmpty(list)) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Map map = (Map) it.next();
				String name = (String) map.get("table_name");
				tables.add(name);
			}
		}
		return tables;
	}

	/**
	 * Rows in the four tables tied to monitors are deleted before the PerformanceMonitor rows
	 * themselves, each as a separate unconditional update.
	 */
	public void removeAllPerformanceMonitors() {
		// delete from performancemonitor_selectedinstance
		String deleteSelectedInterface = "delete from performancemonitor_selectedinstance";
		getJdbcTemplate().update(deleteSelectedInterface);
		// delete from DeviceMonitorInterface
		String deleteInterface = "delete from DeviceMonitorInterface";
		getJdbcTemplate().update(deleteInterface);
		// delete from ThresholdConfig
		String deleteThreshold = "delete from ThresholdConfig";
		getJdbcTemplate().update(deleteThreshold);
		// delete from DeviceMonitorDashboard
		String deleteDashboard = "delete from DeviceMonitorDashboard";
		getJdbcTemplate().update(deleteDashboard);
		// delete from PerformanceMonitor
		String deleteMonitor = "delete from PerformanceMonitor";
		getJdbcTemplate().update(deleteMonitor);
	}

	public int getMonitorCountByDevice(int deviceId) {
		String sql = "select count(*) from PerformanceMonitor where deviceId = ?";
		return getJdbcTemplate().queryForInt(sql, deviceId);
	}
}
