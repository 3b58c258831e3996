/*
 * Builds SQL statements for monitor time-series reads, top-N rankings, CSV exports and row
 * deletions, and runs each one through the JdbcTemplate returned by the inherited getJdbcTemplate.
 * Each method assembles its text in a StringBuffer by concatenating table names, column names, the
 * time window and ids, logs it at debug level, then calls queryForList for reads or execute for
 * exports and deletes. Comma-separated index lists pass through toIndexList and export paths
 * through toSqlLiteral before they are spliced in. Only removeMonitor and removeRemovedInterface
 * run several statements, in a fixed order. Read results are the row maps that queryForList
 * returns.
 */
package com.telvetor.midas.core.dao.jdbc;

import com.telvetor.midas.core.dao.MonitorRetrieveDao;
import com.telvetor.midas.dao.impl.JdbcBaseDaoImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses JdbcBaseDaoImpl only for getJdbcTemplate and declares no instance fields of its own, so
 * none of the methods carries state from one call to another.
 */
public class MonitorRetrieveDaoImpl extends JdbcBaseDaoImpl implements MonitorRetrieveDao {
	
	private static final Logger logger = LoggerFactory.getLogger(MonitorRetrieveDaoImpl.class);

	/**
	 * Splits on commas, trims each piece and parses it as a long, then re-joins the pieces with
	 * commas, so " 3, 09 ,5" becomes "3,9,5". An empty piece, as in "1,,2" or a blank input,
	 * throws NumberFormatException, and so does any non-integer text. A trailing comma such as
	 * "1,2," is accepted, because split drops trailing empty strings.
	 */
	private static String toIndexList(String indexList) {
		StringBuffer list = new StringBuffer();
		String[] indexes = indexList.split(",");
		for (int i = 0; i < indexes.length; i++) {
			// The separator is added only once the buffer holds a value, so the result has no
			// leading or trailing comma.
			if (list.length() > 0) list.append(",");
			list.append(Long.parseLong(indexes[i].trim()));
		}
		return list.toString();
	}

	/**
	 * Doubles every single quote so the value can sit inside a quoted SQL literal: "/tmp/o'k.csv"
	 * becomes "/tmp/o''k.csv". No other character is changed.
	 */
	private static String toSqlLiteral(String value) {
		return value.replace("'", "''");
	}

