/*
 * Reads and exports interface traffic samples from the dashboardinterfacetraffic table, building
 * each SQL statement as a string and running it through the JDBC template inherited from
 * JdbcBaseDaoImpl. The three top-N methods keep one map's devices through mapcomponent and
 * mappedcomponent, rank rows by in plus out traffic and cut the list in Java. The monitor,
 * statistics and graph methods take line keys of the form device.interface.direction, split them
 * into in and out groups, and query ifInBW or ifOutBW separately. clearBefore deletes old samples
 * and purgeRecords copies chosen samples into CSV files; the class keeps no state besides its
 * logger.
 */
package com.telvetor.midas.core.dao.jdbc;

import com.telvetor.midas.core.bean.dashboard.DashboardBaseBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNDeviceTrafficBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNInterfBwUtilBean;
import com.telvetor.midas.core.bean.dashboard.DashboardTopNInterfaceTrafficBean;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.DashboardInterfaceTrafficDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitoring;
import com.telvetor.midas.core.service.customicons.CommonInfo;
import com.telvetor.midas.core.task.performance.PerformanceMonitoringDataItem;
import com.telvetor.midas.core.tool.AppTools;
import com.telvetor.midas.core.util.Util;
import com.telvetor.midas.dao.impl.JdbcBaseDaoImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method builds its statement afresh and keeps nothing between calls, so the methods can be
 * called in any order.
 */
public class DashboardInterfaceTrafficDaoImpl extends JdbcBaseDaoImpl implements DashboardInterfaceTrafficDao {
  private static final Logger logger = LoggerFactory.getLogger(DashboardInterfaceTrafficDaoImpl.class);

  /**
   * Ranks device interfaces on one map by average bandwidth over the condition's period and
   * returns at most topN beans, each holding device id, display name, interface key and the in and
   * out averages as shorts.
   */
  @Override
  public List<DashboardTopNInterfBwUtilBean> getTopNBandwidth(DashboardBaseBean con) {
    List<DashboardTopNInterfBwUtilBean> result = new ArrayList<DashboardTopNInterfBwUtilBean>();
    StringBuffer sqlsb = new StringBuffer();

    // append the sql statement to get top n interface bandwidth
    sqlsb.append(" select sub.*,c1.displayname as displayname");
    sqlsb.append(" from");
    sqlsb.append(" (");
    // The inner query makes one row per device and interface, averaging every ifinbw and ifoutbw
    // sample in the period and rounding the averages in SQL.
    sqlsb.append(" select d.device as deviceid,d.interfaceIndexNameComb as interfaceIndexNameComb,");
    sqlsb.append(" round(avg(ifinbw)) as per_ifinoctets, round(avg(ifoutbw)) as per_ifoutoctets");
    // mapcomponent c supplies the device type for the optional filter, and mappedcomponent c2m
    // keeps only components placed on the requested map.
    sqlsb.append(" from dashboardinterfacetraffic as d, mapcomponent as c, mappedcomponent as c2m");
    sqlsb.append(" where d.device=c.id");
    sqlsb.append(" and c.id=c2m.component");
    // append the condition sql statement of period time
    String starts = DateUtil.getTimeInMinuteCurrentMinus(con.getCondition().getPeriodInMillis());
    // The lower bound is exclusive: a sample stamped exactly at starts is left out. starts comes
    // from DateUtil using the condition's period in milliseconds.
    sqlsb.append(" and d.time>'" + starts + "'");
    sqlsb.append(" and c2m.map = " + con.getMapId());
    // A device type of zero or below adds no filter, so devices of every type on the map are
    // counted.
    if (con.getCondition().getDeviceType().byteValue() > 0)
      sqlsb.append(" and c.devicetype=" + con.getCondition().getDeviceType());
    sqlsb.append(" group by d.device,d.interfaceIndexNameComb");
    // The outer query joins mapcomponent a second time only to fetch the display name for each
    // grouped device.
    sqlsb.append(" ) as sub, mapcomponent as c1");
    sqlsb.append(" where sub.deviceid=c1.id");
    // Ranking uses the sum of both directions, so an interface with in 40 and out 10 (total 50)
    // sorts ahead of one with in 30 and out 15 (total 45).
    sqlsb.append(" order by (sub.per_ifinoctets+sub.per_ifoutoctets) desc");

    // do query
    List<Map> list = (List) getJdbcTemplate().queryForList(sqlsb.toString());
    // Logs the full statement and the number of rows before the top-N cut.
    logger.debug("sql: " + sqlsb.toString() + " [return]: " + list.size());

    // set list
    byte count = 0;
    // count is raised after each row is added and then compared with topN, so a topN of 3 keeps
    // rows one to three and breaks; with fewer rows than topN every row is kept.
    for (Map m : list) {
      int deviceId = Util.getInteger(m.get("deviceid"));
      // The map key is read in lower case because the alias interfaceIndexNameComb is unquoted in
      // the SQL, and PostgreSQL folds unquoted identifiers to lower case.
      String interfaceindexnamecomb = Util.getString(m.get("interfaceindexnamecomb"));
      String displayname = Util.getString(m.get("displayname"));
      
      float f_per_ifinoctets = Util.getFloat(m.get("per_ifinoctets"));
      float f_per_ifoutoctets = Util.getFloat(m.get("per_ifoutoctets"));
      // Math.round on a float gives an int, which the short cast then narrows to fit the bean's
      // short fields.
      short per_ifinoctets = (short) Math.round(f_per_ifinoctets);
      short per_ifoutoctets = (short) Math.round(f_per_ifoutoctets);

      result.add(new DashboardTopNInterfBwUtilBean(String.valueOf(deviceId), displayname, interfaceindexnamecomb,
              per_ifinoctets, per_ifoutoctets));
      count++;
      // top N number limit
      if (count == con.getCondition().getTopN()) {
        break;
      }
    }

    return result;
  }