	/**
	 * The inner select takes instanceIndex, sendTime and the chosen column within the inclusive
	 * window startTime to endTime. The outer join on index adds the interface name, limited to
	 * monitorId. Ordering by instance and then time yields one time-ordered series per interface.
	 */
	public List getRawData(String tableName, int monitorId, String variable, long startTime, long endTime) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT f.name, temp.* ")
		   .append(" FROM devicemonitorinterface f, ")
		   .append("(SELECT instanceIndex, sendTime, ").append(variable)
		   .append(" FROM " + tableName)
		   .append(" WHERE sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(") AS temp")
		   .append(" WHERE f.index = temp.instanceindex")
		   .append(" AND f.monitorId = " + monitorId)
		   .append(" ORDER BY instanceIndex, sendTime");
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}
	
	/**
	 * Uses sum only when isDelta and isDefault are both true and avg otherwise, so isDelta true
	 * with isDefault false still averages. The IS NOT null filter drops instances that have only
	 * nulls in the window instead of returning them with a null aggregate. There is no LIMIT, so
	 * every remaining instance is returned, ranked.
	 */
	public List getTopNInstanceIndexByAvgOrSum(String tableName, String variable, long startTime, long endTime, boolean isDelta, boolean isDefault) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT instanceIndex, ");
		if(isDelta && isDefault) sql.append("sum");
		else sql.append("avg");
		sql.append("(" + variable + ")")
		   .append(" FROM " + tableName)
		   .append(" WHERE sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(" AND " + variable + " IS NOT null")
		   .append(" GROUP BY instanceIndex")
		   .append(" ORDER BY ");
		// Must follow the same branch as the SELECT above, because ORDER BY names the aggregate by
		// its default column name, sum or avg. If the two branches differed, the column would not
		// exist.
		if(isDelta && isDefault) sql.append("sum");
		else sql.append("avg");
		sql.append(" DESC, instanceIndex");
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}

	/**
	 * Same as getRawData but restricted to the listed instances. toIndexList runs while the SQL is
	 * built, so a malformed list throws before anything reaches the database.
	 */
	public List getSelectedRawData(String tableName, int monitorId, String variable, String indexList, long startTime, long endTime) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT f.name, temp.* ")
		   .append(" FROM devicemonitorinterface f, ")
		   .append("(SELECT instanceIndex, sendTime, ").append(variable)
		   .append(" FROM " + tableName)
		   .append(" WHERE instanceIndex in (" + toIndexList(indexList) + ")")
		   .append(" AND sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(") AS temp")
		   .append(" WHERE f.index = temp.instanceindex")
		   .append(" AND f.monitorId = " + monitorId)
		   .append(" ORDER BY instanceIndex, sendTime");
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}
	
	/**
	 * Adds up the column across all instances at each sendTime, giving one row per timestamp in
	 * ascending order. There is no monitor filter and no interface-name join. sum skips nulls, so
	 * a timestamp whose values are all null comes back with a null total.
	 */
	public List getSelectedDeviceTrafficRawData(String tableName, String variable, long startTime, long endTime) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT sendTime, ")
		   .append("sum(" + variable + ") ")
		   .append(" FROM " + tableName)
		   .append(" WHERE sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(" GROUP BY sendTime")
		   .append(" ORDER BY sendTime");
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}
	
	/**
	 * Makes one aggregate row per instance, joined to its interface name, in no particular order.
	 * When isDelta and isDefault are both true the row has a single sum column; otherwise it has
	 * avg, min and max. Callers must read the keys that match the flags they passed.
	 */
	public List getTableData(String tableName, int monitorId, String variable, long startTime, long endTime, boolean isDelta, boolean isDefault) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT f.name, temp.* ")
		   .append(" FROM devicemonitorinterface f, ")
		   .append(" (SELECT instanceIndex, ");
		if(isDelta && isDefault) sql.append(" sum(" + variable + ")");
		else sql.append(" avg(" + variable + "), min(" + variable + "), max(" + variable + ")");
		sql.append(" FROM " + tableName)
		   .append(" WHERE sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(" AND " + variable + " IS NOT null")
		   .append(" GROUP BY instanceIndex) AS temp ")
		   .append(" WHERE f.index = temp.instanceindex")
		   .append(" AND f.monitorId = " + monitorId);
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}
	
	/**
	 * Same as getTableData, restricted to the instances in indexList, with the same sum or
	 * avg/min/max choice.
	 */
	public List getSelectedTableData(String tableName, int monitorId, String variable, String indexList, long startTime, long endTime, boolean isDelta, boolean isDefault) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT f.name, temp.* ")
		   .append(" FROM devicemonitorinterface f, ")
		   .append(" (SELECT instanceIndex, ");
		if(isDelta && isDefault) sql.append(" sum(" + variable + ")");
		else sql.append(" avg(" + variable + "), min(" + variable + "), max(" + variable + ")");
		sql.append(" FROM " + tableName)
		   .append(" WHERE instanceIndex in (" + toIndexList(indexList) + ")")
		   .append(" AND sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(" AND " + variable + " IS NOT null")
		   .append(" GROUP BY instanceIndex) AS temp")
		   .append(" WHERE f.index = temp.instanceindex")
		   .append(" AND f.monitorId = " + monitorId);
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}

	/**
	 * Aggregates the whole table over the window into one row. With no rows, or only nulls, avg is
	 * null and the outer temp.avg filter turns that row into an empty list, so the result has zero
	 * or one row. temp.avg relies on the default name of the unaliased avg column.
	 */
	public List getSummaryData(String tableName, String variable, long startTime, long endTime) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM (")
		   .append(" SELECT ")
		   .append(" avg(" + variable + "), min(" + variable + "), max(" + variable + ") ,sum(" + variable + ")")
		   .append(" FROM " + tableName)
		   .append(" WHERE sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(" ) AS temp WHERE temp.avg IS NOT null");
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}
	
	/**
	 * Returns at most one row, the latest sendTime at which the column exactly equals value. The
	 * double is written with Java's toString, so 5 becomes "5.0" and 0.00001 becomes "1.0E-5", and
	 * only a stored value that compares equal will match.
	 */
	public List getSendTimeByValue(String tableName, String variable, double value, long startTime, long endTime) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT sendTime")
		   .append(" FROM " + tableName)
		   .append(" WHERE " + variable + " = " + value)
		   .append(" AND sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(" ORDER BY sendTime DESC")
		   .append(" LIMIT 1");
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}

	/**
	 * The inner query aggregates the variable_avg, variable_min and variable_max columns, named by
	 * adding suffixes to variable, per device, instance and monitor. It then joins map membership
	 * for mapId, the interface name and the device type, ranks by avg descending with
	 * instanceIndex breaking ties, and keeps topN rows. A topN of 0 returns no rows.
	 */
	public List getTopNData(String tableName, String variable, int topN, long startTime, long endTime, String deviceType, int groupId, int mapId) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT mapcomponent.displayName, devicemonitorinterface.name, temp.* FROM mapcomponent, bindobject, mappedcomponent, devicemonitorinterface, ")
		   .append("(SELECT deviceId, instanceIndex, monitorId, ")
		   .append("avg(" + variable + "_avg), min(" + variable + "_min), max(" + variable + "_max)")
		   .append(" FROM " + tableName)
		   .append(" WHERE sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(" GROUP BY deviceId, instanceIndex, monitorId) AS temp")
		   .append(" WHERE mapcomponent.id = mappedcomponent.component")
		   .append(" AND mappedcomponent.map = " + mapId)
		   .append(" AND mapcomponent.id = deviceId")
		   .append(" AND devicemonitorinterface.index = temp.instanceIndex")
		   .append(" AND devicemonitorinterface.monitorId = temp.monitorId")
		   .append(" AND mapcomponent.deviceType = bindobject.id");
		// An empty deviceType turns the type filter off. Otherwise it is trimmed and parsed, so "
		// 4 " becomes 4, and non-numeric text throws NumberFormatException. A null deviceType
		// fails the empty check and throws NullPointerException on trim.
		if(!"".equals(deviceType)) sql.append(" AND bindobject.id = " + Long.parseLong(deviceType.trim()));
		// A groupId of 0 means all devices. Any other value keeps only devices that
		// devicegroupdevice links to that group.
		if(groupId != 0) sql.append(" AND deviceId in ( SELECT gd.deviceid FROM devicegroup g JOIN devicegroupdevice gd ON g.id = gd.devicegroupid WHERE g.id = " + groupId + ")");
		sql.append(" ORDER BY avg DESC, instanceIndex")
		   .append(" LIMIT " + topN);
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}
	
	/**
	 * Like getTopNData, but it sums variable_delta per device, instance and monitor, ignoring null
	 * deltas, and ranks by that sum.
	 */
	public List getTopNDataDelta(String tableName, String variable, int topN, long startTime, long endTime, String deviceType, int groupId, int mapId) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT mapcomponent.displayName, devicemonitorinterface.name, temp.* FROM mapcomponent, bindobject, mappedcomponent, devicemonitorinterface, ")
		   .append("(SELECT deviceId, instanceIndex, monitorId, ")
		   .append(" sum(" + variable + "_delta)")
		   .append(" FROM " + tableName)
		   .append(" WHERE sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(" AND " + variable + "_delta IS NOT null")
		   .append(" GROUP BY deviceId, instanceIndex, monitorId) AS temp")
		   .append(" WHERE mapcomponent.id = mappedcomponent.component")
		   .append(" AND mappedcomponent.map = " + mapId)
		   .append(" AND mapcomponent.id = deviceId")
		   .append(" AND devicemonitorinterface.index = temp.instanceIndex")
		   .append(" AND devicemonitorinterface.monitorId = temp.monitorId")
		   .append(" AND mapcomponent.deviceType = bindobject.id");
		if(!"".equals(deviceType)) sql.append(" AND bindobject.id = " + Long.parseLong(deviceType.trim()));
		if(groupId != 0) sql.append(" AND deviceId in ( SELECT gd.deviceid FROM devicegroup g JOIN devicegroupdevice gd ON g.id = gd.devicegroupid WHERE g.id = " + groupId + ")");
		sql.append(" ORDER BY sum DESC, instanceIndex")
		   .append(" LIMIT " + topN);
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}
	
	/**
	 * Takes avg, min and max of variable_delta instead of a sum. It orders by avg only, with no
	 * instanceIndex tie-break, so tied rows come back in whatever order the database returns.
	 */
	public List getCustomizeLibraryTopNDataDelta(String tableName, String variable, int topN, long startTime, long endTime, String deviceType, int groupId, int mapId) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT mapcomponent.displayName, devicemonitorinterface.name, temp.* FROM mapcomponent, bindobject, mappedcomponent, devicemonitorinterface, ")
		   .append("(SELECT deviceId, instanceIndex, monitorId, ")
		   .append("avg(" + variable + "_delta), min(" + variable + "_delta), max(" + variable + "_delta)")
		   .append(" FROM " + tableName)
		   .append(" WHERE sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(" AND " + variable + "_delta IS NOT NULL")
		   .append(" GROUP BY deviceId, instanceIndex, monitorId) AS temp")
		   .append(" WHERE mapcomponent.id = mappedcomponent.component")
		   .append(" AND mappedcomponent.map = " + mapId)
		   .append(" AND mapcomponent.id = deviceId")
		   .append(" AND devicemonitorinterface.index = temp.instanceIndex")
		   .append(" AND devicemonitorinterface.monitorId = temp.monitorId")
		   .append(" AND mapcomponent.deviceType = bindobject.id");
		if(!"".equals(deviceType)) sql.append(" AND bindobject.id = " + Long.parseLong(deviceType.trim()));
		if(groupId != 0) sql.append(" AND deviceId in ( SELECT gd.deviceid FROM devicegroup g JOIN devicegroupdevice gd ON g.id = gd.devicegroupid WHERE g.id = " + groupId + ")");
		sql.append(" ORDER BY avg DESC")
		   .append(" LIMIT " + topN);
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}
	
	/**
	 * Works in two levels. The inner query adds up variable_avg across all of a device's instances
	 * at each sendTime. The outer query takes avg, min and max of those totals per device and
	 * monitor. Example: 10+30=40 at one time and 5+15=20 at another give avg 30, min 20 and max
	 * 40.
	 */
	public List getTopNDeviceTrafficData(String tableName, String variable, int topN, long startTime, long endTime, String deviceType, int groupId, int mapId) {
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT temp.deviceId, c.displayName, temp.monitorId, avg(temp.traffic), min(temp.traffic), max(temp.traffic) ")
		   .append(" FROM mapcomponent c, bindobject b, mappedcomponent m, ")
		   .append(" (SELECT deviceId, monitorId, sendTime, sum(" + variable + "_avg) as traffic")
		   .append(" FROM " + tableName)
		   .append(" WHERE sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(" GROUP BY deviceid, monitorId, sendTime) AS temp")
		   .append(" WHERE c.id = m.component")
		   .append(" AND m.map = " + mapId)
		   .append(" AND temp.deviceId = c.id")
		   .append("  AND c.deviceType = b.id");
		if(!"".equals(deviceType)) sql.append(" AND b.id = " + Long.parseLong(deviceType.trim()));
		if(groupId != 0) sql.append(" AND deviceId in ( SELECT gd.deviceId FROM devicegroup g JOIN devicegroupdevice gd ON g.id = gd.devicegroupid WHERE g.id = " + groupId + ")");
		sql.append(" GROUP BY temp.deviceId, c.displayName, temp.monitorId")
		   .append(" ORDER BY avg DESC")
		   .append(" LIMIT " + topN);
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}
	
	/**
	 * The inner query sums variable_delta across a device's instances at each timestamp. The outer
	 * sum adds those totals, giving the device's traffic over the whole window, ranked descending.
	 */
	public List getTopNDeviceTrafficDataDelta(String tableName, String variable, int topN, long startTime, long endTime, String deviceType, int groupId, int mapId) {
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT temp.deviceId, c.displayName, temp.monitorId, sum(temp.traffic) ")
		   .append(" FROM mapcomponent c, bindobject b, mappedcomponent m, ")
		   .append(" (SELECT deviceId, monitorId, sendTime, sum(" + variable + "_delta) as traffic")
		   .append(" FROM " + tableName)
		   .append(" WHERE sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(" AND " + variable + "_delta IS NOT NULL")
		   .append(" GROUP BY deviceid, monitorId, sendTime) AS temp")
		   .append(" WHERE c.id = m.component")
		   .append(" AND m.map = " + mapId)
		   .append(" AND temp.deviceId = c.id")
		   .append("  AND c.deviceType = b.id");
		if(!"".equals(deviceType)) sql.append(" AND b.id = " + Long.parseLong(deviceType.trim()));
		if(groupId != 0) sql.append(" AND deviceId in ( SELECT gd.deviceId FROM devicegroup g JOIN devicegroupdevice gd ON g.id = gd.devicegroupid WHERE g.id = " + groupId + ")");
		sql.append(" GROUP BY temp.deviceId, c.displayName, temp.monitorId")
		   .append(" ORDER BY sum DESC")
		   .append(" LIMIT " + topN);
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}
	
	/**
	 * Same per-timestamp delta totals as getTopNDeviceTrafficDataDelta, but it reports their avg,
	 * min and max and ranks by avg.
	 */
	public List getCustomizeTopNDeviceTrafficDataDelta(String tableName, String variable, int topN, long startTime, long endTime, String deviceType, int groupId, int mapId) {
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT temp.deviceId, c.displayName, temp.monitorId, avg(temp.traffic), min(temp.traffic), max(temp.traffic) ")
		   .append(" FROM mapcomponent c, bindobject b, mappedcomponent m, ")
		   .append(" (SELECT deviceId, monitorId, sendTime, sum(" + variable + "_delta) as traffic")
		   .append(" FROM " + tableName)
		   .append(" WHERE sendTime >= " + startTime)
		   .append(" AND sendTime <= " + endTime)
		   .append(" AND " + variable + "_delta IS NOT NULL")
		   .append(" GROUP BY deviceid, monitorId, sendTime) AS temp")
		   .append(" WHERE c.id = m.component")
		   .append(" AND m.map = " + mapId)
		   .append(" AND temp.deviceId = c.id")
		   .append("  AND c.deviceType = b.id");
		if(!"".equals(deviceType)) sql.append(" AND b.id = " + Long.parseLong(deviceType.trim()));
		if(groupId != 0) sql.append(" AND deviceId in ( SELECT gd.deviceId FROM devicegroup g JOIN devicegroupdevice gd ON g.id = gd.devicegroupid WHERE g.id = " + groupId + ")");
		sql.append(" GROUP BY temp.deviceId, c.displayName, temp.monitorId")
		   .append(" ORDER BY avg DESC")
		   .append(" LIMIT " + topN);
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}
	
	/**
	 * Wraps the select in a COPY ... TO statement, so the database server writes the CSV file at
	 * csvDir on its own filesystem and nothing is returned. Dividing sendTime by 1000 turns
	 * milliseconds into the seconds that to_timestamp expects. HEADER writes the column names as
	 * the first line.
	 */
	public void generateSelectedRawDataToCsv(String tableName, String csvDir, String indexList, String variable, int monitorId, long startTime, long endTime) {
		StringBuffer sql = new StringBuffer();
		sql.append("COPY ( ")
		   .append(" SELECT c.displayName, i.name, to_timestamp(r.sendTime/1000) as sendTime, r." + variable)
		   .append(" FROM " + tableName + " r, mapcomponent c, devicemonitorinterface i")
		   .append(" WHERE r.instanceIndex in (" + toIndexList(indexList) + ")")
		   .append(" AND r.deviceId = c.id")
		   .append(" AND i.monitorId = " + monitorId + " AND r.instanceIndex = i.index")
		   .append(" AND r.sendTime >= " + startTime)
		   .append(" AND r.sendTime <= " + endTime)
		   .append(" ORDER BY r.instanceIndex, r.sendTime")
		   .append(") TO '" + toSqlLiteral(csvDir) + "'")
		   .append(" WITH CSV HEADER");
		logger.debug("...sql = " + sql.toString());
		getJdbcTemplate().execute(sql.toString());
	}
	
	/**
	 * Exports every instance of the monitor within the window, with no device name column. The
	 * mapcomponent join still drops rows whose deviceId matches no component.
	 */
	public void generateAllRawDataToCsv(String tableName, String csvDir, String variable, int monitorId, long startTime, long endTime, boolean ifTable) {
		StringBuffer sql = new StringBuffer();
		sql.append("COPY ( ")
		   .append(" SELECT ");
		// When ifTable is true, the interface name becomes the first CSV column, under the header
		// "interface".
		if(ifTable)
		   sql.append(" i.name as interface, ");
		sql.append(" to_timestamp(r.sendTime/1000) as sendTime, r." + variable)
		   .append(" FROM " + tableName + " r, mapcomponent c, devicemonitorinterface i")
		   .append(" WHERE r.deviceId = c.id")
		   .append(" AND i.monitorId = " + monitorId + " AND r.instanceIndex = i.index")
		   .append(" AND r.sendTime >= " + startTime)
		   .append(" AND r.sendTime <= " + endTime)
		   .append(" ORDER BY r.instanceIndex, r.sendTime")
		   .append(") TO '" + toSqlLiteral(csvDir) + "'")
		   .append(" WITH CSV HEADER");
		logger.debug("...sql = " + sql.toString());
		getJdbcTemplate().execute(sql.toString());
	}

	/**
	 * Averages ifoutbw_avg as tx and ifinbw_avg as rx per device, interface and monitor, and ranks
	 * by bandwidth. A deviceType of 0 means all types. bandwidth is the average of per-row sums,
	 * which skips rows where either value is null, so (10,20),(30,null) gives tx 20 and rx 20 but
	 * bandwidth 30.
	 */
	public List getTopNBandwidth(String tableName, int topN, long startTime, long endTime, int mapId, byte deviceType) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT r.deviceId,r.monitorId, c.displayName, r.instanceindex, avg(r.ifoutbw_avg) as tx, avg(r.ifinbw_avg) as rx, avg(r.ifoutbw_avg + r.ifinbw_avg) as bandwidth")
		   .append(" FROM " + tableName + " r, mapcomponent c, mappedcomponent m")
		   .append(" WHERE r.sendTime >= " + startTime)
		   .append(" AND r.sendTime <= " + endTime)
		   .append(" AND r.deviceId = c.id")
		   .append(" AND c.id = m.component")
		   .append(" AND m.map = " + mapId);
		if(deviceType != 0) sql.append(" AND c.deviceType = " + deviceType);
		sql.append(" GROUP BY r.deviceid, c.displayName, r.instanceindex, r.monitorId")
		   .append(" ORDER BY bandwidth DESC")
		   .append(" LIMIT " + topN);
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}
	
	/**
	 * Sums the octet deltas of all of a device's interfaces per device and monitor. Rows where
	 * either delta is null are excluded, so traffic always equals tx plus rx.
	 */
	public List getTopNDeviceTraffic(String tableName, int topN, long startTime, long endTime, int mapId, byte deviceType) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT r.deviceId, r.monitorId, c.displayName, sum(r.ifOutOctets_delta) as tx, sum(r.ifInOctets_delta) as rx, sum(r.ifOutOctets_delta + r.ifInOctets_delta) as traffic")
		   .append(" FROM " + tableName + " r, mapcomponent c, mappedcomponent m")
		   .append(" WHERE r.sendTime >= " + startTime)
		   .append(" AND r.sendTime <= " + endTime)
		   .append(" AND r.deviceId = c.id")
		   .append(" AND c.id = m.component")
		   .append(" AND m.map = " + mapId)
		   .append(" AND r.ifInOctets_delta IS NOT null AND r.ifOutOctets_delta IS NOT null");
		if(deviceType != 0) sql.append(" AND c.deviceType = " + deviceType);
		sql.append(" GROUP BY r.deviceid, c.displayName, r.monitorId")
		   .append(" ORDER BY traffic DESC")
		   .append(" LIMIT " + topN);
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}

	/**
	 * Same as getTopNDeviceTraffic, but also grouped by instanceindex, so it ranks single
	 * interfaces rather than whole devices.
	 */
	public List getTopNInterfaceTraffic(String tableName, int topN, long startTime, long endTime, int mapId, byte deviceType) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT r.deviceId, r.monitorId, c.displayName, r.instanceindex, sum(r.ifOutOctets_delta) as tx, sum(r.ifInOctets_delta) as rx, sum(r.ifOutOctets_delta + r.ifInOctets_delta) as traffic")
		   .append(" FROM " + tableName + " r, mapcomponent c, mappedcomponent m")
		   .append(" WHERE r.sendTime >= " + startTime)
		   .append(" AND r.sendTime <= " + endTime)
		   .append(" AND r.deviceId = c.id")
		   .append(" AND c.id = m.component")
		   .append(" AND m.map = " + mapId)
		   .append(" AND r.ifInOctets_delta IS NOT null AND r.ifOutOctets_delta IS NOT null");
		if(deviceType != 0) sql.append(" AND c.deviceType = " + deviceType);
		sql.append(" GROUP BY r.deviceid, c.displayName, r.instanceindex, r.monitorId")
		   .append(" ORDER BY traffic DESC")
		   .append(" LIMIT " + topN);
		logger.debug("...sql = " + sql.toString());
		return getJdbcTemplate().queryForList(sql.toString());
	}
	
	/**
	 * Deletes rows keyed by monitorid from four tables before deleting the performancemonitor row
	 * with that id. Selected-instance rows, which point to interfaces through
	 * devicemonitorinterfaceid, go before the interface rows. If one statement throws, the
	 * statements after it do not run.
	 */
	public void removeMonitor(int monitorId) {
		String scheduleSql = "DELETE FROM schedulemonitors WHERE monitorid = " + monitorId;
		logger.debug("...scheduleSql = " + scheduleSql);
		getJdbcTemplate().execute(scheduleSql);
		String monitorIfaceSql = "DELETE FROM performancemonitor_selectedinstance WHERE monitorid = " + monitorId;
		logger.debug("...monitorIfaceSql = " + monitorIfaceSql);
		getJdbcTemplate().execute(monitorIfaceSql);
		String ifaceSql = "DELETE FROM devicemonitorinterface WHERE monitorid = " + monitorId;
		logger.debug("...ifaceSql = " + ifaceSql);
		getJdbcTemplate().execute(ifaceSql);
		String thresholdSql = "DELETE FROM thresholdconfig WHERE monitorid = " + monitorId;
		logger.debug("...thresholdSql = " + thresholdSql);
		getJdbcTemplate().execute(thresholdSql);
		String sql = "DELETE FROM performancemonitor WHERE id = " + monitorId;
		logger.debug("...sql = " + sql);
		getJdbcTemplate().execute(sql);
	}
	
	/**
	 * Table names come from the ids, so libraryId 3, monitorId 7 and deviceId 12 give
	 * rawdata_3_7_12 and report_3. A malformed indexList throws in the first toIndexList call,
	 * before either delete runs.
	 */
	public void removeRemovedInterface(int libraryId, int monitorId, int deviceId, String indexList) {
		String rawTableName = "rawdata_" + libraryId + "_" + monitorId + "_" + deviceId;
		StringBuffer rawSql = new StringBuffer();
		rawSql.append("DELETE FROM ").append(rawTableName)
			  .append(" WHERE instanceindex in (" + toIndexList(indexList) + ")");
		logger.debug("...rawSql = " + rawSql.toString());
		getJdbcTemplate().execute(rawSql.toString());
		
		// The report table is shared per library, so unlike the raw table it also needs the
		// deviceid and monitorid conditions.
		String reportTableName = "report_" + libraryId;
		StringBuffer reportSql = new StringBuffer();
		reportSql.append("DELETE FROM ").append(reportTableName)
			     .append(" WHERE instanceindex in (" + toIndexList(indexList) + ")")
			     .append(" AND deviceid = " + deviceId)
			     .append(" AND monitorid = " + monitorId);
		logger.debug("...reportSql = " + reportSql.toString());
		getJdbcTemplate().execute(reportSql.toString());
	}
	
	/**
	 * Joins selected instances to their interface rows through devicemonitorinterfaceid and
	 * returns index and name for the monitor, in no particular order.
	 */
	public List getIndexListByMonitorId(int monitorId) {
		String sql = "SELECT index, name FROM performancemonitor_selectedinstance ps, devicemonitorinterface dmi WHERE ps.devicemonitorinterfaceid = dmi.id AND ps.monitorid = " + monitorId;
		return getJdbcTemplate().queryForList(sql);
	}

}