  /**
   * Ranks devices on one map by total traffic over the period, adding up in and out octets across
   * all of a device's interfaces, and returns at most topN beans.
   */
  @Override
  public List<DashboardTopNDeviceTrafficBean> getTopNDeviceTraffic(DashboardBaseBean con) {
    List<DashboardTopNDeviceTrafficBean> result = new ArrayList<DashboardTopNDeviceTrafficBean>();
    StringBuffer sqlsb = new StringBuffer();

    // append the sql statement to get top n device traffic
    sqlsb.append(" select sub.*,c1.displayname as displayname");
    sqlsb.append(" from");
    sqlsb.append(" (");
    sqlsb.append(" select d.device as deviceid,");
    // The sums run over every sample of every interface of the device within the period, so they
    // are totals rather than averages.
    sqlsb.append(" sum(ifinoctets) as sum_ifinoctets, sum(ifoutoctets) as sum_ifoutoctets");
    sqlsb.append(" from dashboardinterfacetraffic as d, mapcomponent as c, mappedcomponent as c2m");
    sqlsb.append(" where d.device=c.id");
    sqlsb.append(" and c.id=c2m.component");
    // append the condition sql statement of period time
    String starts = DateUtil.getTimeInMinuteCurrentMinus(con.getCondition().getPeriodInMillis());
    sqlsb.append(" and d.time>'" + starts + "'");
    sqlsb.append(" and c2m.map = " + con.getMapId());
    if (con.getCondition().getDeviceType().byteValue() > 0)
      sqlsb.append(" and c.devicetype=" + con.getCondition().getDeviceType());
    // Grouping by device alone merges all interfaces of a device into a single row.
    sqlsb.append(" group by d.device");
    sqlsb.append(" ) as sub, mapcomponent as c1");
    sqlsb.append(" where sub.deviceid=c1.id");
    sqlsb.append(" order by (sub.sum_ifinoctets+sub.sum_ifoutoctets) desc");

    // do query
    List<Map> list = (List) getJdbcTemplate().queryForList(sqlsb.toString());
    logger.debug("sql: " + sqlsb.toString() + " [return]: " + list.size());

    // set list
    byte count = 0;
    for (Map m : list) {
      int deviceId = Util.getInteger(m.get("deviceid"));
      String displayname = Util.getString(m.get("displayname"));
      // The sums are read as long because totals of octet counters over a period can pass the int
      // range.
      long sum_ifinoctets = Util.getLong(m.get("sum_ifinoctets"));
      long sum_ifoutoctets = Util.getLong(m.get("sum_ifoutoctets"));

      result.add(new DashboardTopNDeviceTrafficBean(String.valueOf(deviceId), displayname,
              sum_ifinoctets, sum_ifoutoctets));
      count++;
      // top N number limit
      if (count == con.getCondition().getTopN()) {
        break;
      }
    }

    return result;
  }

  /**
   * Ranks single interfaces on one map by total in plus out octets over the period and returns at
   * most topN beans with the device, interface key and both sums.
   */
  @Override
  public List<DashboardTopNInterfaceTrafficBean> getTopNInterfaceTraffic(DashboardBaseBean con) {
    List<DashboardTopNInterfaceTrafficBean> result = new ArrayList<DashboardTopNInterfaceTrafficBean>();
    StringBuffer sqlsb = new StringBuffer();

    // append the sql statement to get top n interface traffic
    sqlsb.append(" select sub.*,c1.displayname as displayname");
    sqlsb.append(" from");
    sqlsb.append(" (");
    sqlsb.append(" select d.device as deviceid,d.interfaceIndexNameComb as interfaceIndexNameComb,");
    // Unlike getTopNBandwidth this sums the octet columns instead of averaging the bandwidth
    // columns, while grouping the same way by device and interface.
    sqlsb.append(" sum(d.ifinoctets) as sum_ifinoctets, sum(d.ifoutoctets) as sum_ifoutoctets");
    sqlsb.append(" from dashboardinterfacetraffic as d, mapcomponent as c, mappedcomponent as c2m");
    sqlsb.append(" where d.device=c.id");
    sqlsb.append(" and c.id=c2m.component");
    // append the condition sql statement of period time
    String starts = DateUtil.getTimeInMinuteCurrentMinus(con.getCondition().getPeriodInMillis());
    sqlsb.append(" and d.time>'" + starts + "'");
    sqlsb.append(" and c2m.map = " + con.getMapId());
    if (con.getCondition().getDeviceType().byteValue() > 0)
      sqlsb.append(" and c.devicetype=" + con.getCondition().getDeviceType());
    sqlsb.append(" group by d.device,d.interfaceIndexNameComb");
    sqlsb.append(" ) as sub, mapcomponent as c1");
    sqlsb.append(" where sub.deviceid=c1.id");
    sqlsb.append(" order by (sub.sum_ifinoctets+sub.sum_ifoutoctets) desc");

    // do query
    List<Map> list = (List) getJdbcTemplate().queryForList(sqlsb.toString());
    logger.debug("sql: " + sqlsb.toString() + " [return]: " + list.size());

    // set list
    byte count = 0;
    for (Map m : list) {
      int deviceId = Util.getInteger(m.get("deviceid"));
      String displayname = Util.getString(m.get("displayname"));
      // Read in lower case for the same reason as in getTopNBandwidth: the unquoted alias is
      // folded by the database.
      String interfaceindexnamecomb = Util.getString(m.get("interfaceindexnamecomb"));
      long sum_ifinoctets = Util.getLong(m.get("sum_ifinoctets"));
      long sum_ifoutoctets = Util.getLong(m.get("sum_ifoutoctets"));

      result.add(new DashboardTopNInterfaceTrafficBean(String.valueOf(deviceId), displayname,
              interfaceindexnamecomb, sum_ifinoctets, sum_ifoutoctets));
      count++;
      // top N number limit
      if (count == con.getCondition().getTopN()) {
        break;
      }
    }

    return result;
  }

  /**
   * Deletes every sample whose time lies strictly before the given instant, after DateUtil turns
   * it into a minute-precision time string.
   */
  @Override
  public int clearBefore(long time) {
    String str_time = DateUtil.long2TimeInMinute(time);
    // The template's update returns the number of deleted rows, which is passed back to the
    // caller.
    return getJdbcTemplate().update("delete from dashboardinterfacetraffic where time<'" + str_time + "'");
  }

  /**
   * @param line = id.variable
   */
  @Override
  public List<PerformanceMonitoringDataItem> getMonitorData(String line) {
    // line = id.variable , e.g. 9.1.out
    String variable = line.substring(line.indexOf(".") + 1);
    // Parses the line key: for 9.1.out, variable becomes 1.out, in_out becomes out, the device is
    // 9 and the interface 1. A key with fewer than two dots makes a later substring call throw
    // StringIndexOutOfBoundsException.
    String in_out = variable.substring(variable.indexOf(".") + 1);
    // Any direction other than out, compared without regard to case, reads the in column.
    String column = "ifInBW";
    if (in_out.equalsIgnoreCase("out")) {
      column = "ifOutBW";
    }
    // Averages per device, interface and time, so several samples sharing one timestamp give a
    // single point; the column name is one of two fixed literals chosen above.
    StringBuffer sqlsb = new StringBuffer("select device,interfaceindex,time,avg(" + column + ") as value from dashboardinterfacetraffic");
    //.. where device=9 and interfaceindex=1
    sqlsb.append(" where device=?");
    sqlsb.append(" and interfaceindex=?");
    sqlsb.append(" group by device,interfaceindex,time order by time");
    logger.debug("sql is :" + sqlsb.toString());
    // The bound values follow the placeholder order: device first, then interface. Long.valueOf
    // throws NumberFormatException when either part is not a number.
    List list = getJdbcTemplate().queryForList(sqlsb.toString(), new Object[] {
            Long.valueOf(line.substring(0, line.indexOf("."))),
            Long.valueOf(variable.substring(0, variable.indexOf(".")))});
    List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
    // Each row becomes one data item; rows come in ascending time order from the query.
    for (Iterator its = list.iterator(); its.hasNext(); ) {
      Map map = (Map) its.next();
      PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
      pmdi.setId(Integer.parseInt(map.get("device").toString()));
      pmdi.setValue(AppTools.getByAccuracy(Double.parseDouble(map.get("value").toString()), 2));
      pmdi.setVariable(variable);
      pmdi.setRec_time((Date) map.get("time"));
      // The display name is queried once per row, with no caching in this method. If the lookup
      // fails, for example no matching row or a null displayname whose toString throws, the row is
      // skipped and not returned.
      try {
        pmdi.setDisplayname(getJdbcTemplate().queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'").get("displayname").toString());
      } catch (Exception ex) {
        continue;
      }
      // The item keeps the caller's key unchanged, so every item from one call carries the same
      // line.
      pmdi.setLine(line);
      pmdis.add(pmdi);
    }
    logger.debug("pmdis.size()==" + pmdis.size());
    return pmdis;
  }

  /**
   * Fetches raw bandwidth samples for many line keys at once, one query for in keys and one for
   * out keys, and returns them as one flat list with in items first.
   */
  @Override
  public List<PerformanceMonitoringDataItem> getMonitorData(Set<String> lineSet) {
    List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
    if (lineSet != null && lineSet.size() > 0) {
      StringBuffer inCondition = new StringBuffer();
      StringBuffer outCondition = new StringBuffer();
      List<Object> inArgs = new ArrayList<Object>();
      List<Object> outArgs = new ArrayList<Object>();
      // Each key adds one placeholder and one device:interface argument to its direction's group;
      // keys whose direction is neither in nor out are dropped, but they must still contain two
      // dots for the parsing above.
      for (String line : lineSet) {
        logger.debug("...line=..." + line);
        String variable = line.substring(line.indexOf(".") + 1);
        String in_out = variable.substring(variable.indexOf(".") + 1);
        String devId = line.substring(0, line.indexOf("."));
        String interfaceNum = variable.substring(0, variable.indexOf("."));
        logger.debug("----in_out=" + in_out + "---" + devId + "||" + interfaceNum);
        if (in_out.equalsIgnoreCase("out")) {
          outCondition.append("?");
          outCondition.append(",");
          // The key has the form "device:interface", to match
          // device||':'||cast(interfaceindex as text) in the query. For example, "9.1.out" gives "9:1".
          outArgs.add(devId + ":" + interfaceNum);
        } else if (in_out.equalsIgnoreCase("in")) {
          inCondition.append("?");
          inCondition.append(",");
          inArgs.add(devId + ":" + interfaceNum);
        }
      }

      // Removes the trailing comma only when at least one placeholder was written, turning ?,?,
      // into ?,? for the IN list.
      String inConditionString = inCondition.toString();
      String outConditionString = outCondition.toString();
      if (!"".equals(inConditionString) && inConditionString != null)
        inConditionString = inCondition.toString().substring(0, inCondition.toString().length() - 1);
      if (!"".equals(outConditionString) && outConditionString != null)
        outConditionString = outCondition.toString().substring(0, outCondition.toString().length() - 1);

      logger.debug(".....inConditionString = " + inConditionString);
      logger.debug(".....outConditionString = " + outConditionString);

      List inlist = new ArrayList();
      List outlist = new ArrayList();
      // The in query runs only when some in keys exist. It has no time bound and no averaging, so
      // every stored sample for those interfaces is returned.
      if (!"".equals(inConditionString) && inConditionString != null) {
        StringBuffer insqlsb = new StringBuffer("select device,interfaceindex,time,ifInBW as value from dashboardinterfacetraffic");
        insqlsb.append(" where (device||':'||cast(interfaceindex as text)) in (" + inConditionString + ")");
        insqlsb.append(" order by time");
        logger.debug("inConditionString sql is :" + insqlsb.toString());
        inlist = getJdbcTemplate().queryForList(insqlsb.toString(), inArgs.toArray());
      }

      // The out query mirrors the in query on ifOutBW and is skipped when no out keys were given.
      if (!"".equals(outConditionString) && outConditionString != null) {
        StringBuffer outsqlsb = new StringBuffer("select device,interfaceindex,time,ifOutBW as value from dashboardinterfacetraffic");
        outsqlsb.append(" where (device||':'||cast(interfaceindex as text)) in (" + outConditionString + ")");
        outsqlsb.append(" order by time");
        logger.debug("outConditionString sql is :" + outsqlsb.toString());
        outlist = getJdbcTemplate().queryForList(outsqlsb.toString(), outArgs.toArray());

      }

      // Caches display names by device id for this call, so devices with many samples are looked
      // up once; a failed lookup is not cached and is tried again on the device's next row.
      Map<Integer, String> displayMap = new HashMap<Integer, String>();

      // All in rows are turned into items before any out row, so the result lists in items first,
      // each group in time order.
      for (Iterator its = inlist.iterator(); its.hasNext(); ) {
        Map map = (Map) its.next();
        PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
        pmdi.setId(Integer.parseInt(map.get("device").toString()));
        pmdi.setValue(AppTools.getByAccuracy(Double.parseDouble(map.get("value").toString()),2));
        // The variable is rebuilt from the row, for example interface 1 gives 1.in, so that the
        // line set below matches the caller's key format.
        pmdi.setVariable(map.get("interfaceindex").toString() + ".in");
        pmdi.setRec_time((Date) map.get("time"));
        if (displayMap.containsKey(pmdi.getId())) {
          pmdi.setDisplayname(displayMap.get(pmdi.getId()));
        } else {
          try {
            String displayName = getJdbcTemplate().queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'").get("displayname").toString();
            pmdi.setDisplayname(displayName);
            displayMap.put(pmdi.getId(), displayName);
          } catch (Exception ex) {
            // A device whose display name cannot be read loses this row, and the loop moves to the
            // next one.
            continue;
          }
        }
        pmdi.setLine(pmdi.getId() + "." + pmdi.getVariable());//deviceid+"."+"interfaceindex"+".in/.out" e.g: 100000000.1.in
        pmdis.add(pmdi);
      }

      // Same conversion as the in loop, tagging the variable with out.
      for (Iterator its = outlist.iterator(); its.hasNext(); ) {
        Map map = (Map) its.next();
        PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
        pmdi.setId(Integer.parseInt(map.get("device").toString()));
        pmdi.setValue(AppTools.getByAccuracy(Double.parseDouble(map.get("value").toString()),2));
        pmdi.setVariable(map.get("interfaceindex").toString() + ".out");
        pmdi.setRec_time((Date) map.get("time"));
        if (displayMap.containsKey(pmdi.getId())) {
          pmdi.setDisplayname(displayMap.get(pmdi.getId()));
        } else {
          try {
            String displayName = getJdbcTemplate().queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'").get("displayname").toString();
            pmdi.setDisplayname(displayName);
            displayMap.put(pmdi.getId(), displayName);
          } catch (Exception ex) {
            continue;
          }
        }
        pmdi.setLine(pmdi.getId() + "." + pmdi.getVariable());//deviceid+"."+"interfaceindex"+".in/.out" e.g: 100000000.1.out
        pmdis.add(pmdi);
      }
    }
    logger.debug("pmdis.size()==" + pmdis.size());
    return pmdis;
  }

  /**
   * @param line = id.variable
   */
  @Override
  public List<PerformanceMonitoringDataItem> getMonitorData(String fromDate, String toDate, int minSpand, String line) {
    // line = id.variable , e.g. 9.1.out
    String variable = line.substring(line.indexOf(".") + 1);
    // Returns averaged points for one line key, limited by optional inclusive from and to bounds
    // and kept only at minutes that are multiples of minSpand. Key parsing follows the single-key
    // getMonitorData.
    String in_out = variable.substring(variable.indexOf(".") + 1);
    String column = "ifInBW";
    if (in_out.equalsIgnoreCase("out")) {
      column = "ifOutBW";
    }
    StringBuffer sqlsb = new StringBuffer("select device,interfaceindex,time,avg(" + column + ") as value from dashboardinterfacetraffic");
    //.. where device=9 and interfaceindex=1
    List<Object> args = new ArrayList<Object>();
    // Each placeholder is appended together with its argument so the argument list stays in
    // placeholder order whichever date bounds are present.
    sqlsb.append(" where device=?");
    args.add(Long.valueOf(line.substring(0, line.indexOf("."))));
    sqlsb.append(" and interfaceindex=?");
    args.add(Long.valueOf(variable.substring(0, variable.indexOf("."))));
    // A null or empty fromDate leaves the range open at the start; when present, the string is
    // cast to a timestamp by the database and the bound is inclusive.
    if(fromDate!=null&&!fromDate.equals("")) {
      sqlsb.append(" and time>=cast(? as timestamp) ");
      args.add(fromDate);
    }
    // The same rule holds for toDate, which closes the range inclusively at the end.
    if(toDate!=null&&!toDate.equals("")) {
      sqlsb.append(" and time<=cast(? as timestamp) ");
      args.add(toDate);
    }
    // Keeps only samples whose minute is a multiple of minSpand: with minSpand 15, minutes 0, 15,
    // 30 and 45 pass and minute 20 does not. minSpand is placed straight into the SQL as a number.
    sqlsb.append(" and mod(cast(date_part('min',time) as numeric)," + minSpand + ")=0");
    // Grouping by time averages samples that share a timestamp, giving one point per kept minute.
    sqlsb.append(" group by device,interfaceindex,time order by time");
    logger.debug("sql is :" + sqlsb.toString());
    List list = getJdbcTemplate().queryForList(sqlsb.toString(), args.toArray());
    List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
    for (Iterator its = list.iterator(); its.hasNext(); ) {
      Map map = (Map) its.next();
      PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
      pmdi.setId(Integer.parseInt(map.get("device").toString()));
      pmdi.setValue(AppTools.getByAccuracy(Double.parseDouble(map.get("value").toString()), 2));
      pmdi.setVariable(variable);
      pmdi.setRec_time((Date) map.get("time"));
      try {
        // As in the single-key getMonitorData, a failed name lookup drops the row.
        pmdi.setDisplayname(getJdbcTemplate().queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'").get("displayname").toString());
      } catch (Exception ex) {
        continue;
      }
      pmdi.setLine(line);
      pmdis.add(pmdi);
    }
    logger.debug("pmdis.size()==" + pmdis.size());
    return pmdis;
  }

  /**
   * Computes the maximum, minimum and average bandwidth of each requested interface over all
   * stored samples, limited to the given devices, and returns one item per interface and
   * direction. Empty or null keys or devices give an empty list.
   */
  @Override
  public List<PerformanceMonitoringDataItem> getMonitorStatisticsData(Set<String> lineSet, List<Device> devices) {
    List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
    if (lineSet != null && lineSet.size() > 0 && devices != null && devices.size() > 0) {
      String snmpdConditionString = "";
      StringBuffer condition = new StringBuffer();
      // Builds a quoted, comma-separated list of device ids; the guard above ensures at least one
      // device, so removing the last character always takes off a comma.
      for (Device dev : devices) {
        condition.append("'");
        condition.append(dev.getId());
        condition.append("'");
        condition.append(",");
      }
      snmpdConditionString = condition.toString().substring(0, condition.toString().length() - 1);
      logger.debug(".....snmpd device conditionString = " + snmpdConditionString);

      StringBuffer inCondition = new StringBuffer();
      StringBuffer outCondition = new StringBuffer();
      List<Object> inArgs = new ArrayList<Object>();
      List<Object> outArgs = new ArrayList<Object>();
      // Splits keys into in and out groups exactly as getMonitorData with a key set does.
      for (String line : lineSet) {
        logger.debug("...line=..." + line);
        String variable = line.substring(line.indexOf(".") + 1);
        String in_out = variable.substring(variable.indexOf(".") + 1);
        String devId = line.substring(0, line.indexOf("."));
        String interfaceNum = variable.substring(0, variable.indexOf("."));
        logger.debug("----in_out=" + in_out + "---" + devId + "||" + interfaceNum);
        if (in_out.equalsIgnoreCase("out")) {
          outCondition.append("?");
          outCondition.append(",");
          outArgs.add(devId + ":" + interfaceNum);
        } else if (in_out.equalsIgnoreCase("in")) {
          inCondition.append("?");
          inCondition.append(",");
          inArgs.add(devId + ":" + interfaceNum);
        }
      }

      String inConditionString = inCondition.toString();
      String outConditionString = outCondition.toString();
      if (!"".equals(inConditionString) && inConditionString != null)
        inConditionString = inCondition.toString().substring(0, inCondition.toString().length() - 1);
      if (!"".equals(outConditionString) && outConditionString != null)
        outConditionString = outCondition.toString().substring(0, outCondition.toString().length() - 1);

      logger.debug(".....inConditionString = " + inConditionString);
      logger.debug(".....outConditionString = " + outConditionString);

      List inlist = new ArrayList();
      List outlist = new ArrayList();
      if (!"".equals(inConditionString) && inConditionString != null) {
        StringBuffer insqlsb = new StringBuffer();
        // One row per device and interface with three aggregates over every stored sample, with no
        // time bound.
        insqlsb.append("select device, interfaceindex, max(ifInBW) as max, min(ifInBW) as min, avg(ifInBW) as avg");
        insqlsb.append(" from dashboardinterfacetraffic");
        // The database joins device and interface into one device:interface string to compare with
        // the bound arguments, such as 9:1 for key 9.1.in.
        insqlsb.append(" where (device||':'||interfaceindex) in (" + inConditionString + ")");
        // An interface is kept only when its key is requested and its device also appears in the
        // devices list.
        insqlsb.append(" and device in (" + snmpdConditionString + ")");
        // Rows come highest average first within each direction; the in group still precedes the
        // out group in the result.
        insqlsb.append(" group by device, interfaceindex order by avg desc");
        logger.debug("inConditionString sql is :" + insqlsb.toString());
        inlist = getJdbcTemplate().queryForList(insqlsb.toString(), inArgs.toArray());
      }

      if (!"".equals(outConditionString) && outConditionString != null) {
        StringBuffer outsqlsb = new StringBuffer();
        outsqlsb.append("select device, interfaceindex, max(ifOutBW) as max, min(ifOutBW) as min, avg(ifOutBW) as avg");
        outsqlsb.append(" from dashboardinterfacetraffic");
        outsqlsb.append(" where (device||':'||interfaceindex) in (" + outConditionString + ")");
        outsqlsb.append(" and device in (" + snmpdConditionString + ")");
        outsqlsb.append(" group by device, interfaceindex order by avg desc");
        logger.debug("outConditionString sql is :" + outsqlsb.toString());
        outlist = getJdbcTemplate().queryForList(outsqlsb.toString(), outArgs.toArray());

      }

      // Per-call name cache, shared by the in and out loops so a device is looked up at most once
      // when the lookup succeeds.
      Map<Integer, String> displayMap = new HashMap<Integer, String>();

      for (Iterator its = inlist.iterator(); its.hasNext(); ) {
        Map map = (Map) its.next();
        PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
        pmdi.setId(Integer.parseInt(map.get("device").toString()));
        // Statistics items fill avg, min and max instead of a single value and carry no record
        // time.
        pmdi.setAvg(AppTools.getByAccuracy(Double.parseDouble(map.get("avg").toString()),2));
        pmdi.setMin(AppTools.getByAccuracy(Double.parseDouble(map.get("min").toString()),2));
        pmdi.setMax(AppTools.getByAccuracy(Double.parseDouble(map.get("max").toString()),2));
        pmdi.setVariable(map.get("interfaceindex").toString() + ".in");
        if (displayMap.containsKey(pmdi.getId())) {
          pmdi.setDisplayname(displayMap.get(pmdi.getId()));
        } else {
          try {
            String displayName = getJdbcTemplate().queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'").get("displayname").toString();
            pmdi.setDisplayname(displayName);
            displayMap.put(pmdi.getId(), displayName);
          } catch (Exception ex) {
            continue;
          }
        }
        pmdi.setLine(pmdi.getId() + "." + pmdi.getVariable());//deviceid+"."+"interfaceindex"+".in/.out" e.g: 100000000.1.in
        pmdis.add(pmdi);
      }

      for (Iterator its = outlist.iterator(); its.hasNext(); ) {
        Map map = (Map) its.next();
        PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
        pmdi.setId(Integer.parseInt(map.get("device").toString()));
        pmdi.setAvg(AppTools.getByAccuracy(Double.parseDouble(map.get("avg").toString()),2));
        pmdi.setMin(AppTools.getByAccuracy(Double.parseDouble(map.get("min").toString()),2));
        pmdi.setMax(AppTools.getByAccuracy(Double.parseDouble(map.get("max").toString()),2));
        pmdi.setVariable(map.get("interfaceindex").toString() + ".out");
        if (displayMap.containsKey(pmdi.getId())) {
          pmdi.setDisplayname(displayMap.get(pmdi.getId()));
        } else {
          try {
            String displayName = getJdbcTemplate().queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'").get("displayname").toString();
            pmdi.setDisplayname(displayName);
            displayMap.put(pmdi.getId(), displayName);
          } catch (Exception ex) {
            continue;
          }
        }
        pmdi.setLine(pmdi.getId() + "." + pmdi.getVariable());//deviceid+"."+"interfaceindex"+".in/.out" e.g: 100000000.1.out
        pmdis.add(pmdi);
      }
      // Empties the cache before returning; the map is local to this call.
      displayMap.clear();
    }
    logger.debug("pmdis.size()==" + pmdis.size());
    return pmdis;
  }

  /**
   * Returns time series for many line keys as a map from key, such as 9.1.in, to its items in time
   * order, with the optional date range and minSpand sampling of the ranged getMonitorData and
   * each item tagged with the monitoring's name.
   */
  @Override
  public Map<String, List<PerformanceMonitoringDataItem>> getGraphForData(PerformanceMonitoring pm,String fromDate, String toDate, int minSpand, Set<String> lineSet) {
    Map<String,List<PerformanceMonitoringDataItem>> resultMap = new HashMap<String, List<PerformanceMonitoringDataItem>>();
    if (lineSet != null && lineSet.size() > 0) {
      StringBuffer inCondition = new StringBuffer();
      StringBuffer outCondition = new StringBuffer();
      List<Object> inArgs = new ArrayList<Object>();
      List<Object> outArgs = new ArrayList<Object>();
      for (String line : lineSet) {
        logger.debug("...line in getGraphForData Bandwidth = " + line);
        String variable = line.substring(line.indexOf(".") + 1);
        String in_out = variable.substring(variable.indexOf(".") + 1);
        String devId = line.substring(0, line.indexOf("."));
        String interfaceNum = variable.substring(0, variable.indexOf("."));
        if (in_out.equalsIgnoreCase("out")) {
          outCondition.append("?");
          outCondition.append(",");
          outArgs.add(devId + ":" + interfaceNum);
        } else if (in_out.equalsIgnoreCase("in")) {
          inCondition.append("?");
          inCondition.append(",");
          inArgs.add(devId + ":" + interfaceNum);
        }
      }

      String inConditionString = inCondition.toString();
      String outConditionString = outCondition.toString();
      if (!"".equals(inConditionString) && inConditionString != null)
        inConditionString = inCondition.toString().substring(0, inCondition.toString().length() - 1);
      if (!"".equals(outConditionString) && outConditionString != null)
        outConditionString = outCondition.toString().substring(0, outCondition.toString().length() - 1);

      logger.debug(".....inConditionString = " + inConditionString);
      logger.debug(".....outConditionString = " + outConditionString);

      List inlist = new ArrayList();
      List outlist = new ArrayList();
      // The key arguments were added to inArgs first, and the time placeholders come after the IN
      // list in the SQL, so adding the dates afterwards keeps arguments in placeholder order.
      if (!"".equals(inConditionString) && inConditionString != null) {
        StringBuffer insqlsb = new StringBuffer();
        insqlsb.append("select device, interfaceindex, time, ifInBW as value");
        insqlsb.append(" from dashboardinterfacetraffic");
        insqlsb.append(" where (device||':'||interfaceindex) in (" + inConditionString + ")");
        if(fromDate!=null&&!fromDate.equals("")) {
          insqlsb.append(" and time>=cast(? as timestamp) ");
          inArgs.add(fromDate);
        }
        if(toDate!=null&&!toDate.equals("")) {
          insqlsb.append(" and time<=cast(? as timestamp) ");
          inArgs.add(toDate);
        }
        // Same minute filter as the ranged getMonitorData, but rows are not grouped or averaged,
        // so every sample at a kept minute is returned.
        insqlsb.append(" and mod(cast(date_part('min',time) as numeric)," + minSpand + ")=0");
        insqlsb.append(" order by time");
        logger.debug("inConditionString sql is :" + insqlsb.toString());
        inlist = getJdbcTemplate().queryForList(insqlsb.toString(), inArgs.toArray());
      }

      if (!"".equals(outConditionString) && outConditionString != null) {
        StringBuffer outsqlsb = new StringBuffer();
        outsqlsb.append("select device, interfaceindex, time, ifOutBW as value");
        outsqlsb.append(" from dashboardinterfacetraffic");
        outsqlsb.append(" where (device||':'||interfaceindex) in (" + outConditionString + ")");
        if(fromDate!=null&&!fromDate.equals("")) {
          outsqlsb.append(" and time>=cast(? as timestamp) ");
          outArgs.add(fromDate);
        }
        if(toDate!=null&&!toDate.equals("")) {
          outsqlsb.append(" and time<=cast(? as timestamp) ");
          outArgs.add(toDate);
        }
        outsqlsb.append(" and mod(cast(date_part('min',time) as numeric)," + minSpand + ")=0");
        outsqlsb.append(" order by time");
        logger.debug("outConditionString sql is :" + outsqlsb.toString());
        outlist = getJdbcTemplate().queryForList(outsqlsb.toString(), outArgs.toArray());

      }

      Map<Integer, String> displayMap = new HashMap<Integer, String>();

      for (Iterator its = inlist.iterator(); its.hasNext(); ) {
        Map map = (Map) its.next();
        PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
        pmdi.setId(Integer.parseInt(map.get("device").toString()));
        pmdi.setValue(AppTools.getByAccuracy(Double.parseDouble(map.get("value").toString()),2));
        pmdi.setVariable(map.get("interfaceindex").toString() + ".in");
        pmdi.setRec_time((Date) map.get("time"));
        // Every item carries the name of the given monitoring, so pm must not be null when there
        // are rows.
        pmdi.setPerformanceName(pm.getName());
        if (displayMap.containsKey(pmdi.getId())) {
          pmdi.setDisplayname(displayMap.get(pmdi.getId()));
        } else {
          try {
            String displayName = getJdbcTemplate().queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'").get("displayname").toString();
            pmdi.setDisplayname(displayName);
            displayMap.put(pmdi.getId(), displayName);
          } catch (Exception ex) {
            continue;
          }
        }
        String line = pmdi.getId() + "." + pmdi.getVariable();//deviceid+"."+"interfaceindex"+".in/.out" e.g: 100000000.1.in
        pmdi.setLine(line);
        // Items gather under their line key; since rows arrive ordered by time, each list stays in
        // time order.
        if(resultMap.containsKey(line)){
          List<PerformanceMonitoringDataItem> pmdis = resultMap.get(line);
          pmdis.add(
                  pmdi
          );
          resultMap.put(line, pmdis);
        }else{
          List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
          pmdis.add(
                  pmdi
          );
         resultMap.put(line,pmdis);
        }
      }

      // Out rows fill their own keys, since their lines end in out and never collide with in keys.
      for (Iterator its = outlist.iterator(); its.hasNext(); ) {
        Map map = (Map) its.next();
        PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
        pmdi.setId(Integer.parseInt(map.get("device").toString()));
        pmdi.setValue(AppTools.getByAccuracy(Double.parseDouble(map.get("value").toString()),2));
        pmdi.setVariable(map.get("interfaceindex").toString() + ".out");
        pmdi.setRec_time((Date) map.get("time"));
        pmdi.setPerformanceName(pm.getName());
        if (displayMap.containsKey(pmdi.getId())) {
          pmdi.setDisplayname(displayMap.get(pmdi.getId()));
        } else {
          try {
            String displayName = getJdbcTemplate().queryForMap("select displayname from mapcomponent where id='" + pmdi.getId() + "'").get("displayname").toString();
            pmdi.setDisplayname(displayName);
            displayMap.put(pmdi.getId(), displayName);
          } catch (Exception ex) {
            continue;
          }
        }
        String line = pmdi.getId() + "." + pmdi.getVariable();//deviceid+"."+"interfaceindex"+".in/.out" e.g: 100000000.1.out
        pmdi.setLine(line);
        if(resultMap.containsKey(line)){
          List<PerformanceMonitoringDataItem> pmdis = resultMap.get(line);
          pmdis.add(
                  pmdi
          );
          resultMap.put(line, pmdis);
        }else{
          List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
          pmdis.add(
                  pmdi
          );
          resultMap.put(line,pmdis);
        }
      }
      // Clears the per-call name cache before the map is returned.
      displayMap.clear();
    }
    logger.debug("resultMap()==" + resultMap.size());
    return resultMap;
  }

  /**
   * Returns the topn interfaces of the given devices with the highest average bandwidth in one
   * direction, with max, min and average over all stored samples. A null or empty device list
   * gives an empty list.
   */
  @Override
  public List<PerformanceMonitoringDataItem> getTopnData(PerformanceMonitoring pm, String variable, int topn, List<Device> devices) {
    List<PerformanceMonitoringDataItem> pmdis = new ArrayList<PerformanceMonitoringDataItem>();
    if (devices != null && devices.size() > 0) {
      // Only a variable equal to in, ignoring case, reads the in column; any other value, null
      // included, reads the out column.
      String column = "ifOutBw";
      if("in".equalsIgnoreCase(variable))
        column = "ifInBw";
      String conditionString = "";
      // Device ids are quoted and joined with commas; the device list is non-empty here, so
      // trimming the last character removes a comma.
      StringBuffer condition = new StringBuffer();
      for(Device dev : devices){
        condition.append("'");
        condition.append(dev.getId());
        condition.append("'");
        condition.append(",");
      }
      conditionString = condition.toString().substring(0, condition.toString().length() - 1);
      logger.debug(".....conditionString = " + conditionString);

      StringBuffer sqlsb = new StringBuffer();
      // The aggregates are computed in the database, which then sorts by average and keeps topn
      // rows through LIMIT.
      sqlsb.append("select device, interfaceindex, max("+column+") as max, min("+column+") as min, avg("+column+") as avg ");
      sqlsb.append(" from dashboardinterfacetraffic");
      sqlsb.append(" where device in (" + conditionString + ")");
      sqlsb.append(" group by device, interfaceindex order by avg desc limit ");
      sqlsb.append(topn);

      logger.debug("sql is :" + sqlsb.toString());
      List list = new ArrayList();
      list = getJdbcTemplate().queryForList(sqlsb.toString());
      logger.debug("...list in getTopnData 4 bandwidth =" + list.size());

      Map<Integer, String> displayMap = new HashMap<Integer, String>();

      for (Iterator it = list.iterator(); it.hasNext(); ) {
        Map map = (Map) it.next();
        PerformanceMonitoringDataItem pmdi = new PerformanceMonitoringDataItem();
        pmdi.setId(Integer.parseInt(map.get("device").toString()));
        pmdi.setAvg(AppTools.getByAccuracy(Double.parseDouble(map.get("avg").toString()),2));
        pmdi.setMin(AppTools.getByAccuracy(Double.parseDouble(map.get("min").toString()),2));
        pmdi.setMax(AppTools.getByAccuracy(Double.parseDouble(map.get("max").toString()),2));
        // The variable joins the interface index with the caller's direction, for example
        // interface 2 and in give 2.in.
        pmdi.setVariable(map.get("interfaceindex").toString() + "." + variable);
        pmdi.setPerformanceName(pm.getName());
        if (displayMap.containsKey(pmdi.getId())) {
          pmdi.setDisplayname(displayMap.get(pmdi.getId()));
        } else {
          // Looks the display name up once per device and caches it; on failure the stack trace is
          // printed and the row is dropped, so fewer than topn items can be returned.
          try {
            String sql = "select displayname from mapcomponent where id='" + pmdi.getId() + "'";
                    logger.debug("..sql = " + sql);
            Map nameMap = getJdbcTemplate().queryForMap(sql);
                    logger.debug("...nameMap=" + nameMap);
            String displayName = nameMap.get("displayname").toString();
            pmdi.setDisplayname(displayName);
            displayMap.put(pmdi.getId(), displayName);
          } catch (Exception ex) {
                    ex.printStackTrace();
            continue;
          }
        }
        // The line key follows the device.interface.direction form, for example 9.2.in.
        pmdi.setLine(pmdi.getId() + "." + pmdi.getVariable());
        pmdis.add(pmdi);
      }
      displayMap.clear();
    }
    logger.debug("...pmdis in getTopnData 4 bandwidth =" + pmdis.size());
    return pmdis;
  }

  /**
   * Exports the samples of the given line keys to CSV files through PostgreSQL COPY and returns
   * the base file name without folder or extension. No rows are deleted here.
   */
  @Override
  public String purgeRecords(Set<String> lines){
    // The base name is builtin_bandwidth_ followed by the current local time formatted as
    // yyyy-MM-dd HH-mm-ss; it is returned even when no keys are given and no file is written.
    String targetCvsFileName = "builtin_bandwidth_" + DateUtil.format(new Date(),"yyyy-MM-dd HH-mm-ss");
    if (lines != null && lines.size() > 0) {
      // The full path joins the CSV folder from CommonInfo with the base name; the in export
      // writes to this path.
      String targetCvsFile = CommonInfo.getInstance().getCsvDir() + targetCvsFileName + ".csv";
      StringBuffer inCondition = new StringBuffer();
      StringBuffer outCondition = new StringBuffer();
      for (String line : lines) {
        logger.debug("...line=..." + line);
        String variable = line.substring(line.indexOf(".") + 1);
        String in_out = variable.substring(variable.indexOf(".") + 1);
        String devId = line.substring(0, line.indexOf("."));
        String interfaceNum = variable.substring(0, variable.indexOf("."));
        logger.debug("----in_out=" + in_out + "---" + devId + "||" + interfaceNum);
        // Keys are written as quoted literals instead of placeholders. Long.parseLong rejects
        // non-numeric parts with NumberFormatException and strips leading zeros, so 09.01.out
        // becomes '9:1'.
        if(in_out.equalsIgnoreCase("out")){
          outCondition.append("'");
          outCondition.append(Long.parseLong(devId));
          outCondition.append(":");
          outCondition.append(Long.parseLong(interfaceNum));
          outCondition.append("'");
          outCondition.append(",");
        }else if(in_out.equalsIgnoreCase("in")){
          inCondition.append("'");
          inCondition.append(Long.parseLong(devId));
          inCondition.append(":");
          inCondition.append(Long.parseLong(interfaceNum));
          inCondition.append("'");
          inCondition.append(",");
        }
      }

      // Trailing commas are removed only when the group holds at least one key.
      String inConditionString = inCondition.toString();
      String outConditionString = outCondition.toString();
      if(!"".equals(inConditionString) && inConditionString != null)
        inConditionString = inCondition.toString().substring(0, inCondition.toString().length() -1);
      if(!"".equals(outConditionString) && outConditionString != null)
        outConditionString = outCondition.toString().substring(0, outCondition.toString().length() -1);

      logger.debug(".....inConditionString = " + inConditionString);
      logger.debug(".....outConditionString = " + outConditionString);

      // The in export joins samples to mapcomponent for the display name and writes display name,
      // variable such as 1.in, time and ifInBW, ordered by time.
      if(!"".equals(inConditionString) && inConditionString != null){
        StringBuffer insqlsb = new StringBuffer();
        insqlsb.append(
            "select displayname,interfaceindex||'.in' as variable,time,ifInBW as value " +
                "from dashboardinterfacetraffic as bandwidth, mapcomponent as comp"
        );
        insqlsb.append(" where (device||':'||interfaceindex) in (" + inConditionString +")");
        insqlsb.append(" and bandwidth.device = comp.id" );
        insqlsb.append(" order by time");
        logger.debug("inConditionString sql is :" + insqlsb.toString());
        StringBuffer inBuffer = new StringBuffer();
        inBuffer.append(" COPY (");
        inBuffer.append(insqlsb.toString());
        inBuffer.append(" ) ");
        // COPY TO with a file name writes from the database server process, so the path is
        // resolved on the server; backslashes are turned into forward slashes before it is quoted
        // into the statement.
        inBuffer.append(" TO '"+targetCvsFile.replaceAll("\\\\", "/")+"' CSV");
        logger.debug("...inBuffer=" + inBuffer);
        getJdbcTemplate().execute(inBuffer.toString());
      }

      if(!"".equals(outConditionString) && outConditionString != null){
        // The out export writes to a sibling file: name.csv becomes name_out.csv in the same
        // folder.
        String outTargetCvsFile = targetCvsFile.substring(0,targetCvsFile.lastIndexOf(".csv")) + "_out.csv";
        StringBuffer outsqlsb = new StringBuffer();
        outsqlsb.append(
            "select displayname,interfaceindex||'.out' as variable,time,ifOutBW as value " +
                "from dashboardinterfacetraffic as bandwidth, mapcomponent as comp"
        );
        outsqlsb.append(" where (device||':'||interfaceindex) in (" + outConditionString +")");
        outsqlsb.append(" and bandwidth.device = comp.id" );
        // Out rows are ordered by time and then variable, so interfaces sharing a timestamp come
        // out in a stable order.
        outsqlsb.append(" order by time, variable" );
        logger.debug("outConditionString sql is :" + outsqlsb.toString());
        StringBuffer outBuffer = new StringBuffer();
        outBuffer.append(" COPY (");
        outBuffer.append(outsqlsb.toString());
        outBuffer.append(" ) ");
        outBuffer.append(" TO '"+outTargetCvsFile.replaceAll("\\\\", "/")+"' CSV");
        logger.debug("...outBuffer=" + outBuffer);
        getJdbcTemplate().execute(outBuffer.toString());
      }
    }
    // Callers get the base name, not the path; any out file adds _out to it.
    return targetCvsFileName;
  }
}
